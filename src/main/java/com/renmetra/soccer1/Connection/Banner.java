/*
 * Fetches the banner list for the current session and appends each successful entry's image and
 * link addresses to AhmadUtility.banner_URL.
 */
package com.renmetra.soccer1.Connection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner {
	private String Success = "";

	public void BannerURL(Context context)
	{
		// The call blocks on network I/O, so it must run off the main thread; any failure ends it
		// silently and keeps the entries already added.
		try {
			String serviceUrl = "http://db.soccerapp.example/interface/interface.php?service=banner&session_id="
					+ AhmadUtility.sessionID;
			URL url = new URL(serviceUrl);
			URLConnection urlc = url.openConnection();
			BufferedReader bfr = new BufferedReader(new InputStreamReader(urlc
					.getInputStream()));
			String line;
			// Each response line is parsed as its own JSON array; objects whose success is not "1"
			// are skipped, and the shared list is appended to without being cleared.
			while ((line = bfr.readLine()) != null)
			{
				JSONArray jsa = new JSONArray(line);
				for (int i = 0; i < jsa.length(); i++)
				{
					JSONObject o = (JSONObject) jsa.get(i);
					Success = o.getString("success");
					if (Success.equalsIgnoreCase("1"))
					{
						AhmadUtility.banner_URL.add(o.getString("banner_image_url"));
						AhmadUtility.banner_URL.add(o.getString("banner_url"));
					}
				}
			}
			bfr.close();

		} catch (Exception e) {
		}
	}
}
