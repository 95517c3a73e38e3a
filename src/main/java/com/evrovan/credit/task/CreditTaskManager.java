/*
 * Runs the credit-task feature: it builds signed, AesCipher-encrypted POST bodies for the credits
 * server, parses the replies, writes credits, records, tasks, sign-in summaries, buqianka quotas,
 * invite codes and notices into local caches, and notifies registered observers. Most server calls
 * go through the nested TaskQueue, which runs one PendingTask at a time on the main looper. It
 * starts the next task only after the running request's callback calls onTaskFinished, or at once
 * when a request method reports that nothing was started. Public fetch and obtain methods only
 * enqueue work, and private request methods send it and apply the parsed result in a
 * TransformCallback parse/handle pair. Reads such as getCachedInt or getCreditSummary answer from
 * the caches without any network access.
 */
package com.evrovan.credit.task;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.api2.PingbackParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.credit.ActivityData;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditChange;
import com.evrovan.credit.CreditGiftItem;
import com.evrovan.credit.CreditListener;
import com.evrovan.credit.CreditObserver;
import com.evrovan.credit.CreditObserverRegistry;
import com.evrovan.credit.CreditRecord;
import com.evrovan.credit.CreditSummary;
import com.evrovan.credit.UserState;
import com.evrovan.credit.interest.Gender;
import com.evrovan.credit.interest.Interest;
import com.evrovan.credit.interest.InterestManager;
import com.evrovan.reader.bean.SodouInfo;
import com.evrovan.search.gamecenter.bean.PopupGameBean;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心类，管理积分任务各个功能的实现及其依赖的数据结构
 */
public class CreditTaskManager {
    /**
     * Backing store for credit counts, record lists, tasks, sign-in summaries, notices, the popup
     * game, share copy and task id lists, all reached through the helper methods of this class.
     */
    private CreditTaskRepository cache = new CompositeTaskCache();
    /**
     * Observers told about cache changes; the cache helpers send every notification through
     * runOnMainThread, so observer callbacks from those paths run on the main looper.
     */
    private CreditObserverRegistry observers = new CreditObserverRegistry();
    /**
     * Second store that keeps, per account, the invite code (putString) and the buqianka QuotaInfo
     * (putEntry); writes and reads are limited to accounts that LoginManager accepts as valid user
     * ids.
     */
    private CreditStorage stringCache = new CreditLocalStore();

    /******************** 观察者 ********************/

    public void addObserver(CreditObserver observer) {
        // A null observer is ignored rather than handed to the registry.
        if (observer != null) {
            observers.registerObserver(observer);
        }
    }

    public boolean hasObserver(CreditObserver observer) {
        return observer != null && observers.isRegistered(observer);
    }

    public void removeObserver(CreditObserver observer) {
        // Checks registration first, so removing an observer that was never added, or removing
        // null, does nothing.
        if (observer != null && hasObserver(observer)) {
            observers.unregisterObserver(observer);
        }
    }

    public void clearObservers() {
        observers.unregisterAll();
    }

    /******************** 本地缓存 ********************/

    @Nullable
    public Integer getCachedInt(String userId) {
        // Returns null for any account that LoginManager does not accept as a valid user id;
        // otherwise returns whatever the cache holds, which can also be null when no count was
        // ever stored.
        return !isLoginAccount(userId) ? null : cache.getCreditCount(userId);
    }

    @NonNull
    private Integer getIntOrZero(String userId) {
        // Collapses both null cases, an invalid account and an empty cache, into 0; for example,
        // on a first launch loadRecentRecords starts from 0 before looking at the server records.
        Integer value = getCachedInt(userId);
        return value != null ? value : 0;
    }

    private void cacheInt(final String userId, final int credit) {
        // The write is dropped for invalid accounts, which mirrors the read side in getCachedInt;
        // after storing, observers hear of it through notifyCreditsChanged on the main thread.
        if (isLoginAccount(userId)) {
            cache.setTaskCount(userId, credit);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    observers.notifyCreditsChanged();
                }
            });
        }
    }

    @Nullable
    public List<CreditRecord> getRecordList(String userId) {
        return !isLoginAccount(userId) ? null : cache.getTaskSteps(userId);
    }

    private void cacheRecordList(final String userId, final List<CreditRecord> creditRecords) {
        // Null or empty lists are ignored, so an empty server reply keeps the previously cached
        // records; invalid accounts are ignored as well.
        if (ListUtils2.isEmpty(creditRecords) || !isLoginAccount(userId)) {
            return;
        }
        cache.setTaskSteps(userId, creditRecords);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyRecordsChanged();
            }
        });
    }

    @Nullable
    CreditTask findTask(String account, long timestamp, String type) {
        // The account is first normalised through getAccountId, so a caller passing an invalid or
        // null account is looked up under the id that userIdOrDefault returns; the cache then
        // resolves the task by that id, the timestamp and the task type.
        return cache.findTask(getAccountId(account), timestamp, type);
    }

    void saveTask(@NonNull CreditTask task) {
        // Stores a single task and then tells observers that the task list changed; callers change
        // the task fields before calling this, so observers see the new values.
        cache.saveTask(task);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyTasksChanged();
            }
        });
    }

    private void saveTasks(@NonNull List<CreditTask> tasks) {
        // Bulk version of saveTask, with one notifyTasksChanged for the whole list instead of one
        // per task.
        cache.saveTasks(tasks);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyTasksChanged();
            }
        });
    }

    private void removeTasks(@NonNull List<CreditTask> tasks) {
        // Only the task names reach the cache, as a list given to setBlockedTaskIds; handleSummary
        // calls this right before saveTasks with the same task list.
        List<String> taskIds = new ArrayList<>();
        for (CreditTask task : tasks) {
            taskIds.add(task.getTaskName());
        }

        cache.setBlockedTaskIds(taskIds);
    }

    @Nullable
    public List<CreditActivity> getCachedActivities() {
        // Returns the cached activity list as stored by saveActivities, or null when nothing was
        // cached.
        return cache.getCreditRecords();
    }

    private void saveActivities(List<CreditActivity> creditActivities) {
        // Replaces the cached activities with the list from the latest credit summary and notifies
        // observers on the main thread.
        cache.setCreditRecords(creditActivities);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyActivitiesChanged();
            }
        });
    }

    @NonNull
    public ContinuousSignInfo getCreditSummary(String account, long timestamp) {
        ContinuousSignInfo summary;
        // The account is normalised once and the same id is used for the cache lookup, the
        // fallback retagging, the default summary and the check-in task lookup below.
        String accountId = getAccountId(account);
        // The summary is keyed by account and by DateUtils.getDayIndex(timestamp), so a summary
        // saved for one day is not returned for a timestamp on another day.
        summary = cache.getTaskResult(accountId, DateUtils.getDayIndex(timestamp));
        if (!ContinuousSignInfo.hasGifts(summary)) {
            // Falls back to the entry stored for "user_id_not_login" at day 0, which is where
            // saveSummary puts summaries for the default account; the entry is retagged with the
            // requested account id through setCacheKey.
            summary = cache.getTaskResult("user_id_not_login", 0);
            if (summary != null) {
                summary.setCacheKey(accountId);
            }
        }

        if (!ContinuousSignInfo.hasGifts(summary)) {
            // When neither lookup has gifts, a default summary for this account is built, so the
            // method never returns null, as its @NonNull annotation promises.
            summary = ContinuousSignInfo.createDefault(accountId);
        }

        // The gift preselection below runs only when the cached check_in task is missing or not
        // available, the account is the one currently logged in, and the summary has a gift list.
        CreditTask task = findTask(accountId, timestamp, "check_in");
        boolean isSelected = task != null && task.isAvailable();
        String userId = LoginManager.getInstance().getUserId();
        boolean isLogin = accountId.equals(userId);
        if (!isSelected && isLogin && summary.gifts != null) {
            boolean first = false;
            for (CreditGiftItem item : summary.gifts) {
                // Marks only the first gift that is neither taken nor in need of signing as
                // checked and unchecks all others; for example, gifts [taken, free, free] end up
                // as [unchecked, checked, unchecked].
                if (!first && !item.isGet && !item.needSign) {
                    item.isChecked = true;
                    first = true;
                } else {
                    item.isChecked = false;
                }
            }
        }

        return summary;
    }

    private void saveSummary(String account, int dayIndex, ContinuousSignInfo summary) {
        String accountId = getAccountId(account);
        // Summaries for the default account are always stored at day index 0, which is the fixed
        // slot that getCreditSummary reads as its fallback.
        if ("user_id_not_login".equals(accountId)) {
            dayIndex = 0;
        }

        // Writes the summary under the normalised account and day, then notifies sign-info
        // observers on the main thread.
        cache.setTaskResult(accountId, dayIndex, summary);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifySignInfoChanged();
            }
        });
    }

    private void applySummaryResponse(String account, CheckInResult response) {
        // Only a successful reply that reports the date as signed changes the cached summary; any
        // other reply, including null, leaves the cache untouched.
        if (response != null && response.isSuccess() && response.isSigned()) {
            // The summary is read for the server's time, not the device time, so the update lands
            // on the same day slot that saveSummary writes below.
            ContinuousSignInfo summary = getCreditSummary(account, response.serverTime);
            summary.discontinued = response.isDiscontinued;
            summary.continuousDays = response.continuousDays;
            // Looks up the gift that matches the task type of this reply; only a gift that still
            // needed signing is switched to taken, so replaying the same reply does not change an
            // already taken gift.
            CreditGiftItem item = summary.findGift(response.taskType);
            if (item != null && item.needSign) {
                item.needSign = false;
                item.isGet = true;
                item.isChecked = false;
                // The taken gift records the credits this reply added and has its sodou value
                // reset to 0.
                item.credits = response.incrCredits;
                item.sodou = 0;
            }

            saveSummary(account, DateUtils.getDayIndex(response.serverTime), summary);
        }
    }

    @Nullable
    public PopupGameBean getPopupGame() {
        // Returns the popup game last saved from a credit summary, or null when the summary had no
        // game_center block.
        return cache.getPopupGame();
    }

    private void savePopupGame(PopupGameBean gameBean){
        // Stores the game even when it is null, which clears an earlier popup, and notifies
        // observers afterwards.
        cache.setPopupGame(gameBean);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyPopupGameChanged();
            }
        });
    }

    public int getLoginState() {
        // Answers from CreditTaskTable.getMaxCheckInDay() and does not touch this manager's
        // caches.
        return CreditTaskTable.getMaxCheckInDay();
    }

    /******************** 基础转换功能 ********************/

    private boolean isLoginAccount(String account) {
        // Validity of an account is decided by LoginManager; every cache write and read guarded by
        // this check is skipped for invalid ids.
        return LoginManager.getInstance().isValidUserId(account);
    }

    @NonNull
    private String getAccountId(String account) {
        // Maps an account to the id used as a cache key through LoginManager.userIdOrDefault;
        // getCreditSummary and saveSummary compare the result with "user_id_not_login".
        return LoginManager.getInstance().userIdOrDefault(account);
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is posted to the main looper and runs later, so observers must not assume the
        // cache write and the callback happen in the same call.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            // A new Handler bound to the main looper is created for each post; posting to the main
            // looper keeps the order of notifications posted from the same thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /******************** API列表 ********************/

    private JSONObject buildDynamicLinkRequest(String url, String encodedUrl, String userId) {
        String formattedUrl;
        // Starts from the signed base URL for the "get_dynamic_link" operation and the given user
        // id, then adds optional parameters.
        formattedUrl = buildSignedUrl("get_dynamic_link", userId);
        if (!TextUtils.isEmpty(url)) {
            // The activity type is appended as is, without URL encoding.
            formattedUrl += "&activity_type=" + url;
        }
        if (!TextUtils.isEmpty(encodedUrl)) {
            try {
                // The redirect target is URL-encoded as UTF-8 before it is appended; if encoding
                // throws, the unencoded value is appended instead.
                encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            formattedUrl += "&redirect=" + encodedUrl;
        }
        // buildRequest returns null when encryption or JSON building fails; callers check for null
        // before sending.
        return buildRequest(formattedUrl);
    }

    public void fetchDynamicLink(final CreditListener listener, String activityType, String redirectUrl) {
        // Uses the current user id, or the default id when nobody is logged in, and does not go
        // through TaskQueue.
        requestDynamicLink(listener, activityType, redirectUrl, LoginManager.getInstance().getUserIdOrDefault());
    }

    private void requestDynamicLink(final CreditListener listener, String activityType, String redirectUrl,
                                    final String userId) {
        JSONObject params = buildDynamicLinkRequest(activityType, redirectUrl, userId);
        // When the body cannot be built, nothing is sent and the listener is never called.
        if (params != null) {
            com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                    .enqueue(new ParsedCallback<String>() {
                        @Override
                        public void parseInBackground(HttpResponse2<String> response) {

                        }

                        @Override
                        public void onSuccess(HttpResponse2<String> response) {
                            // The link stays null until parsing succeeds; any exception below
                            // turns it into an empty string, which reports failure.
                            String link = null;
                            try {
                                JSONObject json_content = new JSONObject(response.getBody());
                                // A reply whose code is not "ok" reports failure with an empty
                                // string and returns at once, skipping the result check at the
                                // end.
                                if ("ok".equals(json_content.getString("code"))) {
                                    JSONObject data;
                                    // With encryption on, the "data" field is a string that is
                                    // decrypted with the fixed key and parsed as JSON; otherwise
                                    // "data" is read as a JSON object directly.
                                    if (isEncrypted()) {
                                        String contentString = json_content.getString("data");
                                        AesCipher cipher = AesCipher.getInstance();
                                        String result = cipher.decryptWithKey(contentString, "<credits-cipher-key>");
                                        data = new JSONObject(result);
                                    } else {
                                        data = json_content.getJSONObject("data");
                                    }

                                    link = data.getString("dynamic_link");
                                } else {
                                    if (listener != null) {
                                        listener.onStringResult(false, "");
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                // A missing field, a bad JSON body or a decrypt error lands here
                                // and turns into a failed result with an empty link.
                                e.printStackTrace();
                                link = "";
                            }

                            // Only a non-empty link counts as success; an "ok" reply with an empty
                            // dynamic_link is reported as a failure.
                            if (!TextUtils.isEmpty(link)) {
                                if (listener != null) {
                                    listener.onStringResult(true, link);
                                }
                            } else if (listener != null) {
                                listener.onStringResult(false, link);
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2<String> response) {
                            // Network or HTTP failures report failure with an empty string; this
                            // request is not queued, so no onTaskFinished call is needed.
                            if (listener != null) {
                                listener.onStringResult(false, "");
                            }
                        }
                    });
        }
    }

    private JSONObject buildAccountStatementRequest(String userId, int offset, int number) {
        String url = buildSignedUrl("get_acc_statement", userId);
        // Paging is added only for a non-negative offset and a positive count; for example, (0, 2)
        // appends "&offset=0&number=2", while a count of 0 sends no paging at all.
        if (offset >= 0 && number > 0) {
            url += "&offset=" + offset + "&number=" + number;
        }
        return buildRequest(url);
    }

    public void updateCreditInfo(String userId) {
        // Queued, so the statement request runs only after any earlier queued request has
        // finished.
        TaskQueue.getInstance().enqueue(new PendingTask(this, "name_update_credit_info", userId));
    }

    private boolean loadRecentRecords(final String userId) {
        boolean success = false;
        // Asks for the first two statement records only; they are used to refresh the cached
        // credit count and record list.
        JSONObject params = buildAccountStatementRequest(userId, 0, 2);
        if (params != null) {
            com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                    .enqueueTransform(new TransformCallback() {
                        @Override
                        public void onParsed(HttpResponse2 response, Object object) {
                            handleRecords(response, (List<CreditRecord>) object);
                        }

                        @Override
                        public Object parse(HttpResponse2 response) {
                            return parseRecords(response);
                        }

                        public List<CreditRecord> parseRecords(HttpResponse2<String> response) {
                            List result = null;
                            // Raw lists are used here, and the items are built by
                            // CreditChange.fromJson with this user id; entries for which fromJson
                            // returns null are skipped.
                            List recentRecords = new ArrayList<>();
                            try {
                                JSONObject json_content = new JSONObject(response.getBody());
                                // A non-"ok" code or any parse error leaves the result null, so
                                // handleRecords caches nothing.
                                if ("ok".equals(json_content.getString("code"))) {
                                    JSONArray jsonList;
                                    if (isEncrypted()) {
                                        String contentString = json_content.getString("data");
                                        AesCipher cipher = AesCipher.getInstance();
                                        String content = cipher.decryptWithKey(contentString, "<credits-cipher-key>");
                                        jsonList = new JSONObject(content).getJSONArray("record_list");
                                    } else {
                                        jsonList = json_content.getJSONObject("data").getJSONArray("record_list");
                                    }

                                    int size = jsonList.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject jsonItem = jsonList.getJSONObject(i);
                                        CreditChange record = CreditChange.fromJson(jsonItem, userId);
                                        if (record != null) {
                                            recentRecords.add(record);
                                        }
                                    }
                                    result = recentRecords;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return result;
                        }


                        public void handleRecords(HttpResponse2<String> response, List<CreditRecord> records) {
                            try {
                                if (!ListUtils2.isEmpty(records)) {
                                    // Starts from the cached count, so when no record has a
                                    // timestamp above 0 the cached value is written back
                                    // unchanged.
                                    int credits = getIntOrZero(userId);
                                    long latestTime = 0;
                                    for (CreditRecord record : records) {
                                        // Keeps the remaining balance of the newest record; for
                                        // example, records at times 100 (remaining 50) and 200
                                        // (remaining 80) give 80, whatever their order in the
                                        // list.
                                        if (record.timeStamp > latestTime) {
                                            latestTime = record.timeStamp;
                                            credits = record.remaining;
                                        }
                                    }

                                    // The count is cached before the records, so credit observers
                                    // are notified before record observers.
                                    cacheInt(userId, credits);
                                    cacheRecordList(userId, records);
                                }
                            } finally {
                                // The finally block releases the queue even when caching throws;
                                // without it the queue would stay busy and no later queued request
                                // would run.
                                TaskQueue.getInstance().onTaskFinished();
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2 response) {
                            // A failed request still calls onTaskFinished so the next queued task
                            // can start.
                            TaskQueue.getInstance().onTaskFinished();
                        }
                    });
            // True tells TaskQueue that a request is in flight and that one of its callbacks will
            // call onTaskFinished.
            success = true;
        }

        return success;
    }

    public void loadRecords(final CreditListener listener, final String userId, final int offset, final int number) {
        // The request is built for the current logged-in id, or the default id, while the userId
        // argument is the id given to CreditChange.fromJson for each parsed record.
        final String accountId = LoginManager.getInstance().getUserIdOrDefault();
        JSONObject params = buildAccountStatementRequest(accountId, offset, number);
        // Not queued: it runs alongside queued requests, never calls onTaskFinished, and when the
        // body cannot be built the listener is never called.
        if (params != null) {
            com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                    .enqueueTransform(new TransformCallback() {
                        @Override
                        public void onParsed(HttpResponse2 response, Object object) {
                            handleRecords(response, (List<CreditChange>) object);
                        }

                        @Override
                        public Object parse(HttpResponse2 response) {
                            return parseRecords(response);
                        }

                        public List<CreditChange> parseRecords(HttpResponse2<String> response) {
                            List<CreditChange> result = null;
                            List<CreditChange> recentRecords = new ArrayList<>();
                            try {
                                JSONObject json_content = new JSONObject(response.getBody());
                                if ("ok".equals(json_content.getString("code"))) {
                                    JSONArray jsonList;
                                    if (isEncrypted()) {
                                        String contentString = json_content.getString("data");
                                        AesCipher cipher = AesCipher.getInstance();
                                        String content = cipher.decryptWithKey(contentString, "<credits-cipher-key>");
                                        jsonList = new JSONObject(content).getJSONArray("record_list");
                                    } else {
                                        jsonList = json_content.getJSONObject("data").getJSONArray("record_list");
                                    }

                                    int size = jsonList.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject jsonItem = jsonList.getJSONObject(i);
                                        CreditChange record = CreditChange.fromJson(jsonItem, userId);
                                        if (record != null) {
                                            recentRecords.add(record);
                                        }
                                    }
                                    result = recentRecords;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return result;
                        }


                        public void handleRecords(HttpResponse2<String> response, List<CreditChange> records) {
                            // A null list means a failed parse or a non-"ok" code; an "ok" reply
                            // with an empty record_list still reports success with an empty list.
                            if (records != null) {
                                if (listener != null) {
                                    listener.onListLoaded(true, records);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onListLoaded(false, (List) null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2 response) {
                            if (listener != null) {
                                listener.onListLoaded(false, (List) null);
                            }
                        }
                    });
        }
    }

    public void fetchCreditSummary(final CreditListener listener, String userId) {
        // Queued with the listener first and the user id second, the order in which runTask reads
        // the arguments back.
        TaskQueue.getInstance().enqueue(new PendingTask(this, "name_get_credit_summary", listener, userId));
    }

    private boolean requestCreditSummary(final CreditListener listener, final String userId) {
        // A null body means no request was sent, and false lets TaskQueue move on without waiting
        // for a callback.
        JSONObject requestContent = buildCreditSummaryRequest(userId);
        boolean success = false;
        if (requestContent != null) {
            com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(requestContent).asString()
                    .enqueueTransform(new TransformCallback() {
                        @Override
                        public void onParsed(HttpResponse2 response, Object object) {
                            handleSummary(response, (CreditSummary) object);
                        }

                        @Override
                        public Object parse(HttpResponse2 response) {
                            return parseSummary(response);
                        }

                        public CreditSummary parseSummary(HttpResponse2<String> response) {
                            String responseContent = response.getBody();
                            // An empty body yields null at once, which handleSummary reports as a
                            // failure.
                            if (TextUtils.isEmpty(responseContent)) {
                                return null;
                            }

                            boolean enableEncrypt = isEncrypted();
                            CreditSummary summary = null;
                            try {
                                JSONObject responseJson = new JSONObject(responseContent);
                                // optString turns a missing code into an empty string, so such a
                                // reply skips the whole block and the method returns null.
                                String code = responseJson.optString("code");
                                if ("ok".equals(code)) {
                                    JSONObject dataJson;
                                    if (enableEncrypt) {
                                        String contentString = responseJson.getString("data");
                                        AesCipher cipher = AesCipher.getInstance();
                                        String content = cipher.decryptWithKey(contentString, "<credits-cipher-key>");
                                        dataJson = new JSONObject(content);
                                    } else {
                                        dataJson = responseJson.getJSONObject("data");
                                    }

                                    // Banner notices are merged into the cache here, during
                                    // parsing and before handleSummary runs, and even if a later
                                    // field makes the summary fail.
                                    mergeActivities(Notice.parseList(dataJson.optJSONArray("banner")));

                                    boolean isSigned = false;
                                    summary = new CreditSummary();
                                    summary.credits = dataJson.optInt("current_credits");
                                    JSONObject statusJson = dataJson.optJSONObject("checkin_status");
                                    if (statusJson != null) {
                                        // Status 1 means signed; serverTime is read only when
                                        // checkin_status exists, so without that block the later
                                        // day-index lookups use a server time that is never
                                        // assigned here.
                                        isSigned = statusJson.optInt("status") == 1;
                                        summary.isSigned = isSigned;
                                        summary.serverTime = responseJson.optLong("servertime");
                                    }

                                    JSONArray recordsJson = dataJson.optJSONArray("last_changes");
                                    if (recordsJson != null) {
                                        // Each item of last_changes becomes a CreditRecord tagged
                                        // with this user and carrying the current total as its
                                        // remaining balance; getInt and getString throw on missing
                                        // fields, which makes the whole summary null.
                                        for (int i = 0, size = recordsJson.length(); i < size; i++) {
                                            JSONObject jsonItem = (JSONObject)recordsJson.get(i);
                                            CreditRecord credit = new CreditRecord();
                                            credit.userId = userId;
                                            credit.remaining = summary.credits;
                                            credit.changes = jsonItem.getInt("credits");
                                            credit.reason = jsonItem.getString("reason");
                                            summary.records.add(credit);
                                        }
                                    }

                                    // 连续签到任务
                                    ContinuousSignInfo signInfo = new ContinuousSignInfo(userId);
                                    // The check-in block is read a second time to update the
                                    // cached check_in task: its enabled field becomes the status
                                    // as text, so status 1 stores "1"; the task is saved right
                                    // away, during parsing.
                                    JSONObject checkInJson = dataJson.optJSONObject("checkin_status");
                                    if (checkInJson != null) {
                                        int status = checkInJson.optInt("status");
                                        CreditTask task = findTask(userId, summary.serverTime, "check_in");
                                        if (task != null) {
                                            task.enabled = status + "";
                                            saveTask(task);
                                        }

                                        // Continuity data goes into a fresh ContinuousSignInfo for
                                        // this user; when checkin_status is missing these fields
                                        // keep their defaults.
                                        signInfo.continuousDays = checkInJson.optInt("continuous_days");
                                        signInfo.discontinued = checkInJson.optBoolean("is_discontinue");
                                    }

                                    JSONArray giftListJson = dataJson.optJSONArray("gift_list");
                                    if (giftListJson != null) {
                                        int giftSize = giftListJson.length();
                                        // A gift list is created only when gift_list exists;
                                        // CreditGiftItem.fromJson results that are null are
                                        // skipped.
                                        signInfo.gifts = new ArrayList<>();
                                        for (int i = 0; i < giftSize; i++) {
                                            JSONObject giftJson = giftListJson.getJSONObject(i);
                                            CreditGiftItem item = CreditGiftItem.fromJson(giftJson);
                                            if (item != null) {
                                                signInfo.gifts.add(item);
                                            }
                                        }
                                    }
                                    // A sign-in summary without gifts is dropped, so saveSummary
                                    // later receives null for this day.
                                    summary.signInfo = ListUtils2.isEmpty(signInfo.gifts) ? null : signInfo;

                                    JSONObject game_center = dataJson.optJSONObject("game_center");
                                    if (game_center != null) {
                                        // game_center is converted to PopupGameBean with Gson; a
                                        // reply without it sets the popup to null.
                                        summary.popupGame = GsonProvider.getGson().fromJson(game_center.toString(), PopupGameBean.class);
                                    } else {
                                        summary.popupGame = null;
                                    }
                                    // Saved during parsing, even when null, which clears a popup
                                    // left from an earlier reply.
                                    savePopupGame(summary.popupGame);

                                    JSONArray activityListJson = dataJson.optJSONArray("activities");
                                    if (activityListJson != null) {
                                        // Each activity is parsed with CreditActivity.fromJson,
                                        // and null results are skipped; handleSummary later
                                        // replaces the cached activities with this list.
                                        for (int i = 0, size = activityListJson.length(); i < size; i++) {
                                            JSONObject activityJson = (JSONObject)activityListJson.get(i);
                                            CreditActivity activity = CreditActivity.fromJson(activityJson);
                                            if (activity != null) {
                                                summary.activities.add(activity);
                                            }
                                        }
                                    }

                                    JSONObject buqiankaJson = dataJson.optJSONObject("buqianka_info");
                                    // QuotaInfo.fromJson receives the buqianka block as is, which
                                    // is null when the field is absent.
                                    summary.buqiankaInfo = QuotaInfo.fromJson(userId, buqiankaJson);

                                    // A missing invite_code gives null rather than an empty
                                    // string.
                                    summary.inviteCode = dataJson.optString("invite_code", null);

                                    // getJSONObject throws when sodou_info is absent, which the
                                    // outer catch turns into a null summary and a failed result.
                                    JSONObject sodouInfoJson = dataJson.getJSONObject("sodou_info");
                                    SodouInfo sodouInfo = new SodouInfo();
                                    sodouInfo.setSodouExchangeRate(sodouInfoJson.optDouble("sodou_exchange_rate"));
                                    sodouInfo.setSodouGift(sodouInfoJson.optBoolean("sodou_gift"));
                                    sodouInfo.setSodouExchangeRemainQuota(sodouInfoJson.optInt("sodou_exchange_remian_quota"));
                                    // The remaining exchange quota is also written to ReaderPrefs
                                    // under the same key the server uses, so code outside this
                                    // class can read it.
                                    ReaderPrefs.getInstance().putInt("sodou_exchange_remian_quota", sodouInfoJson.optInt("sodou_exchange_remian_quota"));
                                    summary.sodouInfo = sodouInfo;

                                    JSONArray taskListJson = dataJson.optJSONArray("task_status");
                                    if (taskListJson != null) {
                                        boolean hasCustomShareTask = false;
                                        // Only types that already have a cached task for this user
                                        // and server time are updated; unknown types are skipped
                                        // by the continue below.
                                        for (int i = 0, size = taskListJson.length(); i < size; i++) {
                                            JSONObject taskJson = taskListJson.getJSONObject(i);
                                            try {
                                                // Each task entry has its own try block, so one
                                                // malformed entry drops only that task and the loop
                                                // goes on with the rest.
                                                String type = taskJson.getString("type");
                                                CreditTask task = findTask(userId, summary.serverTime, type);
                                                if (task == null) {
                                                    continue;
                                                }

                                                // Seeing activity_share in the list marks the share
                                                // task as present and stores its share copy for
                                                // getShareCopy.
                                                if ("activity_share".equals(type)) {
                                                    hasCustomShareTask = true;

                                                    JSONObject shareJson = taskJson.optJSONObject("share_copywrite");
                                                    CopyInfo copyInfo = CopyInfo.fromJson(shareJson);
                                                    saveShareCopy(type, copyInfo);
                                                }

                                                task.credits = taskJson.getInt("incr_credits");
                                                // The server status is inverted into the enabled
                                                // flag: status 0 stores "1" and any other status
                                                // stores "0".
                                                task.enabled = (taskJson.getInt("status") == 0) ? "1" : "0";
                                                summary.tasks.add(task);

                                                task.stages = CreditTask.parseStages(taskJson.optJSONArray("stage_items"));
                                                // completedStages counts the leading stages whose
                                                // threshold is reached by cur_times; for example,
                                                // thresholds 3, 5 and 10 with cur_times 6 give 2,
                                                // and the loop stops at the first stage not reached.
                                                task.completedStages = 0;
                                                task.startHour = taskJson.optInt("cur_times");
                                                task.endHour = taskJson.optInt("max_times");
                                                if (!ListUtils2.isEmpty(task.stages)) {
                                                    for (int s = 0; s < task.stages.size(); s++) {
                                                        int needed = task.stages.get(s).first;
                                                        if (task.startHour >= needed) {
                                                            task.completedStages = s + 1;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                }
                                                task.extra = taskJson.optString("url");
                                                // start_time and end_time are read as ints; when a
                                                // field is missing optInt gives 0.
                                                task.startTime = taskJson.optInt("start_time");
                                                task.endTime = taskJson.optInt("end_time");
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // When the reply listed tasks but no activity_share, the
                                        // cached share task is still added with endTime set one
                                        // second before now, in Unix seconds, so it is stored as
                                        // already ended.
                                        if (!hasCustomShareTask) {
                                            CreditTask shareTask = findTask(userId, summary.serverTime, "activity_share");
                                            if (shareTask != null) {
                                                shareTask.endTime = ((int)(System.currentTimeMillis() / 1000)) - 1;
                                                summary.tasks.add(shareTask);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse failure outside the per-task blocks discards the whole
                                // summary, so handleSummary reports failure and caches nothing
                                // from it.
                                summary = null;
                                e.printStackTrace();
                            }

                            if (summary != null) {
                                // The user id is attached only to a built summary; handleSummary
                                // keys its cache writes by it.
                                summary.userId = userId;
                            }

                            return summary;
                        }

                        public void handleSummary(HttpResponse2<String> response, CreditSummary summary) {
                            try {
                                boolean success = summary != null;
                                try {
                                    if (success) {
                                        // Applies the summary in a fixed order: credits, records,
                                        // activities, the blocked task names, the tasks, then the
                                        // sign-in summary for the server's day.
                                        cacheInt(summary.userId, summary.credits);
                                        cacheRecordList(summary.userId, summary.records);
                                        saveActivities(summary.activities);
                                        removeTasks(summary.tasks);
                                        saveTasks(summary.tasks);
                                        saveSummary(userId, DateUtils.getDayIndex(summary.serverTime), summary.signInfo);
                                        if (summary.buqiankaInfo != null) {
                                            int count = 0;
                                            // The old buqianka quantity is read before
                                            // cacheBuqianka overwrites the entry, so observers
                                            // receive the previous quantity together with the new
                                            // one.
                                            QuotaInfo quotaInfo = getCachedBuqianka(userId);
                                            if (quotaInfo != null) {
                                                count = quotaInfo.currentQuantity;
                                            }
                                            cacheBuqianka(summary.userId, summary.buqiankaInfo, 0, count, summary.buqiankaInfo.currentQuantity);
                                        }
                                        // The invite code is cached even when it is null, which
                                        // then replaces an earlier code.
                                        cacheString(userId, summary.inviteCode);
                                    }
                                    if (listener != null) {
                                        // The listener gets the parsed summary on success and null
                                        // on failure; errors thrown while caching are caught just
                                        // below, so the listener may not be called then.
                                        listener.onAdResult(success, summary);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } finally {
                                // Releases the queue whether the summary was applied, failed or
                                // threw.
                                TaskQueue.getInstance().onTaskFinished();
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2 response) {
                            try {
                                if (listener != null) {
                                    // Network failure reports a null summary and still frees the
                                    // queue in the finally block.
                                    listener.onAdResult(false, (CreditSummary) null);
                                }
                            } finally {
                                TaskQueue.getInstance().onTaskFinished();
                            }
                        }
                    });
            success = true;
        }

        return success;
    }

    private JSONObject buildCreditSummaryRequest(String userId) {
        // The summary request carries no parameters beyond the signed base URL for
        // "get_credit_summary_new".
        String url = buildSignedUrl("get_credit_summary_new", userId);
        return buildRequest(url);
    }

    public void submitBuqian(final CreditListener listener, @NonNull String userId, @NonNull String dateString) {
        // Queued with the fixed task name "buqian" and the date string, in the order runTask reads
        // them: listener, user id, task name, date.
        TaskQueue.getInstance().enqueue(new PendingTask(this, "name_buqian", listener, userId, "buqian", dateString));
    }

    private boolean requestBuqianByDate(final CreditListener listener, @NonNull final String userId,
                                        @NonNull final String taskName, @NonNull final String dateString) {
        boolean success = false;
        // An empty task name or an invalid user id sends nothing and returns false, so the queue
        // advances on its own.
        if (!TextUtils.isEmpty(taskName) && LoginManager.getInstance().isValidUserId(userId)) {
            // The date is appended unencoded as "&date=" plus the given string.
            JSONObject params = buildBuqianRequest(taskName, userId, "&date=" + dateString);
            if (params != null) {
                com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                        .enqueueTransform(new TransformCallback() {
                            @Override
                            public void onParsed(HttpResponse2 response, Object object) {
                                handleCheckIn(response, (CheckInResult) object);
                            }

                            @Override
                            public Object parse(HttpResponse2 response) {
                                return parseCheckIn(response);
                            }

                            public CheckInResult parseCheckIn(HttpResponse2<String> response) {
                                // CheckInResult.parse receives the raw body together with the user
                                // id and date.
                                return CheckInResult.parse(response.getBody(), userId, dateString);
                            }

                            public void handleCheckIn(HttpResponse2<String> response, CheckInResult checkIn) {
                                try {
                                    // Only a successful and signed reply updates the cached
                                    // credits and the sign-in summary; a successful but unsigned
                                    // reply is still handed to the listener, without any cache
                                    // change.
                                    if (checkIn != null && checkIn.isSuccess()) {
                                        if (checkIn.isSigned()) {
                                            cacheInt(userId, checkIn.currentCredits);
                                            applySummaryResponse(userId, checkIn);
                                        }
                                        if (listener != null) {
                                            listener.onTaskSuccess(checkIn);
                                        }
                                    } else {
                                        // Failed or unparsable replies give the listener an empty
                                        // CheckInResult instead of null.
                                        if (listener != null) {
                                            listener.onTaskSuccess(new CheckInResult());
                                        }
                                    }
                                } finally {
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }

                            @Override
                            public void onFailure(HttpResponse2 response) {
                                try {
                                    if (listener != null) {
                                        listener.onTaskSuccess(new CheckInResult());
                                    }
                                } finally {
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }
                        });
                success = true;
            }
        }

        return success;
    }

    /**
     * 领取补签卡
     */
    public void obtainBuqianka(final CreditListener listener, @NonNull String userId, String obtainType, String inviteCode, String orderId, boolean silent) {
        // Arguments are stored in the order listener, user id, obtain type, invite code, order id,
        // which runTask casts back by position.
        PendingTask pendingTask = new PendingTask(this, "name_obtain_buqianka", listener, userId, obtainType, inviteCode, orderId);
        pendingTask.setSilent(silent);
        // The tag "orderId:userId" identifies this request in the stats events that TaskQueue
        // sends for silent tasks.
        pendingTask.setTag(orderId + ":" + userId);
        TaskQueue.getInstance().enqueue(pendingTask);
    }

    private boolean requestObtainBuqianka(final CreditListener listener, final String userId,
                                          final String obtainType, final String inviteCode, final String orderId) {
        boolean success = false;
        // For the deposit obtain type, each stage of the request is logged with the same tag; the
        // other types send no stats here.
        if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
            DataSend.sendLogWithValue("2000", "35", orderId + ":" + userId);
        }

        // An invalid user id sends nothing and returns false, so the queue moves on without a
        // callback.
        if (!LoginManager.getInstance().isValidUserId(userId)) {
            if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                DataSend.sendLogWithValue("2000", "36", orderId + ":" + userId);
            }
        } else {
            JSONObject params = buildObtainBuqiankaRequest(userId, obtainType, inviteCode, orderId);
            if (params == null) {
                if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                    DataSend.sendLogWithValue("2000", "37", orderId + ":" + userId);
                }
            } else {
                com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                        .enqueueTransform(new TransformCallback() {
                            @Override
                            public void onParsed(HttpResponse2 response, Object object) {
                                handleBuqianka(response, (TaskResult) object);
                            }

                            @Override
                            public Object parse(HttpResponse2 response) {
                                return parseBuqianka(response);
                            }

                            public TaskResult parseBuqianka(HttpResponse2<String> response) {
                                if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                    DataSend.sendLogWithValue("2000", "38", orderId + ":" + userId);
                                }
                                // TaskResult.parse receives the raw body and the user id; the
                                // stats event above is sent before parsing.
                                return TaskResult.parse(response.getBody(), userId);
                            }

                            public void handleBuqianka(HttpResponse2<String> response, TaskResult result) {
                                try {
                                    if (result != null && result.isSuccess()) {
                                        if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                            DataSend.sendLogWithValue("2000", "39", orderId + ":" + userId);
                                        }

                                        // isSuccess and isStatusOk are checked separately; only a
                                        // status-ok result changes the cache, while a successful
                                        // reply with another status is just logged and passed on.
                                        if (result.isStatusOk()) {
                                            if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                                DataSend.sendLogWithValue("2000", "41", orderId + ":" + userId);
                                            }

                                            int buqiankaMax = 0;
                                            // The old quantity is read before the cache is
                                            // overwritten so observers receive both the old and
                                            // the new count.
                                            QuotaInfo quotaInfo = getCachedBuqianka(userId);
                                            if (quotaInfo != null) {
                                                buqiankaMax = quotaInfo.currentQuantity;
                                            }

                                            // Observer type code: 1 for deposit, 2 for invite and
                                            // 0 for any other obtain type.
                                            int type = 0;
                                            if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                                type = 1;
                                            } else if (TaskType.INVITE.getValue().equals(obtainType)) {
                                                type = 2;
                                            }
                                            cacheBuqianka(userId, result.buqiankaInfo, type, buqiankaMax, result.buqiankaInfo.currentQuantity);
                                            cacheString(userId, result.inviteCode);
                                            // An invite grant also marks the cached
                                            // fill_in_invite_code task as done and saves it.
                                            if (type == 2) {
                                                CreditTask task = findTask(userId, System.currentTimeMillis(), "fill_in_invite_code");
                                                if (task != null) {
                                                    task.enabled = "1";
                                                    saveTask(task);
                                                }
                                            }
                                        } else {
                                            if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                                DataSend.sendLogWithValue("2000", "42", orderId + ":" + userId);
                                            }
                                        }
                                        // The listener receives the parsed result through
                                        // onRequestError in every parsed case, with or without a
                                        // cache change.
                                        if (listener != null) {
                                            listener.onRequestError(result);
                                        }
                                    } else {
                                        if (TaskType.DEPOSIT.getValue().equals(obtainType)) {
                                            DataSend.sendLogWithValue("2000", "40", orderId + ":" + userId);
                                        }
                                        if (listener != null) {
                                            // An unparsable or unsuccessful reply gives the
                                            // listener an empty TaskResult.
                                            listener.onRequestError(new TaskResult());
                                        }
                                    }
                                } finally {
                                    // Releases the queue on every parsed path.
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }

                            @Override
                            public void onFailure(HttpResponse2 response) {
                                try {
                                    if (listener != null) {
                                        listener.onRequestError(new TaskResult());
                                    }
                                } finally {
                                    // Released on network failure too, after the listener has been
                                    // told.
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }
                        });
                success = true;
            }
        }

        return success;
    }

    /**
     * 补签卡总额
     */
    public void fetchBuqiankaSummary(final CreditListener listener, @NonNull String userId) {
        // Queued with the listener and the user id in the order runTask reads them.
        TaskQueue.getInstance().enqueue(new PendingTask(this, "name_get_bqk_summary", listener, userId));
    }

    private boolean requestBuqiankaSummary(final CreditListener listener, final String userId) {
        boolean success = false;
        // Invalid accounts send nothing and return false.
        if (LoginManager.getInstance().isValidUserId(userId)) {
            JSONObject params = buildBuqiankaSummaryRequest(userId);
            if (params != null) {
                com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                        .enqueueTransform(new TransformCallback() {
                            @Override
                            public void onParsed(HttpResponse2 response, Object object) {
                                handleBuqiankaResponse(response, (CreditResponse) object);
                            }

                            @Override
                            public Object parse(HttpResponse2 response) {
                                return parseBuqiankaResponse(response);
                            }

                            public CreditResponse parseBuqiankaResponse(HttpResponse2<String> response) {
                                // CreditResponse.parse receives the raw body and the user id.
                                return CreditResponse.parse(response.getBody(), userId);
                            }

                            public void handleBuqiankaResponse(HttpResponse2<String> response, CreditResponse creditResponse) {
                                try {
                                    if (creditResponse != null && creditResponse.isOk()) {
                                        // Captures the previous quantity before the overwrite
                                        // below, as the other buqianka paths do.
                                        int buqiankaMax = 0;
                                        QuotaInfo quotaInfo = getCachedBuqianka(userId);
                                        if (quotaInfo != null) {
                                            buqiankaMax = quotaInfo.currentQuantity;
                                        }
                                        // Caching uses the user id from the parsed response, and
                                        // observers get type 0 with the old and new quantities.
                                        cacheBuqianka(creditResponse.userId, creditResponse.data, 0, buqiankaMax, creditResponse.data.currentQuantity);
                                        cacheString(creditResponse.userId, creditResponse.inviteCode);
                                        if (listener != null) {
                                            listener.onRequestDone(creditResponse);
                                        }
                                    } else {
                                        if (listener != null) {
                                            // A non-ok or unparsable reply gives the listener an
                                            // empty CreditResponse.
                                            listener.onRequestDone(new CreditResponse());
                                        }
                                    }
                                } finally {
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }

                            @Override
                            public void onFailure(HttpResponse2 response) {
                                try {
                                    if (listener != null) {
                                        listener.onRequestDone(new CreditResponse());
                                    }
                                } finally {
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }
                        });
                success = true;
            }
        }

        return success;
    }

    private void cacheString(String account, String value) {
        // Only valid accounts get the invite code stored; observers are then notified on the main
        // thread.
        if (isLoginAccount(account)) {
            stringCache.putString(account, value);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    observers.notifyInviteCodeChanged();
                }
            });
        }
    }

    @Nullable
    public String getCachedString(String account) {
        // Returns null for invalid accounts; otherwise returns the stored code, which may itself
        // be null.
        return !isLoginAccount(account) ? null : stringCache.getString(account);
    }

    private void cacheBuqianka(String account, QuotaInfo buqianka, final int type, final int received, final int max) {
        // The QuotaInfo is stored per account; type, received and max are passed only to the
        // observer notification and are not stored.
        if (isLoginAccount(account)) {
            stringCache.putEntry(account, buqianka);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    observers.notifyBuqiankaChanged(type, received, max);
                }
            });
        }
    }

    @Nullable
    public QuotaInfo getCachedBuqianka(String account) {
        // Returns the cached quota for a valid account, or null; callers treat null as a quantity
        // of 0.
        return !isLoginAccount(account) ? null : stringCache.getEntry(account);
    }

    /**
     * 完成积分任务，获取积分
     *
     * @param listener 任务成功回调
     * @param userId 用户id
     */
    public void obtainCredit(final CreditListener listener, final String userId, final String taskName) {
        // Wraps the caller's listener so a null listener is allowed and every result also reaches
        // the observers through notifyTaskResult.
        final CreditListener safeListener = new CreditListener() {
            @Override
            public void onActivityResult(ActivityData info, String account, String type) {
                if (listener != null) {
                    listener.onActivityResult(info, account, type);
                }

                boolean success = false;
                // A result counts as success only with errorCode 0 and status 0 or 1; status 2,
                // any other status, and null all count as failure.
                if (info != null
                    && info.errorCode == 0
                    && (info.status == 0 || info.status == 1)) {
                    success = true;
                }

                observers.notifyTaskResult(success, type);
                // A successful interest task also makes InterestManager save the gender.
                if (success && "fill_in_usr_interest".equals(type)) {
                    InterestManager.getInstance().saveGender();
                }
            }
        };

        // The interest task is not sent as an obtain_credits request; the selected interests are
        // uploaded instead, after the gender string has been checked.
        if ("fill_in_usr_interest".equals(taskName)) {
            @Gender
            String gender = InterestManager.getInstance().getGender();
            ArrayList<Interest> interests = filterInterests(gender);
            uploadInterestsByGender(safeListener, gender, interests, userId);
        } else {
            // All other task names are queued with the wrapping listener, so the listener is never
            // null inside obtainCreditForTask.
            TaskQueue.getInstance().enqueue(new PendingTask(this, "name_obtain_credit_for_task", safeListener, userId, taskName));
        }
    }

    @Nullable
    private ArrayList<Interest> filterInterests(@Gender String gender) {
        // Returns null when InterestManager has no list for the gender; otherwise only selected
        // interests, possibly none, which uploadInterestsByGender then reports as an error.
        ArrayList<Interest> interests = InterestManager.getInstance().getInterests(gender);
        ArrayList<Interest> selected;
        if (interests == null) {
            selected = null;
        } else {
            selected = new ArrayList<>();
            for (Interest interest : interests) {
                if (interest.isSelected()) {
                    selected.add(interest);
                }
            }
        }
        return selected;
    }

    private boolean obtainCreditForTask(final CreditListener listener, final String userId, final String taskName) {
        boolean success = false;
        // An empty task name or an invalid user id sends nothing and returns false.
        if (!TextUtils.isEmpty(taskName) && LoginManager.getInstance().isValidUserId(userId)) {
            JSONObject params = buildObtainCreditsRequest(taskName, userId);
            if (params != null) {
                TransformCallback callback = new TransformCallback() {
                    @Override
                    public void onParsed(HttpResponse2 response, Object object) {
                        handleActivity(response, (ActivityData) object);
                    }

                    @Override
                    public Object parse(HttpResponse2 response) {
                        return parseActivity(response);
                    }

                    public ActivityData parseActivity(HttpResponse2<String> response) {
                        return ActivityData.parse(response.getBody(), userId);
                    }

                    public void handleActivity(HttpResponse2<String> response, ActivityData info) {
                        try {
                            if (info != null && info.errorCode == 0) {
                                // Status 0 or 1 marks the cached task as done with "1", status 2
                                // stores "0", and both update credits, stages and records; any
                                // other status changes no cache but still reaches the listener.
                                switch (info.status) {
                                    case 0:
                                    case 1:
                                        cacheInt(userId, info.totalCredits);
                                        CreditTask task = findTask(userId, info.timestamp, taskName);
                                        if (task != null) {
                                            task.credits = info.taskCredits;
                                            task.enabled = "1";
                                            task.stages = info.stages;
                                            task.completedStages = info.completedStages;
                                            task.startHour = info.curTimes;
                                            task.endHour = info.maxTimes;
                                            saveTask(task);
                                        }
                                        cacheRecordList(info.userId, info.records);
                                        // A check_in reply also rebuilds the sign-in summary from
                                        // this response and stores it for the reply's day.
                                        if ("check_in".equals(taskName)) {
                                            ContinuousSignInfo signInfo = ContinuousSignInfo.fromSignInResponse(info, userId);
                                            saveSummary(userId, DateUtils.getDayIndex(info.timestamp), signInfo);
                                        }
                                        break;
                                    case 2:
                                        cacheInt(userId, info.totalCredits);
                                        CreditTask task2 = findTask(userId, info.timestamp, taskName);
                                        if (task2 != null) {
                                            task2.credits = info.taskCredits;
                                            task2.enabled = "0";
                                            task2.stages = info.stages;
                                            task2.completedStages = info.completedStages;
                                            task2.startHour = info.curTimes;
                                            task2.endHour = info.maxTimes;
                                            saveTask(task2);
                                        }
                                        cacheRecordList(info.userId, info.records);
                                        if ("check_in".equals(taskName)) {
                                            ContinuousSignInfo signInfo = ContinuousSignInfo.fromSignInResponse(info, userId);
                                            saveSummary(userId, DateUtils.getDayIndex(info.timestamp), signInfo);
                                        }
                                        break;
                                }

                                if (listener != null) {
                                    listener.onActivityResult(info, userId, taskName);
                                }
                            } else {
                                // A null result or a non-zero error code is reported as errorCode
                                // 1.
                                ActivityData activity = new ActivityData();
                                activity.errorCode = 1;
                                listener.onActivityResult(activity, userId, taskName);
                            }
                        } finally {
                            // Releases the queue after the listener has been called, on every
                            // parsed path.
                            TaskQueue.getInstance().onTaskFinished();
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2 response) {
                        try {
                            if (listener != null) {
                                ActivityData activity = new ActivityData();
                                activity.errorCode = 1;
                                listener.onActivityResult(activity, userId, taskName);
                            }
                        } finally {
                            TaskQueue.getInstance().onTaskFinished();
                        }
                    }
                };

                // Before any request, a cached task for today that is available is answered
                // locally with a result built from the caches, with status 1 and no credits
                // gained.
                long today = System.currentTimeMillis();
                CreditTask task = findTask(userId, today, taskName);
                if (task != null && task.isAvailable()) {
                    ActivityData activity = new ActivityData();
                    activity.userId = userId;
                    activity.errorCode = 0;
                    activity.status = 1;
                    activity.timestamp = task.getUserIdLong();
                    activity.totalCredits = getIntOrZero(userId);
                    activity.gainedCredits = 0;
                    activity.taskCredits = task.credits;

                    // For check_in the local answer also copies the continuity data and gifts from
                    // getCreditSummary for today.
                    if (taskName.equals("check_in")) {
                        ContinuousSignInfo signInfo = getCreditSummary(userId, today);
                        activity.continuousDays = signInfo.continuousDays;
                        activity.discontinued = signInfo.discontinued;
                        activity.gifts = signInfo.gifts;
                        activity.checkInExtra = null;
                    }

                    activity.stages = task.stages;
                    activity.completedStages = task.completedStages;
                    activity.activities = getCachedActivities();
                    activity.records = getRecordList(userId);
                    activity.popupGame = getPopupGame();
                    // The listener is called synchronously on this path; it is the wrapper from
                    // obtainCredit, so observers also hear about the result.
                    listener.onActivityResult(activity, userId, taskName);
                } else {
                    // Otherwise the obtain_credits request is sent, and its callback will release
                    // the queue.
                    com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                            .enqueueTransform(callback);
                    success = true;
                }
            }
        }

        // False on the local path and on early exits, which makes TaskQueue move on at once
        // because no callback will call onTaskFinished.
        return success;
    }

    public void checkNewUser(final CreditListener listener, final String userId) {
        // Not queued; an invalid account or an unbuildable body reports false at once and sends
        // nothing.
        if (!LoginManager.getInstance().isValidUserId(userId)) {
            if (listener != null) {
                listener.onStateChanged(false);
            }
            return;
        }
        JSONObject params = buildNewUserRequest(userId);
        if (params == null) {
            if (listener != null) {
                listener.onStateChanged(false);
            }
            return;
        }
        com.taltevel.common.async.http.request.HttpRequest.post(getServerUrl()).setTagFromContext(SogouApplication.getInstance()).setJsonBody(params).asString()
                .enqueueTransform(new TransformCallback() {
                    @Override
                    public void onParsed(HttpResponse2 response, Object object) {
                        handleNewUser(response, (NewUserCheck) object);
                    }

                    @Override
                    public Object parse(HttpResponse2 response) {
                        return parseNewUser(response);
                    }

                    public NewUserCheck parseNewUser(HttpResponse2<String> response) {
                        // parseNewUser always returns an object: status 1 with a user state when
                        // the reply is "ok", status 0 for any other code or error.
                        NewUserCheck check = new NewUserCheck();
                        try {
                            JSONObject json_content = new JSONObject(response.getBody());
                            boolean isNewUser;
                            if ("ok".equals(json_content.getString("code"))) {
                                JSONObject data;
                                if (CreditApi.isEncrypted()) {
                                    String contentString = json_content.getString("data");
                                    AesCipher cipher = AesCipher.getInstance();
                                    String result = cipher.decryptWithKey(contentString, "<credits-cipher-key>");
                                    data = new JSONObject(result);
                                } else {
                                    data = json_content.getJSONObject("data");
                                }

                                // is_new true stores state 1 and false stores state 2; getBoolean
                                // throws when the field is missing, which gives status 0.
                                isNewUser = data.getBoolean("is_new");
                                check.status = 1;
                                if (isNewUser) {
                                    //真的是新用户
                                    check.userState = 1;
                                } else {
                                    //登录老用户
                                    check.userState = 2;
                                }
                            } else {
                                check.status = 0;
                            }
                        } catch (Throwable e) {
                            check.status = 0;
                        }

                        return check;
                    }

                    public void handleNewUser(HttpResponse2<String> response, NewUserCheck info) {
                        // Only a parsed reply stores the state and reports true; the listener
                        // hears false otherwise.
                        if (info.status == 1) {
                            saveUserState(userId, info.userState);
                            if (listener != null) {
                                listener.onStateChanged(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onStateChanged(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2 response) {
                        if (listener != null) {
                            listener.onStateChanged(false);
                        }
                    }
                });
    }

    private void saveUserState(@NonNull String userId, @UserState int state) {
        // Only states 0, 1 and 2 are stored; any other value is ignored and the cache keeps its
        // previous state.
        switch (state) {
            case 0:
            case 1:
            case 2:
                cache.setTaskStep(userId, state);
                break;
        }
    }

    @UserState
    public int getUserState(@NonNull String userId) {
        // Defaults to 0 when no state has been stored for this user.
        int userState = 0;
        Integer state = cache.getTaskStep(userId);
        if (state != null) {
            userState = state;
        }

        return userState;
    }

    /******************** 请求参数构造 ********************/

    private JSONObject buildObtainBuqiankaRequest(String userId, String obtainType, String inviteCode, String orderId) {
        // Parameters are added only when an invite code or an order id is present; with both empty
        // the request carries just the signed base URL.
        String url = buildSignedUrl("obtain_buqianka", userId);
        if (!TextUtils.isEmpty(inviteCode)) {
            // With an invite code, the obtain type, the invite code and the order number are all
            // appended unencoded.
            url += "&obtain_type=" + obtainType + "&invite_code=" + inviteCode + "&order_number=" + orderId;
        } else if (!TextUtils.isEmpty(orderId)) {
            // Without an invite code but with an order id, invite_code is still appended with
            // whatever value inviteCode holds, which Java string concatenation writes as "null"
            // for null.
            url += "&obtain_type=" + obtainType + "&order_number=" + orderId + "&invite_code=" + inviteCode;
        }
        return buildRequest(url);
    }

    private JSONObject buildNewUserRequest(String userId) {
        // The new-user check sends only the signed base URL for "is_new_user".
        String url = buildSignedUrl("is_new_user", userId);
        return buildRequest(url);
    }

    private JSONObject buildBuqiankaSummaryRequest(String userId) {
        String url = buildSignedUrl("get_buqianka_summary", userId);
        return buildRequest(url);
    }

    private JSONObject buildObtainCreditsRequest(String taskName, String userId) {
        String url = buildSignedUrl("obtain_credits", userId);
        // The task name is appended unencoded as action_type; an empty name adds nothing.
        if (!TextUtils.isEmpty(taskName)) {
            url += "&action_type=" + taskName;
        }
        return buildRequest(url);
    }

    private JSONObject buildBuqianRequest(String taskName, String userId, String fillParams) {
        String url = buildSignedUrl("buqian", userId);
        // Same pattern as the credits request, followed by the caller's extra parameter string,
        // which already starts with "&".
        if (!TextUtils.isEmpty(taskName)) {
            url += "&action_type=" + taskName;
        }
        if (!TextUtils.isEmpty(fillParams)) {
            url += fillParams;
        }
        return buildRequest(url);
    }

    /******************** 配置 ********************/

    public String getServerUrl() {
        // Every request in this class posts to this fixed endpoint.
        return "http://credits.example/credits";
    }

    public boolean isEncrypted() {
        // Returns true, so buildRequest encrypts each body and the response parsers take their
        // decrypt branch.
        return true;
    }

    public JSONObject buildRequest(String content) {
        // The signed URL string becomes the "content" field, encrypted when isEncrypted is true,
        // and "crypt" records the mode as "1" or "0".
        JSONObject request = new JSONObject();
        try {
            if (isEncrypted()) {
                AesCipher cipher = AesCipher.getInstance();
                content = cipher.encryptWithKey(content, "<credits-cipher-key>");
            }
            request.put("content", content);
            request.put("crypt", isEncrypted() ? "1" : "0");
        } catch (Exception e) {
            // Any failure, including an encryption error, yields null, which every caller checks
            // before sending.
            request = null;
            e.printStackTrace();
        }

        return request;
    }

    public String buildUrl(String api) {
        // Public form of buildSignedUrl that uses the current user id or the default id.
        return buildSignedUrl(api, LoginManager.getInstance().getUserIdOrDefault());
    }

    private String buildSignedUrl(String api, String userId) {
        // PingbackParams collects the common query parameters, hashes the given user id into the
        // passport parameter, and sets the operation name through addOp(api).
        PingbackParams params = PingbackParams.create(SogouApplication.getInstance())
                .addLocation()
                .addVer()
                .addImsi()
                .addHashedPassportId(userId)
                .addClientId()
                .addSgid()
                .addMid()
                .addXid()
                .addModel()
                .addCardVer()
                .addChannel()
                .addOriginalChannel()
                .addOp(api);

        api = params.build();
        // The encrypt flag is appended after the PingbackParams output, as 1 or 0.
        api += "&encrypt=" + (isEncrypted() ? 1 : 0);
        return api;
    }

    /******************** 数据处理 ********************/

    public void markActivityDone(@NonNull Notice item) {
        // Cancels the given notice and every cached notice equal to it, then saves the cached list
        // back through mergeActivities so observers are notified.
        item.cancel();
        List<Notice> cachedList = getActivities();
        if (cachedList != null) {
            for (Notice n : cachedList) {
                if (item.equals(n)) {
                    n.cancel();
                }
            }
            mergeActivities(cachedList);
        }
    }

    @Nullable
    public List<Notice> getActivities() {
        // Returns the cached notice list, or null when none was stored.
        return cache.getCreditHistory();
    }

    private void mergeActivities(List<Notice> newActivities) {
        List<Notice> oldActivities = getActivities();
        // Copies the cancelled flag from each equal old notice onto the new one, so notices
        // dismissed earlier stay dismissed when the server sends them again.
        if (!ListUtils2.isEmpty(newActivities) && !ListUtils2.isEmpty(oldActivities)) {
            for (Notice item : newActivities) {
                int pos = oldActivities.indexOf(item);
                if (pos >= 0) {
                    item.cancelled = oldActivities.get(pos).cancelled;
                }
            }
        }

        // The new list replaces the cache even when it is empty or null.
        cache.setCreditHistory(newActivities);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observers.notifyNoticesChanged();
            }
        });
    }

    @NonNull
    public CopyInfo getShareCopy(@NonNull String taskName, String taskDescription) {
        // Starts from the cached share copy for the task, or a new CopyInfo when none is cached.
        CopyInfo info = cache.getTaskInfo(taskName);
        if (info == null) {
            info = new CopyInfo();
        }

        if (TextUtils.isEmpty(info.title)) {
            info.title = taskDescription;
        }

        if (TextUtils.isEmpty(info.intro)) {
            // An empty intro falls back to the fixed default text.
            info.intro = "\u6211\u5206\u4eab\u4e86\u4e00\u4e2a\u8d85\u7ea7\u6709\u8da3\u7684\u6d3b\u52a8\u7ed9\u4f60\uff0c\u5feb\u6765\u770b\u770b\u5427~";
        }

        if (TextUtils.isEmpty(info.imgUrl)) {
            // An empty image URL falls back to a fixed default image.
            info.imgUrl = "http://static.example/pic/007.png";
        }

        return info;
    }

    private void saveShareCopy(@NonNull String taskName, CopyInfo info) {
        // Stores the share copy parsed from the credit summary; no observer is notified.
        cache.setTaskInfo(taskName, info);
    }

    private void uploadInterestsByGender(final CreditListener listener, @Gender String fromGender, List<Interest> interests, final String userId) {
        // An empty or null interest list reports errorCode 1 for the interest task and sends
        // nothing.
        if (ListUtils2.isEmpty(interests)) {
            if (listener != null) {
                ActivityData error = new ActivityData();
                error.errorCode = 1;
                listener.onActivityResult(error, userId, "fill_in_usr_interest");
            }
            return;
        }

        final int gender;
        // Only "male" (1) and "female" (2) are accepted; any other gender string reports an error
        // without queuing.
        switch (fromGender) {
            case "male":
                gender = 1;
                break;
            case "female":
                gender = 2;
                break;
            default:
                if (listener != null) {
                    ActivityData error = new ActivityData();
                    error.errorCode = 1;
                    listener.onActivityResult(error, userId, "fill_in_usr_interest");
                }
                return;
        }
        // Arguments are listener, boxed gender, interests and user id, the order in which runTask
        // casts them.
        TaskQueue.getInstance().enqueue(new PendingTask(this, "name_upload_interest", listener, gender, interests, userId));
    }

    private boolean uploadInterests(final CreditListener listener, final int gender, List<Interest> interests, final String userId) {
        boolean result = true;
        // An empty list returns false at once so the queue moves on; the same check in
        // uploadInterestsByGender normally prevents this case.
        if (ListUtils2.isNotEmpty(interests)) {
            DataSend.sendLogPair("67", "58");
            // Each interest is converted with Interest.toJson, and the array is sent together with
            // the numeric gender.
            JSONArray interestArray = ListUtils2.mapToJsonArray(interests, new ListUtils2.Converter<Interest, JSONObject>() {
                @Override
                public JSONObject convert(Interest interest) {
                    return Interest.toJson(interest);
                }
            });
            try {
                JSONObject rootJson = new JSONObject();
                rootJson.put("gender", gender);
                rootJson.put("interest", interestArray);

                // This request goes through CommonApi.postRequest to the "user/subs/interest" path
                // instead of the credits endpoint, and is not encrypted here.
                CommonApi.postRequest(SogouApplication.getInstance(), "user/subs/interest",
                        rootJson.toString(), new ResponseConverter() {
                            @Override
                            public Object convert(ResponseBody body) throws Exception {
                                return parseBody(body);
                            }

                            public ActivityData parseBody(ResponseBody body) throws Exception {
                                String response = body.string();
                                return ActivityData.parseInterest(response, userId);
                            }
                        }, new ResponseCallback<ActivityData>() {
                            @Override
                            public void onResponse(HttpResponse2<ActivityData> response) {
                                try {
                                    ActivityData result = response.getBody();
                                    if (result != null && result.errorCode == 0) {
                                        // Statuses 0 and 1 mark the interest task as done and
                                        // status 2 stores "0"; status 3 only sends a stats event
                                        // and changes no cache.
                                        switch (result.status) {
                                            case 0:
                                            case 1:
                                                DataSend.sendLogPair("67", "59");
                                                cacheInt(userId, result.totalCredits);
                                                CreditTask task = findTask(userId, result.timestamp, "fill_in_usr_interest");
                                                if (task != null) {
                                                    task.credits = result.taskCredits;
                                                    task.enabled = "1";
                                                    task.stages = result.stages;
                                                    task.completedStages = result.completedStages;
                                                    task.startHour = result.curTimes;
                                                    task.endHour = result.maxTimes;
                                                    saveTask(task);
                                                }
                                                break;
                                            case 2:
                                                DataSend.sendLogPair("67", "60");
                                                cacheInt(userId, result.totalCredits);
                                                CreditTask task2 = findTask(userId, result.timestamp, "fill_in_usr_interest");
                                                if (task2 != null) {
                                                    task2.credits = result.taskCredits;
                                                    task2.enabled = "0";
                                                    task2.stages = result.stages;
                                                    task2.completedStages = result.completedStages;
                                                    task2.startHour = result.curTimes;
                                                    task2.endHour = result.maxTimes;
                                                    saveTask(task2);
                                                }
                                                break;
                                            case 3:
                                                DataSend.sendLogPair("67", "60");
                                                break;
                                        }
                                        if (listener != null) {
                                            listener.onActivityResult(result, userId, "fill_in_usr_interest");
                                        }
                                    } else {
                                        // A null or failed result gives the listener errorCode 1;
                                        // the stats event is sent only when a listener exists.
                                        if (listener != null) {
                                            DataSend.sendLogPair("67", "60");
                                            ActivityData errorData = new ActivityData();
                                            errorData.errorCode = 1;
                                            listener.onActivityResult(errorData, userId, "fill_in_usr_interest");
                                        }
                                    }
                                } finally {
                                    // onResponse is the callback that releases the queue for this
                                    // upload.
                                    TaskQueue.getInstance().onTaskFinished();
                                }
                            }
                        });
            } catch (JSONException e) {
                // A JSON error before sending returns false so the queue moves on, after the
                // listener is told about the error.
                result = false;
                if (listener != null) {
                    DataSend.sendLogPair("67", "60");
                    ActivityData errorData = new ActivityData();
                    errorData.errorCode = 1;
                    listener.onActivityResult(errorData, userId, "fill_in_usr_interest");
                }
            }
        } else {
            result = false;
            if (listener != null) {
                DataSend.sendLogPair("67", "60");
                ActivityData errorData = new ActivityData();
                errorData.errorCode = 1;
                listener.onActivityResult(errorData, userId, "fill_in_usr_interest");
            }
        }
        return result;
    }

    public boolean isTaskEnabled(String taskName) {
        boolean result;
        // When the server task-id list is cached, a task is enabled only if it is in that list,
        // except for "hidden_task" and types excluded by CreditTaskFactory.
        List<String> enabledTasks = cache.getTaskIds();
        if (enabledTasks != null && !"hidden_task".equals(taskName)
                && !CreditTaskFactory.isExcludedType(taskName)) {
            result = enabledTasks.contains(taskName);
        } else {
            // Without a cached list, or for those special names, the fixed table in isKnownTask
            // decides.
            result = isKnownTask(taskName);
        }
        return result;
    }

    private boolean isKnownTask(String taskName) {
        boolean result = true;
        // Only the second group of names returns true; the first group and any unknown name return
        // false.
        switch (taskName) {
            case "4":
            case "wx_comment":
            case "read_wxarticle":
            case "add_card":
            case "sub_cartoon_stage":
            case "wx_share":
            case "wx_subscribe":
            case "wx_collection":
            case "search":
            case "novel_add":
            case "photo_shopping":
            case "read_authorisednovel":
            case "sub_cartoon":
            case "sub_vr":
            case "credits_mall":
            case "novel_listen":
            case "photo_voice_etc":
            case "hidden_task":
            case "novel_add_new":
                result = false;
                break;
            case "use_reader":
            case "read_wxarticle_stage":
            case "check_in":
            case "search_stage":
            case "open_push":
            case "activity_share":
            case "pub_comment":
            case "fill_in_invite_code":
            case "voice_search":
            case "fill_in_usr_interest":
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void cacheTaskIds(@NonNull String status, @Nullable List<String> taskIds) {
        // Stores the task-id list under the given status key; isTaskEnabled reads it back with
        // getTaskIds.
        cache.setTaskIds(status, taskIds);
    }

    /**
     * Per-name cursor for nextRotatingItem, kept only in memory and lost when this manager is
     * recreated.
     */
    private Map<String, Integer> cycleIndexes = new HashMap<>();

    @Nullable
    public String nextRotatingItem(@NonNull String name) {
        List<String> list = getStringList(name);
        String item = null;
        if (!ListUtils2.isEmpty(list)) {
            Integer index = cycleIndexes.get(name);
            if (index == null) {
                index = 0;
            }

            // The cursor is taken modulo the current list size, so the list may change length
            // between calls; for list [a, b, c] successive calls return a, b, c, a.
            item = list.get(index % list.size());

            index += 1;
            cycleIndexes.put(name, index);
        }

        return item;
    }

    public List<String> getStringList(@NonNull String name) {
        // Reads the named string list from the cache; null when nothing was stored.
        return cache.getTaskIdsByUser(name);
    }

    /******************** 内部类区域 ********************/

    static class PendingTask {
        /**
         * Queued unit of work: the manager that will run it, an operation name that runTask
         * switches on, and positional arguments whose order must match the casts in runTask.
         */
        private CreditTaskManager owner;
        private String name;
        private Object[] args;

        /**
         * Arguments are kept as the varargs array; a primitive such as the interest gender is
         * boxed here and unboxed in runTask.
         */
        PendingTask(CreditTaskManager owner, String taskName, Object... params) {
            this.owner = owner;
            this.name = taskName;
            this.args = params;
        }

        String getName() {
            return name;
        }

        public Object[] getArgs() {
            return args;
        }

        /**
         * Silent tasks make TaskQueue send stats events at enqueue, post and run time, tagged with
         * tag.
         */
        private boolean silent;

        public boolean isSilent() {
            return silent;
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Empty by default; only obtainBuqianka sets it.
         */
        String tag = "";
    }

    /**
     * 请求串行化执行
     */
    static class TaskQueue {
        /**
         * Single queue shared by every CreditTaskManager, so requests from different managers are
         * also run one at a time.
         */
        private static TaskQueue instance = new TaskQueue();

        /**
         * Pending tasks in arrival order; it is only touched inside runnables posted to the main
         * looper.
         */
        private LinkedList<PendingTask> queue = new LinkedList<>();

        public static TaskQueue getInstance() {
            return instance;
        }

        /**
         * True when no request is in flight; set to false when a task is taken and back to true
         * through onTaskFinished.
         */
        private boolean idle = true;
        /**
         * Every queue mutation and dispatch runs through this main-looper handler, so enqueue and
         * onTaskFinished may be called from any thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        void enqueue(final PendingTask task) {
            if (task.isSilent()) {
                DataSend.sendLogWithValue("2000", "32", task.getTag());
            }

            // The add and the dispatch run in the same posted runnable, so a task can only start
            // after it is in the queue, and in arrival order.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    queue.add(task);
                    dispatchNext();
                    if (task.isSilent()) {
                        DataSend.sendLogWithValue("2000", "33", task.getTag());
                    }
                }
            });
        }

        private void dispatchNext() {
            // Does nothing while a request is in flight; the next dispatch happens when that
            // request's callback calls onTaskFinished.
            if (idle) {
                idle = false;
                PendingTask task = queue.pollFirst();
                // When no request was started, no callback will come, so the queue advances
                // itself: with more tasks waiting it posts onTaskFinished, otherwise it just
                // becomes idle again.
                if (task == null || !runTask(task)) {
                    if (queue.size() > 0) {
                        onTaskFinished();
                    } else {
                        idle = true;
                    }
                }
            }
        }

        public void onTaskFinished() {
            // Posting keeps the idle reset and the next dispatch on the main looper, even when a
            // network callback calls this from another thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    idle = true;
                    dispatchNext();
                }
            });
        }

        /**
         * Returns true only when the task started a request whose callback will call
         * onTaskFinished; false makes dispatchNext advance the queue at once.
         */
        private boolean runTask(final PendingTask task) {
            if (task.isSilent()) {
                DataSend.sendLogWithValue("2000", "34", task.getTag());
            }

            final String name = task.getName();
            Object[] args = task.getArgs();
            // Each case casts the arguments back by position, using the order in which the
            // matching enqueue call stored them.
            switch (name) {
                case "name_update_credit_info":
                    String userId = (String)args[0];
                    return task.owner.loadRecentRecords(userId);
                case "name_get_credit_summary":
                    CreditListener listener = (CreditListener)args[0];
                    userId = (String)args[1];
                    return task.owner.requestCreditSummary(listener, userId);
                case "name_buqian":
                    listener = (CreditListener)args[0];
                    userId = (String)args[1];
                    String taskName = (String)args[2];
                    String date = (String) args[3];
                    return task.owner.requestBuqianByDate(listener, userId, taskName, date);
                case "name_get_bqk_summary":
                    listener = (CreditListener)args[0];
                    userId = (String)args[1];
                    return task.owner.requestBuqiankaSummary(listener, userId);
                case "name_obtain_buqianka":
                    listener = (CreditListener)args[0];
                    userId = (String)args[1];
                    String obtainType = (String)args[2];
                    String inviteCode = (String)args[3];
                    String orderId = (String) args[4];
                    return task.owner.requestObtainBuqianka(listener, userId, obtainType, inviteCode, orderId);
                case "name_obtain_credit_for_task":
                    listener = (CreditListener)args[0];
                    userId = (String)args[1];
                    taskName = (String)args[2];
                    return task.owner.obtainCreditForTask(listener, userId, taskName);
                case "name_upload_interest":
                    listener = (CreditListener)args[0];
                    int gender = (Integer) args[1];
                    List<Interest> interests = (List<Interest>)args[2];
                    userId = (String)args[3];
                    return task.owner.uploadInterests(listener, gender, interests, userId);
            }

            // An unknown operation name runs nothing and returns false, so the queue skips it.
            return false;
        }
    }

    public void checkIn(String account, long time) {
        // Looks up the check_in record through CreditTaskManager2 rather than this manager's
        // cache; nothing happens when no record is found.
        CreditTask task = CreditTaskManager2.getTaskRecord(account, time, "check_in");
        if (task != null) {
            task.enabled = "1";
            saveTask(task);
            // This notification is sent directly on the calling thread, not through
            // runOnMainThread like the cache helpers.
            observers.notifySignInfoChanged();
            // Passes a null listener; obtainCredit wraps it, so observers still receive
            // notifyTaskResult for the check-in.
            obtainCredit(null, account, "check_in");
        }
    }
}
