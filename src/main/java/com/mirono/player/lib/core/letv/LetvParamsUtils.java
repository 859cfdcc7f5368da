/*
 * Builds a new Bundle on every call, with fixed key strings; null arguments are stored as null
 * values rather than skipped.
 */
package com.mirono.player.lib.core.letv;

import android.os.Bundle;

/**
 * The Bundles that the LeCloud video views read in setDataSource.
 */
public class LetvParamsUtils {

	public static Bundle setVodParams(String uu, String vu, String payName, String checkCode,
			String userKey, String p) {
		Bundle bundle = new Bundle();
		bundle.putString("uu", uu);
		bundle.putString("vu", vu);
		bundle.putString("payname", payName);
		bundle.putString("checkcode", checkCode);
		bundle.putString("userkey", userKey);
		bundle.putString("p", p);
		return bundle;
	}

	public static Bundle setActionLiveParams(String actionId, boolean useHls, String p, String uu) {
		Bundle bundle = new Bundle();
		bundle.putString("actionId", actionId);
		// Stored as a boolean, unlike the other values, so it must be read back with getBoolean.
		bundle.putBoolean("usehls", useHls);
		bundle.putString("p", p);
		bundle.putString("uu", uu);
		return bundle;
	}
}
