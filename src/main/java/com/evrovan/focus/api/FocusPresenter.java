/*
 * Wraps a cached FocusApi and adds main-thread callbacks that, on success, send follow and
 * unfollow events to every registered listener. The presenter registers itself as one of those
 * listeners and updates the store view and preferences in response. It also queries focus lists,
 * saves the unfiltered first page to the view and sends usage logs. fetchFocusAsync and
 * getFocusList read that saved first page back.
 */
package com.evrovan.focus.api;

import android.app.Activity;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.cache.TopicCacheFactory;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.focus.FocusHelper;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.data.FocusStoreBase;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.DefaultResponse;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.MainThreadCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusPresenter implements FocusApi, FocusApi.FocusChangeListener {

    /**
     * Guarded by synchronized on itself wherever it is read or changed, since other code can add
     * and remove listeners.
     */
    private final List<FocusChangeListener> listeners = new ArrayList<>();
    /**
     * Every request goes through the TopicCacheFactory wrapper around FocusApiImpl.
     */
    private FocusApi focusService = TopicCacheFactory.create(new FocusApiImpl());
    private FocusStoreBase view;

    public FocusPresenter(FocusStoreBase view) {
        this.view = view;
        // Self-registration makes onFocus and onUnFocus run with the other listeners; without it
        // the view and preferences would not update.
        addListener(this);
    }

    @Override
    public void addFocus(final FocusId item, final ResponseCallback<FocusDetail> callback) {
        ResponseCallback<FocusDetail> callbackDelegate = new MainThreadCallback<FocusDetail>(callback) {
            @Override
            protected void process(HttpResponse2<FocusDetail> response) {
                // Listeners are told only on success, with the server's FocusDetail.
                if (response.isSuccess()) {
                    synchronized (listeners) {
                        for (FocusChangeListener l : listeners) {
                            l.onFocus(response.getBody());
                        }
                    }
                }
            }

            @Override
            public void onResponse(HttpResponse2<FocusDetail> response) {
                // After the normal handling, a credit task starts whatever the response; it runs
                // only when the current activity is a BaseActivity.
                super.onResponse(response);
                //触发积分任务
                Activity currentActivity = SogouApplication.getCurrentActivityFromList();
                if (currentActivity instanceof BaseActivity) {
                    CreditTaskManager2.startTask((BaseActivity) currentActivity, "sub_vr");

                }
            }
        };
        focusService.addFocus(item, callbackDelegate);
    }

    @Override
    public void removeFocus(final FocusId focusId, ResponseCallback<Boolean> callback) {
        ResponseCallback<Boolean> unFocusCallback = new MainThreadCallback<Boolean>(callback) {
            @Override
            protected void process(HttpResponse2<Boolean> response) {
                if (response.isSuccess()) {
                    synchronized (listeners) {
                        for (FocusChangeListener l : listeners) {
                            // The FocusId sent out is the one from the request, not from the
                            // response.
                            l.onUnFocus(focusId);
                        }
                    }
                }
            }
        };
        focusService.removeFocus(focusId, unFocusCallback);
        // The log is sent as soon as the request is made, before any result arrives.
        reportFocusType(focusId);
    }

    public void addListener(FocusChangeListener listener) {
        synchronized (listeners) {
            // A listener that is already registered is not added again, so each one is notified
            // once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(FocusChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onFocus(FocusDetail focusItem) {
        view.onFocus(focusItem);
        // The key is stored as true only for items marked as updates.
        if (focusItem.isUpdate()) {
            PrefManager.getFocusPref().putBoolean(focusItem.getKey(), true);
        }
    }

    @Override
    public void onUnFocus(FocusId focusId) {
        // Removes the item from the shared store first, then tells the view.
        FocusManager.getFocusStore().removeFocus(focusId);
        view.onUnFocus(focusId);
    }

    private void reportFocusType(FocusId focusId) {
        // Each known type maps to an index from "0" to "6"; an id that matches none is sent with
        // an empty index.
        String index = "";
        if (focusId.isType110001()) {
            index = "0";
        } else if (focusId.isType100001()) {
            index = "1";
        } else if (focusId.isType100002()) {
            index = "2";
        } else if (focusId.isType190001()) {
            index = "3";
        } else if (focusId.isType190002()) {
            index = "4";
        } else if (focusId.isType120001()) {
            index = "5";
        } else if (focusId.isType110002()) {
            index = "6";
        }
        DataSend.sendLogWithValue("65", "45", index);
    }

    public void fetchFocusList(List<FocusId> idList, ResponseCallback<FocusData> resCallback, List<String> keywordList) {
        // Fixed page size of 5.
        queryFocusList(idList, resCallback, keywordList, 5);
    }

    @Override
    public void queryFocusList(final List<FocusId> idList, ResponseCallback<FocusData> resCallback, final List<String> keywordList, int limit) {
        ResponseCallback<FocusData> callbackDelegate = new MainThreadCallback<FocusData>(resCallback) {
            @Override
            protected void process(HttpResponse2<FocusData> response) {
                if (response.isSuccess()) {
                    //记录关注列表已成功获取
                    SogouPrefs.getInstance().setSaveFocusId(true);
                    FocusData focusData = response.getBody();
                    // A null id list marks a first-page request; later pages pass the ids already
                    // loaded.
                    boolean isFirstPage = (idList == null);
                    // Flags are stored before the list is saved and stats are sent.
                    focusData.persistVrFlags();
                    saveFocusList(focusData, isFirstPage, keywordList);
                    if (isFirstPage) {
                        reportFocusStats(response, keywordList);
                    }
                }
            }
        };
        focusService.queryFocusList(idList, callbackDelegate, keywordList, limit);
    }

    private void reportFocusStats(HttpResponse2<FocusData> response, List<String> keywordList) {
        // Counts are sent only for unfiltered lists, so keyword searches leave the stats alone.
        if (FocusHelper.isKeywordListEmpty(keywordList)) {
            int type0 = 0;
            int type1 = 0;
            int type2 = 0;
            int type3 = 0;
            int type4 = 0;
            int type6 = 0;

            FocusData focusData = response.getBody();
            List<FocusId> subVrList;
            // The type with index "5" in reportFocusType is not counted here. For example, two
            // 110001 items and one 190002 item send "0" as "2", "4" as "1" and every other key as
            // "0".
            if (focusData != null && ListUtils2.isNotEmpty(subVrList = focusData.getSubVrList())) {
                for (FocusId focusId : subVrList) {
                    if (focusId.isType110001()) {
                        type0++;
                    } else if (focusId.isType100001()) {
                        type1++;
                    } else if (focusId.isType100002()) {
                        type2++;
                    } else if (focusId.isType190001()) {
                        type3++;
                    } else if (focusId.isType190002()) {
                        type4++;
                    } else if (focusId.isType110002()) {
                        type6++;
                    }
                }
            }

            Map<String, String> values = new HashMap<>();
            values.put("0", "" + type0);
            values.put("1", "" + type1);
            values.put("2", "" + type2);
            values.put("3", "" + type3);
            values.put("4", "" + type4);
            values.put("6", "" + type6);
            DataSend.sendWithParams("65", "42", values);
        }
    }

    private void saveFocusList(FocusData focusData, boolean isFirstPage, List<String> keywordList) {
        // The view keeps only an unfiltered first page, so paged or keyword results never
        // overwrite it.
        if (focusData != null && isFirstPage && FocusHelper.isKeywordListEmpty(keywordList)) {
            view.setFirstPage(focusData);
        }
    }

    public void fetchFocusAsync(final ResponseCallback<FocusData> callback) {
        // Reads the saved first page in the background and then hands it to the callback inside a
        // DefaultResponse; a null page is passed on as it is.
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return loadFirstPage();
            }

            @Override
            public void onResult(Object result) {
                deliverResult((FocusData) result);
            }

            public FocusData loadFirstPage() {
                return view.getFirstPage();
            }

            public void deliverResult(FocusData focusData) {
                DefaultResponse<FocusData> response = new DefaultResponse<>(focusData);
                callback.onResponse(response);
            }
        });
    }

    public FocusData getFocusList() {
        // Reads the same saved page as fetchFocusAsync, but on the caller's thread.
        return view.getFirstPage();
    }

    @Override
    public void reportCardClick(FocusDetail focusDetail) {
        focusService.reportCardClick(focusDetail);
    }
}
