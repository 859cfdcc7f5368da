/* Stand-in for the statistics library: posts each report's json to its url, off the caller's thread. */
package com.mirono.statistics.report;

import com.gntv.tv.common.utils.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportManager {

	private static final ReportManager sInstance = new ReportManager();

	public static ReportManager getInstance() {
		return sInstance;
	}

	public void doPostReport(final String url, final String json) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					out.write(json.getBytes("UTF-8"));
					out.close();
					LogUtil.d("ReportManager-->doPostReport-->" + connection.getResponseCode() + "-->" + url);
					connection.disconnect();
				} catch (Exception e) {
					LogUtil.d("ReportManager-->doPostReport-->failed-->" + url + "-->" + e);
				}
			}
		}.start();
	}
}
