/*
 * Tests cdnType "2", where the player hosts SohuTVPlayFragment in the activity's play_fragment
 * container and forwards its MediaPlayer's callbacks to the listener. prepareSohu passes a downUrl
 * containing "://", which AuthManager returns unchanged as the play url, so playedUrl can be
 * compared with it. Switching to NORMAL and back checks that the fragment path can be set up
 * again.
 */
package com.mirono.player.lib.core.sohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.util.Base64;

import com.mirono.player.lib.R;
import com.mirono.player.lib.core.PlayType;
import com.mirono.player.lib.core.PlayerTestBase;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.sohutv.tv.player.interfaces.impl.SohuTVPlayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * cdnType "2": the Sohu player's fragment, inflated in the app's FragmentActivity.
 */
public class SohuPlayerTest extends PlayerTestBase {

	private void prepareSohu(String url) throws Exception {
		// Clearing first lets waitFor stop at this prepare's first event rather than at an earlier
		// one.
		mEvents.clear();
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", Base64.encodeToString(url.getBytes(), Base64.NO_WRAP),
				"MT", null, null, null, null, null, "2", PlayType.Preview, null);
		waitFor(() -> mEvents.size() > 0);
	}

	@Test
	public void sohuFragmentPlaysAndForwardsItsCallbacks() throws Exception {
		prepareSohu("http://media.test/sohu.mp4");
		assertEquals("[prepared]", mEvents.toString());
		assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.play_fragment) instanceof SohuTVPlayFragment);
		assertEquals("http://media.test/sohu.mp4", playedUrl());
		MediaPlayer mediaPlayer = mMediaPlayers.get(mMediaPlayers.size() - 1);
		mPlayer.start();
		play(1000);
		assertEquals(10000, mPlayer.getDuration());
		assertTrue(mPlayer.getCurrentPosition() >= 1000);
		// The seek to 9000 plus 100 ms of play puts the stream near 9100. The 2000 ms played below
		// then passes the 10000 ms end, so completion is recorded.
		mPlayer.seekTo(9000);
		play(100);
		assertTrue(mEvents.contains("seek"));
		mPlayer.setVolume(1f, 1f);
		assertEquals(1f, shadowOf(mediaPlayer).getLeftVolume(), 0);
		// Calls the listener held by the MediaPlayer directly to fake a 40 percent buffering
		// update, which must reach onBufferingUpdate.
		ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mediaPlayer, "mOnBufferingUpdateListener")
				.onBufferingUpdate(mediaPlayer, 40);
		assertTrue(mEvents.contains("buffering 40"));
		play(2000);
		assertTrue(mEvents.contains("completion"));
		mPlayer.pause();
		assertEquals(IPlayer.Status.Paused, mPlayer.getCurrentStatus());
		mPlayer.stop();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
		// Unlike the NORMAL player, whose reset leaves the MediaPlayer IDLE, reset here is
		// expected to leave it at END.
		mPlayer.reset();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

		prepareSohu("http://media.test/sohu2.mp4");
		assertEquals("[prepared]", mEvents.toString());
		// A second Sohu prepare must replace the player's child, not add another.
		assertEquals(1, mPlayer.getChildCount());
		mPlayer.prepareNormal("http://media.test/a.mp4");
		play(100);
		prepareSohu("http://media.test/sohu3.mp4");
		assertEquals("[prepared]", mEvents.toString());
		assertEquals("http://media.test/sohu3.mp4", playedUrl());
		mPlayer.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mMediaPlayers.get(mMediaPlayers.size() - 1)).getState());
	}
}
