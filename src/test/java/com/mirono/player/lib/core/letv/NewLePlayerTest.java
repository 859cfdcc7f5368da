/*
 * Tests cdnType "3", where the player asks AuthManager for play info and builds LeCloud urls from
 * the LeTV ids in the answer's ad xml. prepareLe Base64-encodes a key=value query as the downUrl.
 * Since that query has no "://", AuthManager parses its pairs into the lefid, lep, leuu and
 * isLiveShow attributes. The expected urls start with the mirono.lecloud.url host set in
 * PlayerTestBase. Events come through the LeCloud media player, and the test expects its codes to
 * reach the listener as MediaPlayer ones.
 */
package com.mirono.player.lib.core.letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.PlayType;
import com.mirono.player.lib.core.PlayerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * cdnType "3": the LeTV ids of the auth answer play through the LeCloud video views.
 */
public class NewLePlayerTest extends PlayerTestBase {

	private void prepareLe(String downUrl) throws Exception {
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", Base64.encodeToString(downUrl.getBytes(), Base64.NO_WRAP),
				"MT", null, null, null, null, null, "3", PlayType.Preview, null);
		// Waits with waitFor rather than play until the first event, prepared or error, arrives.
		waitFor(() -> mEvents.size() > 0);
	}

	@Test
	public void vodPlaysTheStreamItsIdsName() throws Exception {
		// In the expected url, vu, p and uu carry lefid F1, lep P1 and leuu U1.
		String url = "http://le.test/vod?p=P1&uu=U1&vu=F1";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 50);
		info.scheduleBufferUnderrunAtOffset(1000, 500);
		// The server-died error is due at 6000 ms. Playing 2000, seeking to 3000 and playing 3100
		// more puts the stream near 6100, so the last event is that error.
		info.scheduleErrorAtOffset(6000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		mMedia.put(DataSource.toDataSource(url), info);
		prepareLe("lefid=F1&lep=P1&leuu=U1");
		assertEquals("[prepared]", mEvents.toString());
		assertEquals(url, playedUrl());
		assertTrue(mPlayer.getChildAt(0) instanceof CPVodVideoView);
		mPlayer.start();
		play(2000);
		assertEquals(10000, mPlayer.getDuration());
		assertTrue(mPlayer.getCurrentPosition() >= 1000);
		// 701 and 702 are expected here even though the LeCloud player reports buffering start and
		// end as 500004 and 500005.
		assertTrue(mEvents.contains("info 701") && mEvents.contains("info 702"));
		mPlayer.seekTo(3000);
		play(100);
		assertTrue(mEvents.contains("seek"));
		play(3000);
		assertEquals("error 100 " + MironoMediaPlayer.ERROR_PLAYER, mEvents.get(mEvents.size() - 1).substring(0, 20));
		MediaPlayer first = mMediaPlayers.get(mMediaPlayers.size() - 1);
		mEvents.clear();
		// A new fid prepares again, and the previous LeCloud MediaPlayer must be released to END.
		prepareLe("lefid=F2&lep=P1&leuu=U1");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void liveShowCompletionWaitsForTheNetwork() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// isLiveShow=2 selects the action live view and a live url that uses actionId instead of
		// vu and adds usehls=false.
		prepareLe("lefid=F1&lep=P1&leuu=U1&isLiveShow=2");
		assertEquals("http://le.test/live?actionId=F1&p=P1&usehls=false&uu=U1", playedUrl());
		assertTrue(mPlayer.getChildAt(0) instanceof CPActionLiveVideoView);
		mPlayer.start();
		play(1000);
		// A live show reports zero duration and position and ignores seeks, so no seek event is
		// recorded.
		assertEquals(0, mPlayer.getDuration());
		assertEquals(0, mPlayer.getCurrentPosition());
		mPlayer.seekTo(5000);
		play(100);
		assertFalse(mEvents.contains("seek"));

		// With no active network, 10000 ms of play runs past the 10 s stream's end, yet no
		// completion is recorded. The getDuration call below brings no new prepare either.
		shadowOf(manager).setActiveNetworkInfo(null);
		play(10000);
		assertEquals("[prepared]", mEvents.toString());
		mPlayer.getDuration();
		play(100);
		assertEquals("[prepared]", mEvents.toString());
		// Once the network is back, the getDuration call is expected to be followed by a second
		// prepared. Playing the new stream through to its end then reports completion.
		shadowOf(manager).setActiveNetworkInfo(network);
		mPlayer.getDuration();
		play(100);
		assertEquals("[prepared, prepared]", mEvents.toString());
		mPlayer.start();
		play(10000);
		assertEquals("[prepared, prepared, completion]", mEvents.toString());
	}
}
