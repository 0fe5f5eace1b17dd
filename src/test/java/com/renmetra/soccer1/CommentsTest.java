/*
 * Exercises the comments list and the post screen against the club server's in-memory comment
 * list. It checks that rows come back newest first with the Posted on and Posted by labels, that a
 * row opens a ReviewDialog, and that the new button opens PostComments. It also checks how an
 * empty list, an HTTP 500 and an empty comment are reported. A posted comment is then read back
 * through a fresh Comments screen, which ties the two screens together through the server.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renmetra.soccer1.dialog.ReviewDialog;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 8: the comments, the review dialog and posting a comment. */
public class CommentsTest extends ClubTestCase {

	@Test
	public void listsCommentsNewestFirstAndOpensThem() {
		guestSession();
		// Comment rows hold id, text, author and date; the second row has the later date, so it
		// must come out as row 0.
		club.comments.add(new String[] {"1", "What a goal", "Club Fan", "2026-12-01"});
		club.comments.add(new String[] {"2", "See you on Sunday", "Guest", "2026-12-02"});
		Comments comments = Robolectric.buildActivity(Comments.class).setup().get();
		ListView list = loadedList(comments);
		assertEquals(club.comments.size(), list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("See you on Sunday", text(newest, R.id.txt_review));
		// The doubled spaces around on are part of the expected label.
		assertEquals("Posted  on  2026-12-02", text(newest, R.id.txt_post_date));
		assertEquals("Posted by Guest", text(newest, R.id.txt_person_name));

		// Position 1 is the older comment, so the dialog must show that comment's text and not the
		// newest one.
		shadowOf(list).performItemClick(1);
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(review instanceof ReviewDialog);
		assertEquals("What a goal", text(review.getWindow().getDecorView(), R.id.review));
		assertEquals("Posted  on  2026-12-01", text(review.getWindow().getDecorView(), R.id.date));
		assertEquals("Posted by Club Fan", text(review.getWindow().getDecorView(), R.id.name));

		comments.findViewById(R.id.btn_new).performClick();
		assertEquals(PostComments.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCommentsSaysSo() {
		guestSession();
		club.comments.clear();
		Robolectric.buildActivity(Comments.class).setup();
		assertEquals("No Comments Found", dialogMessage());
	}

	@Test
	public void emptyAnswerClosesTheProgressDialog() throws Exception {
		guestSession();
		// An answer of [] is a valid empty list. The test only requires that some answer dialog
		// appears with no progress dialog left showing.
		serverAnswers("[]");
		Robolectric.buildActivity(Comments.class).setup();
		messageWithNoProgress();
	}

	@Test
	public void failedPostKeepsTheScreenAndTheComment() throws Exception {
		guestSession();
		// A null body makes every request fail with HTTP 500.
		serverAnswers(null);
		PostComments post = Robolectric.buildActivity(PostComments.class).setup().get();
		((EditText) post.findViewById(R.id.comment)).setText("Great match today");
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("Error Occurred while posting", dialogMessage());
		// After the positive button the screen must stay open with the typed text kept, so the
		// user can try again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(post.isFinishing());
		assertEquals("Great match today", ((EditText) post.findViewById(R.id.comment)).getText().toString());
	}

	@Test
	public void postsACommentThatTheListThenShows() {
		guestSession();
		PostComments post = Robolectric.buildActivity(PostComments.class).setup().get();
		((EditText) post.findViewById(R.id.comment)).setText("Great match today");
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("Comment posted successfully", dialogMessage());

		ListView list = loadedList(Robolectric.buildActivity(Comments.class).setup().get());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Great match today", text(row, R.id.txt_review));
		// The new comment carries the current date in ISO form, so the expected label is built
		// from LocalDate.now at run time.
		assertEquals("Posted  on  " + LocalDate.now(), text(row, R.id.txt_post_date));
		// A comment posted through the guest session shows its author as Guest.
		assertEquals("Posted by Guest", text(row, R.id.txt_person_name));
	}

	@Test
	public void emptyCommentIsNotSent() {
		guestSession();
		int before = club.comments.size();
		PostComments post = Robolectric.buildActivity(PostComments.class).setup().get();
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("Enter comment to post", dialogMessage());
		// The server's count is unchanged, so the empty comment added nothing.
		assertEquals(before, club.comments.size());
	}
}
