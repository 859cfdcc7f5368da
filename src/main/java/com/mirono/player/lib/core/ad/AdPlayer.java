/*
 * Template base for the concrete players: the public IPlayer methods wrap the abstract
 * su_original* hooks and update mCurrentStatus and the IPlayReport around each hook call.
 * Subclasses call the protected notifyOn* methods from their engine callbacks, which pass each
 * event to the report and then to the app listener. initPlayer must run first, since it stores the
 * view, context, listener and report and only then calls su_originalInit. The ad event listener
 * fetched in prepare handles pause and key events, and surface sizing searches the
 * MironoMediaPlayer view tree for its first SurfaceView.
 */
package com.mirono.player.lib.core.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Xml;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.gntv.tv.common.ap.Ad;
import com.gntv.tv.common.utils.LogUtil;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.interfaces.IPlayReport;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.vad.sdk.core.MironoAdEventListener;
import com.vad.sdk.core.VAdSDK;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Map;

/**
 * Base of every player: keeps the status, tells the report and the app listener of each step,
 * and asks the ad SDK for the ad listener of the prepared xml. Subclasses play through the
 * su_original* hooks.
 */
public abstract class AdPlayer implements IPlayer {

	/**
	 * View that hosts the player; findSurfaceView searches it as a View tree.
	 */
	protected MironoMediaPlayer mMironoMediaPlayer = null;
	protected Context mContext = null;
	/**
	 * Written by start, pause, stop, reset, release and notifyOnError here, and set to Prepared by
	 * subclasses such as StandardPlayer.
	 */
	protected Status mCurrentStatus = Status.IDLE;
	/**
	 * Replaced on every prepare with the SDK's listener for that url; it may be null, and every
	 * use checks for that.
	 */
	protected MironoAdEventListener mMironoAdEventListener = null;
	protected int mPreviewTime = 0;

	private MironoMediaPlayerListener mMironoMediaPlayerListener = null;
	/**
	 * May be null: every report call below is guarded.
	 */
	private IPlayReport mPlayReport = null;

	protected abstract void su_originalInit(Context context);

	protected abstract void su_originalPrepare(String url);

	protected abstract void su_originalPrepare(Ad ad);

	protected abstract void su_originalStart();

	protected abstract void su_originalPause();

	protected abstract void su_originalSeek(int msec);

	protected abstract void su_originalStop();

	protected abstract void su_originalReset();

	protected abstract int su_originalGetDuration();

	protected abstract int su_originalGetCurrentPosition();

	protected abstract boolean isLive();

	@Override
	public void initPlayer(MironoMediaPlayer mironoMediaPlayer, Context context,
			MironoMediaPlayerListener mironoMediaPlayerListener, IPlayReport playReport) {
		mMironoMediaPlayer = mironoMediaPlayer;
		mContext = context;
		mMironoMediaPlayerListener = mironoMediaPlayerListener;
		mPlayReport = playReport;
		// The hook runs last, after the fields are set, so subclass init can already read them.
		su_originalInit(context);
	}

	/**
	 * A plain url goes to su_originalPrepare(String); the ad xml is read into an Ad first.
	 */
	@Override
	public void prepare(String url, Map<String, String> map) {
		LogUtil.d("AdPlayer-->prepare-->" + url);
		if (mPlayReport != null) {
			// The report is told before the url is examined, so a malformed xml still produces a
			// prepare report followed by an error report.
			mPlayReport.notifyPrepare(url);
		}
		mMironoAdEventListener = VAdSDK.getInstance().getAdEventListener(url);
		// Text that does not start with '<' after trimming is a plain url; a null url throws
		// NullPointerException at trim, after the report and SDK calls above.
		if (!url.trim().startsWith("<")) {
			su_originalPrepare(url);
			return;
		}
		Ad ad = new Ad();
		ad.setAdxml(url);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(url));
			parser.nextTag();
			ad.setPlayUrl(parser.getAttributeValue(null, "playUrl"));
			ad.setIsLiveShow(parser.getAttributeValue(null, "isLiveShow"));
			ad.setLefid(parser.getAttributeValue(null, "lefid"));
			ad.setLep(parser.getAttributeValue(null, "lep"));
			ad.setLeuu(parser.getAttributeValue(null, "leuu"));
		} catch (Exception e) {
			LogUtil.d("AdPlayer-->prepare-->xml error-->" + e);
			notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		su_originalPrepare(ad);
	}

	@Override
	public void start() {
		// The hook runs before the status check, so the report gets resume only when the previous
		// state was Paused; from Prepared, Stopped or IDLE it gets a fresh start.
		su_originalStart();
		if (mPlayReport != null) {
			if (mCurrentStatus == Status.Paused) {
				mPlayReport.notifyResume(getCurrentPosition());
			} else {
				mPlayReport.notifyStart();
			}
		}
		mCurrentStatus = Status.Started;
	}

	@Override
	public void start(int msec) {
		// The seek comes first, so the report records it at the old position before it records the
		// start.
		seekTo(msec);
		start();
	}

	@Override
	public void seekTo(int msec) {
		if (mPlayReport != null) {
			// Reported before the hook, with the position from before the seek.
			mPlayReport.notifySeek(getCurrentPosition(), msec);
		}
		su_originalSeek(msec);
	}

	@Override
	public void pause() {
		// The ad listener hears the pause after the player has paused; calling pauseNoAd alone
		// skips the ad listener.
		pauseNoAd();
		if (mMironoAdEventListener != null) {
			mMironoAdEventListener.onPause();
		}
	}

	@Override
	public void pauseNoAd() {
		su_originalPause();
		mCurrentStatus = Status.Paused;
		if (mPlayReport != null) {
			mPlayReport.notifyPause(getCurrentPosition());
		}
	}

	@Override
	public void stop() {
		// The position is taken before the hook runs, so the report gets the play time at which
		// stop was requested.
		int position = getCurrentPosition();
		su_originalStop();
		mCurrentStatus = Status.Stopped;
		if (mPlayReport != null) {
			mPlayReport.notifyStop(position);
		}
	}

	@Override
	public void reset() {
		if (mPlayReport != null) {
			// The reset is bracketed by two report calls around the hook.
			mPlayReport.notifyResetStart();
		}
		su_originalReset();
		mCurrentStatus = Status.IDLE;
		if (mPlayReport != null) {
			mPlayReport.notifyResetEnd();
		}
	}

	@Override
	public void release() {
		// The engine is reset before recycle frees it, and the report hears of the release last.
		su_originalReset();
		recycle();
		mCurrentStatus = Status.IDLE;
		if (mPlayReport != null) {
			mPlayReport.notifyRelease();
		}
	}

	@Override
	public int getCurrentPosition() {
		return su_originalGetCurrentPosition();
	}

	@Override
	public int getDuration() {
		return su_originalGetDuration();
	}

	@Override
	public Status getCurrentStatus() {
		return mCurrentStatus;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Returns false when no ad listener is set, so the key passes on to the caller.
		return mMironoAdEventListener != null && mMironoAdEventListener.onKeyDown(keyCode);
	}

	@Override
	public void setSurfaceHolderFixedSize(int width, int height) {
		SurfaceView surfaceView = findSurfaceView(mMironoMediaPlayer);
		if (surfaceView != null) {
			surfaceView.getHolder().setFixedSize(width, height);
		}
	}

	/**
	 * Full screen fills the parent; otherwise the surface takes the video's own size.
	 */
	@Override
	public void changeVideoSize(boolean isFullScreen) {
		SurfaceView surfaceView = findSurfaceView(mMironoMediaPlayer);
		if (surfaceView != null) {
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			// When not full screen, the surface takes the video's pixel size, for example 1280 by
			// 720; MATCH_PARENT is used only for full screen.
			params.width = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : getVideoWidth();
			params.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : getVideoHeight();
			surfaceView.setLayoutParams(params);
		}
	}

	@Override
	public boolean isFullScreen() {
		SurfaceView surfaceView = findSurfaceView(mMironoMediaPlayer);
		// Full screen is judged by the width alone; with no surface, the result is false.
		return surfaceView != null
				&& surfaceView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Searches depth first, children in index order; the first SurfaceView found wins, and a null
	 * view returns null.
	 */
	private SurfaceView findSurfaceView(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				SurfaceView surfaceView = findSurfaceView(group.getChildAt(i));
				if (surfaceView != null) {
					return surfaceView;
				}
			}
		}
		return null;
	}

	protected void notifyOnPrepared() {
		LogUtil.d("AdPlayer-->notifyOnPrepared");
		if (mPlayReport != null) {
			// The duration is read when prepared, so the report gets the length before the app
			// listener runs.
			mPlayReport.notifyOnPrePared(getDuration());
		}
		if (mMironoMediaPlayerListener != null) {
			mMironoMediaPlayerListener.onPrepared();
		}
	}

	protected void notifyOnCompletion() {
		LogUtil.d("AdPlayer-->notifyOnCompletion");
		if (mPlayReport != null) {
			mPlayReport.notifyCompletion(getCurrentPosition());
		}
		if (mMironoMediaPlayerListener != null) {
			mMironoMediaPlayerListener.onCompletion();
		}
	}

	protected boolean notifyOnError(int what, int extra) {
		LogUtil.d("AdPlayer-->notifyOnError-->what-->" + what + "-->extra-->" + extra);
		// The status drops to IDLE before anyone is told, so a listener that calls
		// getCurrentStatus already sees IDLE.
		mCurrentStatus = Status.IDLE;
		if (mPlayReport != null) {
			mPlayReport.notifyError(getCurrentPosition());
		}
		// The status string is the what code as text, and the result is false when no app listener
		// is set; for example, what=1, extra=-1004 gives status "1" and desc "player error
		// 1/-1004".
		return mMironoMediaPlayerListener != null && mMironoMediaPlayerListener.onError(what, extra,
				MironoMediaPlayer.ERROR_PLAYER, String.valueOf(what), "player error " + what + "/" + extra);
	}

	protected boolean notifyOnInfo(int what, int extra) {
		if (mPlayReport != null) {
			// Only the two buffering codes reach the report, but every info code still reaches the
			// app listener.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				mPlayReport.notifyBufferStart(getCurrentPosition());
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				mPlayReport.notifyBufferEnd(getCurrentPosition());
			}
		}
		return mMironoMediaPlayerListener != null && mMironoMediaPlayerListener.onInfo(what, extra);
	}

	protected void notifyOnSeekComplete() {
		if (mMironoMediaPlayerListener != null) {
			mMironoMediaPlayerListener.onSeekComplete();
		}
	}

	protected void notifyOnBufferingUpdate(int percent) {
		if (mMironoMediaPlayerListener != null) {
			mMironoMediaPlayerListener.onBufferingUpdate(percent);
		}
	}
}
