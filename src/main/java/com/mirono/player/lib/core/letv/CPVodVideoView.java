/*
 * Passes the fixed "vod" mode string to its base view and inherits everything else.
 */
package com.mirono.player.lib.core.letv;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * LeCloud video view for on-demand plays.
 */
public class CPVodVideoView extends BaseMediaDataVideoView {

	public CPVodVideoView(Context context) {
		super(context, "vod");
	}
}
