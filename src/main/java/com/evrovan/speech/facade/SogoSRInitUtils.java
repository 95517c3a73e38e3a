/*
 * Configures the shared speech-engine settings singleton and builds recognizer instances.
 * createDefaultInstance stores the given xid in a static field. initWhenStart later reuses that
 * xid as the UUID when it re-runs initEngine with the token read from preferences, so
 * createDefaultInstance must run first or the UUID passed is null. initWhenStart also reports
 * whether xid and token are empty, and it swallows any Throwable.
 */
package com.evrovan.speech.facade;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.audiosource.ActivityBean;
import com.evrovan.audiosource.ChannelInfo;
import com.evrovan.sogocommon.utils.CommonUtils;
import com.evrovan.sogouspeech.SogoSpeechSettings;
import com.evrovan.sogouspeech.paramconstants.LanguageCode;
import com.evrovan.speech.preference.SpeechPreference;

import com.evrovan.statistics.PageViewTracker;

import java.util.HashMap;

public class SogoSRInitUtils {

	/**
	 * Set by createDefaultInstance and read by initWhenStart; being static, the xid of the most
	 * recently created instance applies to every later re-initialization.
	 */
	private static String sXid;

	/**
	 * 初始化引擎
	 */
	public synchronized static void initEngine(Context context, String token,
			String uuid) {
		// setProperty returns the settings object so the calls chain; the method is synchronized
		// on the class so two concurrent calls cannot interleave their property writes.
		SogoSpeechSettings
				.shareInstance()
				.setProperty("asr.online.token", token) //填入token
                .setProperty("sogo.APPID", CommonUtils.getApplicationMetaData(context, "com.evrovan.speech.common-appID")) // 填入APPID
				.setProperty("sogo.UUID", uuid)
				.setProperty("asr.online.language",
						LanguageCode.ASRLanguageCode.CHINESE)
				.setProperty("asr.online.audio.coding", 100)
				.setProperty("asr.online.model", "search")
				.setProperty(
						"asr.online.vad.enable",
						true)
				.setProperty("asr.online.vad.long-mode.enable", false)

				.setProperty("asr.online.enable.debuglog", false)
				.setProperty("asr.online.vad.max.audio.length", 30)
				.setProperty("asr.online.pack.length", 1600)
				.setProperty("", 8f)
				.setProperty("", 1.5f);


	}

	/**
	 * 根据context 获取默认实例
	 */
	public static SogouSR createDefaultInstance(Context context,String xid, boolean isSemanticEnable) {
		sXid = xid;
		ChannelInfo channelInfo = new ChannelInfo(context);
		ActivityBean activityBean = new ActivityBean(channelInfo);
		SogouSR ss = new SogouSRImpl(activityBean, context,isSemanticEnable);
		return ss;
	}

	/**
	 * 开始识别时用当前保存的token重新初始化引擎，并上报xid和token是否为空
	 */
	public static void initWhenStart(Context context){
		try {
			String token = SpeechPreference.getInstance(context).getSpeechToken();
			initEngine(context, token, sXid);
			HashMap<String, String> hash = new HashMap<String, String>();
			// Example: xid set and token empty gives "not null., token is null.".
			hash.put("initWhenStart","" + (TextUtils.isEmpty(sXid) ? "is null." : "not null.") + ", token "+(TextUtils.isEmpty(token) ? "is null." : "not null."));
			PageViewTracker.track("voice_detect_failed_err_sdk", hash);
		}catch (Throwable e){
			// Any failure, including one from initEngine, is printed and not rethrown, so the
			// caller in start() goes on to startRecode regardless.
			e.printStackTrace();
		}
	}
}
