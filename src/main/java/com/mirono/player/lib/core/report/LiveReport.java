/*
 * Reuses EpgReport's step handling but drops every play time. Its session carries only the channel
 * id and a session type, which mSessionType tracks across plays.
 */
package com.mirono.player.lib.core.report;

/**
 * Reports of live and playback plays. The session also says how it began: the first start, a
 * channel switch after a stop, or a time shift when the auth request gave a start time. The play
 * time of a live report is the current time, which BaseReport fills in.
 */
public class LiveReport extends EpgReport {

	private SessionType mSessionType = null;

	@Override
	public String getReportVersion() {
		return "2.0";
	}

	@Override
	public String getSessionAction() {
		return "livesession";
	}

	@Override
	public String getHeartBeatAction() {
		return "liveheartbeat";
	}

	@Override
	public String getPlayState() {
		return "liveplaystate";
	}

	@Override
	protected String playTime(int msec) {
		return null;
	}

	@Override
	public void notifyPlayAuthStart(String mid, String fid, String epgid, String cpid,
			String cdnType, String channelId, String sTime, String eTime) {
		super.notifyPlayAuthStart(mid, fid, epgid, cpid, cdnType, channelId, sTime, eTime);
		if (sTime != null) {
			mSessionType = SessionType.TIME_SHIFT;
		}
	}

	@Override
	public void notifyStop(int currentPlayTimeMsec) {
		super.notifyStop(currentPlayTimeMsec);
		// The first stop turns null into FIRST_START, and any later stop gives CHANNEL_SWITCH,
		// which the next session then carries; a TIME_SHIFT set earlier is overwritten here.
		mSessionType = mSessionType == null ? SessionType.FIRST_START : SessionType.CHANNEL_SWITCH;
	}

	@Override
	public void notifyOnPrePared(int durationMsec) {
		ReportModel.Player player = new ReportModel.Player();
		player.setChannelid(mChannelId);
		player.setSessiontype(String.valueOf(mSessionType == null ? SessionType.FIRST_START : mSessionType));
		createSession(mAuthCode, player, true);
	}
}
