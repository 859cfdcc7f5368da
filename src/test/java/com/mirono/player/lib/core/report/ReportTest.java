/*
 * Runs a small HTTP server on a free local port and points mirono.report.url at its /report path,
 * so each play report the player posts is captured as its query string and JSON body. Tests drive
 * the player, wait until the wanted report has arrived, then look it up with report and check its
 * fields. The server runs its handler on its own threads. Both lists are therefore synchronized,
 * and the handler adds to them together under one lock, which keeps the query at index i paired
 * with the body at index i.
 */
package com.mirono.player.lib.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirono.player.lib.core.PlayerTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Play reports posted to a statistics server on this machine.
 */
public class ReportTest extends PlayerTestBase {

	private final List<String> mUrls = Collections.synchronizedList(new ArrayList<String>());
	private final List<JsonObject> mBodies = Collections.synchronizedList(new ArrayList<JsonObject>());
	private HttpServer mServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reports below.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/report", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The \A delimiter matches only at the start of input, so next returns the whole body
			// as one token.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			synchronized (mBodies) {
				mUrls.add(exchange.getRequestURI().getQuery());
				mBodies.add(JsonParser.parseString(body).getAsJsonObject());
			}
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		mServer.start();
		// Runs after PlayerTestBase's @Before has cleared this property. The k=1 query is expected
		// to be kept ahead of the player's own parameters.
		System.setProperty("mirono.report.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/report?k=1");
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	/**
	 * Returns the player object of the first body whose type matches and, when state is not null,
	 * whose player state also equals it. It returns null when no such report has arrived yet,
	 * which waitFor treats as not done.
	 */
	private JsonObject report(String type, String state) {
		synchronized (mBodies) {
			for (JsonObject body : mBodies) {
				JsonObject player = body.getAsJsonObject("player");
				if (body.get("type").getAsString().equals(type)
						&& (state == null || state.equals(player.get("state").getAsString()))) {
					return player;
				}
			}
		}
		return null;
	}

	@Test
	public void playStepsArePostedInOneSession() throws Exception {
		mPlayer.setAppid("app9");
		mPlayer.prepareNormal("http://media.test/a.mp4");
		play(100);
		// The heartbeat is posted before start, so its playtime is 0.
		waitFor(() -> report("epgheartbeat", null) != null);
		mPlayer.start();
		// 2500 ms of play before pause gives the pause report a playtime of 2, counted in whole
		// seconds.
		play(2500);
		mPlayer.pause();
		mPlayer.stop();
		waitFor(() -> report("epgplaystate", "10") != null);
		JsonObject session = report("epgsession", null);
		String id = session.get("sessionid").getAsString();
		// 320 and 160 are the width and density of Robolectric's default display.
		assertEquals("320", session.get("width").getAsString());
		assertEquals("160", session.get("dpi").getAsString());
		assertEquals(id, report("epgheartbeat", null).get("sessionid").getAsString());
		assertEquals("0", report("epgheartbeat", null).get("playtime").getAsString());
		JsonObject start = report("epgplaystate", "3");
		JsonObject pause = report("epgplaystate", "5");
		JsonObject stop = report("epgplaystate", "10");
		// seqno counts the state reports of one session from 0, in the order start, pause and stop
		// were called, and all of them share the session's id.
		assertEquals("0", start.get("seqno").getAsString());
		assertEquals("1", pause.get("seqno").getAsString());
		assertEquals("2", pause.get("playtime").getAsString());
		assertEquals("2", stop.get("seqno").getAsString());
		assertEquals(id, stop.get("sessionid").getAsString());
		// mUrls is never cleared, so index 0 is the first report posted in this test.
		assertTrue(mUrls.get(0).startsWith("k=1&packagename=com.mirono.player.lib&appid=app9&appversion=0&version=1.0&action="));
		// Clearing the bodies lets report find only the new play's heartbeat, whose playtime
		// starts again at 0.
		mBodies.clear();
		mPlayer.prepareNormal("http://media.test/b.mp4");
		waitFor(() -> report("epgheartbeat", null) != null);
		assertEquals("0", report("epgheartbeat", null).get("playtime").getAsString());
	}

	@Test
	public void liveSessionsSayHowTheyBegan() throws Exception {
		mPlayer.prepareLive("101", "tv", "CCTV", "0", "", "", "", "");
		waitFor(() -> report("livesession", null) != null && report("liveheartbeat", null) != null);
		assertEquals("0", report("livesession", null).get("sessiontype").getAsString());
		assertEquals("101", report("livesession", null).get("channelid").getAsString());
		// Unlike a plain play's heartbeat, the live heartbeat's playtime is a Unix time in
		// seconds, checked here to be within the last minute.
		assertTrue(Long.parseLong(report("liveheartbeat", null).get("playtime").getAsString())
				> System.currentTimeMillis() / 1000 - 60);
		mBodies.clear();
		// After a first live session of type 0, moving to another channel is expected to give type
		// 1, and a playback is expected to give type 2.
		mPlayer.prepareLive("102", "tv", "CCTV2", "0", "", "", "", "");
		waitFor(() -> report("livesession", null) != null);
		assertEquals("1", report("livesession", null).get("sessiontype").getAsString());
		mBodies.clear();
		mPlayer.preparePlayBack("101", "CCTV", "10", "20");
		waitFor(() -> report("livesession", null) != null);
		assertEquals("2", report("livesession", null).get("sessiontype").getAsString());
	}
}
