/*
 * Loads focus pages through the focus service and sets each loaded page's enabled flag by whether
 * the page reaches the end of the reference list. loadFirstPageByClassify also caches a filtered
 * first page in a private store. loadFocusList pages onward from a selected item, using the ids
 * that follow it. Two flags track in-flight first-page and list loads for isLoading.
 */
package com.evrovan.focus.data;

import com.evrovan.focus.FocusHelper;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.taltevel.common.async.http.request.CallbackDelegate;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class FocusDataLoader {
    /**
     * A private store, separate from the one in FocusManager; it only receives pages loaded with a
     * non-empty classify filter.
     */
    private FocusStoreBase firstPageStore = new FocusStoreBase();
    private boolean loadingFirstPage;
    private boolean loadingFocusList;

    public FocusStoreBase getStore() {
        return firstPageStore;
    }

    public boolean isLoading() {
        return loadingFirstPage || loadingFocusList;
    }

    /**
     * With no filter the service's list is the paging reference; with a filter the locally cached
     * filtered page is used.
     */
    private FocusData pickFirstPage(List<String> classifyFilter) {
        return FocusHelper.isKeywordListEmpty(classifyFilter)
                ? FocusManager.getService().getFocusList()
                : firstPageStore.getFirstPage();
    }

    public void loadFirstPage(final ResponseCallback<FocusData> callback) {
        CallbackDelegate<FocusData> delegate = new CallbackDelegate<FocusData>(callback) {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                // Here super.onResponse runs before the flag is set, whereas
                // loadFirstPageByClassify sets the flag and clears loadingFirstPage before calling
                // it.
                super.onResponse(response);
                if (response.isSuccess()) {
                    FocusData data = response.getBody();
                    fillFocusedFlag(data, data.lastSubVr());
                }
            }
        };
        FocusManager.getService().fetchFocusAsync(delegate);
    }

    public void loadFirstPageByClassify(final ResponseCallback<FocusData> callback, final List<String> classifyFilter) {
        // Cleared in the callback, so isLoading stays true until the response arrives.
        loadingFirstPage = true;
        CallbackDelegate<FocusData> delegate = new CallbackDelegate<FocusData>(callback) {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                if (response.isSuccess()) {
                    FocusData data = response.getBody();
                    if (!FocusHelper.isKeywordListEmpty(classifyFilter)) {
                        firstPageStore.classifyFilter = classifyFilter;
                        firstPageStore.firstPage = data;
                    }
                    fillFocusedFlag(data, data.lastSubVr());
                }
                loadingFirstPage = false;
                super.onResponse(response);
            }
        };
        FocusManager.getService().fetchFocusList(null, delegate, classifyFilter);
    }

    /**
     * Returns false without starting a request when no item is selected or no ids follow it. A
     * true result means a fetch was issued and loadingFocusList is set.
     */
    public boolean loadFocusList(ResponseCallback<FocusData> callback, final FocusDetail selectedItem, final List<String> classifyFilter) {
        if (selectedItem == null) {
            return false;
        }
        final FocusData focusData = pickFirstPage(classifyFilter);

        CallbackDelegate<FocusData> delegate = new CallbackDelegate<FocusData>(callback) {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    FocusData data = response.getBody();
                    // Completeness is judged against the last sub id of the reference page chosen
                    // when the request started, not against the newly loaded page.
                    fillFocusedFlag(data, focusData.lastSubVr());
                }
                loadingFocusList = false;
            }
        };

        List<FocusId> subVrAfter = focusData.getSubVrAfter(selectedItem);

        if (ListUtils2.isEmpty(subVrAfter)) {
            return false;
        }

        FocusManager.getService().fetchFocusList(subVrAfter, delegate, classifyFilter);
        loadingFocusList = true;
        return true;
    }

    // Marks the page as complete when it has no vr data or its last vr item matches subId.
    private void fillFocusedFlag(FocusData data, FocusId subId) {
        // A page whose vr list ends in id X, checked with subId X, gets enabled true. A non-empty
        // page checked with a null subId keeps false.
        boolean result = false;
        FocusId lastVrId = data.lastVrData();
        if (data.isVrDataEmpty()) {
            result = true;
        } else if (subId != null && lastVrId != null) {
            result = subId.isSameAs(lastVrId);
        }
        data.enabled = result;
    }
}
