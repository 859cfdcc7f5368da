/*
 * Passes the fixed "live" mode string to its base view and inherits all other behaviour.
 */
package com.mirono.player.lib.core.letv;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * LeCloud video view for live shows (action live).
 */
public class CPActionLiveVideoView extends BaseMediaDataVideoView {

	public CPActionLiveVideoView(Context context) {
		super(context, "live");
	}
}
