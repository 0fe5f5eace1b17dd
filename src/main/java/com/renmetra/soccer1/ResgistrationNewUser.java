/*
 * Registers a new user from a form screen whose labels, hints and messages are in Portuguese or
 * English depending on Variables.flagLang. Tapping create runs a chain of input checks on the UI
 * thread; if they all pass, a blocking progress dialog appears and a worker thread runs run().
 * That thread checks connectivity, sends the form to the registration service, parses the JSON
 * reply and stores the outcome in shared fields. It then signals handler, which shows the result
 * on the UI thread and closes the screen only after a successful registration is acknowledged.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResgistrationNewUser extends Activity implements View.OnClickListener,Runnable {
	private ImageButton btn_back, btn_create;
	private TextView title;
	private EditText name, mail, pass, confirmpass;
	private ProgressDialog pd;
	/**
	 * Error, Success and Msg are written on the worker thread and read by handler on the UI
	 * thread; every path assigns them before calling handler.sendEmptyMessage.
	 */
	private  boolean Error = false;
	private  String Success, Msg;
	/**
	 * True until the first JSON object of a reply has been read; RegistrationModule resets it for
	 * each request.
	 */
	boolean flag = true;
	Intent intent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_create = (ImageButton) findViewById(R.id.btn_create);
		btn_back.setOnClickListener(this);
		btn_create.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		name = (EditText) findViewById(R.id.input_name);
		mail = (EditText) findViewById(R.id.input_mail);
		pass = (EditText) findViewById(R.id.input_pass);
		confirmpass = (EditText) findViewById(R.id.input_confirm_pass);
		
		// The same flag check recurs in every method below: true selects the Portuguese strings,
		// false the English ones.
		if(Variables.flagLang==true)
		{
		title.setText("Registro");
		name.setHint("Digite seu nome");
		mail.setHint("Digite seu ID e-mail");
		pass.setHint("Digite a senha");
		confirmpass.setHint("confirmar senha");
		btn_create.setBackgroundResource(R.drawable.create_portuguese);
		}
		else
		{
		title.setText("Registration");
		name.setHint("Enter name");
		mail.setHint("Enter your email id");
		pass.setHint("Enter password");
		confirmpass.setHint("Confirm password");
		btn_create.setBackgroundResource(R.layout.create_btn_hover);
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.btn_create:
			
				// Checks run in order and only the first failure is reported. Empty name, then
				// empty email, then empty password, then length, then mismatch.
				if (name.getText().toString().equals(""))  
				{
					if(Variables.flagLang==true)
					{
						showDialogBox("Digite o nome por favor");
					}
					else
					{
				    	showDialogBox("Enter name please");
					}
				} else if (mail.getText().toString().equals(""))  
				{
					if(Variables.flagLang==true)
					{
						showDialogBox("Digite e-mail, por favor");
					}
					else
					{
						showDialogBox("Enter email please");
					}
				} else if (pass.getText().toString().equals(""))
					{
						if(Variables.flagLang==true)
						{
							showDialogBox("Digite a senha por favor");
						}
						else
						{
							showDialogBox("Enter password please");
					    }
					}

				else if (pass.getText().toString().length() < 5) 
				{
					if(Variables.flagLang==true)
					{	
						showDialogBox("A senha não deve ser inferior a 5 caracteres");
					}
					else
					{
						showDialogBox("Password should not be less than 5 characters");
					}
				} else if (!(pass.getText().toString()
						.equals(confirmpass.getText().toString()))) 
				{
					if(Variables.flagLang==true)
					{
						showDialogBox("A senha deve corresponder");
					}
					else
					{
					    showDialogBox("Both password should match");
					}	
				}
			
				else {
					pd = new ProgressDialog(this);
					if(Variables.flagLang==true)
					{
						pd.setMessage("carregamento...");
						pd.setTitle("Espere por favor");
    				}
					else
					{
						pd.setMessage("Loading...");
						pd.setTitle("Please wait");
					}
					pd.show();
					// Once it is not cancelable, only handler can dismiss the dialog, so the
					// screen stays blocked until the worker reports back.
					pd.setCancelable(false);
					// Network access runs off the UI thread; this activity's run() is the thread
					// body.
					Thread th = new Thread(this);
					th.start();
				}
		default:
			break;
		}
	}
	
	private void RegistrationModule() {
		// These are reset before each attempt so a retry never reuses the previous reply's
		// outcome.
		Error = false;
		flag = true;
		Success = "";
		Msg = "";
		try {
			String serviceUrl = "http://db.soccerapp.example/interface/interface.php?service=registration&email="
					+ URLEncoder.encode(mail.getText().toString(), "UTF-8")
					+ "&name="
					+ URLEncoder.encode(name.getText().toString(), "UTF-8")
					+ "&password=" + URLEncoder.encode(pass.getText().toString(), "UTF-8");
			serviceUrl = serviceUrl.replace(" ", "%20");
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));
			String s;
			// Each line of the response is parsed as its own JSON array.
			while ((s = bfr.readLine()) != null) {
				JSONArray jsa = new JSONArray(s);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject o = (JSONObject) jsa.get(i);
					// the first object carries the overall result
					if (flag) {
						Success = o.getString("success");
						flag = false;
					}
					// Every object overwrites Msg, so the shown message is the last object's. If
					// success is neither "0" nor "1", Msg stays empty and Error stays false.
					if (Success.equalsIgnoreCase("0")) {
						Error = true;
						Msg = o.getString("message");
					} else if (Success.equalsIgnoreCase("1")) {
						Msg = o.getString("message");
					}
				}
			}
			bfr.close();
		} catch (Exception e) {
			Error = true;
			if(Variables.flagLang==true)
			{
				Msg = "Registro falhou Tente novamente";
			}
			else
			{
				Msg = "Registration failed Try again";
			}
			e.getMessage();
		}
		// This is reached after both a parsed reply and an exception, so the progress dialog is
		// always dismissed.
		handler.sendEmptyMessage(0);
	}

	/**
	 * The Handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and can safely touch dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any success value other than "1", for example "0" or an empty string, is treated as
			// a failure and shown in a plain dialog.
			if (Error || !Success.equals("1")) {
				pd.dismiss();
				showDialogBox(Msg);

			} else if (Error == false && Success.equals("1")) {
				pd.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(ResgistrationNewUser.this);
				builder.setMessage(Msg);
				if(Variables.flagLang==true)
				{
					builder.setTitle("registro");
				}
				else
				{	builder.setTitle("Registration");
				}
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The registration screen closes only after the user confirms the success
						// dialog.
						finish();
					}
				});
				builder.show();

			}

		};

	};

	public void run() {
		IsAvailableConnection au = new IsAvailableConnection();
		// With either kind of connectivity the request is sent; with neither, the user sees a
		// failure message without any network call.
		if (au.isOnline(ResgistrationNewUser.this) || au.isWifi(ResgistrationNewUser.this) ) 
		{
			RegistrationModule();
		}
		else if (au.isOnline(ResgistrationNewUser.this) == false
				&& au.isWifi(ResgistrationNewUser.this) == false) 
		{
			if(Variables.flagLang==true)
			{
				Msg = "Conexão não está disponível";
			}
			else
			{
				Msg = "Connection is not available";
			}
			Error = true;
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Shows an informational dialog whose Ok button only dismisses it and leaves the screen open.
	 */
	private void showDialogBox(final String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ResgistrationNewUser.this);
		builder.setMessage(str);
		if(Variables.flagLang==true)
		{
			builder.setTitle("registro");
		}
		else
		{
			builder.setTitle("Registration");
		}
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
