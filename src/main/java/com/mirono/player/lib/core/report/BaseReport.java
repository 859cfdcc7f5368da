/*
 * Builds playback analytics reports as JSON and posts them through ReportManager, with subclasses
 * supplying the report version and the action names for session, heartbeat and state reports.
 * initReport must run first: it fixes the base URL and screen metrics that later reports reuse. A
 * protected createSession call posts a session report, resets the sequence counter and restarts a
 * heartbeat timer that posts every minute. A protected reportState call posts numbered state
 * events and records the play position that heartbeats extrapolate from. The stop, completion,
 * error, reset-start and release callbacks cancel the heartbeat timer.
 */
package com.mirono.player.lib.core.report;

import android.content.Context;
import android.util.DisplayMetrics;

import com.gntv.tv.common.ap.AuthManager;
import com.gntv.tv.common.ap.UrlList;
import com.gntv.tv.common.utils.LogUtil;
import com.google.gson.Gson;
import com.mirono.player.lib.core.interfaces.IPlayReport;
import com.mirono.statistics.report.ReportManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseReport implements IPlayReport {
	private String mBaseUrl = null;
	/**
	 * Derived from a String hashCode, so it always fits in int range and may be negative.
	 */
	private long mSessionid;
	/**
	 * Counts state reports within the current session; createSession resets it to 0 and only
	 * reportState advances it.
	 */
	private int mSeqno = 0;
	private String mAuthCode;
	private int mWidth;
	private int mHeight;
	private int mDpi;

	/**
	 * This pair holds the last known play position in seconds and the wall-clock millis when it
	 * was recorded. It is guarded by this object's monitor because the heartbeat runs on the Timer
	 * thread.
	 */
	private long mLastReportStateSystemTime = 0;
	private String mLastReportStatePlayTime = null;

	public abstract String getReportVersion();

	public abstract String getSessionAction();

	public abstract String getHeartBeatAction();

	public abstract String getPlayState();

	private static final String MAP_PLAYREPORT = "playReport";

	@Override
	public void initReport(Context context, String versionCode, String appid) {
		// Every action URL is built from this value, so createSession and reportState depend on
		// this call having run.
		mBaseUrl = getBaseReportUrl(context, appid, versionCode);
		LogUtil.d("initReport-->mBaseUrl-->" + mBaseUrl);
		// Read once here; every later session report carries these pixel sizes and densityDpi as
		// strings.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		mWidth = displayMetrics.widthPixels;
		mHeight = displayMetrics.heightPixels;
		mDpi = displayMetrics.densityDpi;
		LogUtil.d("initReport-->mWidth-->" + mWidth);
		LogUtil.d("initReport-->mHeight-->" + mHeight);
		LogUtil.d("initReport-->mDpi-->" + mDpi);
	}

	/**
	 * 开始请求播放鉴权，请求之前调用
	 */
	@Override
	public void notifyPlayAuthStart(String mid, String fid, String epgid,
			String cpid, String cdnType, String channelId, String sTime,
			String eTime) {

	}

	/**
	 * 鉴权返回然后回调，在鉴权返回后调用
	 * 
	 * @param playUrl
	 * @param authCode
	 * @param authTimeMsec
	 */
	@Override
	public void notifyPlayAuthEnd(String playUrl, String authCode,
			int authTimeMsec) {

	}

	/**
	 * 准备，在播放之前调用
	 */
	@Override
	public void notifyPrepare(String param) {

	}

	/**
	 * mediaplayer 准备好后回调
	 */
	@Override
	public void notifyOnPrePared(int durationMsec) {

	}

	/**
	 * 开始播放
	 */
	@Override
	public void notifyStart() {

	}

	/**
	 * 暂停播放
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyPause(int currentPlayTimeMsec) {

	}

	/**
	 * 复播
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyResume(int currentPlayTimeMsec) {

	}

	/**
	 * 缓冲开始
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyBufferStart(int currentPlayTimeMsec) {

	}

	/**
	 * 缓冲结束
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyBufferEnd(int currentPlayTimeMsec) {
	}

	/**
	 * 拖动
	 * 
	 * @param currentPlayTimeMsec
	 * @param seekToMsec
	 */
	@Override
	public void notifySeek(int currentPlayTimeMsec, int seekToMsec) {
	}

	/**
	 * 停止
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyStop(int currentPlayTimeMsec) {
		LogUtil.d("BaseReport-->notifyStop-->");
		stopPlayerTimer();
	}

	/**
	 * 播放完了，onCompletion回调时调用
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyCompletion(int currentPlayTimeMsec) {
		LogUtil.d("BaseReport-->notifyCompletion-->");
		stopPlayerTimer();
	}

	/**
	 * 播放失败，onError回调时调用
	 * 
	 * @param currentPlayTimeMsec
	 */
	@Override
	public void notifyError(int currentPlayTimeMsec) {
		LogUtil.d("BaseReport-->notifyError-->");
		stopPlayerTimer();
	}

	/**
	 * 开始释放player资源
	 */
	@Override
	public void notifyResetStart() {
		// Only the heartbeat is stopped here; the session id and auth code stay set until the next
		// createSession.
		stopPlayerTimer();
	}

	/**
	 * 释放player资源结束
	 */
	@Override
	public void notifyResetEnd() {
	}

	/**
	 * 完全释放请调用
	 */
	@Override
	public void notifyRelease() {
		stopPlayerTimer();
	}

	/**
	 * The caller's player object is filled in with session, screen and auth fields, so it is
	 * mutated in place. The isLeLive flag keeps whatever value an earlier call left.
	 */
	protected void createSession(String authCode, ReportModel.Player player) {
		mSessionid = createSessionId();
		mSeqno = 0;
		mAuthCode = authCode;
		// Clearing the position pair stops heartbeats of the new session from extrapolating the
		// previous session's play time.
		synchronized (this) {
			mLastReportStatePlayTime = null;
			mLastReportStateSystemTime = 0;
		}
		LogUtil.d("createSession-->mSessionid-->" + mSessionid);
		LogUtil.d("createSession-->mSeqno-->" + mSeqno);
		LogUtil.d("createSession-->mAuthCode-->" + mAuthCode);
		String action = getSessionAction();
		LogUtil.d("createSession-->action-->" + action);
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel model = new ReportModel();
		model.setType(action);
		model.setName("player");
		// 设置上报参数
		player.setSessionid(mSessionid + "");
		player.setWidth(mWidth + "");
		player.setHeight(mHeight + "");
		player.setDpi(mDpi + "");
		player.setAuthcode(mAuthCode);
		model.setPlayer(player);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(model);
		LogUtil.d("createSession--->create json end--->");
		doReport(url, jsonStr);

		// 停掉已有的timer
		stopPlayerTimer();
		startPlayerTimer();
	}

	protected void createSession(String authCode, ReportModel.Player player,
			boolean isLeLive) {
		// This is set before the timer restarts, so the first heartbeat already sees it.
		this.isLeLive = isLeLive;

		mSessionid = createSessionId();
		mSeqno = 0;
		mAuthCode = authCode;
		synchronized (this) {
			mLastReportStatePlayTime = null;
			mLastReportStateSystemTime = 0;
		}
		LogUtil.d("createSession-->mSessionid-->" + mSessionid);
		LogUtil.d("createSession-->mSeqno-->" + mSeqno);
		LogUtil.d("createSession-->mAuthCode-->" + mAuthCode);
		String action = getSessionAction();
		LogUtil.d("createSession-->action-->" + action);
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel model = new ReportModel();
		model.setType(action);
		model.setName("player");
		// 设置上报参数
		player.setSessionid(mSessionid + "");
		player.setWidth(mWidth + "");
		player.setHeight(mHeight + "");
		player.setDpi(mDpi + "");
		player.setAuthcode(mAuthCode);
		model.setPlayer(player);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(model);
		LogUtil.d("createSession--->create json end--->");
		doReport(url, jsonStr);

		// 停掉已有的timer
		stopPlayerTimer();
		startPlayerTimer();
	}

	// 定时上报
	private void reportHeartbeat(long playtime) {

		String action = getHeartBeatAction();
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel model = new ReportModel();
		model.setType(action);
		model.setName("player");
		// Heartbeats carry only session, auth and play time, with no sequence number, and they
		// leave mSeqno unchanged.
		ReportModel.Player dataPlayer = new ReportModel.Player();
		dataPlayer.setSessionid(mSessionid + "");
		dataPlayer.setAuthcode(mAuthCode);
		dataPlayer.setPlaytime(playtime + "");
		model.setPlayer(dataPlayer);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(model);
		LogUtil.d("reportHeartbeat-->url-->" + url);
		LogUtil.d("reportHeartbeat-->jsonStr-->" + jsonStr);
		doReport(url, jsonStr);

	}

	protected void reportState(ReportModel.Player dataPlayer) {
		String action = getPlayState();
		LogUtil.d("reportState-->action-->" + action);
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel model = new ReportModel();
		model.setType(action);
		model.setName("player");
		// 设置上报参数
		dataPlayer.setSessionid(mSessionid + "");
		// The number is stamped before the increment below, so the first state report of a session
		// carries seqno 0.
		dataPlayer.setSeqno(mSeqno + "");
		dataPlayer.setAuthcode(mAuthCode);
		LogUtil.d("BaseReport->reportState" + ", playtime = " + dataPlayer.getPlaytime() + ", currentTime = " + getCurrentTime());
		// 有播放时长时记录下来供心跳推算，否则上报当前系统时间
		synchronized (this) {
			// A given play time becomes the new extrapolation base. Without one, the report
			// carries the current epoch time in seconds instead, and the base is left unchanged.
			if (dataPlayer.getPlaytime() != null) {
				mLastReportStatePlayTime = dataPlayer.getPlaytime();
				mLastReportStateSystemTime = System.currentTimeMillis();
			} else {
				dataPlayer.setPlaytime(getCurrentTime());
			}
		}
		model.setPlayer(dataPlayer);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(model);
		LogUtil.d("reportState-->url-->" + url);
		LogUtil.d("reportState-->jsonStr-->" + jsonStr);
		mSeqno++;
		doReport(url, jsonStr);
	}

	/**
	 * Concatenates current millis, a random value in 0..9999999 and the user's hid, then hashes
	 * the string. The int hash widens to long, so ids fall between -2^31 and 2^31-1.
	 */
	private long createSessionId() {
		long curTime = System.currentTimeMillis();
		Random random = new Random();
		int rand = random.nextInt(10000000);
		String hid = AuthManager.GetInstance().getUser().getHid();
		String uuid = new StringBuilder().append(curTime).append(rand).append(hid).toString();
		return uuid.hashCode();
	}

	private String getCurrentTime() {
		// Whole seconds since the epoch; integer division drops the millis.
		return new StringBuilder().append(System.currentTimeMillis() / 1000).toString();
	}

	private String getBaseReportUrl(Context context, String appid,
			String versionCode) {
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if (urlList != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(urlList.getPlayReport());
			sb.append("&");
			sb.append("packagename=" + context.getPackageName());
			sb.append("&");
			sb.append("appid=" + appid);
			sb.append("&");
			sb.append("appversion=" + versionCode);
			sb.append("&");
			sb.append("version=" + getReportVersion());
			return sb.toString();
		}
		// With no URL list, the base is empty, and action URLs then begin directly with
		// "&action=".
		return "";
	}

	private String getActionReportBaseUrl(String baseUrl, String action) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		// Appended with a leading "&", so the base URL is expected to already contain a query
		// string.
		sb.append("&action=" + action);
		return sb.toString();
	}

	private void doReport(String url, String param) {
		// Each post gets its own millisecond stamp, added here rather than when the URL is built.
		url += "&stamp=" + System.currentTimeMillis();
		ReportManager.getInstance().doPostReport(url, param);
	}

	/**
	 *  ---------------------------------定时器--------------------------------------
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * One minute in milliseconds, which is the heartbeat period.
	 */
	private static final int TIME_PERIOD = 1 * 60 * 1000;

	private void startPlayerTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// The null checks make repeated starts harmless; a second task is never scheduled while
		// one exists.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					long playtimeLong = 0;
					long currentTime = System.currentTimeMillis();
					// The pair is read and written under the report's lock, as the main thread writes it too.
					synchronized (BaseReport.this) {
						// 根据上次状态上报的播放时长推算当前播放时长
						if (mLastReportStatePlayTime != null && mLastReportStateSystemTime != 0) {
							// Worked example: if the last play time was "120" and 90000 ms have
							// passed, the result is 90 + 120 = 210. Storing 210 with the new
							// system time lets the next tick add only its own elapsed time.
							// parseInt throws if the stored value is not an integer string.
							playtimeLong = (currentTime - mLastReportStateSystemTime) / 1000 + Integer.parseInt(mLastReportStatePlayTime);
							LogUtil.d("BaseReport->startPlayerTimer" + ", mLastReportStateSystemTime = " + mLastReportStateSystemTime
									+ ", mLastReportStatePlayTime \uff1d " + mLastReportStatePlayTime + ", currentTime = " + currentTime
									+ ", playTime = " + playtimeLong);
							mLastReportStatePlayTime = String.valueOf(playtimeLong);
							mLastReportStateSystemTime = currentTime;
						} else if (isLeLive) {
							// For live sessions with no known position, the heartbeat sends epoch
							// seconds. In all other cases it sends 0.
							playtimeLong = currentTime / 1000;
						}
					}

					reportHeartbeat(playtimeLong);
				}
			};
			// A zero delay sends the first heartbeat at once after session creation, then one
			// every 60000 ms.
			mTimer.schedule(mTimerTask, 0, TIME_PERIOD);

		}
	}

	/**
	 * Both fields are nulled so startPlayerTimer can tell that it must create fresh ones.
	 */
	private void stopPlayerTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	protected enum PlayStateType {
		/**
		 * toString returns the numeric code string rather than the constant name, so concatenating
		 * or serialising via toString yields values such as "3".
		 */
		ERROR("1"), PREPARE("2"), PLAYSTART("3"), PLAYSTOP("4"), PAUSE("5"), RESUME(
				"6"), BUFFERSTART("7"), BUFFEREND("8"), SEEK("9"), STOP("10"), RESETSTART(
				"11"), RESETEND("12");

		private String type = "0";

		private PlayStateType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return this.type;
		}

	}

	protected enum SessionType {
		/**
		 * Like PlayStateType, each constant prints as its code, from "0" to "2".
		 */
		FIRST_START("0"), CHANNEL_SWITCH("1"), TIME_SHIFT("2");

		private String type = "0";

		private SessionType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return this.type;
		}

	}

	/**
	 * Read by the heartbeat task on the Timer thread and set only by the three-argument
	 * createSession.
	 */
	private boolean isLeLive = false;
}
