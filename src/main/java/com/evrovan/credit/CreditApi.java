/*
 * Routes credit, sign-in, task and reading-time requests from UI code through one shared
 * CreditTaskManager. Most methods wrap a manager call in a CreditListener that passes one result
 * on to a narrower callback interface. The exchange and reading-length methods work differently:
 * they build a JSON body through the manager's buildUrl/buildRequest helpers and POST it to
 * getBaseUrl(). They then parse a reply whose "data" field is AES-decrypted first when
 * isEncrypted() is true, and whose "code" field decides success. startSign keeps state across
 * calls in the static signInPending flag and shareListener, and it picks one of three routes: a
 * remotely configured page, the credit center, or a login flow that opens the credit center
 * afterwards.
 */
package com.evrovan.credit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.config.update.ConfigStore;
import com.evrovan.config.update.ConfigUpdateHelper;
import com.evrovan.config.update.CreditConfig;
import com.evrovan.credit.remind.SignInRemindManager;
import com.evrovan.credit.sign.LoginProxyActivity;
import com.evrovan.credit.sign.SignInCallback;
import com.evrovan.credit.sign.SignInPresenter;
import com.evrovan.credit.task.ContinuousSignInfo;
import com.evrovan.credit.task.CreditTaskManager;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.credit.task.Notice;
import com.evrovan.credit.task.QuotaInfo;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.credit.task.TaskType;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.BrowserActivity2;
import com.evrovan.search.gamecenter.bean.GameBean;
import com.evrovan.search.gamecenter.bean.MoreBean;
import com.evrovan.search.gamecenter.bean.PopupGameBean;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快读积分的api.
 */
public class CreditApi {

    /**
     * The one manager instance for the process. Every static method here reads from it or
     * delegates to it, so cached values such as credits, task lists and quotas are shared by all
     * callers.
     */
    private static CreditTaskManager taskManager = new CreditTaskManager();
    /**
     * Holds the login observer most recently created by startSign while a login is pending. Each
     * startSign call that needs a login replaces it, and the observer removes itself from
     * LoginManager on success, failure or cancel.
     */
    private static LoginObserver shareListener;
    /**
     * 防止用户快速点击签到按钮2次以上
     */
    private static boolean signInPending = false;

    public static CreditTaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * Asks the manager to claim the task's credit and passes the result, key and buqiankaId on
     * unchanged. With a null callback the result is dropped.
     */
    public static void fetchTaskResult(final TaskResultCallback callback, String taskId, String sgid) {
        taskManager.obtainCredit(new CreditListener() {
            @Override
            public void onActivityResult(ActivityData result, String key, String buqiankaId) {
                if (callback != null) {
                    callback.onResult(result, key, buqiankaId);
                }
            }
        }, taskId, sgid);
    }

    /**
     * Returns the manager's summary for the task and id. It is marked NonNull, so callers do not
     * null-check it.
     */
    @NonNull
    public static ContinuousSignInfo getTaskStatus(String taskId, long newSource) {
        return taskManager.getCreditSummary(taskId, newSource);
    }

    /**
     * Passes on the manager's success flag and link string. With a null callback nothing is
     * reported.
     */
    public static void fetchDynamicLink(final DynamicLinkListener callback, String taskId, String sgid) {
        taskManager.fetchDynamicLink(new CreditListener() {
            @Override
            public void onStringResult(boolean result, String data) {
                if (callback != null) {
                    callback.onGetDynamicLink(result, data);
                }
            }
        }, taskId, sgid);
    }

    public static void fetchCreditSummary(final CreditSummaryListener callback, String sgid) {
        taskManager.fetchCreditSummary(new CreditListener() {
            @Override
            public void onAdResult(boolean result, CreditSummary summary) {
                if (callback != null) {
                    callback.onGetCreditSummary(result, summary);
                } else {
                    // 没有回调时通过广播通知结果
                    Intent intent = new Intent();
                    // Only the boolean result goes into the intent; the CreditSummary object
                    // itself is not attached.
                    intent.setAction("action_get_credit_summary_result");
                    intent.putExtra("key_get_credit_summary_result", result);
                    SogouApplication.getInstance().sendBroadcast(intent);
                }
            }
        }, sgid);
    }

    /**
     * Both popup accessors go through getPopupGameBean, so when no popup bean is cached, each of
     * them returns null.
     */
    @Nullable
    public static GameBean getPopupGame(String taskId) {
        PopupGameBean bean = getPopupGameBean(taskId);
        return bean != null ? bean.getGame() : null;
    }

    @Nullable
    public static MoreBean getPopupMore(String taskId) {
        PopupGameBean bean = getPopupGameBean(taskId);
        return bean != null ? bean.getMore() : null;
    }

    @Nullable
    public static PopupGameBean getPopupGameBean(String taskId) {
        return taskManager.getPopupGame();
    }

    public static void openSignInPage(Context context, String url) {
        BrowserActivity2.openSignInPage(context, url);
    }

    /**
     * 云控配置开启时打开配置的签到页面，否则登录后进入积分中心签到.
     */
    public static void startSign(final Context context, final @SignIn int type) {
        // Debounce: a second call within 200 ms of the first returns here and does nothing,
        // because only the delayed runnable below clears the flag.
        if (signInPending) {
            return;
        }
        signInPending = true;
        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // startSign has to be called on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                signInPending = false;
            }
        }, 200);
        // The "credits_page" remote config holds separate entries. Index 1 serves sign-in type 3
        // and index 0 serves every other type.
        ConfigStore configStore = (ConfigStore) ConfigUpdateHelper
                .getConfigValue("credits_page");
        if (configStore != null) {
            CreditConfig config;
            if (type == 3) {
                config = configStore.getConfig(1);
            } else {
                config = configStore.getConfig(0);
            }
            // Only a config whose state is 1 diverts to its URL. A null store, a null config or
            // any other state falls through to the login-based path.
            if (config != null && config.state == 1) {
                openSignInPage(context, config.url);
                return;
            }
        }
        // Logged-in users go straight to the credit center with the type. Otherwise an observer is
        // registered before login starts, so that it receives the outcome.
        if (LoginManager.getInstance().isLoggedIn()) {
            CreditCenterActivity.startActForSign(context, type);
        } else {
            shareListener = new LoginObserver() {
                @Override
                public void onLoginSuccess(UserInfo2 info, int fromType) {
                    super.onLoginSuccess(info, fromType);
                    // Only a login started with source code 33, as requested below, opens the
                    // credit center. Any success, failure or cancel, whatever its code,
                    // unregisters this observer, so it handles exactly one login event.
                    if (fromType == 33) {
                        CreditCenterActivity.startActForSign(context, type);
                    }
                    LoginManager.getInstance().removeObserver(this);
                }

                @Override
                public void onLoginFail(int reason, String message, int fromType) {
                    super.onLoginFail(reason, message, fromType);
                    LoginManager.getInstance().removeObserver(this);
                }

                @Override
                public void onLoginCancel(int fromType) {
                    super.onLoginCancel(fromType);
                    LoginManager.getInstance().removeObserver(this);
                }
            };
            LoginManager.getInstance().addObserver(shareListener);
            // A BaseActivity can start the login itself. Any other Context goes through
            // LoginProxyActivity with the same code 33, so the observer above still matches.
            if (context instanceof BaseActivity) {
                LoginManager.getInstance().loginFromActivity((BaseActivity) context,
                        33);
            } else {
                LoginProxyActivity.startAct(context, 33);
            }
        }
    }

    /**
     * 取消签到提醒通知并开始签到.
     */
    static void signIn(final Context context, final @SignIn int type,
                       SignInCallback callback) {
        // The reminder notification is cleared first, so it is gone before the sign-in runs. The
        // presenter then drives the sign-in and reports through the callback.
        SignInRemindManager.cancelNotification();
        SignInPresenter presenter = new SignInPresenter();
        presenter.start(context, callback, type);
    }

    /**
     * May be null when the manager has no activities cached.
     */
    @Nullable
    public static List<Notice> getTaskList() {
        return taskManager.getActivities();
    }

    public static void addTask(Notice task) {
        if (task != null) {
            taskManager.markActivityDone(task);
        }
    }

    /**
     * The pref counts how many times the task animation has been marked shown. The animation plays
     * only while the count is 0 or less: on a fresh install the default 0 gives true, and after
     * one markTaskAnimShown the count is 1 and this gives false.
     */
    public static boolean shouldPlayTaskAnim() {
        int num = SogouPrefs.getInt("credit_task_anim_num_done", 0);
        return num <= 0;
    }

    /**
     * Increments the counter that shouldPlayTaskAnim reads, which turns the animation off for
     * later calls.
     */
    public static void markTaskAnimShown() {
        int num = SogouPrefs.getInt("credit_task_anim_num_done", 0);
        num = num + 1;
        SogouPrefs.putInt("credit_task_anim_num_done", num);
    }

    /**
     * Loads one page of credit records for the channel, with page and size passed to the manager
     * as given, and passes on the flag and list.
     */
    public static void fetchAccStatement(final AccStatementListener callback, String channel, int page, int size) {
        taskManager.loadRecords(new CreditListener() {
            @Override
            public void onListLoaded(boolean result, List<CreditChange> data) {
                if (callback != null) {
                    callback.onGetAccStatementListener(result, data);
                }
            }
        }, channel, page, size);
    }

    /**
     * If buildExchangeUrl returns null, no request is sent and the callback is never called.
     * Otherwise the callback gets one result: from onParsed for any response that was parsed, or
     * from onFailure for a failed request.
     */
    public static void exchangeSodou(String sgid, final int exchangeCredits, final SodouExchangeCallback callback) {
        JSONObject requestBody = buildExchangeUrl(sgid, exchangeCredits);
        if (requestBody != null) {
            HttpRequest.post(getBaseUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestBody)
                    .asString().enqueue(new TransformCallback<String, Integer>() {
                // Set in parse only when the server code is "ok". onParsed uses it to tell a sodou
                // amount from an error code, since both come back in the same Integer. It is
                // volatile so that a write in parse is visible to onParsed if the two run on
                // different threads.
                private volatile boolean exchanged;

                @Override
                public Integer parse(HttpResponse2<String> response) {
                    int amt = 0;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject data;
                        // "data" is parsed before "code" is checked. A reply whose data cannot be
                        // decrypted or parsed therefore lands in the catch below, and parse
                        // returns 0 with exchanged still false.
                        if (isEncrypted()) {
                            String encryptStr = json.getString("data");
                            String dataStr = AesCipher.getInstance().decryptWithKey(encryptStr, "YOUR_CREDIT_KEY");
                            data = new JSONObject(dataStr);
                        } else {
                            data = json.getJSONObject("data");
                        }
                        String resultCode = json.getString("code");
                        if (!"ok".equals(resultCode)) {
                            // The server error code comes back through the same Integer as the
                            // sodou amount. onParsed reports it as failure.
                            return data.getInt("err_code");
                        }
                        exchanged = true;
                        amt = data.getInt("incr_sodou");
                        // The remaining exchange quota the server reports is saved to reader
                        // prefs, so it can be read later without a request.
                        int surp_quota = data.getInt("remain_quota");
                        ReaderPrefs.getInstance().putInt("sodou_exchange_remian_quota", surp_quota);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return amt;
                }

                @Override
                public void onParsed(HttpResponse2<String> response, Integer integer) {
                    if (callback != null) {
                        // A non-"ok" reply counts as failure, and so does a return of 0, whether
                        // from a zero increment or a parse error.
                        boolean success = exchanged && integer > 0;
                        // The second argument is the parsed Integer in every case. For example, an
                        // "ok" reply with incr_sodou 50 gives (true, 50), while a non-"ok" reply
                        // with err_code 1001 gives (false, 1001), so on failure that number is an
                        // error code or 0, not an amount.
                        callback.onResult(success, integer);
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    if (callback != null) {
                        // A failed request reports (false, 0), the same as a parse error.
                        callback.onResult(false, 0);
                    }

                }
            });
        }
    }

    public static String getBaseUrl() {
        return taskManager.getServerUrl();
    }

    public static boolean isEncrypted() {
        return taskManager.isEncrypted();
    }

    /**
     * Works like exchangeSodou but sends no credit amount. On success the server reports both the
     * sodou gained and the credits spent.
     */
    public static void autoExchange(String sgid, final ExchangeCallback callback) {
        // A null body means nothing is sent and the callback is never called.
        JSONObject requestBody = buildAutoExchangeUrl(sgid);
        if (requestBody != null) {
            HttpRequest.post(getBaseUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestBody)
                    .asString().enqueue(new TransformCallback<String, ArrayList<Integer>>() {
                @Override
                public ArrayList<Integer> parse(HttpResponse2<String> response) {
                    ArrayList<Integer> data = null;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject returnJson;
                        if (isEncrypted()) {
                            String encryptStr = json.getString("data");
                            String dataStr = AesCipher.getInstance().decryptWithKey(encryptStr, "YOUR_CREDIT_KEY");
                            returnJson = new JSONObject(dataStr);
                        } else {
                            returnJson = json.getJSONObject("data");
                        }
                        String resultCode = json.getString("code");
                        if (!"ok".equals(resultCode)) {
                            return null;
                        } else {
                            // The list always holds two items in a fixed order, sodou at index 0
                            // and credits at index 1, and onParsed reads them by position.
                            data = new ArrayList<>(2);
                            data.add(returnJson.getInt("incr_sodou"));
                            data.add(returnJson.getInt("exchange_credits"));
                            return data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = null;
                    }
                    return data;
                }

                @Override
                public void onParsed(HttpResponse2<String> response, ArrayList<Integer> data) {
                    if (callback != null) {
                        // Null stands for a non-"ok" code and for any parse exception alike, so
                        // the callback sees (false, 0, 0) in both cases.
                        if (data != null) {
                            callback.onResult(true, data.get(0), data.get(1));
                        } else {
                            callback.onResult(false, 0, 0);
                        }
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    if (callback != null) {
                        callback.onResult(false, 0, 0);
                    }
                }
            });
        }
    }

    public static void recordReadLength(long duration, final ReadLengthCallback callback) {
        // The JSON of unreported per-book reading times is captured once here. It is sent in the
        // request and read again in parse, so only the entries that were actually sent get reset.
        String jsonLength = NovelUtils.buildReadLengthJson();
        JSONObject requestBody = buildRecordUrl(duration, jsonLength);
        if (requestBody != null) {
            HttpRequest.post(getBaseUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestBody)
                    .asString().enqueue(new TransformCallback<String, ReadLengthInfo>() {
                @Override
                public ReadLengthInfo parse(HttpResponse2<String> response) {
                    ReadLengthInfo data = null;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject returnJson;
                        if (isEncrypted()) {
                            String encryptStr = json.getString("data");
                            String dataStr = AesCipher.getInstance().decryptWithKey(encryptStr, "YOUR_CREDIT_KEY");
                            returnJson = new JSONObject(dataStr);
                        } else {
                            returnJson = json.getJSONObject("data");
                        }
                        String resultCode = json.getString("code");
                        if (!"ok".equals(resultCode)) {
                            // A non-"ok" reply leaves every local counter as it was, so the same
                            // time can be sent again later.
                            return null;
                        } else {
                            // 上传阅读时长成功，清零本地记录的阅读时长
                            ReaderPrefs.getInstance().putLong("read_length", 0L);
                            // The global read_length pref is cleared above whether or not any
                            // per-book entries exist. The loop then resets each listed book so its
                            // time is not reported twice.
                            if (!TextUtils.isEmpty(jsonLength)) {
                                JSONArray array = new JSONArray(jsonLength);
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        // Each entry is keyed by "bkey", by the wkey parameter, or
                                        // otherwise by "id", and each kind is reset in its own
                                        // store.
                                        if (obj.has("bkey")) {
                                            // 将未上报书籍，阅读时长清零
                                            CardDbAdapter.openDatabase().saveReadTotalTime(obj.optString("bkey"), 0, 4);
                                        } else if (obj.has(SogouConstants.wkeyParam)) {
                                            TransCodeNovelTable.resetUnloadReadTime(obj.optString(SogouConstants.wkeyParam));
                                        } else {
                                            CardDbAdapter.openDatabase().saveReadTotalTime(obj.optString("id"), 0, 0);
                                        }
                                    }
                                }
                            }
                            // The counters are zeroed before fromJson runs. If fromJson or a
                            // database call throws, the catch returns null even though some local
                            // times may already have been cleared.
                            data = ReadLengthInfo.fromJson(returnJson);
                            return data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                public void onParsed(HttpResponse2<String> response, ReadLengthInfo data) {
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    if (callback != null) {
                        // The callback gets null for a failed request, just as for a non-"ok" or
                        // unparsable reply.
                        callback.onResult((ReadLengthInfo) null);
                    }
                }
            });
        }
    }

    public static void exchangeReadLength(final ReadLengthExchangeCallback callback) {
        // The request body carries only the method name, so the server works out the exchange from
        // its own record of the uploaded time.
        JSONObject requestBody = buildUrl("exchange_reading_length_v2");
        if (requestBody != null) {
            HttpRequest.post(getBaseUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestBody)
                    .asString().enqueue(new TransformCallback<String, Integer>() {
                @Override
                public Integer parse(HttpResponse2<String> response) {
                    Integer result;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject returnJson;
                        if (isEncrypted()) {
                            String encryptStr = json.getString("data");
                            String dataStr = AesCipher.getInstance().decryptWithKey(encryptStr, "YOUR_CREDIT_KEY");
                            returnJson = new JSONObject(dataStr);
                        } else {
                            returnJson = json.getJSONObject("data");
                        }
                        // The result is 0 for "ok" and the server's err_code otherwise. optInt
                        // returns 0 when err_code is absent, so such a non-"ok" reply also yields
                        // 0. A parse exception yields -1.
                        result = !"ok".equals(json.getString("code")) ? Integer.valueOf(returnJson.optInt("err_code"))
                                : Integer.valueOf(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = -1;
                    }
                    return result;
                }

                @Override
                public void onParsed(HttpResponse2<String> response, Integer result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    if (callback != null) {
                        // A failed request reports -1, the same value a parse error gives.
                        callback.onResult(-1);
                    }
                }
            });
        }
    }

    public static void getReadLength(final ReadLengthQueryCallback callback) {
        JSONObject requestBody = buildUrl("get_reading_length_v2");
        if (requestBody != null) {
            HttpRequest.post(getBaseUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestBody)
                    .asString().enqueue(new TransformCallback<String, ReadLengthInfo>() {
                @Override
                public ReadLengthInfo parse(HttpResponse2<String> response) {
                    ReadLengthInfo data;
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject returnJson;
                        if (isEncrypted()) {
                            String encryptStr = json.getString("data");
                            String dataStr = AesCipher.getInstance().decryptWithKey(encryptStr, "YOUR_CREDIT_KEY");
                            returnJson = new JSONObject(dataStr);
                        } else {
                            returnJson = json.getJSONObject("data");
                        }
                        // Null covers a non-"ok" code, a parse exception and, in onFailure, a
                        // failed request, so callers cannot tell these cases apart.
                        data = !"ok".equals(json.getString("code")) ? null : ReadLengthInfo.fromJson(returnJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = null;
                    }
                    return data;
                }

                @Override
                public void onParsed(HttpResponse2<String> response, ReadLengthInfo data) {
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        }
    }

    public interface ReadLengthCallback {
        void onResult(ReadLengthInfo info);
    }

    public interface ReadLengthQueryCallback {
        void onResult(ReadLengthInfo info);
    }

    /**
     * Receives 0, a server error code, or -1 as produced by exchangeReadLength.
     */
    public interface ReadLengthExchangeCallback {
        void onResult(Integer result);
    }

    public interface ExchangeCallback {
        void onResult(boolean success, int sodou, int credits);
    }

    /**
     * On failure, sodou may hold a server error code rather than an amount; see exchangeSodou.
     */
    public interface SodouExchangeCallback {
        void onResult(boolean success, int sodou);
    }

    public interface AccStatementListener {
        void onGetAccStatementListener(boolean data, List<CreditChange> changes);
    }

    public interface DynamicLinkListener {
        void onGetDynamicLink(boolean result, String link);
    }

    public interface CreditSummaryListener {
        void onGetCreditSummary(boolean result, CreditSummary summary);
    }

    public interface TaskResultCallback {
        void onResult(ActivityData data, String cache, String key);
    }


    /**
     * Appends query-style parameters to the manager's string for the method, then turns the result
     * into a JSON body with buildRequest. A duration of 0 is sent, a negative one is left out, and
     * the values are appended as-is. For example, duration 120 adds "&duration=120".
     */
    public static JSONObject buildRecordUrl(long duration, String jsonLength) {
        String string = taskManager.buildUrl("record_reading_length");
        if (duration >= 0) {
            string += "&duration=" + duration;
        }
        if (!TextUtils.isEmpty(jsonLength)) {
            string += "&novel=" + jsonLength;
        }
        return taskManager.buildRequest(string);
    }

    public static JSONObject buildUrl(String type) {
        String string = taskManager.buildUrl(type);
        return taskManager.buildRequest(string);
    }

    /**
     * An empty or null sgid leaves out the sgid parameter, and an amount of 0 or less leaves out
     * exchange_credits, so the server's default applies.
     */
    public static JSONObject buildExchangeUrl(String sgid, int amt) {
        String string = taskManager.buildUrl("exchange_sodou");
        if (!TextUtils.isEmpty(sgid)) {
            string += "&sgid=" + sgid;
        }
        if (amt > 0) {
            string += "&exchange_credits=" + amt;
        }
        return taskManager.buildRequest(string);
    }

    public static JSONObject buildAutoExchangeUrl(String sgid) {
        String string = taskManager.buildUrl("autoexchange_sodou");
        if (!TextUtils.isEmpty(sgid)) {
            string += "&sgid=" + sgid;
        }
        return taskManager.buildRequest(string);
    }

    /**
     * Returns null unless both sgid and codeid are non-empty. baseUrl is passed to buildUrl as the
     * method name, in the same way the type is in buildUrl.
     */
    public static JSONObject buildCodeUrl(@NonNull String baseUrl,
                                          @NonNull String sgid, @NonNull String codeid) {
        JSONObject json = null;
        if(!TextUtils.isEmpty(codeid) && !TextUtils.isEmpty(sgid)){
            String url = taskManager.buildUrl(baseUrl) + "&sgid=" + sgid;
            url += "&codeid=" + codeid;
            json = taskManager.buildRequest(url);
        }
        return json;
    }

    public static void cancelTask(String id) {
        taskManager.updateCreditInfo(id);
    }


    /**
     * Always sets the background. A 0.5 dp stroke is added only when a skin is active and night
     * mode is off. The stroke colour is the skin's sign border colour when it is exactly six
     * characters, so "ff8800" becomes "#ff8800". Otherwise it falls back to white for a light skin
     * and #cccccc for a dark one.
     */
    public static void applySignEntryStyle(TextView textView) {
        textView.setBackgroundResource(CreditApi.getSignEntryBackground());

        if (!SkinUtils.hasNoCurrentSkin() && !NightModeHelper.isNightModeOn()) {
            String borderColorString = null;
            SkinItem1 currentSkinItem = SkinUtils.getCurrentSkinItem();
            if (currentSkinItem != null && currentSkinItem.getHomeTop() != null) {
                borderColorString = currentSkinItem.getHomeTop().getSignBorderColor();
            }
            int borderColorInt = 0;
            if (TextUtils.isEmpty(borderColorString) || borderColorString.length() != 6) {
                if (SkinUtils.isCurrentSkinLight()) {
                    borderColorInt = Color.parseColor("#ffffff");
                } else {
                    borderColorInt = Color.parseColor("#cccccc");
                }
            } else {
                borderColorInt = Color.parseColor("#" + borderColorString);
            }

            // mutate() gives this view its own drawable state, so the stroke does not change other
            // views that use the same resource. The cast requires the background to be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();

            drawable.setStroke(DensityUtils.dp2px(SogouApplication.getInstance(), 0.5f), borderColorInt);
        }
    }

    /**
     * The returned id is set as the background in applySignEntryStyle, which then casts it to
     * GradientDrawable.
     */
    public static int getSignEntryBackground() {
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        boolean isLightSkin = !SkinUtils.isCurrentSkinLight();
        final boolean isSigin = CreditTaskManager2.isCheckedInToday(LoginManager.getInstance().getUserId());
        int resId = 0;
        if (isLogin && isSigin) {
            if (isLightSkin) {
                resId = R.drawable.sign_entry_btn_skin_light;
            } else {
                resId = R.drawable.sign_entry_btn_skin_dark;
            }
        } else {
            if (isLightSkin) {
				resId = R.drawable.sign_entry_btn_skin_light;
			} else {
				resId = R.drawable.sign_entry_btn_skin_dark;
			}
        }
        return resId;
    }
    
    

    /**
     * A null credit, meaning nothing is cached for the channel, shows the localized no-credit
     * hint. Otherwise the count is formatted by formatCountWan and the description is appended as
     * a suffix.
     */
    public static String getCreditText(String channel, String description) {
        String creditText;
        Integer credit = getCredit(channel);
        if (credit == null) {
            creditText = SogouApplication.getInstance().getString(R.string.no_credit_hint);
        } else {
            String creditStr = NumberFormatUtils.formatCountWan(credit);
            creditText = creditStr + description;
        }
        return creditText;
    }

    public static int getTotalCredits() {
        return taskManager.getLoginState();
    }

    /**
     * Null means the manager has no cached value for this channel.
     */
    @Nullable
    public static Integer getCredit(String channel) {
        return taskManager.getCachedInt(channel);
    }

    @Nullable
    public static List<CreditActivity> getCreditRecords() {
        return taskManager.getCachedActivities();
    }

    /**
     * Starts a fetch of the task's buqianka summary and reports to the listener. getTaskInfo reads
     * the value the manager caches.
     */
    public static void requestTaskInfo(@NonNull String taskId, @NonNull String sgid, CreditListener listener) {
        getTaskManager().fetchBuqiankaSummary(listener, taskId);
    }

    @Nullable
    public static QuotaInfo getTaskInfo(@NonNull String taskId) {
        return taskManager.getCachedBuqianka(taskId);
    }

    public static void requestTask(CreditListener listener, @NonNull String taskId) {
        taskManager.checkNewUser(listener, taskId);
    }

    /**
     * 提交积分任务，任务ID不能为空.
     *
     * @param listener 接口回调
     * @param taskId   任务ID
     * @param type     任务类型
     */
    public static void submitTask(CreditListener listener, @NonNull String taskId, @NonNull TaskType type, String locator, String contentId) {
        submitTaskWithFlag(listener, taskId, type, locator, contentId, false);
    }

    /**
     * The TaskType is sent as its getValue() result. submitTask always passes force as false.
     */
    public static void submitTaskWithFlag(CreditListener listener, @NonNull String taskId, @NonNull TaskType type, String locator, String contentId, boolean force) {
        taskManager.obtainBuqianka(listener, taskId, type.getValue(), locator, contentId, force);
    }

    public static void addListener(CreditObserver observer) {
        taskManager.addObserver(observer);
    }

    public static void removeListener(CreditObserver observer) {
        taskManager.removeObserver(observer);
    }

    public static void reloadTasks() {
        taskManager.clearObservers();
    }

    public static void reportTaskEvent(@NonNull String event, @Nullable List<String> ids) {
        taskManager.cacheTaskIds(event, ids);
    }

    public static void updateTaskValue(String taskId, long value) {
        taskManager.checkIn(taskId, value);
    }

    /**
     * 获取某个任务的url.
     */
    @Nullable
    public static String getTaskUrl(@NonNull String event) {
        return CreditApi.getTaskManager().getCachedString(event);
    }

    /**
     * The event is looked up as a task id. It counts as rewarded only if a cached quota exists
     * with currentQuantity above 0, so with no cached info it is false.
     */
    public static boolean isTaskRewarded(@NonNull String event) {
        QuotaInfo info = getTaskInfo(event);
        return info != null && info.currentQuantity > 0;
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * Reuses the manager's checkNewUser call, passing sgid where requestTask passes a task id, and
     * passes on only the state flag from onStateChanged.
     */
    public static void fetchSignState(final BooleanCallback callback, String sgid) {
        taskManager.checkNewUser(new CreditListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (callback != null) {
                    callback.onResult(state);
                }
            }
        }, sgid);
    }

    @UserState
    public static int getUserState(@NonNull String sgid) {
        return taskManager.getUserState(sgid);
    }
}
