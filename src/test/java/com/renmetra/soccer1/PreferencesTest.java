/*
 * Checks the preferences screen's save. It must log in again with the chosen language and store
 * the session, language and credentials in the default preferences, or store no session when
 * auto-login is off. The saved helper clicks an auto-login radio button, a language radio button
 * and save, then waits for the screen to finish.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.common.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 10: the preferences log in again with the chosen language and store the choices. */
public class PreferencesTest extends ClubTestCase {

	private Preperences saved(int autoLogin, int language) {
		Preperences prefs = Robolectric.buildActivity(Preperences.class).setup().get();
		prefs.findViewById(autoLogin).performClick();
		prefs.findViewById(language).performClick();
		prefs.findViewById(R.id.btn_save).performClick();
		waitFor(prefs::isFinishing);
		return prefs;
	}

	@Test
	public void portugueseWithAutoLoginLogsInAgainAndStoresIt() {
		guestSession();
		// With r1 and lr2 the server records por for nologin and the language flag turns true.
		saved(R.id.r1, R.id.lr2);
		assertEquals("por", club.languages.get("nologin"));
		assertEquals("nologin", club.sessions.get(AhmadUtility.sessionID));
		assertEquals(AhmadUtility.sessionID, prefs().getString("session_id", ""));
		assertEquals("por", prefs().getString("lan", ""));
		assertEquals("nologin", prefs().getString("mail", ""));
		assertEquals("senha", prefs().getString("pass", ""));
		assertTrue(Variables.flagLang);
		GolHome home = Robolectric.buildActivity(GolHome.class).setup().get();
		assertEquals("Notícias", ((TextView) home.findViewById(R.id.txt_new)).getText().toString());
	}

	@Test
	public void emptyAnswerIsNotSaved() throws Exception {
		guestSession();
		serverAnswers("[]");
		Preperences prefs = Robolectric.buildActivity(Preperences.class).setup().get();
		prefs.findViewById(R.id.btn_save).performClick();
		// An answer of [] must leave the screen open, showing Not saved with no progress dialog.
		assertEquals("Not saved", messageWithNoProgress());
		assertFalse(prefs.isFinishing());
	}

	@Test
	public void autoLoginOffStoresNoSession() {
		guestSession();
		prefs().edit().putString("session_id", "guest-session").commit();
		saved(R.id.r2, R.id.lr1);
		// The default x would be returned if the key were missing, so an empty string shows the
		// key was written as empty.
		assertEquals("", prefs().getString("session_id", "x"));
		assertEquals("eng", prefs().getString("lan", ""));
		assertEquals("eng", club.languages.get("nologin"));
	}
}
