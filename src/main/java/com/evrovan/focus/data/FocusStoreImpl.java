/*
 * Answers focus checks from the first page of the given store, so results reflect only what that
 * page contains. Removal deletes the item's key from a preference file.
 */
package com.evrovan.focus.data;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusId;

public class FocusStoreImpl implements FocusStore {

    private FocusStoreBase store;

    public FocusStoreImpl(FocusStoreBase store) {
        this.store = store;
    }

    @Override
    public boolean hasFocus(FocusId focusId) {
        FocusData firstPage = store.getFirstPage();
        return firstPage.matchesSubVr(focusId);
    }

    @Override
    public boolean hasFocusByKey(String type, String keyword) {
        FocusData firstPage = store.getFirstPage();
        return firstPage.matchesQuery(type, keyword);
    }

    @Override
    public void removeFocus(FocusId focusId) {
        // Only the preference entry under getKey is removed; the store's page is left unchanged.
        PrefManager.getFocusPref().edit()
                .remove(focusId.getKey())
                .apply();
    }
}
