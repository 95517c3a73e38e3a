/*
 * Starts requests that add a novel or other card to the user's collection and passes each
 * request's start, success and failure on to registered listeners. A single instance holds the
 * application context and the listener list, and it passes itself as the AddCardCallback of every
 * AddCardItemCommand it builds. The foreground add methods refuse a novel once 500 novels are
 * stored locally, show a toast and return null. The background methods skip that check, send a
 * stats log and mark the command's card as not enabled. Every listener notification uses the fixed
 * id 1001 and runs over a copy of the list.
 */
package com.evrovan.search.card.manager;

import android.content.Context;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.network.RequestDispatcher;
import com.evrovan.reader.network.AddCardCallback;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddNovelRequestManager implements AddCardCallback {

    private static final String TAG = "AddNovelRequestManager";
    /**
     * Holds the application context taken from the first getInstance call. It is used only for the
     * database count in novelExceedLimit, while toasts and commands use the context passed to each
     * call.
     */
    private Context mContext;

    public interface OnResponseListener {
        public void onRequestStart(int id, AddCardItemCommand command);

        public void onRequestSuccess(JSONObject obj, int id, AddCardItemCommand command);

        public void onRequestFail(int id, AddCardItemCommand command);
    }

    private static AddNovelRequestManager manager = null;

    /**
     * The instance is created on the first call. Later calls ignore their context, and reducing it
     * to the application context keeps the singleton from holding on to an Activity.
     */
    public static AddNovelRequestManager getInstance(Context context) {
        if (manager == null)
            manager = new AddNovelRequestManager(context.getApplicationContext());

        return manager;
    }

    /**
     * Listeners are notified in the order they were registered.
     */
    private final List<OnResponseListener> mListenerList = new ArrayList<OnResponseListener>();

    private AddNovelRequestManager(Context c) {
        mContext = c;
    }

    public void addListener(OnResponseListener listener) {
        // Removing first means a listener is never held twice, and registering it again moves it
        // to the end: with [A, B], addListener(A) gives [B, A].
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    public void removeListener(OnResponseListener listener) {
        mListenerList.remove(listener);
    }

    public AddCardItemCommand addFreeNovel(Context context, String type, String key, String mode,
            boolean download) {
        AddCardItemCommand command;
        // Only type "novel" is counted against the limit, so other types are always dispatched. A
        // null return means nothing was sent.
        if (type.equals("novel") && novelExceedLimit()) {
            ToastUtils.showToast(context, R.string.exceed_limit);
            return null;
        } else {
            command = new AddCardItemCommand(context, type, key, mode, download, this);
            RequestDispatcher.getInstance().execute(command);
            return command;
        }
    }

    public AddCardItemCommand addAuthNovel(Context context, String type, String key,
            boolean download) {
        AddCardItemCommand command;
        if (type.equals("novel") && novelExceedLimit()) {
            ToastUtils.showToast(context, R.string.exceed_limit);
            return null;
        } else {
            command = new AddCardItemCommand(context, type, key, download, this);
            RequestDispatcher.getInstance().execute(command);
            return command;
        }
    }

    public AddCardItemCommand addTransCodeNovel(Context context, String type, String key,
            String mode, String title, String imgUrl, String author) {
        AddCardItemCommand command;
        // The limit is checked whatever the type argument is, because the command is always
        // created with type "novel".
        if (novelExceedLimit()) {
            ToastUtils.showToast(context, R.string.exceed_limit);
            return null;
        } else {
            command = new AddCardItemCommand(context, "novel", key, mode, title,
                    imgUrl, author, this);
            RequestDispatcher.getInstance().execute(command);
            return command;
        }
    }

    private boolean novelExceedLimit() {

        int currentCount = CardDbAdapter.getInstance(mContext).getLocalNovelCount();
        // The limit is reached at 500 stored novels: a count of 499 allows one more add, and a
        // count of 500 refuses it.
        return (currentCount >= 500);
    }

    /**
     * 搜索页免费小说
     */
    public AddCardItemCommand addFreeNovelInBackground(Context context, String key, String mode,
            boolean download) {
        // Unlike addFreeNovel there is no limit check here, so a background add can go past 500
        // novels.
        DataSend.sendLogWithValue("47", "117", "9");
        AddCardItemCommand command = new AddCardItemCommand(context, "novel", key,
                mode, download, this);
        // The flag is set before execute so that it is already in place when the dispatcher runs
        // the command.
        command.setCardEnabled(false);
        RequestDispatcher.getInstance().execute(command);
        return command;
    }

    /**
     * 后台添加授权小说
     */
    public AddCardItemCommand addAuthNovelInBackground(Context context, String key) {
        DataSend.sendLogWithValue("47", "117", "9");
        AddCardItemCommand command = new AddCardItemCommand(context, "novel", key,
                false, this);
        command.setCardEnabled(false);
        RequestDispatcher.getInstance().execute(command);
        return command;
    }

    /**
     * 后台添加活动小说
     */
    public AddCardItemCommand addHuodongNovelInBackground(Context context, String key) {
        // Logs a different value from the other two background adds, so the stats keep the two
        // apart.
        DataSend.sendLogWithValue("47", "117", "10");
        AddCardItemCommand command = new AddCardItemCommand(context, "novel", key,
                this);
        command.setCardEnabled(false);
        RequestDispatcher.getInstance().execute(command);
        return command;
    }

    @Override
    public void onConnStart(AddCardItemCommand command) {
        // Iterating a copy lets a listener add or remove itself inside its callback without a
        // ConcurrentModificationException on mListenerList.
        List<OnResponseListener> listeners = new ArrayList<OnResponseListener>();
        listeners.addAll(mListenerList);
        for (OnResponseListener listener : listeners) {
            if (command instanceof AddCardItemCommand) {
                listener.onRequestStart(1001, command);
            }
        }
    }

    @Override
    public void onResponseSuccess(int code, JSONObject obj, AddCardItemCommand command) {
        if (mListenerList.size() == 0)
            return;

        // A Throwable from one listener stops the remaining listeners for this response. It is
        // printed and not passed back to the caller.
        try {
            List<OnResponseListener> listeners = new ArrayList<OnResponseListener>();
            listeners.addAll(mListenerList);
            if (command instanceof AddCardItemCommand) {
                for (OnResponseListener listener : listeners) {
                    listener.onRequestSuccess(obj, 1001, command);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(int code, AddCardItemCommand command) {
        if (mListenerList.size() == 0)
            return;

        List<OnResponseListener> listeners = new ArrayList<OnResponseListener>();
        listeners.addAll(mListenerList);
        if (command instanceof AddCardItemCommand) {
            // The failure log is sent only when at least one listener is registered, because the
            // early return above comes first.
            DataSend.sendLogPair("47", "119");
            for (OnResponseListener listener : listeners) {
                listener.onRequestFail(1001, command);
            }
        }
    }
}
