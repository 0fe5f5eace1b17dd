/*
 * Base class for the app's Robolectric tests. Before each test it starts a local club server
 * seeded from a text file, routes the app's plain HTTP through it by setting the JVM proxy
 * properties, and clears the static session, banner, bitmap and language fields the screens share.
 * After each test it stops the server. Helpers let a test put a fixed-answer server in place, seed
 * a guest session, read default preferences and cut the network. Because screens work on
 * background threads and post back, other helpers pump the main looper until a list, dialog or
 * started activity appears.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clubserver.ClubServer;

import com.sun.net.httpserver.HttpServer;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.common.Variables;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the club server stand-in for each test and points the app's HTTP proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTestCase {
	protected ClubServer club;
	private HttpServer broken;

	@Before
	public void startClub() throws Exception {
		club = ClubServer.start(0, "stubs/clubserver/seed.txt");
		// With http.proxyHost set, HttpURLConnection sends requests for any http host, including
		// the app's own server names, to the local server, so no app code needs a test address.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(club.port()));
		// These static fields live for the whole JVM and so survive from one test to the next.
		// Resetting them here keeps a session or banner from an earlier test out of the next one.
		AhmadUtility.sessionID = "";
		AhmadUtility.mail_ID = "";
		AhmadUtility.pass_ID = "";
		AhmadUtility.banner_URL.clear();
		AhmadUtility.bitmap = null;
		Variables.flagLang = false;
	}

	@After
	public void stopClub() {
		club.stop();
		// Only serverAnswers sets broken, so in most tests it is still null here.
		if (broken != null)
			broken.stop(0);
	}

	/** Puts a server that answers every request with this body (HTTP 500 when null) in the stand-in's place. */
	protected void serverAnswers(String body) throws IOException {
		// Binding to loopback port 0 lets the system choose a free port, which is read back below
		// for the proxy setting.
		broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", ex -> {
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, so an empty body is sent as -1 and
			// a non-empty one with its exact byte count. For example, a null body gives status 500
			// with no body, while the two-character body [] gives 200 with length 2.
			ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		broken.start();
		// Only the proxy port changes, so later requests reach this server instead of the club
		// server, which keeps running until stopClub.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
	}

	/** A guest session as Loading leaves it. */
	protected void guestSession() {
		AhmadUtility.sessionID = "guest-session";
		AhmadUtility.mail_ID = "nologin";
		AhmadUtility.pass_ID = "senha";
		// Registering the session with the club server makes it accept guest-session as the
		// nologin user, as a real login would.
		club.sessions.put("guest-session", "nologin");
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected void offline() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes isOnline false, and the disconnected Wi-Fi entry makes
		// isWifi false, so both checks report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper, where the screens' threads post, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		// The 20-second limit turns a screen that never finishes into a failure instead of a hung
		// test.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Idling the main looper runs whatever background threads posted with Handler.post;
			// without it their results would never reach the views.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for an alert dialog other than a progress dialog and gives its message. */
	protected static String dialogMessage() {
		// ProgressDialog is an AlertDialog subclass, so it is excluded here; otherwise the spinner
		// shown while a request runs would be taken as the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for an alert dialog as dialogMessage does, with no progress dialog left showing. */
	protected static String messageWithNoProgress() {
		String message = dialogMessage();
		// Looks at every dialog shown so far, so a progress dialog never dismissed fails the test
		// even though an answer dialog appeared.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof ProgressDialog && shown.isShowing())
				fail("a progress dialog is still showing");
		return message;
	}

	/** Waits until the screen's list has its adapter. */
	protected static ListView loadedList(Activity activity) {
		ListView list = activity.findViewById(R.id.list);
		// Waits for the adapter to become non-null, which covers screens that set it only after
		// their data arrives.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the activity to start another one and gives its intent. */
	protected static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued, so the get that follows returns that same intent and
		// removes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
