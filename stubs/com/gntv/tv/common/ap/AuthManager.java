/*
 * Stand-in for the play-auth client and its service, which are not to be had here. It answers
 * each play-url request from its own arguments: a charge request is refused as unpaid, always;
 * a request without its ids gets an error status; a downUrl that is not Base64 gets no answer
 * (null); otherwise status 0, a fresh authCode, a play url made from the request, and the ad xml
 * <ad playUrl="" adurl="" lefid="" lep="" leuu="" isLiveShow=""/>, the LeTV ids taken from the
 * key=value pairs of the decoded downUrl.
 * Settings: mirono.hid, mirono.oemid, mirono.auth.port, mirono.report.url.
 */
package com.gntv.tv.common.ap;

import android.text.TextUtils;
import android.util.Base64;

import com.gntv.tv.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthManager {

	private static final AuthManager sInstance = new AuthManager();
	private static final String UNPAID = "unpaid: this play must be bought first";

	public static AuthManager GetInstance() {
		return sInstance;
	}

	public User getUser() {
		return new User(System.getProperty("mirono.hid", ""), System.getProperty("mirono.oemid", ""));
	}

	public UrlList getUrlList() {
		String playReport = System.getProperty("mirono.report.url");
		return playReport == null ? null : new UrlList(playReport);
	}

	public String getAuthPort() {
		return System.getProperty("mirono.auth.port", "");
	}

	public Ad getPlayUrl(String mid, String sid, String fid, String pid, String ptype,
			String downUrl, String mtype, String adCache, String ispid, String coderate,
			String mediumtype, String epgid, String cpid, String cdnType, String adversion,
			String storeType, String adurl, String playUrlVersion, String authInterfaceVersion,
			String is3rd, String tracker, String bkeUrl, String dataType, String proto,
			String resourceId, String mpb, String appid, String jumpPlay) {
		String request;
		try {
			request = downUrl == null ? "" : new String(Base64.decode(downUrl, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			LogUtil.d("AuthManager-->getPlayUrl-->unreadable downUrl-->" + downUrl);
			return null;
		}
		if (request.endsWith("&time=1")) {
			return refuse("1", UNPAID);
		}
		if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(fid)) {
			return refuse("2", "mid and fid are required");
		}
		String playUrl = request.contains("://") ? request : "mirono://play?mid=" + mid + "&sid=" + sid
				+ "&fid=" + fid + "&pid=" + pid + "&ptype=" + ptype + "&mtype=" + mtype
				+ (request.isEmpty() ? "" : "&" + request);
		Map<String, String> ids = new HashMap<String, String>();
		for (String pair : request.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				ids.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return answer(playUrl, adurl, ids);
	}

	public Ad getPlayUrl40(String aid, String mclassify, String sid, String msid, String mid,
			String pid, String playtype, String adversion, String adurl, String playUrlVersion,
			String authInterfaceVersion, String mtype, String jumpplay, String channelCode,
			String isCharge) {
		if ("1".equals(isCharge)) {
			return refuse("1", UNPAID);
		}
		if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(mid)) {
			return refuse("2", "aid and mid are required");
		}
		return answer("mirono://film?aid=" + aid + "&mid=" + mid + "&sid=" + sid + "&pid=" + pid
				+ "&ptype=" + playtype + "&mtype=" + mtype + "&channel=" + channelCode, adurl,
				new HashMap<String, String>());
	}

	private Ad refuse(String status, String desc) {
		Ad ad = new Ad();
		ad.setStatus(status);
		ad.setResultDesc(desc);
		ad.setPlayUrl("");
		return ad;
	}

	private Ad answer(String playUrl, String adurl, Map<String, String> ids) {
		Ad ad = new Ad();
		ad.setStatus("0");
		ad.setResultDesc("ok");
		ad.setAuthCode(UUID.randomUUID().toString());
		ad.setPlayUrl(playUrl);
		ad.setAdxml("<ad playUrl=\"" + attr(playUrl) + "\" adurl=\"" + attr(adurl) + "\" lefid=\""
				+ attr(ids.get("lefid")) + "\" lep=\"" + attr(ids.get("lep")) + "\" leuu=\""
				+ attr(ids.get("leuu")) + "\" isLiveShow=\"" + attr(ids.get("isLiveShow")) + "\"/>");
		return ad;
	}

	private String attr(String value) {
		return value == null ? "" : TextUtils.htmlEncode(value);
	}
}
