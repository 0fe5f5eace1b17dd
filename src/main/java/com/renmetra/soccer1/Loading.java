/*
 * Shows a progress dialog that the user can't close while a background thread checks the
 * connection and calls the login service with fixed login parameters. The worker thread fills the
 * shared fields Error, Success and Msg and always ends by sending one empty message to a
 * main-thread Handler. The Handler reads those fields and either shows an error dialog or opens
 * AdvertiseMentDetails. A saved session id is added to the request, and when one was saved it is
 * replaced by the id the service returns.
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
import android.widget.LinearLayout;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Loading calls the login service every time the application is opened
 * and then starts the class AdvertiseMentDetails
 */
public class Loading extends Activity {	
	
	final int MAX_TIME=2000;
	int count=0;
	private ProgressDialog pd;
	/**
	 * Success holds the first "success" value from the service; it stays null when the offline
	 * branch runs, which the handler copes with because it checks Error first.
	 */
	private String Msg,Success;
	/**
	 * Set once the first JSON object's success value has been read, so later objects don't
	 * overwrite it.
	 */
	private boolean flag=false;
	//Variable holding the user selected language 
	String lan="eng";
	private boolean Error=false;
	Intent intent=null;
	private SharedPreferences share;
	private LinearLayout background;
	private String title="Loading";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		share=PreferenceManager.getDefaultSharedPreferences(this);
		// Any stored language other than "eng", including the default "por" when nothing is
		// stored, selects the Portuguese strings through Variables.flagLang.
		lan=share.getString("lan", "por");
		
		if(lan.equals("eng"))
			Variables.flagLang=false;
		else
			Variables.flagLang=true;
			
		pd=new ProgressDialog(this);
		if(Variables.flagLang){
			pd.setMessage("carregamento...");
			pd.setTitle("Espere por favor");
		}else{	
			pd.setMessage("Loading...");
		    pd.setTitle("Please wait");
		}
		// The user can't dismiss the dialog; only the handler dismisses it, once the worker
		// reports back.
		pd.setCancelable(false);
		pd.show();
		// Network work runs off the main thread, and the result reaches the UI only through
		// handler.sendEmptyMessage.
		Thread startupapp = new Thread(){
			public void run() {
				   IsAvailableConnection au=new IsAvailableConnection();
				   if(au.isOnline(Loading.this)||au.isWifi(Loading.this))
				   { 
					   LoginModule();
				   }else{   
				       if(Variables.flagLang)
					        Msg="Conexão não está disponível";
					   else
					        Msg="Connection is not available";  
					   Error=true;
					   // Error is set before the message is sent, so the handler takes the error
					   // branch without reading Success.
					   handler.sendEmptyMessage(0);
				   }
				}
			};
			startupapp.start();	
   }
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the dialogs; it ignores the message contents and takes all state from the fields.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
        
			super.handleMessage(msg);
            // Any failure, or a success value other than "1", ends on an error dialog, and the
            // activity stays open.
            if(Error || !Success.equals("1")){	         
         	     pd.dismiss();
    	         showDialogBox(Msg);
            }else{
            	if(Success.equals("1")){
            		pd.dismiss();
            		// A successful start records these fixed values as the current login details
            		// before the next screen opens.
            		AhmadUtility.mail_ID="nologin";
	        	    AhmadUtility.pass_ID="senha";		
            		intent=new Intent(Loading.this,AdvertiseMentDetails.class);
            		Bundle b=new Bundle();
        			// The "load" extra passed to AdvertiseMentDetails is "image" here.
        			b.putString("load", "image");
        			intent.putExtras(b);
            		startActivity(intent);
            		finish();
                }else if(Success.equals("0")){
                     showDialogBox(Msg);
    			}   
            }
	     }
	};
	
    /*
     * This method calls the login service and stores the returned session
     */
    private void LoginModule(){
    	// Results are reset first so that a second call starts without old values.
    	try { 			
    		  Error=false;
    		  Success="";
    		  flag=false;
    		  Msg="";
        	  URL url;
        	  //session id is sent if user already login in the application
			  String sessionID=share.getString("session_id", ""); 
			  // The request always carries the language and Variables.team; the lastsession
			  // parameter is added only when a session id was saved earlier.
			  String serviceUrl="http://api.example/interface/interface.php?service=login&email=nologin&password=senha&language="+lan+"&app_id="+Variables.team+"&device=android";
        	  if(!sessionID.equals(""))
        	  serviceUrl=serviceUrl.concat("&lastsession="+sessionID);
        	  url = new URL(serviceUrl);
        	  URLConnection urlc=url.openConnection();
        	  BufferedReader bfr=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
        	  JSONArray jsa;
        	  JSONObject jo;
        	  String line=null;
        	  // Each response line is parsed as a JSON array; for example, the line
        	  // [{"success":"1","session_id":"abc"}] sets Success to "1" and
        	  // AhmadUtility.sessionID to "abc".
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
        				AhmadUtility.sessionID=jo.getString("session_id"); 
        				// The saved id is replaced only when one was already stored; on a first
        				// start with nothing saved, the new id is kept only in
        				// AhmadUtility.sessionID.
        				if(!sessionID.equals("")){
        					SharedPreferences.Editor editor=share.edit();
        					editor.putString("session_id", AhmadUtility.sessionID);
        					editor.commit();
        				}
    		        } 
        		  }        
        		}
        	  bfr.close();
          } catch (Exception e) {
        	   Error=true;
               Msg=e.getMessage();
	      }
          // Sent on every path, success or failure, so the progress dialog is always dismissed.
          handler.sendEmptyMessage(0);
   }
    
    /*
	 * This method show error message
	 */
	private void showDialogBox(String message){
		// Shows the message under the "Loading" title; Ok only closes the dialog and leaves the
		// user on this screen.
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
}
