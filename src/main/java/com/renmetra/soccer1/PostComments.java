/*
 * Lets the user type a comment and send it to the portal's post-comment service without blocking
 * the screen. A tap on post checks that the text is not empty, shows a progress dialog that cannot
 * be cancelled, and starts a worker thread on run(). run() checks connectivity and then either
 * calls PostCommentsModule or records an error. Both paths leave their outcome in the shared
 * Error, Success and Msg fields and post message 0 to a Handler built on the activity's thread,
 * which closes the progress dialog and shows a result dialog.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PostComments extends Activity implements View.OnClickListener,Runnable
{
	private ImageButton btn_back,btn_cancel,btn_post;
	private EditText comments;
	private ProgressDialog pd;
	/**
	 * Written by the worker thread and read by the handler afterwards; Success and Msg play the
	 * same role.
	 */
	private boolean Error = false;
	private ImageView advertise;
	private boolean flag=true;
	private String Success;
	TextView txt_title;
	private String Msg;
	Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_comments);

		btn_back =(ImageButton)findViewById(R.id.btn_back);
		btn_cancel =(ImageButton)findViewById(R.id.btn_cancel);
		btn_post =(ImageButton)findViewById(R.id.btn_post);
		btn_back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		txt_title = (TextView)findViewById(R.id.title);
		btn_post.setOnClickListener(this);
		advertise = (ImageView)findViewById(R.id.bottom);
		advertise.setOnClickListener(this);
		// Any exception while setting the bottom advert image is ignored, so the screen still
		// opens.
		try {
			advertise.setImageBitmap(AhmadUtility.bitmap);
		} catch (Exception e) {
			e.getMessage();
		}
		comments = (EditText)findViewById(R.id.comment);

		// Portuguese labels are applied only when the global language flag is set; otherwise the
		// layout's own text stays.
		if(Variables.flagLang)
		{
			btn_post.setBackgroundResource(R.drawable.post_portuguese);
			btn_cancel.setBackgroundResource(R.drawable.cancel_portuguese);
			txt_title.setText("Postar Comentário");
			comments.setHint("Digite comentário");
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.bottom:
			intent = new Intent(this, WebAdvertisementDetails.class);
			startActivity(intent);
			break;
		case R.id.btn_post:
			// Only a fully empty field is rejected; text made only of spaces or newlines is still
			// sent.
			if(comments.getText().toString().equals(""))
			{	
				if(Variables.flagLang)
				{	title="postar Coment";
					showDialogBox("Digite comentário ao post");
				}
				else{title="Post Comment"; showDialogBox("Enter comment to post");}
			}
			else
			{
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
				// The dialog cannot be cancelled by the user; only the handler dismisses it.
				pd.setCancelable(false);
				pd.show();
				Thread th = new Thread(this);
				th.start();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}

	}
	private void PostCommentsModule()
	{
		// Resetting these first means an earlier attempt's outcome cannot leak into this one.
		Error = false;
		Success="";
		Msg="";
		try{
			String str_comments=comments.getText().toString();
			// Newlines become spaces, and URLEncoder's "+" for a space is swapped for "%20", so
			// "hi there\nok" is sent as hi%20there%20ok.
			String str1=str_comments.replace("\n", " ");
			String str2=URLEncoder.encode(str1, "UTF-8").replace("+", "%20");
			
			String serviceUrl="http://db.soccer-portal.example/interface/interface.php?service=postcomment&session_id="+AhmadUtility.sessionID+"&comment="+str2;
			URL url = new URL(serviceUrl);
			URLConnection urlConnection =url.openConnection();
			HttpURLConnection httpConnection =(HttpURLConnection)urlConnection;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();
			// On any status other than 200, Error stays false and Success stays empty, and the
			// handler reports that as a failed post.
			if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is =httpConnection.getInputStream();
				String result =	AhmadUtility.convertStreamToString(is, PostComments.this);
				JSONTokener t = new JSONTokener(result);
				// The reply must be a JSON array whose first object has "success" and "message"; a
				// missing key throws and lands in the catch below.
				JSONObject o = new JSONArray(t).getJSONObject(0);
				Success=o.getString("success");
				Msg=o.getString("message");
				if(flag)
				{
					Success=o.getString("success");
					flag=false;
				}
				// A "0" from the server replaces the server's message with a fixed localized one.
				if(Success.equalsIgnoreCase("0"))
				{
					Error = true;
					if(Variables.flagLang){Msg= "Comentário não foi postado. Tente novamente";}
					else{Msg="Comment is not posted .Try again";}
				}
			}

		}catch(Exception e)
		{
			Error = true;
			// Msg takes the exception's message, which is only logged by the handler.
			Msg=e.getMessage();		
		}
		// Sent from the worker thread so the dialogs are handled on the handler's thread.
		handler.sendEmptyMessage(0);
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Log.i("Error", "" + Msg);
			// An empty Success covers both a non-200 reply and a failure before any parsing.
			if (Error == true || Success.equals(""))
			{
				pd.dismiss();
				if(Variables.flagLang) 	{showDialogBox("Ocorreu um erro ao publicar");}
				else {showDialogBox("Error Occurred while posting");}
			}
			else if(Error == false && Success.equals("1"))
			{
				pd.dismiss();
				if(Variables.flagLang) 	{showDialogBox("Comentário postados com sucesso");}
				else{showDialogBox("Comment posted successfully");}
			}
		}
	};

	@Override
	public void run() {
			IsAvailableConnection au = new IsAvailableConnection();
			// The post is attempted if either connectivity check passes.
			if(au.isOnline(this) || au.isWifi(this))PostCommentsModule();
			else
			{  	
				if(Variables.flagLang){Msg = "Conexão não está disponível";title = "Postagens";}
				else {Msg="Connection is not available";title = "Post Comments";}
				Error = true;
				handler.sendEmptyMessage(0);
			}
	}
	private String title="";
	/**
	 * The title is chosen again from the language flag on every call.
	 */
	private void showDialogBox(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(Variables.flagLang){title = "Postagens";}
		else {title = "Post Comments";}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Close the screen only once the comment is posted
				if(Error || !"1".equals(Success))dialog.dismiss();
				else{
					dialog.dismiss();
					finish();
				}
			}
		});
		builder.show();
	}
}
