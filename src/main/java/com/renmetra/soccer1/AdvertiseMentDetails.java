/*
 * Shows one advertisement image from the club web service, then returns to the home screen.
 * onCreate shows a non-cancelable progress dialog and starts run() on a background thread. run()
 * reads a JSON array, takes the success flag from its first object and, when the flag is "1",
 * downloads the image into bitmap. It always ends by messaging handler on the main thread. handler
 * dismisses the dialog and either shows an error dialog or shows the image and starts a six-second
 * timer. When the timer ends, handlerStart opens GolHome unless the back button was already used.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseMentDetails extends Activity implements View.OnClickListener ,Runnable
{
	String action;
	private ImageButton btn_back;
	private ImageView adImage;
	/**
	 * Set true in onClick so the delayed handlerStart message does not start GolHome a second
	 * time.
	 */
	private boolean check = false;
	private SharedPreferences share;
	private TextView txt_title;
	 /**
	  * Becomes true once success has been read from the first JSON object; later objects reuse
	  * that value.
	  */
	 private boolean flag = false;
	 /**
	  * Set by run() on a "0" success, on any exception or when there is no connection; handler
	  * then shows message instead of the image.
	  */
	 private boolean Error =  false;
	 private String title = "AdvertiseMent";
	 private String success;
	 private String message = "Adveritisement not found";
	 private String url1;
	 private Bitmap bitmap;
	 ProgressDialog pd;
	 	/**
	 	 * Receives the single message sent after the six-second wait; it runs on the main thread,
	 	 * so it may start an activity.
	 	 */
	 	private Handler handlerStart = new Handler()
		{				
			public void handleMessage(Message msg) 
			{
				// Does nothing if the user already pressed back or the activity is closing, so
				// GolHome is never opened twice.
				if(check || isFinishing())
				{
					Log.i("HEllo", "Home pressed");
				}	
				else if(!check)
				{
					Intent intt = new Intent(AdvertiseMentDetails.this,GolHome.class);
					startActivity(intt);
					finish();
				}
			}				
		};
		
 private Handler handler = new Handler() {
     public void handleMessage(Message msg) { 
         super.handleMessage(msg);
        
         // Writing "1".equalsIgnoreCase(success) means a success that was never set, for example
         // after run() failed before reading JSON, takes the error branch instead of throwing.
         if(Error || !"1".equalsIgnoreCase(success))
         {
        	 pd.dismiss();
    	 	showDialogBox(message);
         }
         else if(success.equalsIgnoreCase("1"))
         {
        	 pd.dismiss();
         try
         {
        	
        	 adImage.setImageBitmap(bitmap);
         }
         catch(Exception e)
         {
        	 e.getMessage();
         }
         
         // Show the ad for a while, then go home unless the user already left
         Thread th = new Thread(new Runnable()
 		{

				@Override
				public void run()
				{
					 					
					try
					{
						// Keeps the ad on screen for 6000 ms, that is six seconds, before asking
						// handlerStart to leave.
						Thread.sleep(6000);
					}
					catch (Exception e)
					{
						e.getMessage();
					}
					handlerStart.sendEmptyMessage(0);
				}					
 		});
 			th.start();
         }
         
     }
 };

	  
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.newsdetails);
		
		check = false;
		share = PreferenceManager.getDefaultSharedPreferences(this);
		// Loads the "mail" and "pass" preference values into the shared static fields only when
		// both are empty, so values already set elsewhere are kept.
		if(AhmadUtility.mail_ID.equals("") && AhmadUtility.pass_ID.equals(""))
		{
			AhmadUtility.mail_ID = share.getString("mail", "");
			AhmadUtility.pass_ID = share.getString("pass", "");
		}
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		adImage = (ImageView)findViewById(R.id.webview);
		btn_back.setOnClickListener(this);
		txt_title = (TextView)findViewById(R.id.title);
		
		pd = new ProgressDialog(this);
		if(Variables.flagLang)
		{
			pd.setMessage("carregamento...");
			txt_title.setText("Anúncio");
		}
		else
		{
			txt_title.setText("Advertisement");
			pd.setMessage("Loading...");
		}
		// The dialog cannot be dismissed by the user; only handler dismisses it, once run() has
		// posted its result.
		pd.setCancelable(false);
		pd.show();
		// Network reading happens on this worker thread; its result reaches the UI only through
		// handler.
		Thread th = new Thread(this);
		th.start();
	}

	@Override
	public void onClick(View v) {
	
		Intent intt = new Intent(this,GolHome.class);
		startActivity(intt);
		// check is set before finish so the pending timer message is ignored.
		check = true;
		finish();
		
	}
	@Override
	public void run()
	{
		String serviceUrl = "http://db.soccer-club.example/interface/interface.php?service=advertisement&session_id="+AhmadUtility.sessionID;
        IsAvailableConnection isa = new IsAvailableConnection();
        
        // Either connectivity check is enough to try the download; otherwise a localized error
        // goes straight to handler.
        if(isa.isOnline(this) || isa.isWifi(this))
		{
		
			try
			 {
					flag = false;
						URL url=new URL(serviceUrl);  
						URLConnection urlc=url.openConnection();
						BufferedReader bfr=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
						String line; 
						int i;
						// Each response line is parsed as a complete JSON array.
						while ((line = bfr.readLine()) != null)
						{
			    		    	JSONArray jsa=new JSONArray(line);
			    		        int len=jsa.length();
			    		        for(i=0;i<len;i++)
			    		        {
			    		      	 JSONObject jo=(JSONObject)jsa.get(i);
			    		     	if(!flag)
			    		     	{
			    		      	  success=jo.getString("success");
			    		     		flag = true;
			    		     	}
			    		      // Every object is tested against the first object's success value;
			    		      // with "1", each object's ad_image_url is downloaded in turn, so the
			    		      // last image read is the one shown.
			    		      if(success.equalsIgnoreCase("0"))
		     		    	{
			    		    	    Error = true;
			    		    	    message = "Adveritisement not found";		     		    	
		     		    	}
			    		      else if(success.equalsIgnoreCase("1"))
							{
								
							    url1 = jo.getString("ad_image_url");
								URL urlImage = new URL(url1);
								URLConnection uc = urlImage.openConnection();
								InputStream is = uc.getInputStream();
								bitmap = BitmapFactory.decodeStream(is);
								is.close();
							}
												      
										
			    		        }
			    		     			    		       
						}
						bfr.close();
			    		
				} 
			    	catch(Exception e)
				{
				   // Any parse or network failure ends the loop and its exception message becomes
				   // the dialog text.
				   Error = true;
				   message = e.getMessage();
				}
	        
			// Sent whether the try block succeeded or failed, so the progress dialog is always
			// dismissed.
			handler.sendEmptyMessage(0);
		
		}
		else
		{
			Error = true;
			if(Variables.flagLang)
				message = "Conexão não está disponível";
			else
				message = "Connection is not available";
			handler.sendEmptyMessage(0);
		
		}
	
	}
	private void showDialogBox(String message)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setMessage(message);
    	title = "Advertisement";
    	builder.setTitle(title);
    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
    	builder.show();
    	
	}

}
