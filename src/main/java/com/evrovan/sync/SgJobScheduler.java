/*
 * Registers one periodic job, with id 0x0400, that runs SgJobScheduleService every hour on any
 * network and persists across reboots.
 */
package com.evrovan.sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RomUtils;

public class SgJobScheduler {

	public static void scheduleJob(Context context) {
		// Returns without scheduling below API 23 (M).
		if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 || (!RomUtils.isVivo() && !RomUtils.isOppo()))))
			return;
		if (DebugLog.debugEnabled)
			DebugLog.log(SgJobScheduler.TAG, ".");
		try {
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// cancelAll drops every job this app has scheduled, not only JOB_ID, before the new
			// job is added.
			jobScheduler.cancelAll();

			JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), SgJobScheduleService.class.getName()));
			// 3600000 ms is one hour.
			builder.setPeriodic(3600000L);
			builder.setPersisted(true);
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

			int result = jobScheduler.schedule(builder.build());
			// JobScheduler.schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value
			// of 0 or less counts as failure.
			if (result <= 0)
				DebugLog.logError(SgJobScheduler.TAG, "schedule error.");
		} catch (Throwable igone) {
			igone.printStackTrace();
			if (DebugLog.debugEnabled) {
				String msg = "Throwable : " + igone.getMessage();
				DebugLog.log(TAG, msg);
			}
		}
	}

	static final String TAG = "SgJob";
	static final int JOB_ID = 0x0400;
}
