/*
 * Lists comments loaded from the web service and opens a ReviewDialog with one comment when its
 * row is tapped. Each onResume shows a blocking progress dialog and starts run() on a new thread,
 * so the list reloads whenever the screen returns, including after PostComments. run() checks
 * connectivity, then either reports an error or calls CommentsModule, which fills four parallel
 * lists from the JSON response. Both paths end with a message to handler. On the main thread,
 * handler dismisses the dialog and either binds a CommentsAdapter or shows an error dialog whose
 * Ok button closes the activity.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;
import com.renmetra.soccer1.dialog.ReviewDialog;
import com.renmetra.soccer1.hb.CommentsAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,Runnable
{
	private ImageButton btn_home;
	private ImageButton btn_new;
	private ImageView advertise;
	private CommentsAdapter ca;
	
	private String Msg;
	private String Success;
	private TextView title;
	/**
	 * review, date, name and id are parallel lists: index i in each belongs to the same comment,
	 * so one row position selects from all of them.
	 */
	private ArrayList<String> review;
	private ArrayList<String> date;
	private ArrayList<String> name;
	private ArrayList<String> id;
	Intent intent = null;
	private boolean Error = false;
	private ListView list;
	/**
	 * True until the success value has been read from the first JSON object of a load.
	 */
	private boolean flag = true;
	private ProgressDialog pd;
	
	private Handler handler = new Handler() {
	     public void handleMessage(Message msg) { 
	      
	    	 super.handleMessage(msg);
	    	 
	    	 // Error is tested first, so when run() reports no connection before CommentsModule
	    	 // has ever set Success, the null Success is never used.
	    	 if(Error || !Success.equals("1"))
	    	 {
	    		 pd.dismiss();
	    		 showDialogBox(Msg);
	    	 }
	    	
	    	 else if(!Error && Success.equals("1") )
	    	 {
	    		 pd.dismiss();
	    		  // A new adapter is built on every successful load, bound to the lists that load
	    		  // just filled.
	    		  ca = new CommentsAdapter(Comments.this, review, date, name);
	    		 list.setAdapter(ca);
	    		 
	    	 }
	    	 
	     }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_new = (ImageButton)findViewById(R.id.btn_new);
		
		btn_home.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(this);
		
		advertise = (ImageView)findViewById(R.id.bottom);
		advertise.setOnClickListener(this);
		
		
		title = (TextView)findViewById(R.id.title);
		
		try
		{
			advertise.setImageBitmap(AhmadUtility.bitmap);
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		

		
		
		 
			if(Variables.flagLang)
			{
				title.setText("Comentários");
				btn_new.setBackgroundResource(R.drawable.new_portuguese);
			}
			else
			{
				title.setText("Comments");
				btn_new.setBackgroundResource(R.layout.new_btn_hover);
			}
			
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		
		// A new dialog is made on every resume because each resume starts a new load.
		pd = new ProgressDialog(this);
		if(Variables.flagLang)
		{
			pd.setMessage("carregamento...");
			pd.setTitle("Espere por favor");
		}
		else
		{
			pd.setMessage("Loading...");
			pd.setTitle("Please wait");
		}
		
		pd.setCancelable(false);
		pd.show();
		Thread th = new Thread(this);
		th.start();
	
	}
	@Override
	public void onClick(View v) 
	{
		
		switch(v.getId())
		{
		case R.id.btn_home:
			
			finish();
			break;
		
		case R.id.bottom:
			
			intent = new Intent(this,WebAdvertisementDetails.class);
			startActivity(intent);
			break;
			
		case R.id.btn_new:
			
			// When PostComments closes, onResume runs again and reloads the list.
			intent = new Intent(Comments.this,PostComments.class);
			startActivity(intent);
			break;
			
		default:
			
			break;
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
	{
		 // ReviewDialog is given its content through static fields, so they are set before it is
		 // built; for example, pos 2 takes the third comment's date, text and author.
		 ReviewDialog.Val_date = date.get(pos);
		 ReviewDialog.Val_review = review.get(pos);
		 ReviewDialog.Val_name = name.get(pos);
	
		 ReviewDialog rd = new ReviewDialog(Comments.this);
		 rd.show();
		
		
	}

	
	private void CommentsModule()
	{
		// Resets the shared state so an error or success from an earlier load does not carry into
		// this one.
		Error = false;
		flag = true;
		Success="";
		Msg="";
		
		
		 int i;
		 try
		 {
			 // New lists are made instead of clearing the old ones, so the adapter still bound to
			 // the previous lists is not changed while this load runs.
			 review = new ArrayList<String>();
			 date = new ArrayList<String>();
			 name = new ArrayList<String>();
			 id = new ArrayList<String>();
			 
			 
			 String serviceUrl = "http://db.soccer-club.example/interface/interface.php?service=comments&session_id="+AhmadUtility.sessionID;
			 URL url=new URL(serviceUrl); 
				URLConnection urlc=url.openConnection();
				BufferedReader bfr=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
				String line; 
				
				
				while ((line = bfr.readLine()) != null)
				{
	    		        JSONArray jsa=new JSONArray(line);
	    		        int len=jsa.length();
	    		        for(i=0;i<len;i++)
	    		        {
	    		      	 JSONObject o=(JSONObject)jsa.get(i);
	    		      	// Only the first object's success value is read; it then decides how every
	    		      	// object in the array is handled.
	    		      	if(flag)
	    		      	{
	    			      Success=o.getString("success");
	    			      flag = false;
	    		      	}
	    		     // A "0" marks the load as failed with a localized "no comments" message.
	    		     if(Success.equalsIgnoreCase("0"))
	     		    	{
	     		    		Error=true;
	     		    		
	     		    		if(Variables.flagLang)
	    						Msg = "Nenhum comentário foi encontrado";
	    					else
	    						Msg = "No Comments Found";
	     		    	}	
	     		       else if(Success.equalsIgnoreCase("1"))
		     		    	{
	     		    		  
	     		    		  // A missing key throws JSONException, which the catch below turns
	     		    		  // into a failed load with that exception's message.
	     		    		  review.add(o.getString("comment_text"));
	     		    		  date.add(o.getString("comment_date"));
	     		    		  name.add(o.getString("comment_author"));
	     		    		  id.add(o.getString("comment_id"));
	     		    		  
	    			         }
	    		        }
	    		     			    		       
				}
				bfr.close();
	    		    
		 
		 }
			catch(Exception e)
			{
				Error=true;
				Msg=e.getMessage();
			}
			
           // Always sent, so the progress dialog is dismissed on success, on a "0" result and on
           // failure.
           handler.sendEmptyMessage(0);
	}
	
	@Override
	public void run()
	{
	     IsAvailableConnection au = new IsAvailableConnection();
	     
		 if(!au.isOnline(this) && !au.isWifi(this))
		 {
			 if(!au.isOnline(this) && !au.isWifi(this))
			 {
			   if(Variables.flagLang)
					Msg = "Conexão não está disponível";
	    	   else
	    		Msg = "Connection is not available";
			  Error = true;
			  handler.sendEmptyMessage(0);
			
			 }
		 }
			
			else
			{
				CommentsModule();
			}
	}
	
	private void showDialogBox(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		if(Variables.flagLang)
			builder.setTitle("comentário");
		else
		builder.setTitle("Comments");
		
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{				
				dialog.dismiss();
				// After an error is acknowledged the activity closes, returning to the screen that
				// opened it.
				finish();
			}
		});
		builder.show();

	}
}
