/*
 * Drives MironoMediaPlayer end to end under Robolectric, using PlayerTestBase's mPlayer, the app
 * events recorded in mEvents, the MediaPlayers created in mMediaPlayers, playedUrl and waitFor.
 * Each test calls a prepare variant and waits for an event. It then checks either the url that
 * reached the player or the error text when the request is refused.
 */
package com.mirono.player.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.mirono.player.lib.core.interfaces.IPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays that go through the play-auth service: GetUrlTask, the auth answer and the Standard players.
 */
public class AuthPlayTest extends PlayerTestBase {

	/**
	 * Encodes without line breaks, so no newline ends up inside the prepare argument.
	 */
	private static String base64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Expected form of an auth-served url: the request wrapped in single quotes inside the local
	 * proxy url.
	 */
	private static String proxied(String url) {
		return "http://127.0.0.1:8123/play?url='" + url + "'&authport=9123";
	}

	private void waitForPlay() throws Exception {
		// Returns once any app event has been recorded, whether prepared or error.
		waitFor(() -> mEvents.size() > 0);
	}

	@Test
	public void epgPrepareSendsTheCallersMtypeThroughTheProxy() throws Exception {
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", null, "MT", "isp", "rate", "MED", "e1", "cp",
				"1", PlayType.Preview, null);
		waitForPlay();
		assertEquals("[prepared]", mEvents.toString());
		assertEquals(proxied("mirono://play?mid=m1&sid=s1&fid=f1&pid=p1&ptype=pt&mtype=MT"), playedUrl());
	}

	@Test
	public void epgPrepareOfAnHttpUrlPlaysItAsItIs() throws Exception {
		// The base64 fourth argument holds a direct http url, which is played as it is rather than
		// through the proxy.
		mPlayer.prepare("m1", "s1", "f1", base64("http://media.test/epg.mp4"), "MT");
		waitForPlay();
		assertEquals("http://media.test/epg.mp4", playedUrl());
		mPlayer.start();
		// Start right after prepare moves the status to Started, read back through AdPlayer's
		// status field.
		assertEquals(IPlayer.Status.Started, mPlayer.getCurrentStatus());
	}

	@Test
	public void filmPrepareAsksWithTheTerminalType() throws Exception {
		mPlayer.prepareFilm("a1", "cls", "s1", "ms1", "m1", "p1", "pt", "0", "c1", PlayType.Preview,
				"MT", "e1");
		waitForPlay();
		assertEquals("[prepared]", mEvents.toString());
		assertEquals(proxied("mirono://film?aid=a1&mid=m1&sid=s1&pid=p1&ptype=pt&mtype=MT&channel=c1"),
				playedUrl());
	}

	@Test
	public void liveChannelChangeReusesThePlayer() throws Exception {
		mPlayer.prepareLive("101", "tv", "CCTV 1", "0", "", "", "", "");
		waitForPlay();
		// Spaces in the channel name arrive encoded as plus signs in fid.
		String live = "mirono://play?mid=1&sid=1&fid=101_CCTV+1&pid=1&ptype=1000&mtype=null";
		assertEquals(proxied(live), playedUrl());
		// Waits for the log line that names this url, so the second prepare starts only after that
		// step has run.
		waitFor(() -> ShadowLog.getLogsForTag("MironoPlayer").toString().contains("preDownloadUrl-->" + live));
		mEvents.clear();
		mPlayer.prepareLive("102", "tv", "CCTV 2", "0", "2.0", "3.0", "0", "", "", "", "", "");
		waitForPlay();
		assertEquals("[prepared]", mEvents.toString());
		// A single MediaPlayer across both channels shows that the live player is reused, not
		// recreated.
		assertEquals(1, mMediaPlayers.size());
		assertTrue(playedUrl().contains("fid=102_CCTV+2"));
	}

	@Test
	public void timeShiftAndPlayBackCarryTheirTimesAndOemid() throws Exception {
		mPlayer.prepareTimeShift("101", "CCTV", "1200");
		waitForPlay();
		assertEquals(proxied("mirono://play?mid=1&sid=1&fid=101_CCTV&pid=1&ptype=1100&mtype=null"
				+ "&stime=1200&ext=oid:77"), playedUrl());
		mEvents.clear();
		mPlayer.preparePlayBack("101", "CCTV", "10", "20", true);
		waitForPlay();
		assertEquals("[prepared]", mEvents.toString());
		// Time shift and playback each create their own MediaPlayer, two in total.
		assertEquals(2, mMediaPlayers.size());
		assertTrue(playedUrl().endsWith("ptype=1500&mtype=null&stime=10&etime=20&ext=oid:77'&authport=9123"));
	}

	@Test
	public void epgXmlPlaysWithoutAuth() {
		// The xml takes AdPlayer's parse path, and only its playUrl reaches the player.
		mPlayer.prepareEpgXml("<ad playUrl=\"http://media.test/x.mp4\"/>", "m1", "f1", "e1", "cp", "1", 20);
		play(100);
		assertEquals("[prepared]", mEvents.toString());
		assertEquals("http://media.test/x.mp4", playedUrl());
	}

	@Test
	public void refusalsReachOnErrorWhileIdle() throws Exception {
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", base64("stime=1"), "MT", null, null, null, null,
				null, "1", PlayType.ChargePlay, null);
		waitFor(() -> mEvents.size() > 0);
		assertTrue(mEvents.get(0).startsWith("error -1001 " + MironoMediaPlayer.ERROR_PLAY_AUTH_ERROR + " 1 unpaid"));
		mPlayer.prepareFilm("a1", "cls", "s1", "ms1", "m1", "p1", "pt", "0", "c1", PlayType.ChargePlay,
				"MT", "e1");
		waitFor(() -> mEvents.size() > 1);
		assertTrue(mEvents.get(1).startsWith("error -1001 " + MironoMediaPlayer.ERROR_PLAY_AUTH_ERROR + " 1 unpaid"));
		// An empty fid gives its own refusal, with a different status and text.
		mPlayer.prepare("m1", "s1", "", base64("http://media.test/epg.mp4"), "MT");
		waitFor(() -> mEvents.size() > 2);
		assertEquals("error -1001 " + MironoMediaPlayer.ERROR_PLAY_AUTH_ERROR + " 2 mid and fid are required",
				mEvents.get(2));
		// Input that is not valid base64 ends with the auth-fail code rather than the auth-error
		// one.
		mPlayer.prepare("m1", "s1", "f1", "not base64!", "MT");
		waitFor(() -> mEvents.size() > 3);
		assertEquals("error -1001 " + MironoMediaPlayer.ERROR_PLAY_AUTH_FAIL + " 0000000000 ", mEvents.get(3));
		assertEquals(0, mMediaPlayers.size());
	}

	@Test
	public void aNewerPrepareReplacesTheRequestStillRunning() throws Exception {
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", null, "MT", null, null, null, null, null, "1",
				PlayType.Preview, null);
		// The second prepare is issued before the first answer arrives, so only its refusal is
		// seen and nothing is played.
		mPlayer.prepare("m1", "s1", "f1", "p1", "pt", base64("stime=1"), "MT", null, null, null, null,
				null, "1", PlayType.ChargePlay, null);
		waitFor(() -> mEvents.size() > 0);
		assertTrue(mEvents.get(0).startsWith("error -1001 " + MironoMediaPlayer.ERROR_PLAY_AUTH_ERROR + " 1 unpaid"));
		assertEquals(0, mMediaPlayers.size());
		mPlayer.prepareLive("101", "tv", "CCTV 1", "0", "", "", "", "");
		mPlayer.prepareFilm("a1", "cls", "s1", "ms1", "m1", "p1", "pt", "0", "c1", PlayType.Preview,
				"MT", "e1");
		waitFor(() -> mEvents.size() > 1);
		mPlayer.prepare("m1", "s1", "f1", base64("http://media.test/x.mp4"), "MT");
		// Release right after a prepare drops that request, and only the prepare after it plays.
		mPlayer.release();
		mPlayer.prepare("m1", "s1", "f2", base64("http://media.test/epg.mp4"), "MT");
		waitFor(() -> mEvents.size() > 2);
		assertEquals(3, mEvents.size());
		assertEquals(2, mMediaPlayers.size());
		// The first MediaPlayer played the film, not the live channel requested just before it.
		assertEquals(proxied("mirono://film?aid=a1&mid=m1&sid=s1&pid=p1&ptype=pt&mtype=MT&channel=c1"),
				ReflectionHelpers.getField(shadowOf(mMediaPlayers.get(0)).getDataSource(), "dataSource"));
		assertEquals("http://media.test/epg.mp4", playedUrl());
	}

	@Test
	public void releaseDuringAuthStartsNothing() throws Exception {
		mPlayer.prepare("m1", "s1", "f1", base64("http://media.test/epg.mp4"), "MT");
		mPlayer.release();
		// Waits without an early exit, so a late auth answer would have time to act before the
		// checks.
		waitFor(() -> false);
		assertEquals(0, mMediaPlayers.size());
		assertEquals("[]", mEvents.toString());
	}
}
