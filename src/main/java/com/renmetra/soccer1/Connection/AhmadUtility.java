/*
 * Holds process-wide state shared across screens, plus three small helpers: an Ok-only alert, a
 * stream-to-text reader that reports I/O errors through that alert, and an email format check. The
 * banner requests append sessionID to their query, so it must be set before they run.
 */
package com.renmetra.soccer1.Connection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AhmadUtility {
	public  static String CommonUrl = "http://203.0.113.10:3007/mobile/";
	public static int login = 0;
	public static String logout = "";
	public static String sessionID = "";
	public static String mail_ID = "";
	public static String pass_ID = "";
	/**
	 * Banner fills this in pairs, image address then link, so even indexes hold images and odd
	 * indexes hold their links.
	 */
	public static ArrayList<String> banner_URL = new ArrayList<String>();
	public static Bitmap bitmap = null;

	public static void showAlertOk(Context activity, String title, String text)
	{
		try {
			// A null text makes replace throw; the catch leaves it null and the dialog is still
			// shown.
			text = text.replace("mesage", "message");
		} catch (Exception e1) {
			e1.getMessage();
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);
		alertBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
		alertBuilder.create().show();
	}

	public static String convertStreamToString(InputStream is, Context c)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n"; on an I/O error the
			// text read so far is returned.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e)
		{
			if (e.getMessage() != null && e.getMessage().equals("") == false)
				showAlertOk(c, "Error", e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				if (e.getMessage() != null && e.getMessage().equals("") == false)
					showAlertOk(c, "Error", e.getMessage());
			}
		}
		return sb.toString();
	}

	public static boolean checkingEmail(String email) {
		String expression = "^[a-z][a-z|0-9|]*([_][a-z|0-9]+)*([.][a-z|0-9]+([_][a-z|0-9]+)*)?@[a-z][a-z|0-9|]*\\.([a-z][a-z|0-9]*(\\.[a-z][a-z|0-9]*)?)$";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
