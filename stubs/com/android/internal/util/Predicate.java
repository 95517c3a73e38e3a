// Stand-in for com.android.internal.util.Predicate, a hidden platform interface that android-all 15 lacks:
// only the member this app calls.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
