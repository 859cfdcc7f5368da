/*
 * Receives each play step from AdPlayer's wrappers and the play-auth step from its caller. Times
 * are in milliseconds, and EpgReport and LiveReport decide how each step becomes a report.
 */
package com.mirono.player.lib.core.interfaces;

import android.content.Context;

/**
 * Play statistics: the player tells each step of a play, with positions in milliseconds.
 */
public interface IPlayReport {

	void initReport(Context context, String versionCode, String appid);

	/**
	 * A non-null sTime makes LiveReport open its next session as a time shift.
	 */
	void notifyPlayAuthStart(String mid, String fid, String epgid, String cpid, String cdnType,
			String channelId, String sTime, String eTime);

	void notifyPlayAuthEnd(String playUrl, String authCode, int authTimeMsec);

	void notifyPrepare(String param);

	void notifyOnPrePared(int durationMsec);

	void notifyStart();

	void notifyPause(int currentPlayTimeMsec);

	void notifyResume(int currentPlayTimeMsec);

	void notifyBufferStart(int currentPlayTimeMsec);

	void notifyBufferEnd(int currentPlayTimeMsec);

	void notifySeek(int currentPlayTimeMsec, int seekToMsec);

	void notifyStop(int currentPlayTimeMsec);

	void notifyCompletion(int currentPlayTimeMsec);

	void notifyError(int currentPlayTimeMsec);

	void notifyResetStart();

	void notifyResetEnd();

	void notifyRelease();
}
