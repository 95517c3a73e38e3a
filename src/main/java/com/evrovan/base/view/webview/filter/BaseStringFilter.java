/*
 * Keeps a list of string patterns and says whether a url matches any of them, using a pattern test
 * that each subclass supplies through createMatcher. The list is only appended to or emptied, so
 * duplicates stay and are scanned in insertion order.
 */
package com.evrovan.base.view.webview.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseStringFilter implements Filter<String> {
    Matcher2<String> matcher = createMatcher();
    private List<String> items = new ArrayList();

    public abstract Matcher2<String> createMatcher();

    @Override
    public final void add(String item) {
        this.items.add(item);
    }

    @Override
    public final void addAll(List<String> items) {
        this.items.addAll(items);
    }

    @Override
    public final boolean matches(String url) {
        return containsMatch(url);
    }

    /**
     * Stops at the first item the matcher accepts, and returns false when there is no matcher or
     * the list is empty.
     */
    public final boolean containsMatch(String url) {
        if (this.matcher != null) {
            Iterator<String> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                if (this.matcher.matches(url, iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        this.items.clear();
    }
}
