/* Stand-in for the play-auth client's user: the box's hid and oemid. */
package com.gntv.tv.common.ap;

public class User {

	private final String mHid;
	private final String mOemid;

	public User(String hid, String oemid) {
		mHid = hid;
		mOemid = oemid;
	}

	public String getHid() {
		return mHid;
	}

	public String getOemid() {
		return mOemid;
	}
}
