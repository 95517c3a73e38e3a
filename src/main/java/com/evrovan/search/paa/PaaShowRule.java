package com.evrovan.search.paa;

import android.support.annotation.NonNull;

/**
 * Decides which Paa result fits a page and which view types it may show in.
 */
public interface PaaShowRule {

    /** Whether the result belongs to the page with this key. */
    boolean matches(@NonNull BeanKey key, PaaResult question);

    /** Whether the result can show as this view type. */
    boolean isAvailable(PaaResult question, @ViewType int targetType);

    /** The result was shown as this type. */
    void markShown(@NonNull BeanKey key, @ViewType int viewType);

    /** The user closed the result shown as this type. */
    void onDismiss(@NonNull BeanKey key, @ViewType int viewType);
}
