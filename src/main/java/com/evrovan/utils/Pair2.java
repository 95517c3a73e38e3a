/*
 * Immutable, serializable holder of two values whose equals and hashCode compare by value and
 * accept null members.
 */
package com.evrovan.utils;

import java.io.Serializable;

public class Pair2<F, S> implements Serializable {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair2)) { return false; }
        Pair2 p = (Pair2) o;
        return equalsSafe(p.first, first) && equalsSafe(p.second, second);
    }

    private static boolean equalsSafe(Object a, Object b) {
        // Two nulls count as equal; a null a against a non-null b does not.
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // XOR of the member hashes with 0 for null, so Pair2.of(x, y) and Pair2.of(y, x) hash
        // alike while equals still tells them apart.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<A, B>(first, second);
    }
}
