/* Stand-in for the play-auth client's url list: the play report url. */
package com.gntv.tv.common.ap;

public class UrlList {

	private final String mPlayReport;

	public UrlList(String playReport) {
		mPlayReport = playReport;
	}

	public String getPlayReport() {
		return mPlayReport;
	}
}
