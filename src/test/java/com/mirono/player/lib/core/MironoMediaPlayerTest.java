package com.mirono.player.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirono.player.lib.core.interfaces.IPlayer;

import org.junit.Test;

public class MironoMediaPlayerTest extends PlayerTestBase {

	@Test
	public void prepareNormalPreparesAndStartPlays() {
		mPlayer.prepareNormal("http://media.test/a.mp4");
		play(100);
		assertEquals("[prepared]", mEvents.toString());
		assertEquals(IPlayer.Status.Prepared, mPlayer.getCurrentStatus());
		mPlayer.start();
		play(2000);
		assertEquals(IPlayer.Status.Started, mPlayer.getCurrentStatus());
		assertTrue(mPlayer.getCurrentPosition() >= 2000);
		assertEquals(10000, mPlayer.getDuration());
		assertEquals("http://media.test/a.mp4", playedUrl());
	}
}
