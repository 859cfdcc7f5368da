package com.mirono.player.lib.core.standard;

import com.gntv.tv.common.ap.AuthManager;
import com.gntv.tv.common.ap.ProxyManager;

public class StandardPlayBackPlayer extends StandardPlayer {

	@Override
	protected String getPlayUrl(String url) {
		// Non-"http:" URLs are routed through the local proxy with the auth port appended.
		if (!url.startsWith("http:")) {
			return "http://127.0.0.1:" + ProxyManager.GetInstance().getProxyPort()
					+ "/play?url='" + url + "'&authport="
					+ AuthManager.GetInstance().getAuthPort();
		}
		return url;
	}

	@Override
	protected boolean isLive() {
		return false;
	}

}
