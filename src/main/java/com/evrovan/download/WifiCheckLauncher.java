/*
 * Launches a check screen and routes its outcome to a ResultCallback2. launchFromActivity
 * registers a ResultReceiver on the default EventBus, passes the receiver's numeric request id to
 * CheckWifiActivity as an extra, and waits for a RegisterEvent that carries the same id.
 * launchFromBaseActivity instead wraps the callback and hands it to a PhoneTextWatcher. Both paths
 * log the launch, log a positive or negative result, and then call the caller's callback. Request
 * ids come from a static pool of 0 to 99 shared by all receivers, and each id is returned to the
 * pool when its matching event arrives.
 */
package com.evrovan.download;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiCheckLauncher {

    public static void launchFromActivity(@NonNull Activity context, @NonNull ResultCallback2 callback) {
        DataSend.sendLogPair("3", "184");
        // The receiver is registered before the activity starts, so it is already subscribed when
        // a result event is posted.
        String eventId = new ResultReceiver().register(callback);
        Intent intent = new Intent(context, CheckWifiActivity.class);
        intent.putExtra("key_check_result_event", eventId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.no_move, R.anim.no_move);
    }

    public static void launchFromBaseActivity(BaseActivity context, final ResultCallback2 callback) {
        DataSend.sendLogPair("3", "184");
        PhoneTextWatcher helper = new PhoneTextWatcher();
        helper.setResultCallback(new ResultCallback2() {
            @Override
            public void onResult(int type) {
                // Same result logging as ResultReceiver.onEvent; other type values are passed
                // through without logging.
                if (RegisterEvent.TYPE_POSITIVE == type) {
                    DataSend.sendLogPair("3", "185");
                } else if (RegisterEvent.TYPE_NEGATIVE == type) {
                    DataSend.sendLogPair("3", "186");
                }
                callback.onResult(type);
            }
        });
        helper.start(context);
    }


    public static class ResultReceiver {

        /**
         * Ids that have been handed out and not yet released, shared by all receivers.
         */
        static List<Integer> usedIds = new ArrayList<>();

        String requestId;
        ResultCallback2 callback;

        public String register(@NonNull ResultCallback2 callback) {
            // Each receiver can register only once; a second call throws.
            if (!TextUtils.isEmpty(requestId)) {
                throw new RuntimeException("register has done");
            }
            this.callback = callback;
            requestId = generateRequestId();
            EventBus.getDefault().register(this);
            return requestId;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RegisterEvent event) {
            // Events for other request ids are ignored, so several receivers can wait at the same
            // time.
            if (requestId.equals(event.requestId)) {
                if (RegisterEvent.TYPE_POSITIVE == event.type) {
                    DataSend.sendLogPair("3", "185");
                } else if (RegisterEvent.TYPE_NEGATIVE == event.type) {
                    DataSend.sendLogPair("3", "186");
                }

                releaseRequestId(requestId);
                // Unregistering here means the callback runs at most once for each registration.
                EventBus.getDefault().unregister(this);
                if (callback != null) {
                    callback.onResult(event.type);
                }
            }
        }

        static String generateRequestId() {
            // Returns the lowest id from 0 to 99 that is not in usedIds and records it; with 0 and
            // 1 taken, it returns "2". If all 100 ids are taken, the loop ends with id 100 and
            // nothing is recorded.
            int id = 0;
            for (int i = 0; i < 100; i++) {
                if (!usedIds.contains(id)) {
                    usedIds.add(i);
                    break;
                }
                id++;
            }
            return "" + id;
        }

        static void releaseRequestId(String id) {
            try {
                int n = Integer.parseInt(id);
                // Integer.valueOf makes this call remove(Object), which removes the value n rather
                // than the element at index n; a non-numeric id only prints the exception.
                usedIds.remove(Integer.valueOf(n));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
