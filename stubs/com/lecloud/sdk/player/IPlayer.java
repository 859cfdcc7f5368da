/* Stand-in for the LeCloud player SDK's player interface. */
package com.lecloud.sdk.player;

public interface IPlayer {

	void start();

	void pause();

	void stop();

	void reset();

	void retry();

	void seekTo(long msec);

	long getDuration();

	long getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void setVolume(float left, float right);
}
