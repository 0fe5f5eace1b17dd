/*
 * Drives the ScheduleAndStandings screen under Robolectric and checks what its one list shows.
 * Each row is read back through the list's adapter, and the resulting texts are compared against
 * fixed expected values. The schedule and standings helpers both return the same R.id.list view;
 * they tell the two tabs apart only by the adapter class set on that list. The offline test first
 * visits both tabs online so that saved rows exist before offline() is called.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.soccer1.hb.StandingsAdapter;
import com.renmetra.soccer1.hb.scheduleAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6: fixtures and standings from the stub, and from the local tables without network. */
public class ScheduleAndStandingsTest extends ClubTestCase {
	/**
	 * Column ids in the same order as the expected schedule arrays: the two team names, then
	 * venue, channel and date.
	 */
	private static final int[] SCHEDULE = {R.id.country1, R.id.country2, R.id.venue, R.id.channel, R.id.date};
	/**
	 * Row 0 expects 7 points from 2 wins and 1 draw in 3 played, with 5 goals for and 2 against;
	 * the eighth column holds 3, which is 5 minus 2.
	 */
	private static final int[] STANDINGS = {R.id.sn, R.id.countryname, R.id.points, R.id.played, R.id.win,
			R.id.draw, R.id.loose, R.id.god, R.id.fav, R.id.against};

	/**
	 * Builds a fresh row view with no view to reuse, so the texts come from the adapter whether or
	 * not that row is on screen.
	 */
	private static String[] row(ListView list, int position, int[] ids) {
		View row = list.getAdapter().getView(position, null, list);
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = text(row, ids[i]);
		return texts;
	}

	private static ListView schedule(ScheduleAndStandings screen) {
		ListView list = screen.findViewById(R.id.list);
		// Waits for a scheduleAdapter to be set rather than reading the list right after setup.
		waitFor(() -> list.getAdapter() instanceof scheduleAdapter);
		return list;
	}

	private static ListView standings(ScheduleAndStandings screen) {
		// Clicking this button puts a StandingsAdapter on the same list, so waiting on that type
		// shows the switch has happened.
		screen.findViewById(R.id.btn_standings).performClick();
		ListView list = screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() instanceof StandingsAdapter);
		return list;
	}

	private void assertFixtures(ListView list) {
		assertEquals(2, list.getAdapter().getCount());
		assertArrayEquals(new String[] {"Rio Azul", "Serra Alta", "At Estadio Azul", "Club TV", "2026-12-20 16:00"},
				row(list, 0, SCHEDULE));
		assertArrayEquals(new String[] {"Porto Verde", "Rio Azul", "At Campo Verde", "Sports 1", "2027-01-10 18:30"},
				row(list, 1, SCHEDULE));
	}

	private void assertTable(ListView list) {
		assertEquals(4, list.getAdapter().getCount());
		assertArrayEquals(new String[] {"1", "Rio Azul", "7", "3", "2", "1", "0", "3", "5", "2"}, row(list, 0, STANDINGS));
		assertEquals("Porto Verde", row(list, 1, STANDINGS)[1]);
		// Vila Nova and Serra Alta are level on a -2 goal difference and 3 goals for, so Vila
		// Nova's 2 points against 1 is what places it third.
		assertArrayEquals(new String[] {"3", "Vila Nova", "2", "3", "0", "2", "1", "-2", "3", "5"}, row(list, 2, STANDINGS));
		assertArrayEquals(new String[] {"4", "Serra Alta", "1", "2", "0", "1", "1", "-2", "3", "5"}, row(list, 3, STANDINGS));
	}

	@Test
	public void listsTheFixturesThenTheStandingsWithTheCompetition() {
		guestSession();
		ScheduleAndStandings screen = Robolectric.buildActivity(ScheduleAndStandings.class).setup().get();
		assertFixtures(schedule(screen));
		assertTable(standings(screen));
		TextView competition = screen.findViewById(R.id.textStandings);
		assertEquals("State Championship 2026", competition.getText().toString());
		assertEquals(View.VISIBLE, competition.getVisibility());
	}

	@Test
	public void offlineListsEverySavedRowOfBothTabs() {
		guestSession();
		ScheduleAndStandings online = Robolectric.buildActivity(ScheduleAndStandings.class).setup().get();
		// Opening both tabs while online comes first, so both tabs have saved rows once offline()
		// is called.
		schedule(online);
		standings(online);
		offline();
		ScheduleAndStandings screen = Robolectric.buildActivity(ScheduleAndStandings.class).setup().get();
		assertFixtures(schedule(screen));
		assertTable(standings(screen));
		// the schedule tab again lists the saved fixtures once
		screen.findViewById(R.id.btn_schedule).performClick();
		// assertFixtures also checks a count of exactly two, so this fails if the fixtures are
		// appended a second time.
		assertFixtures(schedule(screen));
	}

	@Test
	public void serverErrorIsShown() throws Exception {
		guestSession();
		serverAnswers(null);
		Robolectric.buildActivity(ScheduleAndStandings.class).setup();
		// Only the 500 in the message is checked, so the rest of its wording may change.
		assertTrue(messageWithNoProgress().contains("500"));
	}

	@Test
	public void offlineWithNothingSavedSaysSo() {
		// Nothing has been saved beforehand: there is no guest session and no online visit.
		offline();
		Robolectric.buildActivity(ScheduleAndStandings.class).setup();
		assertEquals("No records in database also", dialogMessage());
	}
}
