/*
 * Routes string operations by bit flag to two filters: bit 2 selects a prefix filter and bit 4 an
 * exact-match filter. A filter exists only if its bit was set at construction, and each operation
 * silently skips a selected filter that was never created. Matching ORs the results of the
 * selected filters, so flag 6 matches when either one accepts the url.
 */
package com.evrovan.base.view.webview.filter;

import android.text.TextUtils;

import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class CombinedFilterStore implements FlagFilterStore<String> {
    private Filter<String> startsWithFilter;
    private Filter<String> equalsFilter;

    /**
     * 6 is 2 | 4, so both filters are created.
     */
    CombinedFilterStore() {
        this(6);
    }

    CombinedFilterStore(int flag) {
        if ((flag & 2) != 0) {
            this.startsWithFilter = new StartsWithFilter();
        }
        if ((flag & 4) != 0) {
            this.equalsFilter = new EqualsFilter();
        }
    }

    @Override
    public boolean matches(int flag, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return matchesFlagged(flag, url);
    }

    private boolean matchesFlagged(int flag, String url) {
        boolean matched = false;
        if (!TextUtils.isEmpty(url)) {
            if (!(this.startsWithFilter == null || (flag & 2) == 0)) {
                matched = false | this.startsWithFilter.matches(url);
            }
            if (!(this.equalsFilter == null || (flag & 4) == 0)) {
                matched |= this.equalsFilter.matches(url);
            }
        }
        return matched;
    }

    /**
     * Empty or null urls are dropped. A url added with flag 6 goes into both filters.
     */
    @Override
    public void add(int flag, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!((flag & 2) == 0 || this.startsWithFilter == null)) {
                this.startsWithFilter.add(url);
            }
            if (!((flag & 4) == 0 || this.equalsFilter == null)) {
                this.equalsFilter.add(url);
            }
        }
    }

    @Override
    public void addAll(int flag, List<String> urls) {
        if (!ListUtils2.isEmpty(urls)) {
            if (!((flag & 2) == 0 || this.startsWithFilter == null)) {
                this.startsWithFilter.addAll(urls);
            }
            if (!((flag & 4) == 0 || this.equalsFilter == null)) {
                this.equalsFilter.addAll(urls);
            }
        }
    }

    /**
     * Empties only the filters whose bits are in flag, while clear() below empties both whatever
     * the flag.
     */
    @Override
    public void clear(int flag) {
        if (!((flag & 2) == 0 || this.startsWithFilter == null)) {
            this.startsWithFilter.clear();
        }
        if (!((flag & 4) == 0 || this.equalsFilter == null)) {
            this.equalsFilter.clear();
        }
    }

    @Override
    public void clear() {
        if (this.startsWithFilter != null) {
            this.startsWithFilter.clear();
        }
        if (this.equalsFilter != null) {
            this.equalsFilter.clear();
        }
    }
}
