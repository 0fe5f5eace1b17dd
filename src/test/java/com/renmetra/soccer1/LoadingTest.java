/*
 * Checks the start screen. With a network it logs in as the guest, leaves nologin and its password
 * in the shared fields, registers a server session for nologin and opens AdvertiseMentDetails. A
 * session id already in the preferences is sent as the last session; afterwards the server has
 * ended it and the preferences hold the new id. Without any network the screen shows the English
 * connection message.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.renmetra.soccer1.Connection.AhmadUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the start logs the guest in and opens the advertisement. */
public class LoadingTest extends ClubTestCase {

	@Test
	public void logsInAsGuestAndOpensTheAdvertisement() {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		Intent next = nextStarted(loading);
		assertEquals(AdvertiseMentDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("nologin", club.sessions.get(AhmadUtility.sessionID));
		assertEquals("nologin", AhmadUtility.mail_ID);
		assertEquals("senha", AhmadUtility.pass_ID);
	}

	@Test
	public void sendsTheStoredSessionAsLastSessionAndStoresTheNewOne() {
		club.sessions.put("stored-session", "nologin");
		// commit writes synchronously, so the stored id is in place before Loading reads it.
		prefs().edit().putString("session_id", "stored-session").commit();
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		nextStarted(loading);
		assertNotEquals("stored-session", AhmadUtility.sessionID);
		assertEquals(AhmadUtility.sessionID, prefs().getString("session_id", ""));
		// the stub ends the session that came as lastsession
		assertFalse(club.sessions.containsKey("stored-session"));
	}

	@Test
	public void withoutNetworkSaysConnectionIsNotAvailable() {
		// The lan value eng selects the English wording of the message.
		prefs().edit().putString("lan", "eng").commit();
		offline();
		Robolectric.buildActivity(Loading.class).setup();
		assertEquals("Connection is not available", dialogMessage());
	}
}
