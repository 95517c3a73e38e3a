/*
 * Holds process-wide singletons for the focus feature: one persisted first-page store, a read view
 * over it, and a lazily built presenter given that same store. syncFocusIfNeeded queries the focus
 * list when a preference says focus ids are not saved.
 */
package com.evrovan.focus.data;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.focus.api.FocusPresenter;
import com.evrovan.utils.LazyValue;

import java.util.ArrayList;

public class FocusManager {

    /**
     * Passed to both the read view and the presenter, so both work on the same page instance.
     */
    private static final FocusStoreBase firstPageStore = new FirstPageStore();
    private static final FocusStoreImpl focusStore = new FocusStoreImpl(firstPageStore);

    private static final LazyValue<FocusPresenter> serviceHolder = new LazyValue<FocusPresenter>() {
        @Override
        protected FocusPresenter createValue() {
            return createPresenter();
        }

        protected FocusPresenter createPresenter() {
            return new FocusPresenter(firstPageStore);
        }
    };

    public static FocusStore getFocusStore() {
        return focusStore;
    }

    public static FocusPresenter getService() {
        return serviceHolder.getValue();
    }

    public static void syncFocusIfNeeded() {
        if (!SogouPrefs.getInstance().isSaveFocusId()) {
            getService().queryFocusList(null, null, new ArrayList<String>(), 0);
        }
    }
}
