/*
 * Restarts the push connection with startPush(context, false, false) on boot, unlock and
 * connectivity change, and unbinds a package removed for good; failures are logged, not thrown.
 */
package com.evrovan.udp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.udp.push.util.Logger;

/**
 * 监听系统广播 包括开机启动、网络状态变化、屏解锁等
 */
public class SystemReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				PushHelper.startPush(context, false, false);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				PushHelper.startPush(context, false, false);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// 网络改变后，重新连接一次
				PushHelper.startPush(context, false, false);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {// Removed
				// The package name is the scheme-specific part of the "package:" data URI;
				// removals during an update carry EXTRA_REPLACING true and are skipped.
				String packageName = intent.getData().getSchemeSpecificPart();
				PushHelper.unbindPush(context, packageName);
			}
		} catch (Exception e) {
			Logger.log(context, Logger.formatMessage(0,
					Logger.stackTraceOf(e)));
			Logger.writeErrorLog(context, Logger.formatMessage(
					0, Logger.stackTraceOf(e)));
		}
	}


}
