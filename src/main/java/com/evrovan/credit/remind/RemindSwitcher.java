/*
 * Stores the sign-in reminder switch as a "0"/"1" string in KeyValueStore2 and decides when to
 * offer RemindWindow. showRemind checks shouldShowRemind, shows the window and bumps a stored show
 * count. Confirming in the window flips the switch through onSwitchChanged, which saves the new
 * state and the change time and notifies SwitcherObservable listeners. The stored state, show
 * count and change time together decide whether later prompts are allowed.
 */
package com.evrovan.credit.remind;

import android.database.Observable;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.util.DateUtils;

public class RemindSwitcher {

    public abstract static class SwitcherListener {

        public abstract void onChanged(boolean off);
    }

    private static class SwitcherObservable extends Observable<SwitcherListener> {

        void dispatchChanged(boolean off) {
            synchronized (mObservers) {
                // Observers are walked from last to first while the list lock is held, so an
                // observer that unregisters itself inside onChanged does not cause the next one to
                // be skipped.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged(off);
                }
            }
        }
    }

    /**
     * One static observable is shared by all callers; onSwitchChanged dispatches through it.
     */
    private static final SwitcherObservable switchObservers = new SwitcherObservable();

    /**
     * Returns silently for a finishing activity or when shouldShowRemind says no. The show count
     * is incremented as soon as the window is requested, whatever the user later picks, so even a
     * closed window counts toward the limit.
     */
    public static void showRemind(BaseActivity activity) {
        if (activity.isFinishOrDestroy() || !shouldShowRemind()) {
            return;
        }
        new RemindWindow().show(activity, new RemindWindow.WindowListener() {
            @Override
            public void onConfirm() {
                onSwitchChanged();
                DataSend.sendLogPair("67", "22");
            }

            @Override
            public void onRefuse() {
                DataSend.sendLogPair("67", "23");
            }

            @Override
            public void onClose() {

            }
        });
        incrementShowCount();
        DataSend.sendLogPair("67", "21");
    }

    public static void onSwitchChanged() {
        // Toggles the state: a stored "0" (off) becomes "1", and anything else becomes "0". With
        // nothing stored the state reads "1", so the first call writes "0" and dispatches
        // off=true.
        String newState = isOff(getSwitchState()) ? "1" : "0";
        KeyValueStore2.getInstance().putString("credit_sign_remind_switcher_state_7151", newState);
        // The change time is saved on every toggle; shouldShowRemind measures its day gap from it.
        KeyValueStore2.getInstance().putString("credit_sign_remind_switcher_state_change_time", "" + System.currentTimeMillis());
        switchObservers.dispatchChanged(isOff(newState));
    }

    public static boolean isSwitchOff() {
        return isOff(getSwitchState());
    }

    /**
     * Only the exact string "0" means off; null or any other value counts as on.
     */
    private static boolean isOff(String sign) {
        return "0".equals(sign);
    }

    private static String getSwitchState() {
        String state = KeyValueStore2.getInstance().getString("credit_sign_remind_switcher_state_7151");
        // A missing state defaults to "1", which isOff treats as on.
        if (state == null) {
            state = "1";
        }
        return state;
    }

    private static void incrementShowCount() {
        int count = getShowCount() + 1;
        KeyValueStore2.getInstance().putString("credit_sign_remind_switcher_open_suggest_show_num", "" + count);
    }

    private static int getShowCount() {
        String countString = KeyValueStore2.getInstance().getString("credit_sign_remind_switcher_open_suggest_show_num");
        int count = 0;
        if (countString != null) {
            // A stored value that is not a valid integer makes Integer.parseInt throw
            // NumberFormatException to the caller.
            count = Integer.parseInt(countString);
        }
        return count;
    }

    private static long getStateChangeTime() {
        String countString = KeyValueStore2.getInstance().getString("credit_sign_remind_switcher_state_change_time");
        // A missing time is read as 0L, which is then passed to DateUtils.getDayIndex like any
        // other timestamp.
        long time = 0L;
        if (countString != null) {
            time = Long.parseLong(countString);
        }
        return time;
    }

    private static boolean shouldShowRemind() {
        // Once one prompt has been counted, this method returns false from then on.
        boolean shown = getShowCount() >= 1;
        // Strictly more than 7 day indexes must separate today from the last switch change. A
        // difference of exactly 7 does not qualify, while 8 does.
        boolean oneWeekNotShown = DateUtils.getDayIndex(System.currentTimeMillis()) - DateUtils.getDayIndex(getStateChangeTime()) > 7;
        return !isSwitchOff() && !shown && oneWeekNotShown;
    }
}
