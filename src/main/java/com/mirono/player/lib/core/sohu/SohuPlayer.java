/*
 * Adapts a SohuTVPlayFragment, looked up by id in the hosting activity, to the AdPlayer hooks.
 * Each su_original* method and each public override forwards to the fragment when it is present,
 * and otherwise does nothing or returns 0. Events from the fragment arrive through the inner
 * SohuPlayerListener. It passes prepared, completion, error and info through the ad event listener
 * when one is set, and otherwise straight to the notify methods. initPlayer must run first, since
 * it inflates the layout and sets mPlayer, the reference every other method reads and that release
 * clears.
 */
package com.mirono.player.lib.core.sohu;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.gntv.tv.common.ap.Ad;
import com.gntv.tv.common.utils.LogUtil;
import com.gntv.tv.common.utils.MResource;
import com.sohutv.tv.player.interfaces.ISohuTVPlayerCallback;
import com.sohutv.tv.player.interfaces.impl.SohuTVPlayFragment;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayReport;
import com.mirono.player.lib.core.interfaces.IPlayer;

public class SohuPlayer extends AdPlayer {

	/**
	 * Turns fragment callbacks into the player's notify calls; the MediaPlayer argument is never
	 * read here.
	 */
	public class SohuPlayerListener implements ISohuTVPlayerCallback {

		@Override
		public void OnSeekCompleteListener() {
			LogUtil.d("SohuPlayer-->onSeekComplete");
			notifyOnSeekComplete();
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			LogUtil.d("SohuPlayer-->onBufferingUpdate-->percent-->" + percent);
			notifyOnBufferingUpdate(percent);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			LogUtil.d("SohuPlayer-->onCompletion");
			// The app notification is wrapped so the ad listener decides when it runs; without a
			// listener it runs at once.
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

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.d("SohuPlayer-->onError-->what-->" + what + "-->extra-->" + extra);
			// With an ad listener present, its result is returned and notifyOnError is not called
			// from here.
			if (mMironoAdEventListener != null) {
				return mMironoAdEventListener.onError(what, extra);
			} else {
				return notifyOnError(what, extra);
			}
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtil.d("SohuPlayer-->onInfo-->what-->" + what + "-->extra-->" + extra);
			// The ad listener is told first, but the returned value always comes from
			// notifyOnInfo.
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onInfo(what, extra);
			}
			return notifyOnInfo(what, extra);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.d("SohuPlayer-->onPrepared");
			// Status becomes Prepared before the app task is built, so it already reads Prepared
			// even if the ad listener delays the task.
			mCurrentStatus = IPlayer.Status.Prepared;
			Runnable appTask = new Runnable() {
				@Override
				public void run() {
					notifyOnPrepared();
				}
			};
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onPrepared(appTask);
			} else {
				appTask.run();
			}
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogUtil.d("SohuPlayer-->onVideoSizeChanged");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LogUtil.d("SohuPlayer-->surfaceChanged");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.d("SohuPlayer-->surfaceCreated");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.d("SohuPlayer-->surfaceDestroyed");
		}

	}
	
	/**
	 * Null until initPlayer finds the fragment, and again after release; every hook checks it
	 * first.
	 */
	private SohuTVPlayFragment mPlayer = null;
	private FragmentManager mFragmentManager = null;
	/**
	 * Inflated view holding the fragment, kept across initPlayer calls.
	 */
	private View mLayout = null;

	@Override
	public void initPlayer(MironoMediaPlayer vmp, Context context, MironoMediaPlayerListener l, IPlayReport playReport) {
		// Inflation happens only once; later calls reuse the same view and just make it visible
		// again.
		if (mLayout == null) {
			LogUtil.d("SohuPlayer-->initPlayer-->mLayout == null");
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = MResource.getIdByName(context, "layout", "cs_vooleplayer_sohu");
			LogUtil.d("SohuPlayer-->initPlayer-->layoutId-->" + layoutId);
			mLayout = inflater.inflate(layoutId, null);
			vmp.addView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			LogUtil.d("SohuPlayer-->initPlayer-->mLayout != null");
		}
		mLayout.setVisibility(View.VISIBLE);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		int playerId = MResource.getIdByName(context, "id", "play_fragment");
		LogUtil.d("SohuPlayer-->initPlayer-->playerId-->" + playerId);
		// Null if the id is not in the layout, in which case the hooks below do nothing and the
		// getters return 0.
		mPlayer = (SohuTVPlayFragment) mFragmentManager.findFragmentById(playerId);
		// mPlayer is set before delegating, so any hook reached from the base initPlayer can
		// already see the fragment.
		super.initPlayer(vmp, context, l, playReport);
	}

	@Override
	protected void su_originalSeek(int msec) {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalSeek");
			mPlayer.seekTo(msec);
		}
	}

	@Override
	protected void su_originalStop() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalStop");
			mPlayer.stop();
		}
	}

	/**
	 * Left empty: the source is set through the Ad overload below.
	 */
	@Override
	protected void su_originalPrepare(String playUrl) {
	}

	@Override
	protected void su_originalInit(Context context) {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalInit");
			// A new listener is attached on each call; without this step no fragment events reach
			// the notify methods.
			mPlayer.setPlayerCallback(new SohuPlayerListener());
		}
	}

	@Override
	protected void su_originalPrepare(Ad ad) {
		if (mPlayer != null) {
			// Any exception from reading the URL or setting it is logged and swallowed, so prepare
			// then does nothing further.
			try {
				String url = ad.getPlayUrl();
				LogUtil.d("SohuPlayer-->su_originalPrepare-->url-->"+url);
				mPlayer.setVideoParam(url);
			} catch (Exception e) {
				LogUtil.d("SohuPlayer-->su_originalPrepare-->exception-->"+e.toString());
			}
		}
	}

	@Override
	protected void su_originalStart() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalStart");
			mPlayer.start();
		}
	}

	@Override
	protected void su_originalPause() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalPause");
			mPlayer.pause();
		}
	}

	@Override
	protected int su_originalGetDuration() {
		if (mPlayer != null) {
			int time = mPlayer.getDuration();
			LogUtil.d("SohuPlayer-->su_originalGetDuration-->status-->"+mCurrentStatus+"-->time-->"+time);
			return time;
		}
		return 0;
	}

	@Override
	protected int su_originalGetCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Unlike release, the fragment reference is kept, so later hooks still reach it.
	 */
	@Override
	protected void su_originalReset() {
		LogUtil.d("SohuPlayer-->su_originalReset");
		if (mPlayer != null) {
			mPlayer.onRelease();
		}
	}

	@Override
	protected boolean isLive() {
		return false;
	}

	@Override
	public void release() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->release");
			mPlayer.onRelease();
			// Clearing the reference turns every later hook into a no-op until initPlayer looks
			// the fragment up again.
			mPlayer = null;
		}
		super.release();
	}

	@Override
	public void recycle() {
		LogUtil.d("SohuPlayer-->recycle");
		if (mPlayer != null) {
			mPlayer.onRelease();
		}
		mFragmentManager = null;
	}

	@Override
	public void setLooping(boolean looping) {
		// The looping flag is not read; with a fragment present the call only marks it retained
		// across configuration changes.
		if (mPlayer != null) {
			mPlayer.setRetainInstance(true);
		}
	}

	@Override
	public int getVideoHeight() {
		if (mPlayer != null) {
			return mPlayer.getVideoHeight();
		}
		return 0;
	}

	@Override
	public int getVideoWidth() {
		if (mPlayer != null) {
			return mPlayer.getVideoWidth();
		}
		return 0;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mPlayer != null) {
			// Math.round maps the float to an int, e.g. 0.4 gives 0 and 0.6 gives 1; rightVolume
			// is not read.
			mPlayer.setVolume(Math.round(leftVolume));
		}
	}
}
