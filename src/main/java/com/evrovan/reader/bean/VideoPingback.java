/*
 * Carries a tag, a channel and an integer type for a video pingback. Static helpers format stop
 * and pingback timings into single log strings. The public static strings are fixed tag values
 * declared here.
 */
package com.evrovan.reader.bean;

public class VideoPingback {

	public static String xqSg = "xq_sg";
	public static String xqSh = "xq_sh";
	public static String lbSg = "lb_sg";
	public static String lbSh = "lb_sh";
	public static String cjSg = "cj_sg";
	public static String cjSh = "cj_sh";
	public static String xsp = "xsp";

	public String tag;
	public String channel;
	public int type = 0;

	/**
	 * Leaves tag and channel null; the other two constructors set channel to "default".
	 */
	public VideoPingback(int type) {
		this.type = type;
	}

	public VideoPingback(String tag) {
		this.tag = tag;
		this.channel = "default";
	}

	public VideoPingback(String tag, int type) {
		this.tag = tag;
		this.channel = "default";
		this.type = type;
	}

	/**
	 * Writes the stop time before the start time. For example, buildStopLog("xsp", 100, 250) gives
	 * "xsp_onVideoStop()_stopTime = 250;startime= 100".
	 */
	public static String buildStopLog(String tag, long startime, long stopTime) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(tag).append("_onVideoStop()_stopTime = ").append(stopTime).append(";startime= ").append(startime);
		return stringBuilder.toString();
	}

	/**
	 * Same order with the video time appended. A float such as 12.5f prints as 12.5, giving
	 * "t;stoptime=250;startime=100;videotime=12.5".
	 */
	public static String buildStopLogWithVideoTime(String tag, long startime, long stopTime, float videotime) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(tag).append(";stoptime=").append(stopTime).append(";startime=").append(startime).append(";videotime=").append(videotime);
		return stringBuilder.toString();
	}

	/**
	 * Puts usetime between the start time and the video time, with "; " separators after the first
	 * two values.
	 */
	public static String buildPingbackLog(String tag, long startime, long stopTime, long usetime, float videotime) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(tag).append("_pingback()_stopTime= ").append(stopTime).append("; startime= ").append(startime).append("; usetime= ").append(usetime).append(";videotime=").append(videotime);
		return stringBuilder.toString();
	}

}
