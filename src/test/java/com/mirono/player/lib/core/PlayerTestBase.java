/*
 * Before each test, sets up a Robolectric host activity whose content view is a fresh
 * MironoMediaPlayer, and records the player's listener callbacks as short strings in mEvents for
 * tests to compare. Every MediaPlayer created is appended to mMediaPlayers. The media info
 * provider serves per-url MediaInfo from mMedia and falls back to a 10 s stream with a 50 ms
 * preparation delay. Time moves only through play and waitFor, which run the main looper.
 */
package com.mirono.player.lib.core;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * An app's FragmentActivity holding a MironoMediaPlayer, with a listener that records its events.
 * Every stream lasts 10 s unless a test gives it other media info.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

	public static class HostActivity extends FragmentActivity {
	}

	protected final List<String> mEvents = new ArrayList<String>();
	protected final List<MediaPlayer> mMediaPlayers = new ArrayList<MediaPlayer>();
	protected final Map<DataSource, ShadowMediaPlayer.MediaInfo> mMedia = new HashMap<DataSource, ShadowMediaPlayer.MediaInfo>();
	protected HostActivity mActivity;
	protected MironoMediaPlayer mPlayer;

	@Before
	public void setUpPlayer() {
		// System properties are process-wide and outlive a test, so each one that AuthManager and
		// ProxyManager read is set or cleared here. With mirono.report.url cleared, getUrlList
		// returns null. ReportTest sets that property again in its own @Before, which JUnit runs
		// after this one.
		System.setProperty("mirono.proxy.port", "8123");
		System.setProperty("mirono.auth.port", "9123");
		System.setProperty("mirono.oemid", "77");
		System.setProperty("mirono.hid", "box1");
		System.setProperty("mirono.lecloud.url", "http://le.test");
		System.clearProperty("mirono.ad.url");
		System.clearProperty("mirono.report.url");
		// Called for each MediaPlayer as it is created, in order, so the last entry is always the
		// newest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mMediaPlayers.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> mMedia.containsKey(source) ? mMedia.get(source)
				: new ShadowMediaPlayer.MediaInfo(10000, 50));
		// setup takes the activity through create, start and resume, and setting the player as
		// content view attaches it to the window.
		mActivity = Robolectric.buildActivity(HostActivity.class).setup().get();
		mPlayer = new MironoMediaPlayer(mActivity);
		mActivity.setContentView(mPlayer);
		mPlayer.setMediaPlayerListener(new MironoMediaPlayerListener() {
			// Returns true from onError and onInfo to report them handled. Each event becomes a
			// space-separated string, for example "error", what, errorCode, status and desc, or
			// "info 701", and tests match these exactly.
			public boolean onError(int what, int extra, String errorCode, String status, String desc) {
				mEvents.add("error " + what + " " + errorCode + " " + status + " " + desc);
				return true;
			}

			public void onPrepared() {
				mEvents.add("prepared");
			}

			public void onCompletion() {
				mEvents.add("completion");
			}

			public boolean onInfo(int what, int extra) {
				mEvents.add("info " + what);
				return true;
			}

			public void onSeekComplete() {
				mEvents.add("seek");
			}

			public void onBufferingUpdate(int percent) {
				mEvents.add("buffering " + percent);
			}
		});
	}

	/** Runs the main looper for the given time of play. */
	protected void play(long msec) {
		// idleFor advances the looper clock by msec and runs every task and scheduled media event
		// that falls due, so playback position moves by the same amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msec));
	}

	/** Lets the auth task's thread answer and its result reach the main looper, playing on. */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, each round sleeping 10 ms of real time for other threads and
		// playing 10 ms. After about 5 s it gives up without failing, leaving the caller's next
		// assert to report the timeout. Media time also advances while waiting.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			play(10);
		}
	}

	protected void waitForEvent(String event) throws Exception {
		waitFor(() -> mEvents.contains(event));
	}

	/** The url that the newest MediaPlayer plays. */
	protected String playedUrl() {
		MediaPlayer last = mMediaPlayers.get(mMediaPlayers.size() - 1);
		// Reads the private dataSource field of the shadow's DataSource by reflection. It throws
		// if no MediaPlayer has been made yet.
		return ReflectionHelpers.getField(shadowOf(last).getDataSource(), "dataSource");
	}
}
