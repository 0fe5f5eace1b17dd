/*
 * Runs the preferences screen for auto-login and default language. onCreate reads the stored "lan"
 * and "session_id" values to check the radio buttons and sets the global language flag to match.
 * Save stores the auto-login choice at once, records the chosen language in languageChange, and
 * starts a worker thread. On that thread, LoginModule logs in again with the shared email and
 * password plus the new language. The handler then reads the shared Error, Success and Msg fields.
 * On success it applies the language, saves the session id, language and credentials, and closes
 * the screen; otherwise it shows a dialog.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preperences extends Activity implements View.OnClickListener,Runnable
{
	private ImageButton btn_home, btn_save;
	private TextView title,txt_auto,txt_eng,txt_por,txt_on,txt_off,txt_lan;
	private ProgressDialog pd;
	private ImageView img;
	private RadioButton autor1,autor2,lanr1,lanr2;

	/**
	 * Holds either "eng" or "por"; it is sent as the login language and saved under "lan".
	 */
	private String languageChange = "eng";
	private boolean Error = false;
	SharedPreferences.Editor editor;
	private SharedPreferences share;
	/**
	 * Makes sure Success is read only from the first object of the login reply.
	 */
	private boolean flag = false;
	private String Success;
	private String Msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefrences);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_save = (ImageButton) findViewById(R.id.btn_save);
		txt_auto = (TextView) findViewById(R.id.auto);
		txt_lan = (TextView) findViewById(R.id.title1);
		txt_on = (TextView) findViewById(R.id.on);
		txt_off = (TextView) findViewById(R.id.off);
		txt_eng = (TextView) findViewById(R.id.lan1);
		txt_por = (TextView) findViewById(R.id.lan2);
		title = (TextView) findViewById(R.id.title);
		autor1 = (RadioButton) findViewById(R.id.r1);
		autor2 = (RadioButton) findViewById(R.id.r2);
		lanr1 = (RadioButton) findViewById(R.id.lr1);
		lanr2 = (RadioButton) findViewById(R.id.lr2);
		if (Variables.flagLang)
		{
			txt_auto.setText("Auto Login");
			txt_lan.setText("Idioma padrão");
			txt_on.setText("Sim");
			txt_off.setText("Não");
			txt_eng.setText("Inglês");
			txt_por.setText("Português");
			title.setText("Preferências");
		} 
		else 
		{
			txt_auto.setText("Auto Login");
			txt_lan.setText("Default Language");
			txt_on.setText("On");
			txt_off.setText("Off");
			txt_eng.setText("English");
			title.setText("Preferences");
			txt_por.setText("Portuguese");
		}
		img = (ImageView)findViewById(R.id.bottom);
		btn_home.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		img.setOnClickListener(this);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		languageChange=share.getString("lan", "eng");
		// Auto-login counts as on whenever a non-empty session id is stored.
		if (share.getString("session_id", "").equals("")) autor2.setChecked(true);
		else autor1.setChecked(true);	
		try {
			img.setImageBitmap(AhmadUtility.bitmap);
		} catch (Exception e) {
			e.getMessage();
		}
		// Any stored value other than "eng" is treated as Portuguese. The global flag changes
		// here, before the user saves anything.
		if(languageChange.equals("eng"))
		{
			Variables.flagLang=false;
			lanr1.setChecked(true);
		}
		else
		{
			lanr2.setChecked(true);
			Variables.flagLang=true;
		}
	
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_home:
			finish();
			break;
		case R.id.bottom:
			// The bottom image opens the news activity with "load" set to "webpage".
			Intent intent = new Intent(this,YahooNews.class); 
			Bundle b = new Bundle();
			b.putString("load", "webpage");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.btn_save:
			// The session choice is saved before the request, so it is kept even if the later
			// login fails.
			if (autor1.isChecked())
			{
				share = PreferenceManager.getDefaultSharedPreferences(this);
				editor = share.edit();
				editor.putString("session_id", AhmadUtility.sessionID);
				editor.commit();	
			} 
			else if (autor2.isChecked())
			{
				share = PreferenceManager.getDefaultSharedPreferences(this);
				editor = share.edit();
				editor.putString("session_id", "");
				editor.commit();			
			}
			// If neither language button is checked, the value loaded in onCreate is kept.
			if(lanr1.isChecked())languageChange="eng";
			else if(lanr2.isChecked())languageChange="por";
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
	}
	// Logs in again so the server stores the chosen language
	private void LoginModule()
	{
		Error = false;
		Success = "";
		flag = false;
		Msg = "";
		try
		{

			// Email and password go through String.valueOf before encoding, so a null becomes the
			// text "null". Language and team id are appended without encoding.
			String serviceUrl = "http://db.soccer-portal.example/interface/interface.php?service=login&email=" + URLEncoder.encode(String.valueOf(AhmadUtility.mail_ID), "UTF-8") + "&password="+ URLEncoder.encode(String.valueOf(AhmadUtility.pass_ID), "UTF-8") + "&language="+languageChange +"&app_id="+Variables.team;
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			String line = "";
			// Each line of the reply must be a whole JSON array; a line that is not one throws and
			// marks the attempt as failed.
			while ((line = bfr.readLine()) != null) 
			{
				JSONArray jsa = new JSONArray(line);

				for (int i = 0; i < jsa.length(); i++) 
				{
					JSONObject jo = (JSONObject) jsa.get(i);
					if(!flag)
					{
						Success=jo.getString("success");
						flag=true;
					}
					// Success comes only from the first object. If it is "0", every object marks
					// an error; otherwise each object's "session_id" overwrites the shared one,
					// and the last one wins.
					if(Success.equalsIgnoreCase("0"))
					{
						Error = true;
						if(Variables.flagLang)Msg="Erro ao mudar de Linguagem";
						else Msg="Error while changing language";
					}
					else
					{
						AhmadUtility.sessionID= jo.getString("session_id");
					}

				}

			}
			bfr.close();

		}
		catch(Exception e)
		{
			Error = true;
			Msg=e.getMessage();		
		}
		handler.sendEmptyMessage(0);
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try {
				// An Error set by an exception shows the exception's message, which may be null.
				if (Error == true || Success.equals("0"))
				{
					pd.dismiss();
					showDialogBox(Msg);
				}
				else if(Error == false && Success.equals("1"))
				{
					pd.dismiss();
					// The global language flag changes only after the server accepts the login.
					if (languageChange.equals("eng"))Variables.flagLang=false;
					else Variables.flagLang=true;
					// Saving an empty session id when auto-login is off is what onCreate later
					// reads as "off". The language and credentials are stored in both cases.
					if(autor1.isChecked())
					{
						share = PreferenceManager.getDefaultSharedPreferences(Preperences.this);
						editor = share.edit();
						editor.putString("session_id", AhmadUtility.sessionID);
						editor.putString("lan", languageChange);
						editor.putString("mail", AhmadUtility.mail_ID);
						editor.putString("pass", AhmadUtility.pass_ID);
						editor.commit();
					}
					else if(autor2.isChecked())
					{
						share = PreferenceManager.getDefaultSharedPreferences(Preperences.this);
						editor = share.edit();
						editor.putString("session_id", "");
						editor.putString("lan", languageChange);
						editor.putString("mail", AhmadUtility.mail_ID);
						editor.putString("pass", AhmadUtility.pass_ID);
						editor.commit();
					}
					// Closing happens only on this branch, so after any failure the user stays on
					// the screen to retry.
					finish();
				}
				else
				{
					// Reached when Error is false but Success is neither "0" nor "1"; for example,
					// an empty reply with no lines leaves Success empty.
					pd.dismiss();
					if (Variables.flagLang)showDialogBox("não salvo");
					else showDialogBox("Not saved");
				}
			} catch (Exception e) {
				// Any exception while handling the result is ignored, and no dialog is shown.
				e.getMessage();
			}
		}
	};
	@Override
	public void run() {
		IsAvailableConnection au = new IsAvailableConnection();
		if(au.isOnline(this) || au.isWifi(this))LoginModule();
		else
		{  	
			if(Variables.flagLang)Msg = "Conexão não está disponível";
			else Msg="Connection is not available";
			Error = true;
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * The dialog's only button closes the dialog and leaves the screen open.
	 */
	private void showDialogBox(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		if (Variables.flagLang)builder.setTitle("preferências");
		else builder.setTitle("Preferences");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
