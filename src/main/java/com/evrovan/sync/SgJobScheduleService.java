/*
 * A JobService run by the periodic job that SgJobScheduler registers. On each run with storage
 * permission granted, it sends a log pair, starts log upload and wakes push, then finishes the job
 * without asking for a retry. Errors are printed and swallowed.
 */
package com.evrovan.sync;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.evrovan.activity.src.SogouSearchService;
import com.evrovan.activity.src.push.PushHelper;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;

@TargetApi(21)
public class SgJobScheduleService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		if (DebugLog.debugEnabled)
			DebugLog.log(SgJobScheduler.TAG, ".");
		try {
			if (PermissionHelper.isStorageGranted()) {
				DataSend.sendLogPair("-7", "-7");
				SogouSearchService.startAndUploadLog(this);
				PushHelper.wakeUpViaJobSchedule();
			}
			// Passing false means no reschedule of this run. The periodic schedule still applies.
			jobFinished(params, false);
		} catch (Throwable igone) {
			igone.printStackTrace();
		}

		// Returning false tells the system no work is still running, since everything above is
		// started synchronously.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (DebugLog.debugEnabled)
			DebugLog.log(SgJobScheduler.TAG, ".");
		return false;
	}
}
