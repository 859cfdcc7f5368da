/* Stand-in for the LeCloud player SDK's surface view: sized to the video it is told of. */
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

public class BaseSurfaceView extends SurfaceView implements ISurfaceView {

	public BaseSurfaceView(Context context) {
		super(context);
	}

	/** The stand-in has one display mode: the surface takes the size it is told of. */
	public void setDisplayMode(int displayMode) {
	}

	public void onVideoSizeChanged(int width, int height) {
		getHolder().setFixedSize(width, height);
	}
}
