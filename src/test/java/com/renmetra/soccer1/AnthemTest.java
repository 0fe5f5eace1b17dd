/*
 * Checks the anthem screen end to end. The poster must come from its drawable resource, and the
 * play button must toggle the media player between playing and paused while swapping its
 * background. The home button must stop playback and finish the screen. The player is read by
 * reflection from the field named md, so renaming that field in Anthem breaks this test.
 */
package com.renmetra.soccer1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the anthem plays and pauses, and the poster shows. */
public class AnthemTest extends ClubTestCase {

	@Test
	public void playPauseAndHome() {
		// Every media source gets a 1000 ms duration and no preparation delay, so the shadow
		// player can prepare and start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Anthem anthem = Robolectric.buildActivity(Anthem.class).setup().get();
		assertEquals(R.drawable.poster, shadowOf(((ImageView) anthem.findViewById(R.id.poster)).getDrawable()).getCreatedFromResId());
		MediaPlayer player = ReflectionHelpers.getField(anthem, "md");
		View play = anthem.findViewById(R.id.btn_play);

		play.performClick();
		assertTrue(player.isPlaying());
		// The button swaps between two hover backgrounds, so the resource id shows which state the
		// screen believes it is in.
		assertEquals(R.layout.pause_btn_hover, shadowOf(play.getBackground()).getCreatedFromResId());

		play.performClick();
		assertFalse(player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		assertEquals(R.layout.play_btn_hover, shadowOf(play.getBackground()).getCreatedFromResId());

		anthem.findViewById(R.id.btn_home).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
		assertTrue(anthem.isFinishing());
	}
}
