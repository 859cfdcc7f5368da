/*
 * Maps a PlayerType to the IPlayer that plays it and to the IPlayReport that records it. The two
 * methods are independent, so a caller passes the same type to both to pair a player with its
 * report.
 */
package com.mirono.player.lib.core;

import com.mirono.player.lib.core.interfaces.IPlayReport;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.mirono.player.lib.core.letv.NewLePlayer;
import com.mirono.player.lib.core.report.EpgReport;
import com.mirono.player.lib.core.report.LiveReport;
import com.mirono.player.lib.core.sohu.SohuPlayer;
import com.mirono.player.lib.core.standard.StandardEpgPlayer;
import com.mirono.player.lib.core.standard.StandardLivePlayer;
import com.mirono.player.lib.core.standard.StandardPlayBackPlayer;
import com.mirono.player.lib.core.standard.StandardPlayer;

/**
 * Builds the player and the play report for each player type.
 */
public class MironoPlayerFactory {

	public enum PlayerType {
		NORMAL, EPG_MIRONO, LIVE_MIRONO, PLAYBACK_MIRONO, FILM_MIRONO, EPG_SOHU, EPG_LETV
	}

	/**
	 * FILM_MIRONO shares the EPG player, and NORMAL reaches the default StandardPlayer; a null
	 * type throws NullPointerException at the switch.
	 */
	public static IPlayer getPlayer(PlayerType playerType) {
		switch (playerType) {
		case EPG_MIRONO:
		case FILM_MIRONO:
			return new StandardEpgPlayer();
		case LIVE_MIRONO:
			return new StandardLivePlayer();
		case PLAYBACK_MIRONO:
			return new StandardPlayBackPlayer();
		case EPG_SOHU:
			return new SohuPlayer();
		case EPG_LETV:
			return new NewLePlayer();
		default:
			return new StandardPlayer();
		}
	}

	public static IPlayReport getPlayReport(PlayerType playerType) {
		// Only live and playback get LiveReport; every other type, EPG_SOHU and EPG_LETV included,
		// gets EpgReport.
		if (playerType == PlayerType.LIVE_MIRONO || playerType == PlayerType.PLAYBACK_MIRONO) {
			return new LiveReport();
		}
		return new EpgReport();
	}
}
