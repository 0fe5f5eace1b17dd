/*
 * Presents the email and password form, and when a session id is already stored it skips the form
 * and opens AdvertiseMentDetails at once. Pressing login checks that both fields are non-empty,
 * shows a progress dialog and runs this activity as a Runnable on a new thread. run checks the
 * connection, LoginModule calls the login service, and the main-thread Handler reads the shared
 * Error, Success and Msg fields. On success the typed email and password are kept in AhmadUtility
 * and the next screen replaces this one; on failure an error dialog appears.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;
import com.renmetra.soccer1.dialog.DisplayDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class provide login screen
 */
public class Login extends Activity implements View.OnClickListener,Runnable {
	// varibale reference for the all buttons and edit texts
	private ImageButton btn_login,btn_fg,btn_newuser;
	/**
	 * Looked up only when no session is stored; otherwise they stay null because the activity
	 * finishes at once.
	 */
	private EditText mail,pass; 
	
	// varibale reference for the progress dialoag view
	private ProgressDialog pd;
	
	// getting shared preference  from the this activity
	private SharedPreferences share;
	
	//Variable holding the user selected language 
	String lan="eng";

	Intent intent=null;
	private String title="Login";
	/**
	 * Written by the worker thread and read by the handler after its message arrives.
	 */
	private String Msg,Success;
	/**
	 * flag marks that the success value of the first JSON object has already been taken.
	 */
	private boolean Error=false,flag=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		share=PreferenceManager.getDefaultSharedPreferences(this);
		String sessionID=share.getString("session_id", "");
		// Defaults to English here when no language is stored; any other stored value selects
		// Portuguese.
		lan=share.getString("lan", "eng");
		
		if(lan.equals("eng"))
			Variables.flagLang=false;
		else
			Variables.flagLang=true;
		
		// An empty stored session id means the user must log in; a non-empty one is reused without
		// calling the service.
		if(sessionID.equals("")){
			btn_login=(ImageButton)findViewById(R.id.btn_login);
			btn_fg=(ImageButton)findViewById(R.id.btn_forgot_pass);
			btn_newuser=(ImageButton)findViewById(R.id.btn_newuser);
			
			mail=(EditText)findViewById(R.id.input_mail);
			pass=(EditText)findViewById(R.id.input_pass);
			btn_fg.setOnClickListener(this);
			btn_login.setOnClickListener(this);
			btn_newuser.setOnClickListener(this);
			if(lan.equals("eng")){
				Variables.flagLang=false;
				mail.setHint("Enter your email id");
				pass.setHint("Enter password");
			}else{
				// For Portuguese the two image buttons get Portuguese artwork, while the login
				// button keeps its default image.
				btn_fg.setBackgroundResource(R.drawable.forget_pass_portuguese);
				btn_newuser.setBackgroundResource(R.drawable.newuser_portuguese);
				Variables.flagLang=true;
				mail.setHint("Digite seu ID e-mail");
				pass.setHint("Digite a senha");
			}
		}else{
			// The stored id becomes the current session before the next screen starts, and finish
			// removes the login screen from the back stack.
			AhmadUtility.sessionID=sessionID;
			intent=new Intent(Login.this,AdvertiseMentDetails.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	/*
	 * This method show error message
	 */
	private void showDialogBox(String message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(message);
	    builder.setTitle(title);
		builder.setPositiveButton("Ok",new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/*
	 * This method handle the action request by the user
	 */
	public void onClick(View v) {
		
		switch(v.getId()){
		
		
		case R.id.btn_login:
			
			 	// Email is checked before password, so an empty form reports only the missing
			 	// email.
			 	if(mail.getText().toString().equals("")){
			 		if(Variables.flagLang)
			 			showDialogBox("Digite e-mail, por favor");
			 		else
			 			showDialogBox("Enter email please");
			 	}		
			 	else if(pass.getText().toString().equals("")){
			 		if(Variables.flagLang)
			 			showDialogBox("Digite a senha por favor");
			 		else
			 			showDialogBox("Enter password please");
			 	}	
			    else{	
					 // A new dialog is built for each attempt, and the handler dismisses whichever
					 // dialog pd refers to at that moment.
					 pd=new ProgressDialog(Login.this);
					 if(Variables.flagLang){
					 	pd.setMessage("carregamento...");
						pd.setTitle("Espere por favor");
					 }else{
					 	 pd.setMessage("Loading...");
						 pd.setTitle("Please wait");
					 }
					
					 pd.setCancelable(false);
					 pd.show();
			         // Passing this runs the run method below on a worker thread.
			         Thread th=new Thread(this);
			         th.start();
	   		    }
		    break;
		    
		    
		case R.id.btn_forgot_pass:
			
			   	 DisplayDialog db=new DisplayDialog(Login.this);
			     db.show();
			   
		        break;
		        
		        
		   case R.id.btn_newuser:
			   
			   // The login screen stays open underneath, and the "load" extra for the registration
			   // activity is "webpage".
			   intent=new Intent(Login.this,ResgistrationNewUser.class);
			   Bundle b=new Bundle();
			   b.putString("load", "webpage");
			   intent.putExtras(b);
			   startActivity(intent);
				   
			    break;
		}
	}

	/**
	 * Runs on the main thread because it is created with the activity; it reads the fields the
	 * worker set rather than the message contents.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
        
			super.handleMessage(msg);
            // Error short-circuits the test, so Success is never read when the connection check
            // failed and left it unset.
            if(Error || !Success.equals("1")){	         
         	     pd.dismiss();
    	         showDialogBox(Msg);
            }else{
            	if(Success.equals("1")){
            		pd.dismiss();
        	        // The typed credentials are kept in AhmadUtility for later screens; this
        	        // screen doesn't write the returned session id to preferences.
        	        AhmadUtility.mail_ID=mail.getText().toString();
        	        AhmadUtility.pass_ID=pass.getText().toString();		
            		intent=new Intent(Login.this,AdvertiseMentDetails.class);
            		startActivity(intent);
            		finish();
                }else if(Success.equals("0")){
                     showDialogBox(Msg);
    			}   
            }
	     }
	};
	
	 private void LoginModule(){
		    try { 			
				  // Results from an earlier attempt are cleared so that a retry isn't judged by
				  // old values.
				  Error=false;
				  Success="";
				  flag=false;
				  Msg="";
				  URL url;
				  // Email and password are URL-encoded as UTF-8 so that characters such as & or
				  // spaces don't break the query; language and team are appended as they are.
				  String serviceUrl="http://api.example/interface/interface.php?service=login&email="+URLEncoder.encode(mail.getText().toString(),"UTF-8")+"&password="+URLEncoder.encode(pass.getText().toString(),"UTF-8")+"&language="+lan+"&app_id="+Variables.team;			  
			      url = new URL(serviceUrl);
				  URLConnection urlc=url.openConnection();
				  BufferedReader bfr=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
				  JSONArray jsa;
				  JSONObject jo;
				  String line=null;
				  // Only the first object's success value decides the outcome; with "1", each
				  // object's session_id is copied in turn, so the last one wins.
				  while((line=bfr.readLine())!=null){
					   jsa=new JSONArray(line);
					   for(int i=0;i<jsa.length();i++){
						  jo=(JSONObject)jsa.get(i);
						  if(!flag){
						     Success=jo.getString("success");
						     flag=true;
					  	  }	
						  if(Success.equalsIgnoreCase("0")){
							 Error=true;
							 Msg=jo.getString("message"); 
						  }else{
							 // A success object without session_id throws, and the catch turns
							 // that into an error.
							 AhmadUtility.sessionID=jo.getString("session_id"); 
						  }
					    }        
			         }
					  bfr.close();
			        } catch (Exception e) {
				  	   // Msg becomes the exception message, which is what the error dialog shows.
				  	   Error=true;
				       Msg=e.getMessage();
				  }
		        // Always sent, so the handler dismisses the progress dialog on every path.
		        handler.sendEmptyMessage(0);
		  }

		/**
		 * Runs on the worker thread started from onClick; this serves as the Context for the
		 * connection checks.
		 */
		public void run() {
			   IsAvailableConnection au=new IsAvailableConnection();
			   if(au.isOnline(this)||au.isWifi(this))
			   { 
				   LoginModule();
			   }else{   
			       if(Variables.flagLang)
				        Msg="Conexão não está disponível";
				   else
				        Msg="Connection is not available";  
				   Error=true;
				   // Error is set first so that the handler shows the offline message.
				   handler.sendEmptyMessage(0);
			   }
	}

}
