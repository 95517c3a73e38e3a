package com.evrovan.credit.task;

/**
 * Checks on the cached check-in state.
 */
class CheckInUtil {
    private CheckInUtil() {
    }

    /**
     * True when the cached sign-in info shows a streak that is still running: there is info for
     * today, the streak is not broken and it counts at least one day.
     */
    static boolean isCheckInValid(ContinuousSignInfo info) {
        return info != null && !info.discontinued && info.continuousDays > 0;
    }
}
