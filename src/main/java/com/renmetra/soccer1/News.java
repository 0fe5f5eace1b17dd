/*
 * Loads news items on a worker thread and shows them in a list, keeping a copy in the local News
 * table for use when offline. With a network, NewsModule fetches the items using the current
 * session id, fills six parallel lists and replaces the table contents inside one transaction.
 * Without one, FromDataBase reads the saved rows instead. Both paths set the shared Success, Error
 * and Msg fields and post one message to the Handler, which builds a NewsAdapter on success or
 * shows a dialog that closes the screen. Refresh repeats the same run, and tapping an item opens
 * its link in YahooNews.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.DataBase.DataBaseHelper;
import com.renmetra.soccer1.common.Variables;
import com.renmetra.soccer1.hb.NewsAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class Manage the service for news
 */
public class News extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,Runnable{
	
	private ImageView advertise;
	
	Bitmap bitmap;
	
	private ImageButton btn_home,btn_refresh; 
	
	/**
	 * Parallel lists: index i of each holds one item's fields, and news_link.get(position) relies
	 * on that order matching the list rows.
	 */
	private ArrayList<String> title,description,channel,image_icon_url,news_link,date;
	
	private NewsAdapter na;
	
	private ListView list;
	
	private DataBaseHelper dbh;
	
	private SQLiteDatabase db;
	
	private TextView txt_title;
	
	// Creating a object of ProgrssDialog
	private ProgressDialog pd;
	
	// Creating a Object of cursor
	private Cursor cur;
	
	/**
	 * Set by the worker thread and read by the handler on the main thread.
	 */
	private String Success,Msg;
	
	/**
	 * Here flag is true until the first JSON object's success value has been read, the reverse of
	 * its meaning on the login screens.
	 */
	private boolean Error=false,flag=true;
	
	private ContentValues cv=null;
	
	Intent intent=null;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.news);
	btn_home=(ImageButton)findViewById(R.id.btn_home);
	btn_refresh=(ImageButton)findViewById(R.id.btn_refresh);
	btn_home.setOnClickListener(this);
	btn_refresh.setOnClickListener(this);
	advertise=(ImageView)findViewById(R.id.bottom);
	advertise.setOnClickListener(this);
	try{
		// Shows the advertisement bitmap kept in AhmadUtility; any exception is swallowed and the
		// screen carries on.
		advertise.setImageBitmap(AhmadUtility.bitmap);
	}catch(Exception e){
		e.getMessage();
	}
	list=(ListView)findViewById(R.id.list);
	list.setOnItemClickListener(this);
	txt_title=(TextView)findViewById(R.id.title);
	if(Variables.flagLang)
		txt_title.setText("Notícia");
	else
		txt_title.setText("News");
	dbh=new DataBaseHelper(News.this);
	
	// The dialog stays up until the handler dismisses it.
	pd=new ProgressDialog(News.this);
	if(Variables.flagLang){
	    pd.setMessage("carregamento...");
	    pd.setTitle("Espere por favor");
	}else{	
		pd.setMessage("Loading...");
	    pd.setTitle("Please wait");
	}
	pd.setCancelable(false);
	pd.show();
	
   Thread th=new Thread(this);
   th.start();
}

/**
 * Posted with runOnUiThread from the worker, because the dialog text may only be changed on the
 * main thread.
 */
private Runnable action=new Runnable() {
	public void run() {
		if(Variables.flagLang)
			pd.setMessage("Carregamento da base de dados local");
		else
			pd.setMessage("Loading from local data base");
	}
};


public void onClick(View v) {
	    //intent is used for Invoking activity  
		switch(v.getId()){
	
		case R.id.btn_home:
			
			  // Home only closes this screen, returning to whatever started it.
			  finish();  
			 
	        break;
	        
	    case R.id.bottom:
	    	    intent=new Intent(News.this,WebAdvertisementDetails.class);
	        	startActivity(intent);
	    	break;
	    	
	    case R.id.btn_refresh:
	    	    // Each refresh builds a new dialog and runs run again, which fetches anew or falls
	    	    // back to the local table.
	    	    pd=new ProgressDialog(this);
				 if(Variables.flagLang){
				 	pd.setMessage("carregamento...");
					pd.setTitle("Espere por favor");
				 }else{
				 	 pd.setMessage("Loading...");
					 pd.setTitle("Please wait");
				 }
				 
				 pd.setCancelable(false);
				 pd.show();
		         Thread th=new Thread(this);
		         th.start();
	    	break; 
		}
}

/**
 * position indexes news_link, which was built in the same order as the adapter's lists.
 */
public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    
	    String url=news_link.get(position);
	    intent=new Intent(News.this,YahooNews.class); 
	    Bundle b=new Bundle();
	    b.putString("url", url);
	    intent.putExtras(b);
	    startActivity(intent); 
	    
    
}
    
    
/**
 * Created with the activity on the main thread, so it may dismiss dialogs and set the adapter.
 */
private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
        
			super.handleMessage(msg);
            // Error is checked first, so Success need not be set on failure; every failure ends in
            // showDialogBox, whose Ok button closes this screen.
            if(Error || !Success.equals("1")){	         
         	     pd.dismiss();
         	     showDialogBox(Msg);
            }else{
            	if(Success.equals("1")){
            		    pd.dismiss();
            		    // The adapter gets the lists just filled, while news_link is held back for
            		    // item clicks.
            		    na=new NewsAdapter(News.this, title, description, channel, date, image_icon_url);
    					list.setAdapter(na);
                }else if(Success.equals("0")){
                     showDialogBox(Msg);
    			}   
            }
	     }
	};
	
	 private void NewsModule(){
		    try { 			
			      // Resets state; flag set to true means the next object read is the first one.
			      Error=false;
				  Success="";
				  flag=true;
				  Msg="";
				  
				  Log.v("Helloo","Refresh");
				  
				  db=dbh.getWritableDatabase();
				  // the saved news are replaced only once the new ones have come
				  db.beginTransaction();
				  try{
				  // The table is cleared inside the transaction, so the delete is undone unless
				  // setTransactionSuccessful is reached.
				  db.delete("News", null, null);
				  }catch(Exception e){
					  e.getMessage();
				  }
				  cv=new ContentValues();
				
				  title=new ArrayList<String>();
				  channel=new ArrayList<String>();
				  description=new ArrayList<String>();
				  date=new ArrayList<String>();
				  image_icon_url=new ArrayList<String>();
				  news_link=new ArrayList<String>();
				
			      URL url;
				  // The request is authorised by the session id set during loading or login.
				  String serviceUrl="http://api.example/interface/interface.php?service=news&session_id="+AhmadUtility.sessionID;			  
			      url = new URL(serviceUrl);
				  URLConnection urlc=url.openConnection();
				  BufferedReader bfr=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
				  JSONArray jsa;
				  JSONObject jo;
				  String line=null;
				  while((line=bfr.readLine())!=null){
					   jsa=new JSONArray(line);
					   for(int i=0;i<jsa.length();i++){
						   jo=(JSONObject)jsa.get(i);
						   // Only the first object's success value is kept; with "0", every object
						   // just sets the no-news message.
						   if(flag){
						      Success=jo.getString("success");
						      flag=false; 
						   }
						   if(Success.equalsIgnoreCase("0")){
						      Error=true;
						      if(Variables.flagLang)
						    	 Msg="Sem notícias";
						      else
							     Msg="No news Found";														   
						   }else{
						      title.add(jo.getString("news_title"));
						      description.add(jo.getString("short_description"));
						      channel.add(jo.getString("source_name"));
						      date.add(jo.getString("date"));
						      image_icon_url.add(jo.getString("source_icon_url"));
						      news_link.add(jo.getString("news_url"));
						      // cv is reused for every row, so it is cleared before each item's
						      // six columns are put.
						      cv.clear();
						      cv.put("title", jo.getString("news_title"));
						      cv.put("address", jo.getString("short_description"));
						      cv.put("channel",  jo.getString("source_name"));
						      cv.put("date_val", jo.getString("date"));
						      cv.put("image_icon", jo.getString("source_icon_url"));
						      cv.put("news_link", jo.getString("news_url"));
						      // insert returns -1 on failure instead of throwing, so a failed row
						      // is only logged and the transaction can still commit.
						      long rowId=db.insert("News", null, cv);
						      Log.i("Row ID", ""+rowId);
						   }
					    }        
			         }
					  bfr.close();
			        } catch (Exception e) {
				  	   Error=true;
				       Msg=e.getMessage();
				  }
				  // Example: if reading fails after three inserts, Error is true and the
				  // transaction isn't marked successful, so endTransaction rolls back the delete
				  // and the inserts and the previous news stays in the table.
				  if(!Error)
					  db.setTransactionSuccessful();
				  db.endTransaction();
				  db.close();
		        // Sent after the database is closed, on every path through this method.
		        handler.sendEmptyMessage(0);
		  }

	/*
	 * This method gather data from data base
	 */	  
    private void FromDataBase(){
    	try{
    		Error=false;
		    // Only reads rows; the lists are rebuilt so that data from an earlier load isn't
		    // shown.
		    db=dbh.getWritableDatabase();
		    cv=new ContentValues();
		    // All columns come back in table order, and the loop reads them by position 0 to 5, so
		    // it depends on the News table's column order.
		    cur=db.query("News",null,null,null,null,null,null);
		    startManagingCursor(cur);
		    title=new ArrayList<String>();
		    channel=new ArrayList<String>();
		    description=new ArrayList<String>();
		    date=new ArrayList<String>();
		    image_icon_url=new ArrayList<String>();
		    news_link=new ArrayList<String>();
		    cur.moveToFirst();
		    // An empty table sets Success to "0"; getString on the empty cursor then throws, and
		    // the catch sets Msg to the records-not-present message.
		    if(cur.getCount()!=0)
		    	Success="1";
		    else if(cur.getCount()==0)
		    	Success="0";
		    // The do-while reads the current row before testing moveToNext, which suits a
		    // non-empty cursor placed on its first row by moveToFirst.
		    do{
		    	  title.add(cur.getString(0));
		    	  description.add(cur.getString(1));
		    	  channel.add(cur.getString(2));
		    	  date.add(cur.getString(3));
		    	  image_icon_url.add(cur.getString(4));
		    	  news_link.add(cur.getString(5));
		      }while(cur.moveToNext());
		   }catch(Exception e){
		      Error=true;
		      Success="0";
		      
		      if(Variables.flagLang)
			      Msg="Registro não estão presentes na base de dados local";
			  else
		    	  Msg="Record are not present in local data base";
		   }
		   db.close();
		   // Posted whether or not rows were found, so the dialog is always dismissed.
		   handler.sendEmptyMessage(0);	            	 
	}


	/*
	 * Check for the availability of Network
	 */
	public void run() {
		   // Runs on a worker thread started from onCreate or refresh, so network and database
		   // work stay off the main thread.
		   IsAvailableConnection au=new IsAvailableConnection();
		   if(au.isOnline(this)||au.isWifi(this))
		   { 
			   NewsModule();
		   }else{
			  if(!au.isOnline(this)&&!au.isWifi(this)){
 			     // The dialog text is switched to the local-database message before the read
 			     // begins.
 			     runOnUiThread(action);
			     FromDataBase();
			  }
		   }
	}

/**
 * Used for every error; pressing Ok closes the dialog and finishes the activity, so a failed load
 * leaves this screen.
 */
private void showDialogBox(String message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(message);
		if(Variables.flagLang)
		    builder.setTitle("Notícia");
		else
			builder.setTitle("News");
		builder.setPositiveButton("Ok",new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				News.this.finish();
			}
		});
		builder.show();
}

}
