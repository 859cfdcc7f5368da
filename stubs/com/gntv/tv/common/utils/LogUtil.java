/* Stand-in for the common utils library's LogUtil: writes to android.util.Log. */
package com.gntv.tv.common.utils;

import android.util.Log;

public class LogUtil {

	public static void d(String msg) {
		Log.d("MironoPlayer", msg);
	}
}
