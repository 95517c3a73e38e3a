/*
 * Decides which display types a question may use, and remembers per instance which keys have
 * already been shown as type 1. Type 1 needs a url, a non-empty question list and no earlier
 * markShown for the same key. Types 2 to 4 need only a question with a url, and 0 and unknown
 * types are always allowed. Only markShown for type 1 records anything and onDismiss does nothing,
 * so once type 1 is shown for a key it stays unavailable for that key.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.base.KeyValueStore;
import com.evrovan.base.MapStore;
import com.taltevel.common.util.ListUtils2;

/**
 * PAA类型选择规则实现类<br>
 */
public class PaaShowRuleImpl implements PaaShowRule {

    /**
     * 已显示过状态 key = viewType + key.key
     */
    private KeyValueStore<String, Boolean> shownKeys = new MapStore<>();

    @Override
    public boolean isAvailable(PaaResult question, @ViewType int targetType) {
        switch (targetType) {
            default:
            case 0:
                return true;
            case 1:
                return question != null
                        && !TextUtils.isEmpty(question.url)
                        && ListUtils2.isNotEmpty(question.questions)
                        && notShownYet(question.key, targetType);
            case 2:
            case 3:
            case 4:
                return question != null
                        && !TextUtils.isEmpty(question.url);
        }
    }

    @Override
    public void markShown(@NonNull BeanKey key, @ViewType int viewType) {
        switch (viewType) {
            case 1:
                // The store key is the type joined to key.key, so type 1 with "abc" gives "1abc".
                // Other types are not recorded.
                shownKeys.put(viewType + key.key, true);
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull BeanKey key, @ViewType int viewType) {
    }

    @Override
    public boolean matches(@NonNull BeanKey key, PaaResult question) {
        // This delegates to BeanKey.equals on the question's own key; a null question never
        // matches.
        return question != null && key.equals(question.key);
    }

    private boolean notShownYet(@NonNull BeanKey key, @ViewType int type) {
        switch (type) {
            case 1:
                // A null entry means markShown(key, 1) has not yet been called on this instance;
                // any stored value blocks type 1.
                return shownKeys.get(type + key.key) == null;
            case 2:
            case 3:
            default:
                return true;
        }
    }
}
