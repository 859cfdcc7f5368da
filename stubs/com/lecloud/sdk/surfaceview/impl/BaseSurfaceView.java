/* Stand-in for the LeCloud player SDK's surface view: sized to the video it is told of. */
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends SurfaceView implements ISurfaceView {

	private int mDisplayMode = 0;

	public BaseSurfaceView(Context context) {
		super(context);
	}

	public void setDisplayMode(int displayMode) {
		mDisplayMode = displayMode;
	}

	public void onVideoSizeChanged(int width, int height) {
		getHolder().setFixedSize(width, height);
	}
}
