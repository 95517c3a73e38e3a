/*
 * Decides whether a cached PaaResult belongs to the requested page and whether it has enough data
 * for a given view type; the shown and dismiss hooks do nothing here.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taltevel.common.util.ListUtils2;

public class DefaultPaaTypeController implements PaaShowRule {
    @Override
    public boolean matches(@NonNull BeanKey key, PaaResult paa) {
        return paa != null && key.equals(paa.key);
    }

    @Override
    public boolean isAvailable(PaaResult paa, @ViewType int type) {
        // Type 1 also needs at least one question, and types 2 to 4 need only a non-empty url; any
        // other type passes, even with a null result.
        switch (type) {
            case 1:
                return paa != null && !TextUtils.isEmpty(paa.url) && ListUtils2.isNotEmpty(paa.questions);
            case 2:
            case 3:
            case 4:
                return paa != null && !TextUtils.isEmpty(paa.url);
        }
        return true;
    }

    @Override
    public void markShown(@NonNull BeanKey key, @ViewType int type) {

    }

    @Override
    public void onDismiss(@NonNull BeanKey key, int type) {

    }
}
