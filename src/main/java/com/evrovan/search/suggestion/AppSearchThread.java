/*
 * Runs an installed-app search off the main thread and posts the matching list to the supplied
 * handler; the query and message type must be set before start, and only type 2 triggers a search.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.search.suggestion.item.AppSuggestionItem;

import java.util.List;

public class AppSearchThread extends Thread {
    private InstalledAppHelper appSearcher;
    private Handler resultHandler;
    /**
     * The default of 3 never searches, so a caller must set 2 before any result can be posted.
     */
    private int messageType = 3;
    private String query;

    public AppSearchThread(Context context, Handler handler){
        this.resultHandler = handler;
        appSearcher = new InstalledAppHelper(context);
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(query)){
            return;
        }
        Message message = Message.obtain();
        message.what = messageType;
        List<AppSuggestionItem> appResults = null;
        // 只有类型 2 才搜索本地应用
        if(messageType == 2){
            appResults = appSearcher.searchInstalledApps(query);
        }
        // No message is sent when no search ran, but an empty match list is still posted.
        if(appResults != null){
            message.obj = appResults;
            resultHandler.sendMessage(message);
        }
    }

    public void setMessageType(int messageType){
        this.messageType = messageType;
    }

    public void setQuery(String query){
        this.query = query;
    }
}
