/*
 * Filter-style store whose add, match and clear calls take an int that selects the target.
 */
package com.evrovan.base.view.webview.filter;

import java.util.List;

public interface FlagFilterStore<T> {
    void add(int i, T t);

    void addAll(int i, List<T> list);

    void clear();

    void clear(int i);

    boolean matches(int i, T t);
}
