/*
 * Abstract base for keyword suggestion fetchers. The constructor stores the error callback,
 * channel id, context, keyword and handler in protected fields. Each subclass implements
 * fetchSuggestions to build its request from these fields and return the resulting items.
 */
package com.evrovan.search.suggestion.fetch;

import android.content.Context;
import android.os.Handler;

import com.evrovan.search.suggestion.item.SuggestionItem2;

import java.util.List;

public abstract class BaseSuggestionTask {

    protected int channelId;
    protected Context context;
    protected ErrorCallback listener;
    protected String keyword = null;
    protected Handler handler;

    public interface ErrorCallback {
        void onError();
    }

    public BaseSuggestionTask(ErrorCallback listener, int channelId, Context context, String keyword, Handler handler) {
        this.listener = listener;
        this.channelId = channelId;
        this.context = context;
        this.keyword = keyword;
        this.handler = handler;
    }

    public abstract List<SuggestionItem2> fetchSuggestions();
}
