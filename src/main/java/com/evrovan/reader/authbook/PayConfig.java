/*
 * Mutable holder for an enabled flag, a count and a limit; the fields are package-visible, so
 * same-package code can read them directly.
 */
package com.evrovan.reader.authbook;

public class PayConfig {
    int count;
    boolean enabled;
    int limit;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
