/*
 * Covers the advertisement screen, the home screen and the two banner pages. The advertisement
 * must draw the server's image and open GolHome after more than five seconds, or at once from its
 * back button. Once left with the back key it must open nothing, and an empty answer or unknown
 * session must show the not-found message. Home must create its database, fetch and scale the
 * banner off the main thread, relabel by language and route each button to its screen. The
 * banner's link, entry 1 of the shared banner list, is followed into WebAdvertisementDetails from
 * home and into YahooNews from Preperences.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.soccer1.Connection.AhmadUtility;
import com.renmetra.soccer1.common.Variables;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2, 3 and 4: the advertisement, the home screen and the banner's page. */
public class HomeTest extends ClubTestCase {

	private static int bitmapWidth(ImageView view) {
		// Images arrive from another thread, so this waits for a drawable before reading the
		// width; the cast expects the screen to have set a bitmap.
		waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void advertisementShowsTheAdThenOpensHomeAfterSixSeconds() {
		guestSession();
		AdvertiseMentDetails ad = Robolectric.buildActivity(AdvertiseMentDetails.class).setup().get();
		// the stub's placeholder images are 120 pixels wide
		assertEquals(120, bitmapWidth(ad.findViewById(R.id.webview)));
		long shown = System.currentTimeMillis();
		Intent next = nextStarted(ad);
		// Time is counted from when the image was seen, which is at most the screen's own delay;
		// over 5000 ms shows home is not opened right away.
		assertTrue(System.currentTimeMillis() - shown > 5000);
		assertEquals(GolHome.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void advertisementBackOpensHomeAtOnce() {
		guestSession();
		AdvertiseMentDetails ad = Robolectric.buildActivity(AdvertiseMentDetails.class).setup().get();
		ad.findViewById(R.id.btn_back).performClick();
		assertEquals(GolHome.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void advertisementLeftWithTheBackKeyOpensNoHome() {
		guestSession();
		AdvertiseMentDetails ad = Robolectric.buildActivity(AdvertiseMentDetails.class).setup().get();
		bitmapWidth(ad.findViewById(R.id.webview));
		ad.onBackPressed();
		// Waits seven seconds, past the six-second delay, so a timer still running after back
		// would have started GolHome by the end.
		long end = System.currentTimeMillis() + 7000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void advertisementWithAnEmptyAnswerIsNotFound() throws Exception {
		guestSession();
		serverAnswers("[]");
		Robolectric.buildActivity(AdvertiseMentDetails.class).setup();
		assertEquals("Adveritisement not found", messageWithNoProgress());
	}

	@Test
	public void advertisementWithUnknownSessionIsNotFound() {
		// Without guestSession the server knows no such session id.
		AhmadUtility.sessionID = "unknown";
		Robolectric.buildActivity(AdvertiseMentDetails.class).setup();
		assertEquals("Adveritisement not found", dialogMessage());
	}

	@Test
	public void homeCreatesTheDatabaseAndShowsTheBanner() {
		guestSession();
		// the threads that ask for the banner: a device refuses network calls on the main thread
		List<Thread> askers = new CopyOnWriteArrayList<>();
		ProxySelector real = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// String.valueOf turns a null query into the text null, so URIs without a query
				// are skipped without a separate null check.
				if (String.valueOf(uri.getQuery()).contains("service=banner"))
					askers.add(Thread.currentThread());
				// Delegating to the earlier selector keeps the proxy properties in force, so the
				// request still reaches the club server.
				return real.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				real.connectFailed(uri, address, e);
			}
		});
		try {
			GolHome home = Robolectric.buildActivity(GolHome.class).setup().get();
			assertTrue(home.getDatabasePath("Demo.db").exists());
			// GolHome scales the banner to 800 x 90
			assertEquals(800, bitmapWidth(home.findViewById(R.id.bottom)));
		} finally {
			// Restored in finally so that a failed assertion does not leave this selector in place
			// for later tests.
			ProxySelector.setDefault(real);
		}
		// Entry 0 holds the banner's image address and entry 1 the page address it opens.
		assertEquals("http://db.soccerapp.example/images/season-tickets.png", AhmadUtility.banner_URL.get(0));
		assertEquals("http://db.soccerapp.example/pages/season-tickets.html", AhmadUtility.banner_URL.get(1));
		// Exactly one banner request is expected, made on a thread other than the test's
		// main-looper thread.
		assertEquals(1, askers.size());
		assertFalse(askers.contains(Thread.currentThread()));
	}

	@Test
	public void homeLabelsFollowTheLanguage() {
		guestSession();
		Variables.flagLang = true;
		ActivityController<GolHome> controller = Robolectric.buildActivity(GolHome.class).setup();
		GolHome home = controller.get();
		assertEquals("Notícias", ((TextView) home.findViewById(R.id.txt_new)).getText().toString());
		assertEquals("Jogos e Classificação", ((TextView) home.findViewById(R.id.txt_sch)).getText().toString());
		assertEquals("Preferências", ((TextView) home.findViewById(R.id.txt_pre)).getText().toString());
		Variables.flagLang = false;
		// A pause and resume with the flag now false must bring the English labels back, so the
		// labels are refreshed in that cycle and not only at creation.
		controller.pause().resume();
		assertEquals("News", ((TextView) home.findViewById(R.id.txt_new)).getText().toString());
		assertEquals("Anthem & Poster", ((TextView) home.findViewById(R.id.txt_anthem)).getText().toString());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		guestSession();
		GolHome home = Robolectric.buildActivity(GolHome.class).setup().get();
		int[] buttons = {R.id.news, R.id.schedule, R.id.comments, R.id.anthem, R.id.pre};
		Class<?>[] screens = {News.class, ScheduleAndStandings.class, Comments.class, Anthem.class, Preperences.class};
		// The arrays are parallel: button i must start screen i, and each intent is taken off the
		// queue before the next click.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bannerOpensItsLinkInTheWebView() {
		guestSession();
		GolHome home = Robolectric.buildActivity(GolHome.class).setup().get();
		home.findViewById(R.id.bottom).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WebAdvertisementDetails.class.getName(), next.getComponent().getClassName());
		// Passing the captured intent lets the page screen see the extras home put in it.
		WebAdvertisementDetails page = Robolectric.buildActivity(WebAdvertisementDetails.class, next).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// The page URL is loaded only after the screen's own request, so the test waits for the
		// WebView's first load.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://db.soccerapp.example/pages/season-tickets.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bannerPageWithUnknownSessionIsNotFound() {
		AhmadUtility.sessionID = "unknown";
		Robolectric.buildActivity(WebAdvertisementDetails.class).setup();
		assertEquals("Adveritisement not found", messageWithNoProgress());
	}

	@Test
	public void bannerPageWithAnEmptyAnswerIsNotFound() throws Exception {
		guestSession();
		serverAnswers("[]");
		Robolectric.buildActivity(WebAdvertisementDetails.class).setup();
		assertEquals("Adveritisement not found", messageWithNoProgress());
	}

	@Test
	public void preferencesBannerOpensTheLinkInYahooNews() {
		guestSession();
		Robolectric.buildActivity(GolHome.class).setup();
		Preperences prefs = Robolectric.buildActivity(Preperences.class).setup().get();
		prefs.findViewById(R.id.bottom).performClick();
		Intent next = shadowOf(prefs).getNextStartedActivity();
		YahooNews page = Robolectric.buildActivity(YahooNews.class, next).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// The page shown is the banner's link, which YahooNews takes from entry 1 of the shared
		// banner list when load is webpage.
		assertEquals("http://db.soccerapp.example/pages/season-tickets.html", shadowOf(web).getLastLoadedUrl());
	}
}
