/*
 * Lets a home channel editor read and save the channel order. getEditableChannels turns home
 * channels into ChannelEditBean items. saveChannelSort writes the edits back into the live
 * ChannelManager beans, notifies listeners, and queues two TaskQueue tasks: one saves the cache
 * file and the top channel cache, the other uploads the selected and deleted lists. A failed
 * upload keeps its payload in KeyValueStore2, and scheduleSortUpload resends it while the stored
 * retry count is below 2.
 */
package com.evrovan.search.channel;

import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.api.ResourceEntry;
import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeChannelSorter {

    public static ArrayList<Editable> getEditableChannels() {
        ArrayList<Editable> datas = new ArrayList<Editable>();
        // Channels not shown on home yield null from toEditBean and are skipped.
        for (ChannelBean bean : ChannelManager.channelList.getChannels()) {
            ChannelEditBean editBean = toEditBean(bean);
            if (editBean != null) {
                datas.add(editBean);
            }
        }

        // Collections.sort is stable, so items of equal type keep their channelList order.
        Collections.sort(datas, new Comparator<Editable>() {
            private int compareByType(Editable item1, Editable item2) {
                return item1.getType() - item2.getType();
            }

            @Override
            public int compare(Editable item1, Editable item2) {
                return compareByType(item1, item2);
            }
        });

        // Replaces the original index taken from sortIdHome with the position after sorting; the
        // third item, for example, gets 2.
        for (int i = 0; i < datas.size(); i++) {
            ((ChannelEditBean) datas.get(i)).setOriginalIndex(i);
        }

        return datas;
    }

    private static ChannelEditBean toEditBean(ChannelBean bean) {
        ChannelEditBean editBean = null;
        // Both selection fields start from isSelectedInHome, and both position and original index
        // start from sortIdHome.
        if (bean.showInHome()) {
            editBean = new ChannelEditBean();
            editBean.setChannelId(bean.getId());
            editBean.setName(bean.getName());
            editBean.setSelected(bean.isSelectedInHome());
            editBean.setOriginalSelected(bean.isSelectedInHome());
            editBean.setPosition(bean.getSortIdHome());
            editBean.setOriginalIndex(bean.getSortIdHome());
            editBean.setFixed(true);
        }
        return editBean;
    }

    public static void scheduleSortUpload() {
        TaskQueue.getInstance().enqueue(new TaskQueue.QueuedTask(new Runnable() {
            @Override
            public void run() {
                // The count is incremented before uploading, so from 0 this path tries at most
                // twice (0 to 1, then 1 to 2) and then only finishes the task. Having no network
                // also just finishes it.
                if (getRetryNum() < 2 && NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
                    incrementRetryNum();
                    uploadSortData(readSortData());
                } else {
                    TaskQueue.getInstance().onTaskFinished();
                }
            }
        }, false));
    }

    private static void uploadSortData(final String sortData) {
        // With no stored payload there is nothing to send: sort data is cleared, retries are
        // blocked by setting the count to 2, and the task is finished.
        if (TextUtils.isEmpty(sortData)) {
            clearSortData();
            setRetryNum(false);
            TaskQueue.getInstance().onTaskFinished();
            return;
        }
        Map<String, ResourceEntry> requestParams = new HashMap<String, ResourceEntry>();
        ResourceEntry requestChannelEntry = new ResourceEntry();
        // The sort JSON is passed to userConfigRequestFor together with a homepagechannels entry
        // whose signature and type are empty.
        requestChannelEntry.signature = "";
        requestChannelEntry.type = "";
        requestParams.put("homepagechannels", requestChannelEntry);
        CommonApi.userConfigRequestFor(SogouApplication.getInstance(), sortData, requestParams, new ResponseConverter<Boolean>() {
            @Override
            public Boolean convert(ResponseBody responseBody) throws Exception {
                return parseBody(responseBody);
            }

            public Boolean parseBody(ResponseBody responseBody) throws Exception {
                // Counts as success only when status is 1 and result.homepagechannels.code is
                // "ok". A missing status, result or code makes the getters throw JSONException.
                JSONObject json = new JSONObject(responseBody.string());
                int status = json.getInt("status");
                if (status == 1) {
                    String code = json.getJSONObject("result").getJSONObject("homepagechannels").getString("code");
                    if ("ok".equals(code)) {
                        return true;
                    }
                }
                return false;
            }
        }, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
                boolean success = false;
                if (response.isSuccess()) {
                    success = response.getBody();
                }
                // On success the stored payload is cleared and the count set to 2. Otherwise the
                // payload is stored so that scheduleSortUpload can resend it.
                if (success) {
                    clearSortData();
                    setRetryNum(false);
                } else {
                    saveSortData(sortData);
                }
                TaskQueue.getInstance().onTaskFinished();
            }
        });
    }

    private static final String SORT_DATA_RETRY_NUM = "home_channel_sort_data_upload_retry_num";

    private static int getRetryNum() {
        // Defaults to 2 when the key is missing or not a number, which blocks scheduled uploads
        // until setRetryNum(true) stores 0.
        int num = 2;
        try {
            String strNum = KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue(SORT_DATA_RETRY_NUM);
            num = Integer.valueOf(strNum);
        } catch (Throwable thr) {
        }
        return num;
    }

    private static void incrementRetryNum() {
        int num = getRetryNum();
        num += 1;
        KeyValueStore2.getInstance(SogouApplication.getInstance()).putValue(SORT_DATA_RETRY_NUM, "" + num);
    }

    private static void setRetryNum(boolean reset) {
        // true stores 0, allowing two scheduled retries; false stores 2, the limit, which stops
        // them.
        KeyValueStore2.getInstance(SogouApplication.getInstance()).putValue(SORT_DATA_RETRY_NUM, reset ? "0" : "2");
    }

    private static final String SORT_DATA = "home_channel_sort_data";

    private static String readSortData() {
        return KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue(SORT_DATA);
    }

    private static void saveSortData(String data) {
        KeyValueStore2.getInstance(SogouApplication.getInstance()).putValue(SORT_DATA, data);
    }

    private static void clearSortData() {
        KeyValueStore2.getInstance(SogouApplication.getInstance()).putValue(SORT_DATA, "");
    }

    public static void saveChannelSort(final List<Editable> list) {
        // Looks up the bean by the item's position, then sets its selection from isSelected and
        // its home sort id from getType. Items without a matching bean are skipped.
        for (Editable item : list) {
            int originIndex = item.getPosition();
            ChannelBean channelBean = ChannelManager.channelsById.get(originIndex);
            if (channelBean != null) {
                channelBean.setSelectInHome(item.isSelected() ? 1 : 0);
                channelBean.setSortIdHome(item.getType());
            }
        }
        // Listeners are notified and the list is serialized on the calling thread, so the queued
        // save writes the state as it is now.
        ChannelManager.notifyChannelListChanged(ChannelManager.CHANGE_SORT_HOME_CHANNEL);
        JSONObject json = ChannelManager.channelList.toJson();
        if (json != null) {
            final String save = json.toString();
            // Queued with true; unlike the upload tasks, this runnable does not call
            // onTaskFinished itself.
            TaskQueue.getInstance().enqueue(new TaskQueue.QueuedTask(new Runnable() {
                @Override
                public void run() {
                    ChannelManager.saveChannelJson(save);
                    TopChannelCache.saveTopChannels(ChannelManager.getHomeChannels());
                }
            }, true));
            TaskQueue.getInstance().enqueue(new TaskQueue.QueuedTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new sort resets the count to 0 before the first upload, leaving up to
                        // two scheduled retries after a failure.
                        setRetryNum(true);
                        JSONArray selected = new JSONArray();
                        JSONArray deleted = new JSONArray();
                        // Sorts the caller's list in place by type, so the payload arrays follow
                        // that order.
                        Collections.sort(list, new Comparator<Editable>() {
                            private int compareByType(Editable item1, Editable item2) {
                                return item1.getType() - item2.getType();
                            }

                            @Override
                            public int compare(Editable item1, Editable item2) {
                                return compareByType(item1, item2);
                            }
                        });
                        for (Editable item : list) {
                            JSONObject itemJson = new JSONObject();
                            // The payload takes the form
                            // {"select":[{"id":"3","name":...}],"delete":[...]}, with each id as a
                            // string taken from getPosition.
                            itemJson.put("id", item.getPosition() + "");
                            itemJson.put("name", item.getTitle());
                            if (item.isSelected()) {
                                selected.put(itemJson);
                            } else {
                                deleted.put(itemJson);
                            }
                        }
                        JSONObject result = new JSONObject();
                        result.put("select", selected);
                        result.put("delete", deleted);
                        String uploadString = result.toString();
                        uploadSortData(uploadString);
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                }
            }, false));
        }
    }
}
