/*
 * Tells whether any network known to the connectivity manager is currently connected, and logs the
 * outcome.
 */
package com.evrovan.pay.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {

	private static final String TAG = NetworkUtils.class.getName();

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			Log.d(TAG, "+++couldn't get connectivity manager");
		} else {
			NetworkInfo[] info = connectMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// The first connected network found returns true. A missing manager, a null
					// array or no connected entry all reach the false path below.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.d(TAG, "+++network is available: " + info[i].getTypeName());
						return true;
					}
				}
			}
		}
		Log.d(TAG, "+++network is not available");
		return false;
	}

}
