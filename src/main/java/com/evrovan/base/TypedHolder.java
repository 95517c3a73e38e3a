/*
 * A ValueHolder that also accepts a list of typed items.
 */
package com.evrovan.base;

public interface TypedHolder<T> extends ValueHolder{
    void setItems(java.util.List<T> items);
}
