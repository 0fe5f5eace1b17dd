/*
 * Tests the news list against the club server's three seeded articles and the News table of
 * DataBaseHelper. An online load fills the list, sets the row texts and icons, and saves three
 * rows. A row opens its article address in YahooNews, and refresh replaces the adapter. A failed
 * refresh keeps the saved rows. Offline, the list is rebuilt from the saved rows, or a message
 * appears when there are none.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renmetra.soccer1.DataBase.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the news list, its local copy and the article screen. */
public class NewsTest extends ClubTestCase {

	@Test
	public void listsTheNewsWithIconsAndSavesThem() {
		guestSession();
		News news = Robolectric.buildActivity(News.class).setup().get();
		ListView list = loadedList(news);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("New coach presented", text(row, R.id.txt_titie));
		assertEquals("The board names a new head coach for the season.", text(row, R.id.txt_description));
		assertEquals("Sports Wire", text(row, R.id.txt_channelName));
		assertEquals("2026-11-02", text(row, R.id.date));
		ImageView icon = row.findViewById(R.id.image);
		// The icon is set from a background download, so the test waits for it.
		waitFor(() -> icon.getDrawable() != null);
		assertEquals(3, DatabaseUtils.queryNumEntries(new DataBaseHelper(news).getReadableDatabase(), "News"));
	}

	@Test
	public void rowOpensTheArticleInYahooNews() {
		guestSession();
		News news = Robolectric.buildActivity(News.class).setup().get();
		ListView list = loadedList(news);
		// Position 2 is the third article; its link travels as the url extra and YahooNews loads
		// it unchanged.
		shadowOf(list).performItemClick(2);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals("http://api.example/pages/news-2.html", next.getStringExtra("url"));
		YahooNews article = Robolectric.buildActivity(YahooNews.class, next).setup().get();
		WebView web = article.findViewById(R.id.webview);
		assertEquals("http://api.example/pages/news-2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refreshListsThemAgain() {
		guestSession();
		News news = Robolectric.buildActivity(News.class).setup().get();
		ListAdapter first = loadedList(news).getAdapter();
		news.findViewById(R.id.btn_refresh).performClick();
		ListView list = news.findViewById(R.id.list);
		// The new adapter is compared by identity with the first, which is how the test sees the
		// refresh finish.
		waitFor(() -> list.getAdapter() != first);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void failedRefreshKeepsTheSavedNews() throws Exception {
		guestSession();
		News news = Robolectric.buildActivity(News.class).setup().get();
		loadedList(news);
		// The failing server takes over only after the first load has saved the rows.
		serverAnswers(null);
		news.findViewById(R.id.btn_refresh).performClick();
		dialogMessage();
		assertEquals(3, DatabaseUtils.queryNumEntries(new DataBaseHelper(news).getReadableDatabase(), "News"));
	}

	@Test
	public void offlineListsEverySavedRow() {
		guestSession();
		loadedList(Robolectric.buildActivity(News.class).setup().get());
		offline();
		// This second screen is offline, so its three rows must come from the table the first
		// screen filled.
		ListView list = loadedList(Robolectric.buildActivity(News.class).setup().get());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Tickets for the final round", text(list.getAdapter().getView(2, null, list), R.id.txt_titie));
	}

	@Test
	public void offlineWithNothingSavedSaysSo() {
		offline();
		Robolectric.buildActivity(News.class).setup();
		assertEquals("Record are not present in local data base", dialogMessage());
	}
}
