/*
 * Soft reference compared by referent. Two are equal only while both referents are still reachable
 * and equal, so a cleared one equals nothing, not even itself.
 */
package com.evrovan.base;

import java.lang.ref.SoftReference;

public class SoftValue<T> extends SoftReference<T> {

    public SoftValue(T t) {
        super(t);
    }

    @Override
    public boolean equals(Object o) {
        return get() != null && (o instanceof SoftValue && ((SoftValue) o).get() != null)
                ? get().equals(((SoftValue) o).get()) : false;
    }
}
