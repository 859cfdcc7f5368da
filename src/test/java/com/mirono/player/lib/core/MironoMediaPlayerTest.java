/*
 * Checks the NORMAL path, in which prepareNormal hands a url straight to an Android MediaPlayer.
 * Each test drives the player from PlayerTestBase and reads back three things: the events the
 * listener recorded in mEvents, the player's own status and getters, and the Robolectric shadow of
 * each MediaPlayer it made. Simulated time moves only when a test calls play, so each step is
 * followed by enough play time for the 50 ms preparation delay or a scheduled media event to fall
 * due. mMediaPlayers keeps every MediaPlayer in creation order, so a later prepare that adds an
 * entry shows a fresh MediaPlayer was made.
 */
package com.mirono.player.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.mirono.player.lib.core.interfaces.IPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Plain urls through prepareNormal: the NORMAL player and the MediaPlayer under it.
 */
public class MironoMediaPlayerTest extends PlayerTestBase {

	private static final String URL = "http://media.test/a.mp4";

	/**
	 * Registers a 10 s stream with a 50 ms preparation delay for url and returns it, so a test can
	 * schedule errors or underruns on it; call it before the url is prepared, because the shadow
	 * looks up media info when the data source is set.
	 */
	private ShadowMediaPlayer.MediaInfo media(String url) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 50);
		mMedia.put(DataSource.toDataSource(url), info);
		return info;
	}

	@Test
	public void prepareNormalPreparesAndStartPlays() {
		mPlayer.prepareNormal(URL);
		// 100 ms covers the 50 ms preparation delay, so the prepared callback has already run.
		play(100);
		assertEquals("[prepared]", mEvents.toString());
		assertEquals(IPlayer.Status.Prepared, mPlayer.getCurrentStatus());
		mPlayer.start();
		play(2000);
		assertEquals(IPlayer.Status.Started, mPlayer.getCurrentStatus());
		assertTrue(mPlayer.getCurrentPosition() >= 2000);
		assertEquals(10000, mPlayer.getDuration());
		assertEquals(URL, playedUrl());
	}

	@Test
	public void controlsReachTheMediaPlayer() {
		mPlayer.prepareNormal("/sdcard/movie.mp4");
		play(100);
		// At this point only one MediaPlayer exists, the one prepareNormal made, and the later
		// asserts read its shadow.
		MediaPlayer mediaPlayer = mMediaPlayers.get(0);
		// start(4000) followed by 1000 ms of play gives a position of at least 5000, so the
		// argument is a start offset in ms: 4000 + 1000.
		mPlayer.start(4000);
		play(1000);
		assertTrue(mediaPlayer.isPlaying());
		assertTrue(mPlayer.getCurrentPosition() >= 5000);
		mPlayer.seekTo(1000);
		play(100);
		assertTrue(mEvents.contains("seek"));
		mPlayer.pause();
		assertEquals(IPlayer.Status.Paused, mPlayer.getCurrentStatus());
		assertFalse(mediaPlayer.isPlaying());
		// After pauseNoAd, a plain start is expected to set the same MediaPlayer playing again.
		mPlayer.pauseNoAd();
		mPlayer.start();
		assertTrue(mediaPlayer.isPlaying());
		mPlayer.setVolume(0.5f, 0.25f);
		assertEquals(0.25f, shadowOf(mediaPlayer).getRightVolume(), 0);
		// Sets the shadow's private video size fields by reflection; getVideoWidth and
		// getVideoHeight are expected to pass them through.
		ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoWidth", 640);
		ReflectionHelpers.setField(shadowOf(mediaPlayer), "videoHeight", 360);
		assertEquals(640, mPlayer.getVideoWidth());
		assertEquals(360, mPlayer.getVideoHeight());
		assertFalse(mPlayer.onKeyDown(23));

		// Once the surface holder has a fixed 640x360 size the player counts as full screen.
		// changeVideoSize(false) leaves full screen and gives the surface view a 640 px wide
		// layout, and changeVideoSize(true) returns to full screen.
		mPlayer.setSurfaceHolderFixedSize(640, 360);
		assertTrue(mPlayer.isFullScreen());
		mPlayer.changeVideoSize(false);
		assertFalse(mPlayer.isFullScreen());
		assertEquals(640, mPlayer.getChildAt(0).getLayoutParams().width);
		mPlayer.changeVideoSize(true);
		assertTrue(mPlayer.isFullScreen());

		mPlayer.stop();
		assertEquals(IPlayer.Status.Stopped, mPlayer.getCurrentStatus());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
		// reset brings both the player and its MediaPlayer back to IDLE. release below moves the
		// MediaPlayer to END, after which it can't be used again.
		mPlayer.reset();
		assertEquals(IPlayer.Status.IDLE, mPlayer.getCurrentStatus());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mediaPlayer).getState());
		mPlayer.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
		// Preparing after release must create a second MediaPlayer, which the count of 2 shows,
		// rather than reuse the ended one.
		mPlayer.prepareNormal(URL);
		play(100);
		assertEquals(2, mMediaPlayers.size());
		assertEquals(IPlayer.Status.Prepared, mPlayer.getCurrentStatus());
	}

	@Test
	public void streamEndCompletesUnlessLooping() {
		mPlayer.prepareNormal(URL);
		play(100);
		// With looping on, 15000 ms of play runs past the 10000 ms end without a completion event
		// and leaves the stream about 5000 ms into its second pass. The 10000 ms played with
		// looping off then reaches the end, and completion arrives.
		mPlayer.setLooping(true);
		mPlayer.start();
		play(15000);
		assertFalse(mEvents.contains("completion"));
		mPlayer.setLooping(false);
		play(10000);
		assertTrue(mEvents.contains("completion"));
	}

	@Test
	public void failingStreamReportsPlayerErrorAndGoesIdle() throws Exception {
		// The shadow raises MEDIA_ERROR_SERVER_DIED (what 100) once playback reaches 1000 ms,
		// which the 1500 ms of play below covers.
		media(URL).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		mPlayer.prepareNormal(URL);
		play(100);
		mPlayer.start();
		play(1500);
		// mEvents holds "prepared" at index 0, so the error is at index 1. Only the leading 20
		// characters are compared, which leaves the status and description unchecked.
		assertEquals("error 100 " + MironoMediaPlayer.ERROR_PLAYER, mEvents.get(1).substring(0, 20));
		assertEquals(IPlayer.Status.IDLE, mPlayer.getCurrentStatus());

		// With an IOException registered for this source, setDataSource throws. The error is
		// expected at once, with no play, as what 1 (MEDIA_ERROR_UNKNOWN) at index 2.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.test/gone"), new IOException("gone"));
		mPlayer.prepareNormal("http://media.test/gone");
		assertTrue(mEvents.get(2).startsWith("error 1 " + MironoMediaPlayer.ERROR_PLAYER));
	}

	@Test
	public void bufferingReachesOnInfo() {
		// The underrun starts at 1000 ms and lasts 500 ms. 2000 ms of play therefore passes both
		// its start (info 701, MEDIA_INFO_BUFFERING_START) and its end at 1500 ms (info 702,
		// MEDIA_INFO_BUFFERING_END).
		media(URL).scheduleBufferUnderrunAtOffset(1000, 500);
		mPlayer.prepareNormal(URL);
		play(100);
		mPlayer.start();
		play(2000);
		assertTrue(mEvents.contains("info 701"));
		assertTrue(mEvents.contains("info 702"));
	}

	@Test
	public void anotherPlayerTypeRecyclesTheOldPlayer() {
		// Before any prepare the player already holds a SurfaceView child, which prepareNormal is
		// expected to replace with a new one.
		SurfaceView first = (SurfaceView) mPlayer.getChildAt(0);
		mPlayer.prepareNormal(URL);
		SurfaceView normal = (SurfaceView) mPlayer.getChildAt(0);
		assertNotSame(first, normal);
		// The switch to the live type comes right after prepareNormal, with no play between. It
		// must leave exactly one child, a new one, and the old MediaPlayer released to END. The
		// live play then takes its url from the playUrl attribute of the given xml.
		mPlayer.prepareLiveXml("<ad playUrl=\"http://media.test/live\"/>", "101");
		assertEquals(1, mPlayer.getChildCount());
		assertNotSame(normal, mPlayer.getChildAt(0));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mMediaPlayers.get(0)).getState());
		play(100);
		assertEquals("http://media.test/live", playedUrl());
		assertTrue(mEvents.contains("prepared"));
	}
}
