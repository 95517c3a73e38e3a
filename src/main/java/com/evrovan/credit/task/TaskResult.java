/*
 * Parses a credit task response into a success flag, status, message, quota record and invite
 * code. The data object is decrypted first when CreditApi reports encryption.
 */
package com.evrovan.credit.task;

import android.text.TextUtils;

import com.evrovan.credit.CreditApi;
import com.evrovan.utils.AesCipher;

import org.json.JSONObject;

public class TaskResult {

	/**
	 * Starts at 1, meaning failure, and becomes 0 only when the top-level code is ok; isSuccess
	 * reads it.
	 */
	private int resultCode = 1;
	public int status = -1;
	public String message = "发放失败";
	public String userId;
	public QuotaInfo buqiankaInfo;
	public String inviteCode;
	
	public boolean isSuccess() {
		return resultCode == 0;
	}
	
	public boolean isStatusOk() {
		return this.status == 0;
	}

	/**
	 * Returns null only for empty input; otherwise the result is tied to userId. msg,
	 * buqianka_info and invite_code are read with getters that throw when a key is absent. Missing
	 * any of them resets resultCode to 1 in the catch, though fields read earlier stay set.
	 */
	public static TaskResult parse(String result, String userId) {
		TaskResult taskResult = null;
		if(TextUtils.isEmpty(result)) {
			return taskResult;
		}
		taskResult = new TaskResult();
		taskResult.userId = userId;
		try {
			JSONObject jsonObj = new JSONObject(result);
			String resultCode = jsonObj.getString("code");
			if("ok".equals(resultCode)) {
				taskResult.resultCode = 0;
				JSONObject dataObj = null;
				// 如果服务器要求的加密
				if (CreditApi.isEncrypted()) {
					String cipher = jsonObj.getString("data");
					// 这里对data进行解密
					String data = AesCipher.getInstance().decryptWithKey(cipher, "sa_sogou_credits");
					dataObj = new JSONObject(data);
				} else {
					dataObj = jsonObj.getJSONObject("data");
				}
				taskResult.status = dataObj.optInt("status");
				taskResult.message = dataObj.getString("msg");
				if (TextUtils.isEmpty(taskResult.message)) {
					taskResult.message = "发放失败";
				}

				taskResult.buqiankaInfo = QuotaInfo.fromJson(userId, dataObj.getJSONObject("buqianka_info"));
				if (taskResult.buqiankaInfo == null) {
					taskResult.resultCode = 1;
				}

				// 返回邀请码
				taskResult.inviteCode = dataObj.getString("invite_code");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			taskResult.resultCode = 1;
		}
		
		return taskResult;
	}
}
