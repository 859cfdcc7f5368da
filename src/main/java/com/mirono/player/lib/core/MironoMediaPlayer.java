/*
 * A RelativeLayout that starts out holding a full-size SurfaceView and fronts an IPlayer, whose
 * implementation and IPlayReport it gets from MironoPlayerFactory by content kind: normal URL, EPG
 * with per-CDN variants, film through the 4.0 interface, live, time shift and playback. Each
 * prepare entry point records a player type, fills the shared request fields and starts a
 * background AsyncTask that asks AuthManager for a play URL. On the UI thread the returned Ad is
 * checked, and its ad XML goes to the player or an auth error goes to the listener. The tasks
 * re-read the shared fields and repeat the request if the compared id changed meanwhile.
 * setPlayerType must run before prepare(String), so that initPlayer sees the new type.
 */
package com.mirono.player.lib.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.gntv.tv.common.ap.Ad;
import com.gntv.tv.common.ap.AuthManager;
import com.gntv.tv.common.ap.ProxyManager;
import com.gntv.tv.common.utils.LogUtil;
import com.vad.sdk.core.VAdSDK;
import com.mirono.player.lib.core.interfaces.IPlayReport;
import com.mirono.player.lib.core.interfaces.IPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MironoMediaPlayer extends RelativeLayout {

	/**
	 * These version pairs are passed to AuthManager as playUrlVersion and authInterfaceVersion.
	 * Live, time shift and playback use the LIVE pair. Film uses the FILM pair. EPG picks a pair
	 * by cdnType.
	 */
	private static final String LIVE_PLAY_URL_VERSION = "2.0";
	private static final String LIVE_AUTH_INTERFACE_VERSION = "3.0";
	private static final String EPG_PLAY_URL_VERSION = "";
	private static final String EPG_AUTH_INTERFACE_VERSION = "";
	private static final String EPG_PLAY_URL_VERSION_LETV = "";
	private static final String EPG_AUTH_INTERFACE_VERSION_LETV = "1.0";
    private static final String FILM_PLAY_URL_VERSION = "2.0";
    private static final String FILM_AUTH_INTERFACE_VERSION = "5.0";
	// cp标识
	private static final String CP_TYPE_SOHU = "2";
	/**
	 * Both CP_TYPE values are matched against the cdnType argument of the long prepare overload,
	 * not a cptype. They select the EPG player variant and which ad URL call is made.
	 */
	private static final String CP_TYPE_LETV = "3";

	/**
	 * prepare(Ad) passes this value as both the what and extra arguments of onError.
	 * ERROR_PLAY_AUTH_ERROR marks a non-"0" status with no play URL, and ERROR_PLAY_AUTH_FAIL
	 * marks a null Ad.
	 */
	private static final int PLAY_AUTH_ERROR = -1001;// 播放鉴权错误
	public static final String ERROR_PLAYER = "0194100001";
	public static final String ERROR_PLAY_AUTH_FAIL = "0191100007";
	public static final String ERROR_PLAY_AUTH_ERROR = "0191100008";

	/**
	 * Request fields for GetUrlTask. setPlayData writes them on the UI thread, and doInBackground
	 * copies them into locals at the start of each loop pass. After each request, mFid is compared
	 * with the fid that was used.
	 */
	private String mMid = null;
	private String mSid = null;
	private String mFid = null;
	private String mPid = null;
	private String mPtype = null;
	private String mDownUrl = null;
	private String mMtype = null;
	private String mAdCache = null;
	private String mIspid = null;
	private String mCoderate = null;// 码流
	private String mMediumtype = null;
	private String mEpgid = null;
	private String mCpid = null;
	private String mCdnType = null;

	private String mAdversion = null;
	private String mStoreType = null;
	private String mAdurl = null;

	private String mPlayUrlVersion = null;
	private String mAuthInterfaceVersion = null;
	// 直播
	private String mIs3rd = null;
	private String mTracker = null;
	private String mBkeUrl = null;
	private String mDataType = null;
	private String mProto = null;

	private String mResourceId = null;
	/**
	 * When this is ChargePlay, the task rewrites the down URL through changeDownUrlToCharge before
	 * the request.
	 */
	private PlayType mChargeType = PlayType.Preview;
	private String mMpb = null;
    private String mJumpPlay = null;

	/**
	 * apkVersionCode and appid reach initReport only when setPlayerType creates a report, so set
	 * them before the first prepare. appid is also sent in every getPlayUrl request.
	 */
	private String apkVersionCode = "0";// apk的版本号
	private String appid = "-1";// appid，在sdk接入的时候一定要传,默认-1

	/**
	 * Only prepareLive builds this map, and every later mPlayer.prepare receives it. Other prepare
	 * paths leave it as the last live call set it.
	 */
	private Map<String, String> mExtMap = null; // 扩展数据

	private Context mContext = null;
	private SurfaceView mSurfaceView = null;

	// 构造函数
	public MironoMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MironoMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MironoMediaPlayer(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Shared by all constructors. The SurfaceView added here is removed by removeAllViews in
	 * initPlayer when the first player is built; after that, the IPlayer receives this layout to
	 * draw into.
	 */
	private void init(Context context) {
		mContext = context;
		mSurfaceView = new SurfaceView(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(mSurfaceView, params);

	}

	/**
	 * mPlayerType is the requested type, and mCurrentPlayerType is the type of the mPlayer
	 * instance actually built. The two differ between setPlayerType and the next initPlayer, which
	 * is what triggers a rebuild. release sets mCurrentPlayerType to null to force one.
	 */
	private MironoPlayerFactory.PlayerType mCurrentPlayerType = null; // 播放器当前类型
	private MironoPlayerFactory.PlayerType mPlayerType = null; // 播放器内部维护的播放器类型

	/**
	 * cancelGetUrlTasks cancels both kinds before either starts, so only the newest request of
	 * either interface delivers a result.
	 */
	private GetUrlTask mGetUrlTask = null; // 播放鉴权及广告
	private GetUrlTask40 mGetUrlTask40 = null; // 播放鉴权及广告4.0接口

	private IPlayer mPlayer = null;
	private IPlayReport mReport = null;
	/**
	 * The listener is handed to the player only when initPlayer builds it. A later setter call
	 * reaches the errors raised in this class, but an existing player keeps the old listener.
	 */
	private MironoMediaPlayerListener mMironoMediaPlayerListener = null;

	// 设置播放器事件监听
	public void setMediaPlayerListener(
			MironoMediaPlayerListener mironoMediaPlayerListener) {
		this.mMironoMediaPlayerListener = mironoMediaPlayerListener;
	}

	// 设置版本号
	public void setApkVersionCode(String apkVersionCode) {
		this.apkVersionCode = apkVersionCode;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * No auth request: the URL goes straight to the NORMAL player.
	 */
	public void prepareNormal(String url) {
		setPlayerType(MironoPlayerFactory.PlayerType.NORMAL);
		prepare(url);
	}

	/**
	 * The caller already holds the ad XML, so no task runs. Auth start and end are reported at
	 * once with the given time, and cptype fills the report's cdnType slot.
	 */
	public void prepareEpgXml(String adxml, String mid, String fid,
			String epgid, String cpid, String cptype, int authTimeMsec) {
		setPlayerType(MironoPlayerFactory.PlayerType.EPG_MIRONO);
		// 统计
		if (mReport != null) {
			mReport.notifyPlayAuthStart(mid, fid, epgid, cpid, cptype, null,
					null, null);
			mReport.notifyPlayAuthEnd(null, null, authTimeMsec);
		}

		prepare(adxml);
	}

	/**
	 * Only auth start is reported here; no auth end follows on this path.
	 */
	public void prepareLiveXml(String adxml, String channelCode) {
		setPlayerType(MironoPlayerFactory.PlayerType.LIVE_MIRONO);
		// 统计
		if (mReport != null) {
			mReport.notifyPlayAuthStart(null, null, null, null, null,
					channelCode, null, null);
		}

		prepare(adxml);
	}

	/**
	 * Positional, with 28 values. Every caller supplies all of them, so no field from an earlier
	 * prepare carries over into the next request.
	 */
	private void setPlayData(String mid, String sid, String fid, String pid,
			String playtype, String downUrl, String mtype, String adCache,
			String ispid, String coderate, String mediumtype, String epgid,
			String cpid, String cdnType, String adversion, String storeType,
			String adurl, String playUrlVersion, String authInterfaceVersion,
			String is3rd, String tracker, String bkeUrl, String dataType,
			String proto, String resourceId, PlayType chargeType, String mpb,
			String jumpPlay) {
		mMid = mid;
		mSid = sid;
		mFid = fid;
		mPid = pid;
		mPtype = playtype;
		mDownUrl = downUrl;
		mMtype = mtype;
		mAdCache = adCache;
		mIspid = ispid;
		mCoderate = coderate;
		mMediumtype = mediumtype;
		mEpgid = epgid;
		mCpid = cpid;
		mCdnType = cdnType;

		mAdversion = adversion;
		mStoreType = storeType;
		mAdurl = adurl;

		mPlayUrlVersion = playUrlVersion;
		mAuthInterfaceVersion = authInterfaceVersion;

		mIs3rd = is3rd;
		mTracker = tracker;
		mBkeUrl = bkeUrl;
		mDataType = dataType;
		mProto = proto;
		mResourceId = resourceId;
		mChargeType = chargeType;
		mMpb = mpb;
		mJumpPlay = jumpPlay;
	}
	
	/**
	 * Request fields for GetUrlTask40, written by setPlayData40. Only m40msid is compared after
	 * each request; a change to m40mid alone does not trigger a repeat.
	 */
	private String m40aid=null;    // 影片ID
	private String m40mclassify=null;// 影片分类
	private String m40sid=null;    // 当前点播剧集的专辑Id 
	private String m40msid=null;     // 用于判断请求期间参数是否变化
	private String m40mid=null;  	// 点播ID，当前剧集的ID
	private String m40pid=null;    // 产品ID  
	private String m40playtype=null;    // 点播类型
	private String m40jumpplay=null;// 跳过片头片尾
	private String m40channelCode=null;  // 频道编码
	private PlayType m40chargeType = null;
	private String m40mtype=null;	// 终端类型
	
	private String m40Adversion=null;   // 广告版本号
	private String m40Adurl=null;				 // 	广告请求地址
	private String m40PlayUrlVersion=null;  // playUrl版本号
	private String m40AuthInterfaceVersion=null; // 聚合鉴权接口版本号

    /**
     * Counterpart of setPlayData for the 4.0 request; it overwrites every m40 field except none,
     * so each film prepare fully replaces the previous one.
     */
    private void setPlayData40(String aid, String mclassify, String sid, String msid, String mid, String pid,
                               String playtype, String jumpplay, String channelCode, PlayType chargeType,String mtype,
                               String adversion, String adurl, String playUrlVersion,String authInterfaceVersion){
		m40aid=aid;    // 影片ID
		m40mclassify=mclassify;// 影片分类
		m40sid=sid;    // 当前点播剧集的专辑Id 
		m40msid=msid;
		m40mid=mid;  	// 点播ID，当前剧集的ID
		m40pid=pid;    // 产品ID  
		m40playtype=playtype;    // 点播类型
		m40jumpplay=jumpplay;// 跳过片头片尾
		m40channelCode=channelCode;  // 频道编码
		m40chargeType = chargeType;
		m40mtype = mtype;
		
		m40Adversion=adversion;   // 广告版本号
		m40Adurl=adurl;				 // 	广告请求地址
		m40PlayUrlVersion=playUrlVersion;  // playUrl版本号
		m40AuthInterfaceVersion=authInterfaceVersion; // 聚合鉴权接口版本号
	}

    private void startGetUrlTask() {

		// A task of either type still running is cancelled, so its result never plays. The new
		// task runs after it on AsyncTask's serial executor and reads what setPlayData just wrote.
		cancelGetUrlTasks();
		mGetUrlTask = new GetUrlTask();
		mGetUrlTask.execute();
	}
	
	/**
	 * Same as startGetUrlTask but for the 4.0 fields. Switching between the film path and any
	 * other path still cancels the other kind of task.
	 */
	private void startGetUrlTask40() {

		cancelGetUrlTasks();
		mGetUrlTask40 = new GetUrlTask40();
		mGetUrlTask40.execute();
	}

	/**
	 * cancel(true) interrupts a worker that is still running. A cancelled AsyncTask gets
	 * onCancelled instead of onPostExecute, so its Ad is never handed to prepare(Ad). The
	 * references are kept, and cancelling a finished task has no effect.
	 */
	private void cancelGetUrlTasks() {
		if (mGetUrlTask != null) {
			mGetUrlTask.cancel(true);
		}
		if (mGetUrlTask40 != null) {
			mGetUrlTask40.cancel(true);
		}
	}

	/**
	 * Shorter overloads pass null for cdnType, so they always take the EPG_MIRONO branch, with
	 * Preview and a null jump type.
	 */
	public void prepare(String mid, String sid, String fid, String downUrl,
						String mtype) {
		prepare(mid, sid, fid, null, null, downUrl, mtype, null, null, null,
				null, null, null, PlayType.Preview, null);
	}

	public void prepare(String mid, String sid, String fid, String pid,
						String playtype, String downUrl, String mtype) {
		prepare(mid, sid, fid, pid, playtype, downUrl, mtype, null, null, null,
				null, null, null, PlayType.Preview, null);
	}

	/**
	 * Picks the player variant and versions from cdnType, builds the ad request on the UI thread,
	 * reports auth start, stores the fields and starts GetUrlTask. The live-only fields are set to
	 * "" and storeType to null.
	 */
	public void prepare(String mid, String sid, String fid, String pid,
						String playtype, String downUrl, String mtype, String ispid,
						String coderate, String mediumtype, String epgid, String cpid,
						String cdnType, PlayType chargeType,String jumpType) {

		String adCache = "";

		String playUrlVersion = "";
		String authInterfaceVersion = "";

		// Example: cdnType "3" gives EPG_LETV with versions "" and "1.0", plus the five-argument
		// ad URL call with false. Any other value, including null, gives EPG_MIRONO with empty
		// versions.
		if (CP_TYPE_SOHU.equals(cdnType)) {
			playUrlVersion = "";
			authInterfaceVersion = "";
			setPlayerType(MironoPlayerFactory.PlayerType.EPG_SOHU);
		} else if (CP_TYPE_LETV.equals(cdnType)) {
			playUrlVersion = EPG_PLAY_URL_VERSION_LETV;
			authInterfaceVersion = EPG_AUTH_INTERFACE_VERSION_LETV;
			setPlayerType(MironoPlayerFactory.PlayerType.EPG_LETV);
		} else {
			playUrlVersion = EPG_PLAY_URL_VERSION;
			authInterfaceVersion = EPG_AUTH_INTERFACE_VERSION;
			setPlayerType(MironoPlayerFactory.PlayerType.EPG_MIRONO);
		}

		String adversion = VAdSDK.getInstance().getAdVersion();
		LogUtil.d("prepare-->adversion-->" + adversion);
		String adurl = "";
		if (CP_TYPE_SOHU.equals(cdnType) || CP_TYPE_LETV.equals(cdnType)) {
			adurl = VAdSDK.getInstance().getEpgAdRequestUrl(mid, fid, "",
					mtype, false);
		} else {
			adurl = VAdSDK.getInstance().getEpgAdRequestUrl(mid, fid, "", mtype);
		}
		LogUtil.d("prepare-->adurl-->" + adurl);
		// 统计
		if (mReport != null) {
			mReport.notifyPlayAuthStart(mid, fid, epgid, cpid, cdnType, null,
					null, null);
		}
		
		setPlayData(mid,sid,fid,pid,playtype,downUrl,mtype,"",ispid,coderate,mediumtype,epgid,cpid,cdnType,adversion,null,adurl,
				playUrlVersion, authInterfaceVersion, "", "", "", "", "", "", chargeType, "",jumpType);

		startGetUrlTask();
	}
	
	/**
	 * 4.0接口准备好异步参数
	 * @param aid    影片ID
	 * @param mclassify 影片分类
	 * @param sid    当前点播剧集的专辑Id 
	 * @param msid   用于判断请求期间参数是否变化
	 * @param mid 	  点播ID，当前剧集的ID
	 * @param pid    产品ID
	 * @param playtype 点播类型
	 * @param jumpplay  跳过片头片尾
	 * @param channelCode 频道编码
	 * @param chargeType  预览/收费
	 */
	public void prepareFilm(String aid, String mclassify, String sid, String msid, String mid, String pid,
			String playtype,String jumpplay, String channelCode,PlayType chargeType,String mtype,String epgid) {
		
		// Film uses the 4.0 interface and fields and GetUrlTask40. The ad URL is built from aid,
		// mid and channelCode. The report receives aid and mid in its mid and fid slots and pid in
		// its cpid slot, and epgid is used only for the report.
		String playUrlVersion = FILM_PLAY_URL_VERSION;
		String authInterfaceVersion = FILM_AUTH_INTERFACE_VERSION;

		setPlayerType(MironoPlayerFactory.PlayerType.FILM_MIRONO);

		String adversion = VAdSDK.getInstance().getAdVersion();
		LogUtil.d("prepareFilm-->adversion-->" + adversion);
		String adurl=VAdSDK.getInstance().getEpgAdRequestUrl(aid, mid, channelCode, mtype);
		LogUtil.d("prepareFilm-->adurl-->" + adurl);
		
		// 统计
		if (mReport != null) {
			mReport.notifyPlayAuthStart(aid, mid, epgid, pid, null, null,
					null, null);
		}
		
		setPlayData40(aid,mclassify,sid,msid,mid,pid,playtype,jumpplay,channelCode,chargeType,mtype,
				adversion,adurl,playUrlVersion, authInterfaceVersion);

		startGetUrlTask40();
	}

	/**
	 * Fills in the ad version, the live ad URL requested with empty arguments, and the LIVE
	 * version pair, then delegates.
	 */
	public void prepareLive(String channelCode, String channelType,
			String channelName, String is3rd, String tracker, String bkeUrl,
			String dataType, String proto) {

		String adversion = VAdSDK.getInstance().getAdVersion();
		LogUtil.d("prepareLive-->adversion-->" + adversion);
		
		String adurl = VAdSDK.getInstance().getLiveAdRequestUrl("", "", "", "");

		LogUtil.d("prepareLive-->adurl-->" + adurl);

		prepareLive(channelCode, channelType, channelName, adversion, adurl,
				LIVE_PLAY_URL_VERSION, LIVE_AUTH_INTERFACE_VERSION, is3rd,
				tracker, bkeUrl, dataType, proto);
	}

	/**
	 * Live requests use mid, sid and pid "1" with playtype "1000". channelName doubles as
	 * resourceId, and chargeType is always Preview.
	 */
	public void prepareLive(String channelCode, String channelType,
			String channelName, String adversion, String adurl,
			String playUrlVersion, String authInterfaceVersion, String is3rd,
			String tracker, String bkeUrl, String dataType, String proto) {

		setPlayerType(MironoPlayerFactory.PlayerType.LIVE_MIRONO);

		String mid = "1"; // 直播暂为1
		String sid = "1";

		String fid = ""; // UTF-8编码

		// Example: channelCode "c1" and channelName "A B" give fid "c1_A+B", since URLEncoder
		// writes a space as "+". UTF-8 is always supported, so fid stays "" only if encoding
		// fails.
		try {
			fid = URLEncoder.encode(channelCode + "_" + channelName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String pid = "1";
		String playtype = "1000";

		// 统计
		if (mReport != null) {
			// Only the live path reports a stop before the new auth start, closing the previous
			// session's statistics.
			mReport.notifyStop(0);
			mReport.notifyPlayAuthStart(null, null, null, null, null,
					channelCode, null, null);

		}

		// A fresh map per live call; the player receives it on every later prepare.
		mExtMap = new HashMap<String, String>();
		mExtMap.put("channelCode", channelCode);
		mExtMap.put("channelType", channelType);

		setPlayData(mid,sid,fid,pid,playtype,null,null,null,null,null,null,null,null,null,adversion,null,adurl, playUrlVersion, authInterfaceVersion, is3rd, tracker, bkeUrl, dataType, proto, channelName, PlayType.Preview, "",null);
		
		startGetUrlTask();

	}

	// 时移
	public void prepareTimeShift(String channelCode, String channelName,
			String stime) {
		setPlayerType(MironoPlayerFactory.PlayerType.LIVE_MIRONO);

		String mid = "1"; // 直播暂为1
		String sid = "1";

		String fid = ""; // UTF-8编码

		try {
			fid = URLEncoder.encode(channelCode + "_" + channelName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String pid = "1";
		// 时移
		String playtype = "1100";
		// Example: stime "123" and oemid "9" give "stime=123&ext=oid:9", which is then
		// Base64-encoded with no line breaks. This path reports no auth start.
		String downUrl = "stime=" + stime + "&ext=oid:"
						+ AuthManager.GetInstance().getUser().getOemid();
		String downUrlBase64 = Base64.encodeToString(downUrl.getBytes(), Base64.NO_WRAP);

		setPlayData(mid, sid, fid, pid, playtype, downUrlBase64, null, null,
				null, null, null, null, null, null, null, null, null,
				LIVE_PLAY_URL_VERSION, LIVE_AUTH_INTERFACE_VERSION, "", "", "",
				"", "", "", PlayType.Preview, "",null);

		startGetUrlTask();
	}

	// 回看
	public void preparePlayBack(String channelCode, String channelName,
			String stime, String etime) {
		// Plain playback: isMpb false, so the mpb field is sent as "".
		preparePlayBack(channelCode, channelName, stime, etime, false);
	}

	public void preparePlayBack(String channelCode, String channelName,
			String stime, String etime, boolean isMpb) {

		// Playback uses playtype "1500" and adds etime to the down URL. It reports auth start with
		// stime and etime, and sends mpb "1" when isMpb is true.
		setPlayerType(MironoPlayerFactory.PlayerType.PLAYBACK_MIRONO);
		String mid = "1";
		String sid = "1";
		String fid = ""; // UTF-8编码
		try {
			fid = URLEncoder.encode(channelCode + "_" + channelName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String pid = "1";
		String playtype = "1500";
		String downUrl = "stime=" + stime + "&" + "etime=" + etime + "&ext=oid:"
						+ AuthManager.GetInstance().getUser().getOemid();
		String downUrlBase64 = Base64.encodeToString(downUrl.getBytes(), Base64.NO_WRAP);

		// 统计
		if (mReport != null) {
			mReport.notifyPlayAuthStart(null, null, null, null, null,
					channelCode, stime, etime);
		}

		setPlayData(mid, sid, fid, pid, playtype, downUrlBase64, null, null,
				null, null, null, null, null, null, null, null, null,
				LIVE_PLAY_URL_VERSION, LIVE_AUTH_INTERFACE_VERSION, "", "", "",
				"", "", "", PlayType.Preview, isMpb ? "1" : "",null);

		startGetUrlTask();
	}

	/**
	 * Decodes the Base64 down URL, appends "&time=1" and re-encodes it. Example:
	 * "stime=5&ext=oid:9" becomes "stime=5&ext=oid:9&time=1". The task re-reads mDownUrl on each
	 * pass, so the suffix is added once per request, never stacked.
	 */
	private String changeDownUrlToCharge(String downUrl) {
		byte[] decoded = Base64.decode(downUrl, Base64.DEFAULT);
		String plainDownUrl = new String(decoded);
		plainDownUrl = plainDownUrl + "&time=1";
		return Base64.encodeToString(plainDownUrl.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * A new report is created when there is none, when no player has been built yet, or when the
	 * requested type differs from the built player's type. Example: built EPG_MIRONO and requested
	 * LIVE_MIRONO gives a new report, which initPlayer then hands to the rebuilt player.
	 */
	private void setPlayerType(MironoPlayerFactory.PlayerType playerType) {
		mPlayerType = playerType;

		if (mReport == null || mCurrentPlayerType == null
				|| mCurrentPlayerType != mPlayerType) {
			mReport = MironoPlayerFactory.getPlayReport(mPlayerType);
			mReport.initReport(mContext, apkVersionCode, appid);
		}
	}

	/**
	 * An Ad is accepted when its status is "0" or its play URL is non-empty. Example: status "5"
	 * with URL "" raises ERROR_PLAY_AUTH_ERROR, while status "5" with a URL still plays. Errors
	 * reach the listener only when there is no player or it is IDLE, so a running playback is not
	 * interrupted by a failed request.
	 */
	private void prepare(Ad ad) {

		if (ad != null) {
			if (!"0".equals(ad.getStatus())
					&& TextUtils.isEmpty(ad.getPlayUrl())) {
				if (mMironoMediaPlayerListener != null) {

					if (mPlayer == null
							|| mPlayer.getCurrentStatus() == IPlayer.Status.IDLE) {
						mMironoMediaPlayerListener.onError(PLAY_AUTH_ERROR,
								PLAY_AUTH_ERROR, ERROR_PLAY_AUTH_ERROR,
								ad.getStatus(), ad.getResultDesc());
					}

				}
			} else {
				// -1 is passed as the auth time on this path, unlike prepareEpgXml, which passes
				// the caller's time.
				if (mReport != null) {
					mReport.notifyPlayAuthEnd(ad.getPlayUrl(),
							ad.getAuthCode(), -1);
				}

				prepare(ad.getAdxml());
			}
		} else {

			LogUtil.d("prepare-->ad==null");
			if (mMironoMediaPlayerListener != null) {
				if (mPlayer == null || mPlayer.getCurrentStatus() == IPlayer.Status.IDLE) {
					mMironoMediaPlayerListener.onError(PLAY_AUTH_ERROR,
							PLAY_AUTH_ERROR, ERROR_PLAY_AUTH_FAIL, "0000000000", "");
				}
			}
		}
	}

	/**
	 * initPlayer runs first so that mPlayer matches mPlayerType before the XML and the last live
	 * map are passed on.
	 */
	private void prepare(String adxml) {
		initPlayer();
		if (mPlayer != null) {
			mPlayer.prepare(adxml, mExtMap);
		}
	}

	/**
	 * This and every control and query method below forward to mPlayer. With no player (before the
	 * first prepare or after release) they do nothing, or return 0, false or IDLE.
	 */
	public void start(int msec) {
		if (mPlayer != null) {
			mPlayer.start(msec);
		}
	}
	
	public void seekTo(int msec) {
		if (mPlayer != null) {
			mPlayer.seekTo(msec);
		}
	}

	public void start() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}
	
	public void pauseNoAd() {
		if (mPlayer != null) {
			mPlayer.pauseNoAd();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	public void setLooping(boolean looping) {
		if (mPlayer != null) {
			mPlayer.setLooping(looping);
		}
	}

	public void reset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/**
	 * Tasks are cancelled first so that no late result reaches prepare(Ad). mReport is cleared
	 * only together with a player. With mCurrentPlayerType null, the next setPlayerType always
	 * creates a report and the next initPlayer always builds a player.
	 */
	public void release() {
		cancelGetUrlTasks();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mReport = null;
		}
		mCurrentPlayerType = null;
	}

	public int getCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mPlayer != null) {
			return mPlayer.getDuration();
		}
		return 0;
	}

	public IPlayer.Status getCurrentStatus() {
		if (mPlayer != null) {
			return mPlayer.getCurrentStatus();
		}
		return IPlayer.Status.IDLE;
	}

	public boolean onKeyDown(int keyCode) {
		if (mPlayer != null) {
			return mPlayer.onKeyDown(keyCode);
		} else {
			return false;
		}

	}

	public int getVideoHeight() {
		if (mPlayer != null) {
			return mPlayer.getVideoHeight();
		} else {
			return 0;
		}
	}

	public int getVideoWidth() {
		if (mPlayer != null) {
			return mPlayer.getVideoWidth();
		} else {
			return 0;
		}
	}

	public void setVolume(float leftVolume, float rightVolume) {

		if (mPlayer != null) {
			mPlayer.setVolume(leftVolume, rightVolume);
		}

	}

	public void setSurfaceHolderFixedSize(int width, int height) {

		if (mPlayer != null) {
			mPlayer.setSurfaceHolderFixedSize(width, height);
		}
	}
	
	public void changeVideoSize(boolean isFullScreen){
		if (mPlayer != null) {
			mPlayer.changeVideoSize(isFullScreen);
		}
	}
	public boolean isFullScreen(){
		if (mPlayer != null) {
			return mPlayer.isFullScreen();
		}
		return false;
	}

	/**
	 * A player is rebuilt only when the type changed or none was built; a same-type prepare reuses
	 * the instance. The old player is recycled and every child view removed, and the new player
	 * gets this layout, the current listener and the current report.
	 */
	private void initPlayer() {

		if (mCurrentPlayerType == null || mCurrentPlayerType != mPlayerType) {

			if (mPlayer != null) {
				mPlayer.recycle();
			}
			removeAllViews();

			mPlayer = MironoPlayerFactory.getPlayer(mPlayerType);
			mPlayer.initPlayer(this, mContext, mMironoMediaPlayerListener,
					mReport);

			mCurrentPlayerType = mPlayerType;
		}
	}

	/**
	 * Runs AuthManager.getPlayUrl off the UI thread with the legacy fields. The execute params are
	 * unused, and progress is never published.
	 */
	private class GetUrlTask extends AsyncTask<String, Integer, Ad> {

		// 可以在这个方法中加些初始化操作（如：进度弹出框初始化 显示）。
		@Override
		protected void onPreExecute() {
			LogUtil.d("GetUrlTask-->onPreExecute");
		}

		@Override
		protected Ad doInBackground(String... params) {
			LogUtil.d("GetUrlTask-->doInBackground");
			Ad ad = null;
			String fid=null;
			String ptype=null;
			String downUrl=null;
			PlayType chargeType = PlayType.Preview;
			// 播放参数在请求期间被修改时重新请求
			do {
				String mid = mMid;
				 String sid = mSid;
				 fid = mFid;
				 String pid = mPid;
				 ptype = mPtype;
				 downUrl = mDownUrl;
				 String mtype = mMtype;
				 String adCache = mAdCache;
				 String ispid = mIspid;
				 String coderate = mCoderate;
				 String mediumtype = mMediumtype;
				 String epgid = mEpgid;
				 String cpid = mCpid;
				 String cdnType = mCdnType;

				 String adversion = mAdversion;
				 String storeType = mStoreType;
				 String adurl = mAdurl;

				 String playUrlVersion = mPlayUrlVersion;
				 String authInterfaceVersion = mAuthInterfaceVersion;

				 String is3rd = mIs3rd;
				 String tracker = mTracker;
				 String bkeUrl = mBkeUrl;
				 String dataType = mDataType;
				 String proto = mProto;
				 String resourceId = mResourceId;
				 chargeType = mChargeType;
				 String mpb = mMpb;
                 String jumpPlay = mJumpPlay;

				// Only the local copy is rewritten; mDownUrl keeps the plain value.
				if (chargeType == PlayType.ChargePlay) {

					downUrl = changeDownUrlToCharge(downUrl);
				}
				LogUtil.d("GetUrlTask--->start getplayurl");
				
				ad = AuthManager.GetInstance().getPlayUrl(mid, sid, fid, pid,
						ptype, downUrl, mtype, adCache, ispid, coderate,
						mediumtype, epgid, cpid, cdnType, adversion, storeType,
						adurl, playUrlVersion, authInterfaceVersion, is3rd,
						tracker, bkeUrl, dataType, proto, resourceId, mpb,
						appid,jumpPlay);

				LogUtil.d("GetUrlTask-->fid-->" + fid);
				LogUtil.d("GetUrlTask-->mFid-->" + mFid);

			} while (!fid.equals(mFid) && !isCancelled());

			
			
			//预下载url
			if ("1000".equals(ptype) && ad != null ) {
				if ("0".equals(ad.getStatus())) {
					final String url = ad.getPlayUrl();
					Thread thread = new Thread() {
						@Override
						public void run() {
							ProxyManager.GetInstance().preDownloadUrl(url);
						}
					};
					thread.start();

				}

			}
			return ad;
		}

		// 这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数 但是这里取到的是一个数组, 所以要用progesss[0]来取值
		// 第一个泛型参数指定的类型就是progresses[] 参数的类型
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			LogUtil.d("GetUrlTask-->onProgressUpdate");
		}

		// 当doinBackground 方法完成后，系统会自动调用这个方法，并将doInBackground方法返回值传入此方法,
		// 此方法可以对UI进行操作。
		@Override
		protected void onPostExecute(Ad result) {
			LogUtil.d("GetUrlTask-->onPostExecute");
			if (isCancelled()) {
				LogUtil.d("GetUrlTask-->onPostExecute--->isCancelled-->$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
			} else {
				prepare(result);
			}
		}

		/**
		 * The no-argument onCancelled, which AsyncTask's onCancelled(Result) calls by default
		 * after a cancel.
		 */
		protected void onCancelled() {
			LogUtil.d("GetUrlTask-->onCancelled-->$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		}
	}

	/**
	 * Same request-and-repeat pattern as GetUrlTask for the 4.0 interface, with no pre-download
	 * step.
	 */
	private class GetUrlTask40 extends AsyncTask<String, Integer, Ad> {

		// 可以在这个方法中加些初始化操作（如：进度弹出框初始化 显示）。
		@Override
		protected void onPreExecute() {
			LogUtil.d("GetUrlTask40-->onPreExecute");
		}

		@Override
		protected Ad doInBackground(String... params) {
			LogUtil.d("GetUrlTask40-->doInBackground");
			Ad ad = null;
		    String mid=null;
		    String msid=null;
			// 播放参数在请求期间被修改时重新请求
			do {
				 String aid=m40aid;    // 影片ID
				 String mclassify=m40mclassify;// 影片分类
				 String sid=m40sid;    // 当前点播剧集的专辑Id 
				 msid=m40msid;
				 mid=m40mid;  	// 点播ID，当前剧集的ID
				 String pid=m40pid;    // 产品ID  
				 String playtype=m40playtype;    // 点播类型
				 String jumpplay=m40jumpplay;// 跳过片头片尾
				 String channelCode=m40channelCode;  // 频道编码
				 PlayType chargePlay = m40chargeType;
				 String isCharge = "";
				 if(chargePlay==PlayType.ChargePlay)
				 {
					 isCharge = "1";
				 }
				String	adversion=m40Adversion;   // 广告版本号
				 String adurl=m40Adurl;				 // 	广告请求地址
				 String playUrlVersion=m40PlayUrlVersion;  // playUrl版本号
				 String authInterfaceVersion=m40AuthInterfaceVersion; // 聚合鉴权接口版本号
				
				LogUtil.d("GetUrlTask40--->start getplayurl");
				
				 ad = AuthManager.GetInstance().getPlayUrl40(aid, mclassify, sid, msid,  mid, 
						 pid, playtype, adversion, adurl,
			 			 playUrlVersion, authInterfaceVersion, m40mtype, jumpplay,
							channelCode, isCharge);
				LogUtil.d("GetUrlTask40-->mid-->" + mid);
				LogUtil.d("GetUrlTask40-->m40mid-->" + m40mid);

			} while (!msid.equals(m40msid) && !isCancelled());

			
			return ad;
		}

		// 这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数 但是这里取到的是一个数组, 所以要用progesss[0]来取值
		// 第一个泛型参数指定的类型就是progresses[] 参数的类型
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			LogUtil.d("GetUrlTask40-->onProgressUpdate");
		}

		// 当doinBackground 方法完成后，系统会自动调用这个方法，并将doInBackground方法返回值传入此方法,
		// 此方法可以对UI进行操作。
		@Override
		protected void onPostExecute(Ad result) {
			LogUtil.d("GetUrlTask40-->onPostExecute");
			if (isCancelled()) {
				LogUtil.d("GetUrlTask40-->onPostExecute--->isCancelled-->$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
			} else {
				prepare(result);
			}
		}

		/**
		 * Logs only; the cancelled Ad is dropped.
		 */
		protected void onCancelled() {
			LogUtil.d("GetUrlTask40-->onCancelled-->$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		}
	}

}
