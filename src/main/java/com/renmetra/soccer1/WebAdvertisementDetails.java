/*
 * Screen that shows an advertisement page. onCreate shows a blocking progress dialog and starts
 * run on a worker thread. run checks connectivity, requests the banner service for the current
 * session, and records success, url1, Error and message in fields. It then posts to handler, which
 * runs on the main thread, dismisses the progress dialog, and either shows an error dialog or
 * loads url1 into the WebView. The back button returns to GolHome.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.Connection.IsAvailableConnection;
import com.renmetra.soccer1.common.Variables;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebAdvertisementDetails extends Activity implements View.OnClickListener, Runnable
{
	String action;

	private ImageButton btn_back;

	private SharedPreferences share;

	private WebView webView;

	/**
	 * Set once the status of the first JSON object has been read; later objects reuse that status.
	 */
	private boolean flag = false;

	ProgressDialog pd;

	private TextView txt_title;

	private String success;

	/**
	 * After parsing, this holds the banner_url of the last successful object, which the WebView
	 * loads.
	 */
	private String url1;

	private boolean Error = false;

	private String title = "AdvertiseMent";

	/**
	 * Default error text, shown when the status is neither "0" nor "1" and nothing else has set a
	 * message.
	 */
	private String message = "Adveritisement not found";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webnewsdetails);

		btn_back = (ImageButton)findViewById(R.id.btn_back);
		webView = (WebView)findViewById(R.id.webview);
		btn_back.setOnClickListener(this);
		txt_title = (TextView)findViewById(R.id.title);

		pd = new ProgressDialog(this);
		if (Variables.flagLang)
		{
			pd.setMessage("carregamento...");
			txt_title.setText("");
		}
		else
		{
			txt_title.setText("");
			pd.setMessage("Loading...");
		}

		// Not cancelable, so the screen stays blocked until handler dismisses it.
		pd.setCancelable(false);
		pd.show();

		Thread th = new Thread(this);
		th.start();
	}

	public void onClick(View v)
	{
		Intent intt = new Intent(WebAdvertisementDetails.this, GolHome.class);
		startActivity(intt);
		finish();
	}

	@Override
	public void run()
	{
		String serviceUrl = "http://db.soccerapp.example/interface/interface.php?service=banner&session_id="
				+ AhmadUtility.sessionID;
		IsAvailableConnection isa = new IsAvailableConnection();
		// The request is skipped, and the language-specific connection message used, only when
		// both checks report false.
		if (!isa.isOnline(WebAdvertisementDetails.this)
				&& !isa.isWifi(WebAdvertisementDetails.this))
		{
			Error = true;
			if (Variables.flagLang)
			{
				this.message = "Conexão não está disponível";
			}
			else
			{
				this.message = "Connection is not available";
			}
		}
		else
		{
			try
			{
				flag = false;
				URL urlBanner = new URL(serviceUrl);
				URLConnection urlcon = urlBanner.openConnection();
				BufferedReader bfrBanner = new BufferedReader(
						new InputStreamReader(urlcon.getInputStream()));
				String linebanner;
				while ((linebanner = bfrBanner.readLine()) != null)
				{
					JSONArray jsa = new JSONArray(linebanner);
					for (int i = 0; i < jsa.length(); i++)
					{
						JSONObject jo = (JSONObject)jsa.get(i);
						// only the first entry carries the status
						if (!flag)
						{
							success = jo.getString("success");
							flag = true;
						}
						// Example: [{"success":"1","banner_image_url":"a.png","banner_url":"b"}]
						// adds "a.png" to the shared banner list and leaves url1 as "b".
						if (success.equalsIgnoreCase("0"))
						{
							Error = true;
							message = "Adveritisement not found";
						}
						else if (success.equalsIgnoreCase("1"))
						{
							url1 = jo.getString("banner_image_url");
							AhmadUtility.banner_URL.add(url1);
							// url1 is reused: the image address was only needed for the shared
							// list, so the link overwrites it.
							url1 = jo.getString("banner_url");
						}
					}
				}
				bfrBanner.close();
			}
			catch (Exception e)
			{
				// The exception message becomes the dialog text.
				Error = true;
				message = e.getMessage();
				Log.i("Error", "" + e);
			}
		}
		// Sent on every path, so the handler always dismisses the progress dialog.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Putting the literal first also covers a success that is still null, for example when
			// the connection check failed before any request.
			if (Error || !"1".equalsIgnoreCase(success))
			{
				pd.dismiss();
				showDialogBox(message);
			}
			else
			{
				if (success.equalsIgnoreCase("1"))
				{
					pd.dismiss();
					try
					{
						// The clients are attached after loadUrl, and their overrides only
						// delegate to the defaults.
						webView.loadUrl(url1);
						webView.setWebViewClient(new WebViewClient() {
							public void onPageFinished(WebView view, String url)
							{
								super.onPageFinished(view, url);
							}

							public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl)
							{
								super.onReceivedError(view, errorCode, description,
										failingUrl);
							}

							public void onPageStarted(WebView view, String url,
									Bitmap favicon)
							{
								super.onPageStarted(view, url, favicon);
							}
						});

						webView.setWebChromeClient(new WebChromeClient() {
							public void onProgressChanged(WebView view, int newProgress)
							{
								super.onProgressChanged(view, newProgress);
							}
						});
					}
					catch (Exception e)
					{
						e.getMessage();
					}
				}
			}
		}
	};

	private void showDialogBox(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WebAdvertisementDetails.this);
		builder.setMessage(message);
		// Overwrites the title field each time, so every dialog is titled "Advertisement".
		title = "Advertisement";
		builder.setTitle(title);
		builder.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
