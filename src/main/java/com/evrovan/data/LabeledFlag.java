/*
 * Immutable label with an on/off state and an optional hint that may be null; isEnabled returns
 * the enabled field.
 */
package com.evrovan.data;

import android.support.annotation.Nullable;

public class LabeledFlag {
    public final boolean enabled;
    public final String label;
    public final String hint;

    public LabeledFlag(String label, boolean enabled, @Nullable String hint) {
        this.enabled = enabled;
        this.label = label;
        this.hint = hint;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
