/*
 * Plays a LeCloud SDK stream, chosen from an Ad, inside the MironoMediaPlayer container as an
 * AdPlayer backend. Each prepare tears down the previous SDK video view, builds a live or
 * on-demand view, and keeps that view's IPlayer. The su_original* hooks then drive that player,
 * falling back to the view when the player is null. SDK state events come back through one
 * VideoViewListener, which passes them on to the ad listener and to the base notify* callbacks.
 * The flags isLive, isConnected and isAdStart are shared between the hooks and the event handler,
 * so a completion seen while offline can set off a retry in a later duration query.
 */
package com.mirono.player.lib.core.letv;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gntv.tv.common.ap.Ad;
import com.gntv.tv.common.utils.LogUtil;
import com.gntv.tv.common.utils.NetUtil;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.player.base.BaseMediaPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayReport;

public class NewLePlayer  extends AdPlayer{

	/**
	 * Null until the first su_originalPrepare(Ad) and reset there on every prepare, so each getter
	 * guards on it and falls back to a default or to the view.
	 */
	private IPlayer mPlayer = null;
	private IMediaDataVideoView videoView = null;
	/**
	 * Set by each prepare; while true, seeking is skipped and duration and position report 0.
	 */
	private boolean isLive = false;
	/**
	 * Cleared by a completion event that arrives with no network, and set again when
	 * su_originalGetDuration sees the network come back.
	 */
	private boolean isConnected = true;
	/**
	 * True between the SDK's ad start (7005) and ad complete (7006) events; while it is set,
	 * completion events are dropped.
	 */
	private boolean isAdStart = false;

	@Override
	public void initPlayer(MironoMediaPlayer mironoMediaPlayer, Context ctx,
			MironoMediaPlayerListener mironoMediaPlayerListener,
			IPlayReport playReport) {
		LogUtil.d("NewLePlayer-->initPlayer");
		// initMediaPlayer has no body, so all setup here comes from super.initPlayer.
		initMediaPlayer(ctx);
		super.initPlayer(mironoMediaPlayer, ctx, mironoMediaPlayerListener,
				playReport);
	}
	private void initMediaPlayer(Context context) {
	}

	public NewLePlayer() {
		super();
	}

	/**
	 * Looping is not supported and the flag is ignored.
	 */
	@Override
	public void setLooping(boolean looping) {

	}

	@Override
	public int getVideoHeight() {
		LogUtil.d("NewLePlayer->getVideoHeight");
		// Before any prepare there is no player, so both size getters report 0.
		if(mPlayer!=null){
			return mPlayer.getVideoHeight();
		}
		return 0;
	}

	@Override
	public int getVideoWidth() {
		LogUtil.d("NewLePlayer->getVideoWidth");
		if(mPlayer!=null){
			return mPlayer.getVideoWidth();
		}
		return 0;
	}

	@Override
	public void setVolume(float left, float right) {
		LogUtil.d("NewLePlayer->setVolume");
		if(mPlayer!=null){
			mPlayer.setVolume(left, right);
		}		
	}

	@Override
	public void recycle() {

	}

	@Override
	protected void su_originalSeek(int seekTime) {
		LogUtil.d("NewLePlayer->su_originalSeek");
		if (mPlayer != null) {
			// Live streams cannot be seeked, so the call is dropped without any error.
			if (!isLive) {
				mPlayer.seekTo(seekTime);
			}
		}
	}

	@Override
	protected void su_originalStop() {
		LogUtil.d("NewLePlayer->su_originalStop");
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	@Override
	protected void su_originalInit(Context ctx) {
		LogUtil.d("NewLePlayer->su_originalInit");
		// The view only exists after a prepare, which attaches this listener itself, so this call
		// has no effect on a fresh instance.
		if(videoView != null){
			videoView.setVideoViewListener(mVideoViewListener);
		}
	}

	@Override
	protected void su_originalPrepare(Ad ad) {
		LogUtil.d("NewLePlayer->su_originalPrepare");
		// Each prepare releases and discards the previous view and player, so the null checks
		// below always build a fresh view and take its player.
		if (videoView != null) {
			videoView.stopAndRelease();
		}
		mMironoMediaPlayer.removeAllViews();
		videoView = null;
		mPlayer = null;
		Bundle params = null; 
		// Only the exact string "2" selects the live path; calling equals on the literal means a
		// null value falls through to on-demand and does not throw.
		if ("2".equals(ad.getIsLiveShow())) {
			isLive = true;
			if(videoView == null){
				videoView = new CPActionLiveVideoView(mContext);
				videoView.setVideoViewListener(mVideoViewListener);
			}
			if(mPlayer == null){
				mPlayer = ((CPActionLiveVideoView) videoView).getMediaPlayer();
			}
			// The live and on-demand builders take the ad's fields in different orders, so keep
			// each argument list as it stands.
			params = LetvParamsUtils.setActionLiveParams(ad.getLefid(), false,ad.getLep(), ad.getLeuu());

		} else {
			isLive = false;
			if(videoView == null){
				videoView = new CPVodVideoView(mContext);
				videoView.setVideoViewListener(mVideoViewListener);	
			}
			if(mPlayer == null){
				mPlayer = ((CPVodVideoView) videoView).getMediaPlayer();
			}
			params = LetvParamsUtils.setVodParams(ad.getLeuu(), ad.getLefid(),"", "", "", ad.getLep());
		}
		// The view fills the container and must be attached before its data source is set.
		mMironoMediaPlayer.addView((View)videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoView.setDataSource(params);
	}

	@Override
	protected void su_originalPrepare(String url) {

	}

	@Override
	protected void su_originalStart() {
		LogUtil.d("NewLePlayer->su_originalStart");
		// The player is tried first, and the view's own lifecycle call is used only when no player
		// was obtained.
		if (mPlayer != null){
			mPlayer.start();
		} else if(videoView != null){
			videoView.onStart();
		}
		
	}

	@Override
	protected void su_originalPause() {
		LogUtil.d("NewLePlayer->su_originalPause");
		if (mPlayer != null){
			mPlayer.pause();
		} else if(videoView != null){
			videoView.onPause();
		}		
	}

	@Override
	protected void su_originalReset() {
		LogUtil.d("NewLePlayer->su_originalReset");
		if (mPlayer != null){
			mPlayer.reset();
		} else if(videoView != null){
			videoView.stopAndRelease();
		}		
	}

	@Override
	protected int su_originalGetDuration() {
		// Live streams and the state before any prepare always report 0. The reconnect check sits
		// only in this branch. For example, a live completion that arrives offline sets
		// isConnected to false; the first later call made with the network up sets it back to
		// true, clears the data source, retries the player and still returns 0.
		if (videoView == null || isLive) {
			if(!isConnected){
				//如果断网重连后，继续播放
				if(NetUtil.isNetWorkAvailable(mContext)){
					if(mPlayer != null){
						LogUtil.d("NewLePlayer->su_originalGetDuration, 断网后恢复，重新请求播放...");
						isConnected = true;
						((BaseMediaPlayer)mPlayer).clearDataSource();
						mPlayer.retry();						
					}else{
						LogUtil.d("NewLePlayer->su_originalGetDuration, 断网后恢复，但是mediaplayer为空");
					}
				}
			}
			return 0;
		}
		if (mPlayer != null) {
			// The SDK's duration is narrowed to int; values in milliseconds fit unless they pass
			// about 24 days.
			return (int) mPlayer.getDuration();
		}else{
			return (int) videoView.getDuration();
		}
	}

	@Override
	protected int su_originalGetCurrentPosition() {
		// This follows the same rule as duration: live or unprepared always gives 0.
		if (videoView == null || isLive) {
			return 0;
		}
		if (mPlayer != null) {
			return (int) mPlayer.getCurrentPosition();
		}else{
			return (int) videoView.getCurrentPosition();
		}
	}

	@Override
	protected boolean isLive() {
		return isLive;
	}

	/**
	 * Every SDK event goes to both handlers in turn; handleLiveEvent has no body, so only
	 * handlePlayerEvent acts.
	 */
	VideoViewListener mVideoViewListener = new VideoViewListener() {
		public void onStateResult(int event, Bundle bundle) {
			handlePlayerEvent(event, bundle);
			handleLiveEvent(event, bundle);
		}
	};

	private void handlePlayerEvent(int event, Bundle bundle) {
		switch (event) {
		case 205: // PLAY_ERROR
			LogUtil.d("NewPlayer, PLAY_ERROR");
			// The SDK error code is passed as both the what and the extra argument, first to the
			// ad listener and then to the main listener.
			final int errorCode = bundle.getInt("errorCode");
			if(mMironoAdEventListener!=null){
				mMironoAdEventListener.onError(errorCode, errorCode);
			}
			notifyOnError(errorCode, errorCode);
			break;
		case 202: // PLAY_COMPLETION
			LogUtil.d("NewPlayer, PLAY_COMPLETION");
			// A completion while an ad is running is ignored, so the main listener hears only the
			// stream's own end.
			if (!isAdStart) {
				if (NetUtil.isNetWorkAvailable(mContext)) {
					LogUtil.d("NewPlayer, PLAY_COMPLETION, connected");
					// Wrapping the notification lets the ad listener decide when it runs; without
					// an ad listener it runs at once, and mPreviewTime is reset only after
					// notifying.
					Runnable appTask = new Runnable() {
						@Override
						public void run() {
							notifyOnCompletion();
							mPreviewTime = 0;
						}
					};
					if(mMironoAdEventListener!=null){
						mMironoAdEventListener.onCompletion(appTask);
					}else{
						appTask.run();
					}
				} else {
					// remember the disconnect so su_originalGetDuration can retry once the network is back
					isConnected =false;
					LogUtil.d("NewPlayer, PLAY_COMPLETION, disconnected");
				}
			}
			break;
		case 208: // PLAY_PREPARED
			LogUtil.d("NewPlayer, PLAY_PREPARED");
			// The status is set before the callback is handed off, so it already reads Prepared
			// even if the ad listener runs the callback later.
			mCurrentStatus = com.mirono.player.lib.core.interfaces.IPlayer.Status.Prepared;
			Runnable appTask = new Runnable() {
				@Override
				public void run() {
					notifyOnPrepared();
				}
			};
			if(mMironoAdEventListener!=null){
				mMironoAdEventListener.onPrepared(appTask);
			}else{
				appTask.run();
			}
			break;
		case 206: // PLAY_INFO
			int code = bundle.getInt("status_code");
			LogUtil.d("NewPlayer, PLAY_INFO, code = " + code);
			// Only these two status codes are forwarded, as MediaPlayer's buffering start and end,
			// to the ad listener and the main listener alike. Other codes are only logged.
			if(code == 500004){
				if(mMironoAdEventListener!=null){
					mMironoAdEventListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, MediaPlayer.MEDIA_INFO_BUFFERING_START);
				}
				notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, MediaPlayer.MEDIA_INFO_BUFFERING_START);
			}else if(code == 500005){
				if(mMironoAdEventListener!=null){
					mMironoAdEventListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, MediaPlayer.MEDIA_INFO_BUFFERING_END);
				}
				notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, MediaPlayer.MEDIA_INFO_BUFFERING_END);
			}
			break;
		case 201: // PLAY_BUFFERING
			LogUtil.d("NewPlayer, PLAY_BUFFERING");
			break;
		case 207: // PLAY_LOADINGSTART
			LogUtil.d("NewPlayer, PLAY_LOADINGSTART");
			break;
		case 209: // PLAY_SEEK_COMPLETE
			LogUtil.d("NewPlayer, PLAY_SEEK_COMPLETE");
			notifyOnSeekComplete();
			break;
		case 210: // video size changed
			if(videoView != null){
				ISurfaceView surfaceView = null;
				if(videoView instanceof CPActionLiveVideoView){
					surfaceView = ((CPActionLiveVideoView)videoView).getSurfaceView();
				}else if(videoView instanceof CPVodVideoView){
					surfaceView = ((CPVodVideoView)videoView).getSurfaceView();
				}
				// Display mode 1 is applied on every size event, but the new size is forwarded
				// only when width does not exceed height: 720x1280 is passed on, while 1920x1080
				// is not.
				if(surfaceView != null && surfaceView instanceof BaseSurfaceView){
					((BaseSurfaceView)surfaceView).setDisplayMode(1);
					int width = bundle.getInt("width");
					int height = bundle.getInt("height");
					LogUtil.d("NewLePlayer->handlePlayerEvent, width = " + width
							+ ", height = " + height);
					if(width <= height){
						((BaseSurfaceView)surfaceView).onVideoSizeChanged(width, height);
					}
				}
			}
			break;
		// The SDK ad time, progress and error events are logged only; the start and complete
		// events toggle isAdStart.
		case 7004:
			LogUtil.d("NewLePlayer->handlePlayerEvent, AD_TIME");
			break;
		case 7005:
			LogUtil.d("NewLePlayer->handlePlayerEvent, AD_START");
			isAdStart = true;
			break;
		case 7006:
			LogUtil.d("NewLePlayer->handlePlayerEvent, AD_COMPLETE");
			isAdStart = false;
			break;
		case 7007:
			LogUtil.d("NewLePlayer->handlePlayerEvent, AD_PROGRESS");
			break;
		case 7008:
			LogUtil.d("NewLePlayer->handlePlayerEvent, AD_ERROR");
			break;
		default:
			break;
		}
	}

	/**
	 * This has no body, so live events get no handling beyond handlePlayerEvent.
	 */
	private void handleLiveEvent(int event, Bundle bundle) {
	}
}
