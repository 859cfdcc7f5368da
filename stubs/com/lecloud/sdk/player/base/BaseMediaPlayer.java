/*
 * Stand-in for the LeCloud player SDK's media player: android.media.MediaPlayer on the view's
 * surface, its callbacks sent as LeCloud events (208 prepared, 202 completion, 205 error with
 * errorCode, 206 info with status_code, 500004/500005 for buffering start/end, 209 seek done,
 * 210 video size).
 */
package com.lecloud.sdk.player.base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.gntv.tv.common.utils.LogUtil;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaPlayer implements IPlayer {

	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private final SurfaceHolder mHolder;
	private VideoViewListener mListener = null;
	private String mUrl = null;

	public BaseMediaPlayer(SurfaceHolder holder) {
		mHolder = holder;
		mMediaPlayer.setOnPreparedListener(mp -> send(208, null, 0));
		mMediaPlayer.setOnCompletionListener(mp -> send(202, null, 0));
		mMediaPlayer.setOnSeekCompleteListener(mp -> send(209, null, 0));
		mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
			send(205, "errorCode", what);
			return true;
		});
		mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
			send(206, "status_code", what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 500004
					: what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? 500005 : what);
			return true;
		});
		mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
			Bundle bundle = new Bundle();
			bundle.putInt("width", width);
			bundle.putInt("height", height);
			if (mListener != null) {
				mListener.onStateResult(210, bundle);
			}
		});
	}

	private void send(int event, String key, int value) {
		Bundle bundle = new Bundle();
		if (key != null) {
			bundle.putInt(key, value);
		}
		if (mListener != null) {
			mListener.onStateResult(event, bundle);
		}
	}

	public void setVideoViewListener(VideoViewListener listener) {
		mListener = listener;
	}

	public void setDataSource(String url) {
		mUrl = url;
		LogUtil.d("BaseMediaPlayer-->setDataSource-->" + url);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.setDisplay(mHolder);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.d("BaseMediaPlayer-->setDataSource-->" + e);
			send(205, "errorCode", MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	public void clearDataSource() {
		mMediaPlayer.reset();
	}

	@Override
	public void retry() {
		if (mUrl != null) {
			setDataSource(mUrl);
		}
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
	}

	@Override
	public void reset() {
		mMediaPlayer.reset();
	}

	public void release() {
		mMediaPlayer.release();
	}

	@Override
	public void seekTo(long msec) {
		mMediaPlayer.seekTo((int) msec);
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void setVolume(float left, float right) {
		mMediaPlayer.setVolume(left, right);
	}
}
