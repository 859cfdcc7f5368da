/*
 * Stand-in for the ad SDK's event listener, which shows no ad: the app's task runs at once,
 * errors are left to the player and no key is consumed.
 */
package com.vad.sdk.core;

import com.gntv.tv.common.utils.LogUtil;

public class MironoAdEventListener {

	public void onPrepared(Runnable appTask) {
		appTask.run();
	}

	public void onCompletion(Runnable appTask) {
		appTask.run();
	}

	public boolean onError(int what, int extra) {
		LogUtil.d("MironoAdEventListener-->onError-->" + what + "/" + extra);
		return false;
	}

	public void onInfo(int what, int extra) {
		LogUtil.d("MironoAdEventListener-->onInfo-->" + what + "/" + extra);
	}

	public void onPause() {
		LogUtil.d("MironoAdEventListener-->onPause");
	}

	public boolean onKeyDown(int keyCode) {
		return false;
	}
}
