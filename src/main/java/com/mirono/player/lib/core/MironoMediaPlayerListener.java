/*
 * Callbacks the player layer sends to the app. AdPlayer's notify methods call them, and the
 * booleans returned by onError and onInfo become MediaPlayer's own listener results.
 */
package com.mirono.player.lib.core;

/**
 * Events of MironoMediaPlayer that the app receives. onError carries the what/extra of the
 * player, an error code (ERROR_PLAYER, ERROR_PLAY_AUTH_FAIL or ERROR_PLAY_AUTH_ERROR), the
 * status and the description of the failure.
 */
public interface MironoMediaPlayerListener {

	boolean onError(int what, int extra, String errorCode, String status, String desc);

	void onPrepared();

	void onCompletion();

	boolean onInfo(int what, int extra);

	void onSeekComplete();

	void onBufferingUpdate(int percent);
}
