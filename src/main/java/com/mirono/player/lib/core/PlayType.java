/*
 * Passed to MironoMediaPlayer's prepare calls; ChargePlay requests can be refused.
 */
package com.mirono.player.lib.core;

/**
 * Preview plays are free; a ChargePlay request asks the play-auth service for the paid stream.
 */
public enum PlayType {
	Preview, ChargePlay
}
