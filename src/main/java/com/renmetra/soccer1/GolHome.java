/*
 * Home screen that opens the app's other activities and shows a banner fetched at startup. When
 * AhmadUtility.logout is empty, onCreate wires the buttons, opens and closes the database through
 * DataBaseHelper, and starts a worker thread. The thread calls Banner.BannerURL, downloads the
 * first entry of AhmadUtility.banner_URL and scales it to 800 by 90. It stores the result in
 * AhmadUtility.bitmap for the other screens, then signals handler to show it. When logout is
 * "logout", onCreate clears the flag, opens Login and finishes. onResume sets the labels in
 * Portuguese or English from Variables.flagLang.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.Banner;
import com.renmetra.soccer1.DataBase.DataBaseHelper;
import com.renmetra.soccer1.common.Variables;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GolHome extends Activity implements View.OnClickListener
{
	private DataBaseHelper dbh ;
	private ImageView advertise;
	Intent intent = null;
	private TextView txt_sch;
	private TextView anthem;
	private TextView comments;
	private TextView preference;
	private TextView news;
	private ImageButton btn_com;
	private ImageButton btn_sch;
	private ImageButton btn_pre;
	private ImageButton btn_anthem;
	private ImageButton btn_news;
	/**
	 * Scaled banner that is shown here and also stored in AhmadUtility.bitmap.
	 */
	private Bitmap bitmap2;
	
	Bitmap bitmap;
	private Handler handler = new Handler()
    {
	   	// Runs on the main thread, because the download thread may not touch views; the view is
	   	// updated only after the download has ended.
	   	public void handleMessage(Message msg)
	   	{
	   		super.handleMessage(msg);
	   		try
	   		{
	   			advertise.setImageBitmap(bitmap2);
	   		}
	   		catch (Exception e)
	   		{
	   			e.getMessage();
	   		}
	   	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
			setContentView(R.layout.home);
			// The screen is built only when no logout is pending; the other branch sends the user
			// to Login instead.
			if(AhmadUtility.logout.equals(""))
			{
			btn_anthem = (ImageButton)findViewById(R.id.anthem);
			btn_news = (ImageButton)findViewById(R.id.news);
			btn_pre = (ImageButton)findViewById(R.id.pre);
			btn_sch = (ImageButton)findViewById(R.id.schedule);
			btn_com = (ImageButton)findViewById(R.id.comments);
			advertise =(ImageView)findViewById(R.id.bottom);
			txt_sch = (TextView)findViewById(R.id.txt_sch);
			txt_sch.setText("Schedule&Standings");
			advertise.setOnClickListener(this);
			btn_anthem.setOnClickListener(this);
			btn_news.setOnClickListener(this);
			btn_pre.setOnClickListener(this);
			btn_com.setOnClickListener(this);
			btn_sch.setOnClickListener(this);
			news = (TextView)findViewById(R.id.txt_new);
			comments = (TextView)findViewById(R.id.txt_comments);
			anthem = (TextView)findViewById(R.id.txt_anthem);
			preference = (TextView)findViewById(R.id.txt_pre);
			 
			try
			 {
				 // The database is opened for writing once at startup and closed right away; this
				 // screen runs no queries on it.
				 dbh = new DataBaseHelper(GolHome.this);
				 SQLiteDatabase db=dbh.getWritableDatabase();
				 db.close();
			 }
			 catch(Exception e)
			 {
				 e.getMessage();
			 }
			  
			Thread th = new Thread(new Runnable()
    		{
    			  @Override
    			 public void run() 
    			 {	
    				 
    				  Banner banner = new Banner();		
    				  banner.BannerURL(GolHome.this);
    				  try
    				  {
	    					  	// If the list is empty or the download fails, the exception is
	    					  	// swallowed and no banner bitmap is stored.
	    					  	URL url = new URL(AhmadUtility.banner_URL.get(0));
								URLConnection uc = url.openConnection();
								InputStream is = uc.getInputStream();
								
								bitmap = BitmapFactory.decodeStream(is);
								is.close();
								// Always scaled to a fixed 800 by 90 with filtering, whatever the
								// source size.
								bitmap2 = Bitmap.createScaledBitmap(bitmap, 800, 90, true);	
								AhmadUtility.bitmap = bitmap2;
    					  
    				  }
    				  catch(Exception e)
    				  {
    					  e.getMessage();
    				  }
    				  // Sent even after a failure, so handler always runs once per start.
    				  handler.sendEmptyMessage(0);
    			}
    		});
    			th.start();
			}
		
			else
			if(AhmadUtility.logout.equals("logout"))
			{
				intent = new Intent(GolHome.this,Login.class);
				startActivity(intent);
				// The flag is cleared before finish so the next GolHome builds its screen
				// normally.
				AhmadUtility.logout = "";
				finish();
			}
	}
	 
	/**
	 * Runs after onCreate and each time the user returns, so a change to Variables.flagLang shows
	 * up when coming back to this screen.
	 */
	protected void onResume() 
	{
		super.onResume();
		if(Variables.flagLang)
		{
			news.setText("Notícias");
			txt_sch.setText("Jogos e Classificação");
			comments.setText("Comentários");
			anthem.setText("Hino e Cartaz");
			preference.setText("Preferências");
		}
		else
		{
			news.setText("News");
			txt_sch.setText("Schedule & Standings");
			comments.setText("Comments");
			anthem.setText("Anthem & Poster");
			preference.setText("Preferences");
		}
	}
	 	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bottom:
			
			intent = new Intent(this,WebAdvertisementDetails.class);
			startActivity(intent);
			break;
		
		case R.id.news:
			
			intent = new Intent(GolHome.this,News.class);
			startActivity(intent);
			break;
			
		case R.id.schedule:
			
			intent = new Intent(GolHome.this,ScheduleAndStandings.class);
	    	startActivity(intent);
	    	break;
			
		case R.id.comments:
			
			intent = new Intent(GolHome.this,Comments.class);
	    	startActivity(intent);
	    	break;
	    	
		case R.id.anthem:
			
			intent = new Intent(GolHome.this,Anthem.class);
	    	startActivity(intent);
	    	break;
	    	
		case R.id.pre:
			
			intent = new Intent(GolHome.this,Preperences.class);
	    	startActivity(intent);
	    	break;
		default:
			break;
		}
		
	}

}
