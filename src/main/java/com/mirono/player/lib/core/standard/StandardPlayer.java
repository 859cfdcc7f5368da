/*
 * Concrete AdPlayer over one android.media.MediaPlayer, which su_originalInit creates and every
 * prepare reuses. Each hook forwards straight to the MediaPlayer, and its callbacks feed
 * AdPlayer's notifyOn* methods. The prepared and completion events are wrapped in a task, so an ad
 * listener, when present, decides when the app hears them. The SurfaceView is added before
 * super.initPlayer so the base class can find it when sizing.
 */
package com.mirono.player.lib.core.standard;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.gntv.tv.common.ap.Ad;
import com.gntv.tv.common.utils.LogUtil;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayReport;

/**
 * Plays a url with android.media.MediaPlayer on a SurfaceView that fills the MironoMediaPlayer.
 * Subclasses route their play urls through getPlayUrl.
 */
public class StandardPlayer extends AdPlayer {

	private MediaPlayer mMediaPlayer = null;
	private SurfaceView mSurfaceView = null;

	@Override
	public void initPlayer(MironoMediaPlayer mironoMediaPlayer, Context ctx,
			MironoMediaPlayerListener mironoMediaPlayerListener, IPlayReport playReport) {
		mSurfaceView = new SurfaceView(ctx);
		mironoMediaPlayer.addView(mSurfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		super.initPlayer(mironoMediaPlayer, ctx, mironoMediaPlayerListener, playReport);
	}

	/**
	 * Returns the url unchanged; the result goes straight to setDataSource.
	 */
	protected String getPlayUrl(String url) {
		return url;
	}

	@Override
	protected boolean isLive() {
		return false;
	}

	@Override
	protected void su_originalInit(Context context) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The status becomes Prepared at once, even if the ad listener delays the app
				// callback.
				mCurrentStatus = Status.Prepared;
				Runnable appTask = new Runnable() {
					@Override
					public void run() {
						notifyOnPrepared();
					}
				};
				if (mMironoAdEventListener != null) {
					// The ad listener receives the task instead of the app, and the app is told
					// only when the task runs.
					mMironoAdEventListener.onPrepared(appTask);
				} else {
					appTask.run();
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Runnable appTask = new Runnable() {
					@Override
					public void run() {
						notifyOnCompletion();
					}
				};
				if (mMironoAdEventListener != null) {
					mMironoAdEventListener.onCompletion(appTask);
				} else {
					appTask.run();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The app listener's answer decides whether MediaPlayer also calls its completion
				// listener; the answer is false when no app listener is set.
				return notifyOnError(what, extra);
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return notifyOnInfo(what, extra);
			}
		});
		mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				notifyOnSeekComplete();
			}
		});
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				notifyOnBufferingUpdate(percent);
			}
		});
	}

	@Override
	protected void su_originalPrepare(String url) {
		String playUrl = getPlayUrl(url);
		LogUtil.d("StandardPlayer-->su_originalPrepare-->playUrl-->" + playUrl);
		try {
			// Reset first so the same MediaPlayer can take a new source from any state, for
			// example after a finished play.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(playUrl);
			// The display is attached before prepareAsync; the result arrives later through the
			// prepared or error listener.
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.d("StandardPlayer-->su_originalPrepare-->exception-->" + e);
			// Failures such as a bad path in setDataSource become an unknown error with extra 0.
			notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	protected void su_originalPrepare(Ad ad) {
		// Only the ad's playUrl attribute is played; the other parsed attributes are not used
		// here.
		su_originalPrepare(ad.getPlayUrl());
	}

	@Override
	protected void su_originalStart() {
		mMediaPlayer.start();
	}

	@Override
	protected void su_originalPause() {
		mMediaPlayer.pause();
	}

	@Override
	protected void su_originalSeek(int msec) {
		mMediaPlayer.seekTo(msec);
	}

	@Override
	protected void su_originalStop() {
		mMediaPlayer.stop();
	}

	@Override
	protected void su_originalReset() {
		mMediaPlayer.reset();
	}

	@Override
	protected int su_originalGetDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	protected int su_originalGetCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public void setLooping(boolean looping) {
		mMediaPlayer.setLooping(looping);
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void recycle() {
		// Releases the engine, which only su_originalInit creates, so this player cannot play
		// again without another initPlayer.
		mMediaPlayer.release();
	}
}
