/*
 * Fetches suggestions for one query on a background thread and reports to a Handler: message 0
 * carries the result list, and message -1 carries the query itself as a fallback. Query, search
 * mode and handler must be set before start; with no network the thread goes straight to the
 * fallback.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.search.suggestion.fetch.BaseSuggestionTask;
import com.evrovan.search.suggestion.fetch.CartoonSuggestionTask;
import com.evrovan.search.suggestion.fetch.HttpSuggestionTask;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.taltevel.common.util.NetworkUtils;

import java.util.List;

public class SuggestionSearchThread extends Thread implements BaseSuggestionTask.ErrorCallback {
    private String query = null;
    private Handler resultHandler;
    private int searchMode;
    private Context context;

    public SuggestionSearchThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        // An empty query posts nothing at all, not even the fallback.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            BaseSuggestionTask suggTask;
            // Mode 1000000 selects the cartoon task, and every other mode uses the HTTP task; both
            // receive this thread as the error callback, along with the handler.
            if (searchMode == 1000000) {
                suggTask = new CartoonSuggestionTask(this, searchMode, context,
                        query, resultHandler);
            } else {
                suggTask = new HttpSuggestionTask(this, searchMode, context,
                        query, resultHandler);
            }
            List<SuggestionItem2> results = suggTask.fetchSuggestions();
            // A null result dispatches nothing here; the task was given this thread to report
            // failure through onError.
            if (results != null) {
                dispatchResults(results);
            }
        } else {
            onError();
        }
    }

    /**
     * Reached directly when offline, and also through the ErrorCallback handed to the task.
     */
    @Override
    public void onError() {
        // just return the origin query as the suggestion
        Message message = resultHandler.obtainMessage();
        message.obj = this.query;
        message.what = -1;
        resultHandler.sendMessage(message);
    }

    private void dispatchResults(List<SuggestionItem2> items) {
        Message message = resultHandler.obtainMessage();
        message.obj = items;
        message.what = 0;
        resultHandler.sendMessage(message);
    }

    public void setResultHandler(Handler handler) {
        this.resultHandler = handler;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }
}
