/*
 * Plays the bundled anthem with a play/pause toggle and shows the banner bitmap that GolHome
 * stores in AhmadUtility.bitmap. Tapping the banner opens WebAdvertisementDetails. The MediaPlayer
 * is created in onCreate, stopped on back or home, and released in onDestroy.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.common.Variables;

public class Anthem extends Activity implements View.OnClickListener
{
	ImageButton btn_home,btn_play;
	ImageView img;
	TextView title;
	/**
	 * True while the next tap on btn_play should start playback; false while it should pause.
	 */
	private boolean flag = true;
	private MediaPlayer md;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anthem);
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_play= (ImageButton)findViewById(R.id.btn_play);
		img = (ImageView)findViewById(R.id.bottom);
		md = MediaPlayer.create(this, R.raw.hino);
		title = (TextView)findViewById(R.id.title);
		img.setOnClickListener(this);
		img.setImageBitmap(AhmadUtility.bitmap);
		btn_home.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		
		if(Variables.flagLang)
		{
			title.setText("Hino e cartaz");
		}
		else
		{
			title.setText("Anthem and poster");
		}
			
		
	}

	@Override
	protected void onDestroy()
	{
		// md is freed here and must not be used afterwards.
		md.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{	
		
			md.stop();
		finish();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		case R.id.btn_home:
				finish();
				md.stop();
			
			break;
		case R.id.btn_play:
								
			if(flag)
			{
				// MediaPlayer.create has already prepared md
				btn_play.setBackgroundResource(R.layout.pause_btn_hover);
				// After a pause, start resumes from the paused position instead of the beginning.
				md.start();
				flag = false;
				
			}
			else if(!flag)
			{
			    flag = true;
				// flag is set back to true first so the next tap starts playback again.
				md.pause();
				btn_play.setBackgroundResource(R.layout.play_btn_hover);
			}
			break;
			
		case R.id.bottom:
			
			Intent intent = new Intent(this,WebAdvertisementDetails.class);
			startActivity(intent);
			break;
			
		default:
			
			break;
		}
		
	}

}
