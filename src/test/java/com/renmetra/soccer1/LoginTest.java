/*
 * Drives the login, forgotten-password and registration screens through their real views. Helpers
 * type into fields and press the action button, and the outcome is read from dialogMessage or from
 * the forgot dialog's message view. Registration must refuse short or unequal passwords before any
 * user is stored. A successful registration is followed by a login with the same credentials,
 * which must open AdvertiseMentDetails with a server session for that user. A session id already
 * in the preferences skips the form.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.dialog.DisplayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11, 12 and 13: login, the forgotten password and registration. */
public class LoginTest extends ClubTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Returns the screen so a caller can wait for it to finish after the success dialog.
	 */
	private static ResgistrationNewUser register(String name, String mail, String pass, String confirm) {
		ResgistrationNewUser screen = Robolectric.buildActivity(ResgistrationNewUser.class).setup().get();
		type(screen, R.id.input_name, name);
		type(screen, R.id.input_mail, mail);
		type(screen, R.id.input_pass, pass);
		type(screen, R.id.input_confirm_pass, confirm);
		screen.findViewById(R.id.btn_create).performClick();
		return screen;
	}

	private static Login login(String mail, String pass) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.input_mail, mail);
		type(login, R.id.input_pass, pass);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void registersANewUserWhoThenLogsIn() {
		ResgistrationNewUser screen = register("Ana", "ana@club.example", "gol12", "gol12");
		assertEquals("Registration successful, welcome Ana", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen may finish only some time after the button press, so the test waits rather
		// than asserting at once.
		waitFor(screen::isFinishing);

		// Logging in with the address and password just registered proves the server stored the
		// new user.
		Login login = login("ana@club.example", "gol12");
		assertEquals(AdvertiseMentDetails.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("ana@club.example", club.sessions.get(AhmadUtility.sessionID));
		assertEquals("ana@club.example", AhmadUtility.mail_ID);
	}

	@Test
	public void registrationOfATakenEmailShowsTheRefusal() {
		// The seed data already holds this address, so the server refuses it.
		register("Fan", "fan@club.example", "other1", "other1");
		assertEquals("This email is already registered", dialogMessage());
	}

	@Test
	public void registrationRefusesShortOrDifferentPasswordsBeforeSending() {
		// gol1 has four characters, one short of the five the rule needs; the second call has five
		// characters but the two entries differ.
		register("Ana", "ana@club.example", "gol1", "gol1");
		assertEquals("Password should not be less than 5 characters", dialogMessage());
		register("Ana", "ana@club.example", "gol12", "gol21");
		assertEquals("Both password should match", dialogMessage());
		// No user was stored for either refused attempt.
		assertFalse(club.users.containsKey("ana@club.example"));
	}

	@Test
	public void loginRefusals() {
		login("fan@club.example", "wrong");
		assertEquals("Invalid email or password", dialogMessage());
		// An empty email gets its own message rather than the invalid-credentials one.
		login("", "golgol");
		assertEquals("Enter email please", dialogMessage());
	}

	@Test
	public void storedSessionSkipsLogin() {
		// With a stored id the form is skipped at creation, and that id becomes the shared session
		// id.
		prefs().edit().putString("session_id", "kept-session").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(AdvertiseMentDetails.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("kept-session", AhmadUtility.sessionID);
	}

	@Test
	public void opensTheForgotDialogAndTheRegistration() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_forgot_pass).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DisplayDialog);
		login.findViewById(R.id.btn_newuser).performClick();
		assertEquals(ResgistrationNewUser.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	private static Dialog forgot(String email) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_forgot_pass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_id)).setText(email);
		// Returns the dialog still open, so answer can read its message view.
		dialog.findViewById(R.id.btn_submit_2).performClick();
		return dialog;
	}

	private static String answer(Dialog dialog) {
		TextView message = dialog.findViewById(R.id.message);
		// The message view starts invisible and becomes visible once the server's answer is shown,
		// so its visibility marks completion.
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		return message.getText().toString();
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() {
		assertEquals("Your password was sent to fan@club.example", answer(forgot("fan@club.example")));
		// For an address the server does not know, the same view shows the failure text.
		assertEquals("Error while sending password", answer(forgot("nobody@club.example")));
	}

	@Test
	public void forgotPasswordRefusesAnInvalidEmail() {
		Dialog dialog = forgot("abc");
		assertEquals("Invalid email id", dialogMessage());
		// abc is refused with an alert, and the message view stays invisible.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.message).getVisibility());
	}
}
