/*
 * Stand-in for the LeCloud player SDK's video view, whose cloud is not to be had here: a layout
 * holding a BaseSurfaceView and a BaseMediaPlayer that plays the stream the Bundle's ids name,
 * <mirono.lecloud.url>/<kind>?<key=value of each non-empty id, by key>.
 */
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.base.BaseMediaPlayer;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.TreeSet;

public class BaseMediaDataVideoView extends RelativeLayout implements IMediaDataVideoView {

	private final String mKind;
	private final BaseSurfaceView mSurfaceView;
	private final BaseMediaPlayer mMediaPlayer;

	public BaseMediaDataVideoView(Context context, String kind) {
		super(context);
		mKind = kind;
		mSurfaceView = new BaseSurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMediaPlayer = new BaseMediaPlayer(mSurfaceView.getHolder());
	}

	public BaseMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public BaseSurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	@Override
	public void setVideoViewListener(VideoViewListener listener) {
		mMediaPlayer.setVideoViewListener(listener);
	}

	@Override
	public void setDataSource(Bundle bundle) {
		StringBuilder url = new StringBuilder(System.getProperty("mirono.lecloud.url", ""))
				.append('/').append(mKind).append('?');
		for (String key : new TreeSet<String>(bundle.keySet())) {
			Object value = bundle.get(key);
			if (value != null && !"".equals(value)) {
				url.append(key).append('=').append(value).append('&');
			}
		}
		mMediaPlayer.setDataSource(url.substring(0, url.length() - 1));
	}

	@Override
	public void onStart() {
		mMediaPlayer.start();
	}

	@Override
	public void onPause() {
		mMediaPlayer.pause();
	}

	@Override
	public void stopAndRelease() {
		mMediaPlayer.stop();
		mMediaPlayer.release();
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}
}
