/*
 * Answers two yes-or-no questions by asking the system ConnectivityManager: whether the active
 * network is connected, and whether the Wi-Fi network is connected.
 */
package com.renmetra.soccer1.Connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Tells whether a network is connected before a screen goes to the server
 */
public class IsAvailableConnection {

	// true when the active (mobile) network is connected
	public boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, so the null check makes that
		// case return false instead of throwing.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	// true when Wi-Fi is connected
	public boolean isWifi(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null for a network type the device lacks, and the check turns
		// that into false.
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni != null && ni.isConnected();
	}
}
