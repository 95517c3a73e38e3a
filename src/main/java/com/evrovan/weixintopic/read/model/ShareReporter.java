/*
 * Sends analytics for a completed share, chosen by the target's label. Each known label logs the
 * pair with category "39" and a code from 11 to 16 plus a UmengStat event; when isFromWxRead is
 * true it also logs category "44" with the same code and a second event. An unrecognised label
 * reports nothing, and type must be non-null since equals is called on it.
 */
package com.evrovan.weixintopic.read.model;

import android.content.Context;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;

public class ShareReporter {
	public static void reportShare(Context context, String type, boolean isFromWxRead) {
		if (type.equals("微信")) {
			DataSend.sendLogPair("39", "11");
			UmengStat.onEvent("weixin_read_share_weixin");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "11");
				UmengStat.onEvent("wechat_read_from_push_share_weixin");
			}
		} else if (type.equals("朋友圈")) {
			DataSend.sendLogPair("39", "12");
			UmengStat.onEvent("weixin_read_share_friends");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "12");
				UmengStat.onEvent("wechat_read_from_push_share_friends");
			}
		} else if (type.equals("QQ")) {
			DataSend.sendLogPair("39", "13");
			UmengStat.onEvent("weixin_read_share_qq");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "13");
				UmengStat.onEvent("wechat_read_from_push_share_qq");
			}
		} else if (type.equals("QQ空间")) {
			DataSend.sendLogPair("39", "14");
			UmengStat.onEvent("weixin_read_share_qzone");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "14");
				UmengStat.onEvent("wechat_read_from_push_share_qzone");
			}
		} else if (type.equals("新浪微博")) {
			DataSend.sendLogPair("39", "15");
			UmengStat.onEvent("weixin_read_share_weibo");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "15");
				UmengStat.onEvent("wechat_read_from_push_share_sina");
			}
		} else if (type.equals("copy_link")) {
			DataSend.sendLogPair("39", "16");
			UmengStat.onEvent("weixin_read_share_copy");
			if(isFromWxRead){
				DataSend.sendLogPair("44", "16");
				UmengStat.onEvent("wechat_read_from_push_copy");
			}
		}
	}
}
