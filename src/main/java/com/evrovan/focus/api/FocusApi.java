/*
 * Focus service contract: query, add and remove focus entries and report card clicks, with results
 * delivered later through a ResponseCallback.
 */
package com.evrovan.focus.api;

import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.List;

public interface FocusApi {
	void queryFocusList(List<FocusId> items, ResponseCallback<FocusData> callback, List<String> type, int pageSize);
	void addFocus(FocusId item, ResponseCallback<FocusDetail> callback);
	void removeFocus(FocusId item, ResponseCallback<Boolean> callback);
    void reportCardClick(FocusDetail mBean);

    /**
     * Receives focus entries as they are added or removed.
     */
    interface FocusChangeListener{
        void onFocus(FocusDetail item);
        void onUnFocus(FocusId item);
    }
}
