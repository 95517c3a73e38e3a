/*
 * Builds and sends a request that subscribes the user to one item, usually a novel, and reports
 * the outcome to an AddCardCallback. Each full constructor selects one request-body shape: item id
 * with md and free flag, a book key, an activity id, or full novel details. RequestDispatcher
 * calls notifyConnStart and then sendRequest. sendRequest posts a one-element JSON array;
 * parseInBackground stores the body and, on status 1, saves cards and the novel list and starts
 * credit tasks. Each completion path then calls dispatchResult, which turns the stored body into
 * success or failure for the callback.
 */
package com.evrovan.reader.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.api.ApiClient;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ParsedCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCardItemCommand {
    private AddCardCallback callback;
    private int errorStatus;
    private String type;
    private String activityId;
    private String itemId;
    /**
     * Set on the background parse path and read by dispatchResult; null there means no body and
     * becomes failure reason 2.
     */
    private JSONObject response;
    /**
     * Defaults to true; markAddedByUser writes its preference only while this is still true.
     */
    private boolean cardEnabled = true;

    /**
     * useBkey and useNovelInfo pick the body shape in buildRequestJson, and useBkey is checked
     * first.
     */
    private boolean useBkey = false;
    private boolean fromActivity = false;
    private String bookKey;
    private String contentMd;
    private boolean freeVr;
    private boolean useNovelInfo = false;

    /**
     * Stays -1 unless a constructor sets 1001; it is passed unchanged to onResponseSuccess, so the
     * novel-details form reports -1.
     */
    protected int resultCode = -1;
    private boolean interrupted = false;
    protected Context context;
    private String sourceId;
    private String novelName;
    private String author;
    private String novelUrl;
    private String site;


    /**
     * Stores only context and callback and leaves type null; the other constructors chain here and
     * then set their own fields.
     */
    public AddCardItemCommand(Context context, AddCardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Item-id form: the body carries id, md and isfreevr. This and the other three full
     * constructors each send the same log pair once on creation.
     */
    public AddCardItemCommand(Context context, String type, String itemId, String contentMd,
                              boolean freeVr, AddCardCallback callback) {
        this(context, callback);
        this.type = type;
        this.itemId = itemId;
        this.context = context;
        this.resultCode = 1001;
        this.contentMd = contentMd;
        this.freeVr = freeVr;
        DataSend.sendLogPair("47", "118");
    }

    /**
     * Book-key form; it also reports a book event with code "2" for that key.
     */
    public AddCardItemCommand(Context context, String type, String bookKey, boolean fromActivity, AddCardCallback callback) {
        this(context, callback);
        this.type = type;
        this.bookKey = bookKey;
        this.context = context;
        this.resultCode = 1001;
        useBkey = true;
        this.fromActivity = fromActivity;
        DataSend.sendLogPair("47", "118");
        NovelStatsReporter.reportBookEvent(bookKey, "2");
    }

    /**
     * Activity form: activityId becomes the activity_id header in sendRequest and makes
     * saveCardInfo receive true, and fromActivity is forced on.
     */
    public AddCardItemCommand(Context context, String type, String activityId, AddCardCallback callback) {
        this(context, callback);
        this.type = type;
        this.activityId = activityId;
        this.context = context;
        this.resultCode = 1001;
        useBkey = true;
        fromActivity = true;
        DataSend.sendLogPair("47", "118");
    }

    public AddCardItemCommand(Context context, String type, String sourceId, String novelName, String mAuthor, String mNovelUrl,
                              String site, AddCardCallback callback) {
        this(context, callback);
        this.type = type;
        this.context = context;
        this.sourceId = sourceId;
        this.novelName = novelName;
        this.author = mAuthor;
        this.novelUrl = mNovelUrl;
        this.useNovelInfo = true;
        this.site = site;
        DataSend.sendLogPair("47", "118");
    }

    public boolean getFromActivity() {
        return fromActivity;
    }

    public String getBookKey() {
        return bookKey;
    }

    public boolean getFreeVr() {
        return freeVr;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Exceptions thrown by the callback are caught and printed, so the dispatcher still goes on to
     * sendRequest.
     */
    public void notifyConnStart() {
        try {
            if (callback != null) {
                callback.onConnStart(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Data is saved only on status 1; a missing status reads as 0 and saves nothing. The steps run
     * in order: card info, novel list, user flag, credit tasks, log. An exception in any step
     * skips the remaining ones and is only printed.
     */
    protected void handleResponse(JSONObject response) {
        try {
            if (1 == response.optInt("status")) {
                try {
                    // The second argument is true exactly when this command was built with an
                    // activity id.
                    CardDbAdapter.getInstance(context).saveCardInfo(response, activityId != null, type);
                    CardDbAdapter.getInstance(context).saveNovelList(type, response, fromActivity);
                    markAddedByUser();
                    refreshNovelCard();
                    DataSend.sendLogPair("47", "105");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both guide-shown flags mirror isNeedShowNovelCard, and the two credit tasks start only when
     * context is a BaseActivity.
     */
    private void refreshNovelCard() {
        //更新积分任务标识
        if (!NovelCardEntry.isNeedShowNovelCard()) {
            CreditTaskManager2.setGuideShown(false, "novel_add");
            CreditTaskManager2.setGuideShown(false, "novel_add_new");
        } else {
            CreditTaskManager2.setGuideShown(true, "novel_add");
            CreditTaskManager2.setGuideShown(true, "novel_add_new");
        }
        //启动积分任务
        if (context != null && context instanceof BaseActivity) {
            CreditTaskManager2.startTask((BaseActivity) context, "novel_add");
            CreditTaskManager2.startTask((BaseActivity) context, "novel_add_new");
        }
    }

    private void markAddedByUser() {
        if (type.equals("novel") && getCardEnabled()) {
            // novel add by user
            if (!SogouPrefs.getInstance().readBoolean("sogou_add_novel_by_user", false)) {// 第一次添加
                // Written only on the first novel added, while the preference still reads false.
                SogouPrefs.getInstance().commitBoolean("sogou_add_novel_by_user", true);
            }
        }
    }

    public boolean getCardEnabled() {
        return cardEnabled;
    }

    public void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    @NonNull
    private String buildRequestJson() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject subItem = new JSONObject();
        if (type.equals("novel")) {
            if (!useBkey) {
                if (useNovelInfo) {
                    subItem.put("name", novelName);
                    subItem.put("author", author);
                    subItem.put("url", novelUrl);
                    subItem.put(SogouConstants.wkeyParam, sourceId);
                    subItem.put("loc", 100);
                    subItem.put("last_reading_time", System.currentTimeMillis());
                    subItem.put("site", site);
                } else {
                    subItem.put("id", itemId);
                    subItem.put("md", contentMd);
                    subItem.put("isfreevr", freeVr);
                }
            } else {
                subItem.put("bkey", bookKey);

            }
        } else {
            subItem.put("key", itemId);
        }
        array.put(subItem);

        return array.toString();
    }

    public void sendRequest() {
        try {
            Map<String, String> headers = new HashMap<>();
            // The header is added only for a non-empty activity id; the other forms send an empty
            // header map.
            if (!TextUtils.isEmpty(activityId)) {
                headers.put("activity_id", activityId);
            }
            ApiClient.postJson(SogouApplication.getInstance(),
                    "user/subs/novel", buildRequestJson(),
                    new JsonConverter(),
                    new ParsedCallback<JSONObject>() {
                        @Override
                        public void parseInBackground(HttpResponse2<JSONObject> response) {
                            // Stores the body even when it is null, so dispatchResult can report
                            // the missing body as failure.
                            AddCardItemCommand.this.response = response.getBody();
                            if (AddCardItemCommand.this.response != null) {
                                handleResponse(AddCardItemCommand.this.response);
                            }
                        }

                        @Override
                        public void onSuccess(HttpResponse2<JSONObject> response) {
                            // All three outcomes call dispatchResult, which judges only the stored
                            // body, not which of these callbacks fired.
                            dispatchResult();
                        }

                        @Override
                        public void onFailure(HttpResponse2<JSONObject> response) {
                            dispatchResult();
                        }

                        @Override
                        public void onError(HttpResponse2<JSONObject> response, Exception e) {
                            dispatchResult();
                        }
                    },
                    null,
                    headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reason 2 means no body; reason 1 means a body without status 1, or an exception while
     * reading it. For example, {"status":0} stores errorStatus 0 and calls onResponseFail(1). When
     * interrupted is set, the callback gets nothing.
     */
    public void dispatchResult() {
        if (interrupted) {
            // 响应被中断
            if (DebugLog.debugEnabled) {
                DebugLog.log("AddCardItemCommand", "onResponse -> interruptFlag");
            }
        } else {
            if (response == null) {
                if (callback != null) {
                    callback.onResponseFail(2, AddCardItemCommand.this);
                }
                return;
            }

            try {
                if (response.has("status") && 1 == response.optInt("status")) {
                    if (callback != null) {
                        callback.onResponseSuccess(resultCode, response, AddCardItemCommand.this);
                    }

                } else {
                    errorStatus = response.optInt("status");
                    if (callback != null) {
                        callback.onResponseFail(1, AddCardItemCommand.this);
                    }

                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onResponseFail(1, AddCardItemCommand.this);
                }
                e.printStackTrace();
            }
        }
    }

}
