/*
 * Concrete report for on-demand plays, built on BaseReport. The play-auth calls cache the content
 * ids and auth code in fields, notifyOnPrePared turns them into a session, and each later step
 * sends one state record through the private reportState. Every override calls super first, so
 * BaseReport's own handling runs before the state is sent. LiveReport reuses this class and
 * changes only the play time and how the session is built.
 */
package com.mirono.player.lib.core.report;

/**
 * Reports of on-demand plays: a session when the player is prepared, then a state report for
 * each step, with the play time in whole seconds where the step has a position.
 */
public class EpgReport extends BaseReport {

	/**
	 * Copied from the last notifyPlayAuthStart and kept until the next one, so a later prepare
	 * without auth reuses the old ids.
	 */
	protected String mMid = null;
	protected String mFid = null;
	protected String mEpgid = null;
	protected String mCpid = null;
	protected String mCdnType = null;
	protected String mChannelId = null;
	/**
	 * Set from notifyPlayAuthEnd; it is null if no auth finished before the session is created.
	 */
	protected String mAuthCode = null;

	@Override
	public String getReportVersion() {
		return "1.0";
	}

	@Override
	public String getSessionAction() {
		return "epgsession";
	}

	@Override
	public String getHeartBeatAction() {
		return "epgheartbeat";
	}

	@Override
	public String getPlayState() {
		return "epgplaystate";
	}

	@Override
	public void notifyPlayAuthStart(String mid, String fid, String epgid, String cpid,
			String cdnType, String channelId, String sTime, String eTime) {
		super.notifyPlayAuthStart(mid, fid, epgid, cpid, cdnType, channelId, sTime, eTime);
		mMid = mid;
		mFid = fid;
		mEpgid = epgid;
		mCpid = cpid;
		mCdnType = cdnType;
		mChannelId = channelId;
	}

	@Override
	public void notifyPlayAuthEnd(String playUrl, String authCode, int authTimeMsec) {
		super.notifyPlayAuthEnd(playUrl, authCode, authTimeMsec);
		mAuthCode = authCode;
	}

	@Override
	public void notifyOnPrePared(int durationMsec) {
		super.notifyOnPrePared(durationMsec);
		ReportModel.Player player = new ReportModel.Player();
		player.setMid(mMid);
		player.setFid(mFid);
		player.setEpgid(mEpgid);
		player.setCpid(mCpid);
		player.setCdntype(mCdnType);
		player.setChannelid(mChannelId);
		createSession(mAuthCode, player);
	}

	@Override
	public void notifyStart() {
		super.notifyStart();
		// Start and the two reset steps carry no play time.
		reportState(PlayStateType.PLAYSTART, null);
	}

	@Override
	public void notifyPause(int currentPlayTimeMsec) {
		super.notifyPause(currentPlayTimeMsec);
		reportState(PlayStateType.PAUSE, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyResume(int currentPlayTimeMsec) {
		super.notifyResume(currentPlayTimeMsec);
		reportState(PlayStateType.RESUME, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyBufferStart(int currentPlayTimeMsec) {
		super.notifyBufferStart(currentPlayTimeMsec);
		reportState(PlayStateType.BUFFERSTART, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyBufferEnd(int currentPlayTimeMsec) {
		super.notifyBufferEnd(currentPlayTimeMsec);
		reportState(PlayStateType.BUFFEREND, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifySeek(int currentPlayTimeMsec, int seekToMsec) {
		super.notifySeek(currentPlayTimeMsec, seekToMsec);
		// A seek reports the target position, not the one it left: seeking from 5000 to 65000 ms
		// sends playtime "65".
		reportState(PlayStateType.SEEK, playTime(seekToMsec));
	}

	@Override
	public void notifyStop(int currentPlayTimeMsec) {
		super.notifyStop(currentPlayTimeMsec);
		reportState(PlayStateType.STOP, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyCompletion(int currentPlayTimeMsec) {
		super.notifyCompletion(currentPlayTimeMsec);
		// A natural end is sent as PLAYSTOP, while a user stop above is sent as STOP.
		reportState(PlayStateType.PLAYSTOP, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyError(int currentPlayTimeMsec) {
		super.notifyError(currentPlayTimeMsec);
		reportState(PlayStateType.ERROR, playTime(currentPlayTimeMsec));
	}

	@Override
	public void notifyResetStart() {
		super.notifyResetStart();
		reportState(PlayStateType.RESETSTART, null);
	}

	@Override
	public void notifyResetEnd() {
		super.notifyResetEnd();
		reportState(PlayStateType.RESETEND, null);
	}

	/**
	 * The play time of a position, in whole seconds.
	 */
	protected String playTime(int msec) {
		// Integer division truncates: 1999 ms gives "1", and a negative position such as -500
		// gives "0".
		return String.valueOf(msec / 1000);
	}

	/**
	 * A step without a play time leaves it to BaseReport, which sends the current time.
	 */
	private void reportState(PlayStateType type, String playTime) {
		ReportModel.Player player = new ReportModel.Player();
		player.setState(type.toString());
		player.setPlaytime(playTime);
		reportState(player);
	}
}
