/*
 * Forgot-password dialog. The submit button validates the typed email, shows a progress dialog and
 * starts a worker thread that checks connectivity and calls ForgotPasswordModule. That method
 * requests the forgot service, sets Error and Msg, then posts to handler. On the main thread,
 * handler dismisses the progress dialog, replaces the email field with the result text, and swaps
 * submit for a second button that closes the dialog.
 */
package com.renmetra.soccer1.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.R;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayDialog extends Dialog implements View.OnClickListener {
	private TextView title, txt_msg;

	private EditText email_id;

	private ImageButton submit;

	/**
	 * The worker thread writes these, and handler reads them after the message is posted.
	 */
	private String Success = "", Msg = "";

	private boolean Error = false;

	private ImageButton btn_cancel;

	private ProgressDialog pd;

	/**
	 * Built in onCreate and applied to txt_msg in handler, so the result text sits above subButton
	 * with 30-pixel side and top margins.
	 */
	private RelativeLayout.LayoutParams lp;

	private ImageButton subButton;

	private Context context;

	public DisplayDialog(Context c)
	{
		super(c);
		context = c;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close it; the cancel button and subButton call dismiss.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog);
		title = (TextView) findViewById(R.id.message1);
		email_id = (EditText) findViewById(R.id.email_id);

		submit = (ImageButton) findViewById(R.id.btn_submit_2);
		submit.setOnClickListener(this);

		subButton = (ImageButton) findViewById(R.id.btn_submit_3);

		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(30, 30, 30, 10);
		lp.addRule(RelativeLayout.ABOVE, subButton.getId());
		subButton.setOnClickListener(this);

		if (Variables.flagLang) {
			email_id.setHint("Digite seu ID e-mail");
			btn_cancel.setBackgroundResource(R.drawable.cancel_portuguese);
			title.setText("Esqueceu a senha");
		} else {
			email_id.setHint("Enter your emial ID");
			title.setText("Forgot password");
		}

		txt_msg = (TextView) findViewById(R.id.message);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_2:
			// Empty input only shows a toast, and a non-empty address that fails checkingEmail
			// gets an alert, so the network request runs only for a well-formed address.
			if (email_id.getText().toString().equals(""))
				Toast.makeText(context, "Enter email to recover pass",
						Toast.LENGTH_LONG).show();
			else {
				if (AhmadUtility.checkingEmail(email_id.getText().toString())) {
					pd = new ProgressDialog(context);
					pd.setMessage("Sending password");
					pd.setCancelable(false);
					pd.show();
					Thread th = new Thread(new Runnable() {
						public void run() {
							IsAvailableConnection au = new IsAvailableConnection();
							// The request is skipped only when both connectivity checks report
							// false; the handler then shows the connection message.
							if (!au.isOnline(context) && !au.isWifi(context)) {
								Msg = "Connection is not available";
								Error = true;
								handler.sendEmptyMessage(0);
							} else if (au.isOnline(context) || au.isWifi(context))
								ForgotPasswordModule();
						}
					});
					th.start();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					if (Variables.flagLang) {
						builder.setMessage("Id inválido de e-mail");
						builder.setTitle("Esqueceu a senha");
					} else {
						builder.setMessage("Invalid email id");
						builder.setTitle("Forgot password");
					}
					builder.setPositiveButton("ok",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
			break;

		case R.id.btn_submit_3:
			dismiss();
			break;

		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the outcome fields first so that a second submit does not show the previous result.
	 */
	private void ForgotPasswordModule() {
		Error = false;
		Success = "";
		Msg = "";
		try {
			String serviceUrl = "http://db.soccerapp.example/interface/interface.php?service=forgot&email="
					+ URLEncoder.encode(email_id.getText().toString(), "UTF-8");
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(urlc
					.getInputStream()));
			String line;
			while ((line = bfr.readLine()) != null) {
				JSONArray jsa = new JSONArray(line);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject o = (JSONObject) jsa.get(i);
					// flag starts true, so only the first object's success is read; later objects
					// in the array reuse it.
					if (flag) {
						Success = o.getString("success");
						flag = false;
					}
					// Status "0" marks an error with fixed text and status "1" takes the server's
					// message; any other status leaves Msg empty and Error false.
					if (Success.equalsIgnoreCase("0")) {
						Error = true;
						Msg = "Error while sending password";
					} else if (Success.equals("1"))
						Msg = o.getString("message");
				}
			}
			bfr.close();
		} catch (Exception e) {
			// A failed request or a parse error puts the exception message in the result text.
			Error = true;
			Msg = e.getMessage();
		}
		// Posted on every path, so the progress dialog is always dismissed.
		handler.sendEmptyMessage(0);
	}

	boolean flag = true;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both branches produce the same layout: the email field hidden, the result text
			// shown, and submit replaced by subButton. They differ only in when the progress
			// dialog is dismissed.
			if (Error) {
				pd.dismiss();
				email_id.setVisibility(EditText.INVISIBLE);
				txt_msg.setVisibility(TextView.VISIBLE);
				submit.setVisibility(View.GONE);
				subButton.setVisibility(View.VISIBLE);
				txt_msg.setLayoutParams(lp);
				txt_msg.setText(Msg);
				txt_msg.setTextSize(16);
			} else {
				email_id.setVisibility(EditText.INVISIBLE);
				txt_msg.setVisibility(TextView.VISIBLE);
				txt_msg.setLayoutParams(lp);
				txt_msg.setText(Msg);
				txt_msg.setTextSize(16);
				pd.dismiss();
				submit.setVisibility(View.GONE);
				subButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
