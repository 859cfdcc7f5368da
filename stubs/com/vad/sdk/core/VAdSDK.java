/*
 * Stand-in for the ad SDK, which is not to be had here. Ad request urls are built from their
 * arguments under the setting mirono.ad.url (none without it); an ad xml whose adurl is set gets
 * the ad listener, which shows no ad.
 */
package com.vad.sdk.core;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class VAdSDK {

	private static final VAdSDK sInstance = new VAdSDK();

	public static VAdSDK getInstance() {
		return sInstance;
	}

	public String getAdVersion() {
		return "1.0";
	}

	public String getEpgAdRequestUrl(String mid, String fid, String channelCode, String mtype) {
		return getEpgAdRequestUrl(mid, fid, channelCode, mtype, true);
	}

	public String getEpgAdRequestUrl(String mid, String fid, String channelCode, String mtype,
			boolean preAd) {
		return adRequestUrl("epg", "&mid=" + mid + "&fid=" + fid + "&channel=" + channelCode
				+ "&mtype=" + mtype + "&pread=" + preAd);
	}

	public String getLiveAdRequestUrl(String channelCode, String channelType, String programId,
			String mtype) {
		return adRequestUrl("live", "&channel=" + channelCode + "&channeltype=" + channelType
				+ "&program=" + programId + "&mtype=" + mtype);
	}

	private String adRequestUrl(String type, String query) {
		String base = System.getProperty("mirono.ad.url");
		return base == null ? "" : base + "?type=" + type + query;
	}

	public MironoAdEventListener getAdEventListener(String adxml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(adxml));
			parser.nextTag();
			return TextUtils.isEmpty(parser.getAttributeValue(null, "adurl")) ? null
					: new MironoAdEventListener();
		} catch (Exception e) {
			return null;
		}
	}
}
