/*
 * Plain data holder for one report body: the outer model names the message and wraps a Player
 * record whose fields are all strings and stay null unless set.
 */
package com.mirono.player.lib.core.report;

/**
 * Body of a play report, sent as Gson JSON: {type, name, player}.
 */
public class ReportModel {

	private String type;
	private String name;
	private Player player;

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	/**
	 * In the shown code, one record type serves both sessions and state reports, and each report
	 * fills only the fields it needs.
	 */
	public static class Player {
		private String sessionid;
		private String seqno;
		private String width;
		private String height;
		private String dpi;
		private String authcode;
		/**
		 * Whole seconds as text for on-demand reports, and null from LiveReport.
		 */
		private String playtime;
		private String state;
		private String mid;
		private String fid;
		private String epgid;
		private String cpid;
		private String cdntype;
		private String channelid;
		/**
		 * Holds a SessionType as text, set by LiveReport.
		 */
		private String sessiontype;

		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}

		public void setSeqno(String seqno) {
			this.seqno = seqno;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setDpi(String dpi) {
			this.dpi = dpi;
		}

		public void setAuthcode(String authcode) {
			this.authcode = authcode;
		}

		/**
		 * The only getter in the class; all other fields can only be written from outside.
		 */
		public String getPlaytime() {
			return playtime;
		}

		public void setPlaytime(String playtime) {
			this.playtime = playtime;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public void setEpgid(String epgid) {
			this.epgid = epgid;
		}

		public void setCpid(String cpid) {
			this.cpid = cpid;
		}

		public void setCdntype(String cdntype) {
			this.cdntype = cdntype;
		}

		public void setChannelid(String channelid) {
			this.channelid = channelid;
		}

		public void setSessiontype(String sessiontype) {
			this.sessiontype = sessiontype;
		}
	}
}
