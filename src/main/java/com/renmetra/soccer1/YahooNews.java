/*
 * Opens a page in a WebView screen whose back button only finishes it. The address comes from the
 * launching intent's url extra. When the load extra equals webpage, the address is replaced by
 * entry 1 of the shared banner list. Otherwise the title is set to the Portuguese or the English
 * word for news, following the language flag.
 */
package com.renmetra.soccer1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.common.Variables;

/*
 * Shows a news article, or with load=webpage the banner's link, in a WebView
 */
public class YahooNews extends Activity implements View.OnClickListener
{
	private ImageButton btn_back;

	private WebView webView;

	private TextView txt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webnewsdetails);

		btn_back = (ImageButton)findViewById(R.id.btn_back);
		webView = (WebView)findViewById(R.id.webview);
		btn_back.setOnClickListener(this);
		txt_title = (TextView)findViewById(R.id.title);

		// getExtras gives null for an intent with no extras, so this screen must be started with
		// the url or the load extra.
		Bundle b = getIntent().getExtras();
		String url = b.getString("url");
		// Banner puts the banner's image first and its link second
		if ("webpage".equals(b.getString("load")))
			url = AhmadUtility.banner_URL.get(1);
		else if (Variables.flagLang)
			txt_title.setText("Notícia");
		else
			txt_title.setText("News");
		// Setting a plain WebViewClient makes link clicks load inside this WebView rather than
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	public void onClick(View v)
	{
		finish();
	}
}
