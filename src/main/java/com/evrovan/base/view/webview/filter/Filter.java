/*
 * Contract for a collection of patterns tested against a value, with a pairwise matcher type.
 */
package com.evrovan.base.view.webview.filter;

import java.util.List;

public interface Filter<T> {

    public interface Matcher2<T> {
        boolean matches(T t, T t2);
    }

    void add(T t);

    void addAll(List<T> list);

    void clear();

    boolean matches(T t);
}
