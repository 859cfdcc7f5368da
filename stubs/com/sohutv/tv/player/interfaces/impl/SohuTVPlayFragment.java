/*
 * Stand-in for the Sohu player SDK's play fragment, which is not to be had here: a support
 * Fragment whose view is a SurfaceView, playing setVideoParam's url with android.media.MediaPlayer
 * and forwarding its callbacks to the ISohuTVPlayerCallback. Once released it leaves its fragment
 * manager, so that the layout holding it can be inflated again.
 */
package com.sohutv.tv.player.interfaces.impl;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sohutv.tv.player.interfaces.ISohuTVPlayerCallback;

import java.io.IOException;

public class SohuTVPlayFragment extends Fragment {

	private SurfaceView mSurfaceView = null;
	private MediaPlayer mMediaPlayer = null;
	private ISohuTVPlayerCallback mCallback = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSurfaceView = new SurfaceView(getActivity());
		if (mCallback != null) {
			mSurfaceView.getHolder().addCallback(mCallback);
		}
		return mSurfaceView;
	}

	public void setPlayerCallback(ISohuTVPlayerCallback callback) {
		mCallback = callback;
		if (mSurfaceView != null) {
			mSurfaceView.getHolder().addCallback(callback);
		}
	}

	public void setVideoParam(String url) throws IOException {
		releaseMediaPlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mCallback);
		mMediaPlayer.setOnCompletionListener(mCallback);
		mMediaPlayer.setOnErrorListener(mCallback);
		mMediaPlayer.setOnInfoListener(mCallback);
		mMediaPlayer.setOnBufferingUpdateListener(mCallback);
		mMediaPlayer.setOnVideoSizeChangedListener(mCallback);
		mMediaPlayer.setOnSeekCompleteListener(mp -> mCallback.OnSeekCompleteListener());
		mMediaPlayer.setDataSource(url);
		mMediaPlayer.setDisplay(mSurfaceView.getHolder());
		mMediaPlayer.prepareAsync();
	}

	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	public int getDuration() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
	}

	public int getVideoWidth() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
	}

	public void setVolume(int volume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(volume, volume);
		}
	}

	public void onRelease() {
		releaseMediaPlayer();
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			getFragmentManager().executePendingTransactions();
		}
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
