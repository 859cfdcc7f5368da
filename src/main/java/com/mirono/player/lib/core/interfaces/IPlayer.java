/*
 * Contract between MironoMediaPlayer and the engine players; AdPlayer implements the flow and
 * status, and subclasses supply the engine.
 */
package com.mirono.player.lib.core.interfaces;

import android.content.Context;

import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;

import java.util.Map;

/**
 * A player that MironoMediaPlayer drives. prepare takes a plain url or the ad xml of the
 * play-auth answer.
 */
public interface IPlayer {

	/**
	 * AdPlayer sets Started, Paused, Stopped and IDLE; Prepared comes from the engine subclass
	 * once the engine is ready.
	 */
	enum Status {
		IDLE, Prepared, Started, Paused, Stopped
	}

	void initPlayer(MironoMediaPlayer mironoMediaPlayer, Context context,
			MironoMediaPlayerListener mironoMediaPlayerListener, IPlayReport playReport);

	void prepare(String url, Map<String, String> map);

	void start();

	void start(int msec);

	void seekTo(int msec);

	void pause();

	/**
	 * Pauses playback without telling the ad listener, unlike pause.
	 */
	void pauseNoAd();

	void stop();

	void setLooping(boolean looping);

	void reset();

	void release();

	/**
	 * Frees the engine; AdPlayer.release calls it after a reset.
	 */
	void recycle();

	int getCurrentPosition();

	int getDuration();

	Status getCurrentStatus();

	boolean onKeyDown(int keyCode);

	int getVideoHeight();

	int getVideoWidth();

	void setVolume(float leftVolume, float rightVolume);

	void setSurfaceHolderFixedSize(int width, int height);

	void changeVideoSize(boolean isFullScreen);

	boolean isFullScreen();
}
