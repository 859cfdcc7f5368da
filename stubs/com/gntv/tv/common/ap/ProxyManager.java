/* Stand-in for the local play proxy: its port comes from the setting mirono.proxy.port. */
package com.gntv.tv.common.ap;

import com.gntv.tv.common.utils.LogUtil;

public class ProxyManager {

	private static final ProxyManager sInstance = new ProxyManager();

	public static ProxyManager GetInstance() {
		return sInstance;
	}

	public String getProxyPort() {
		return System.getProperty("mirono.proxy.port", "");
	}

	public void preDownloadUrl(String url) {
		LogUtil.d("ProxyManager-->preDownloadUrl-->" + url);
	}
}
