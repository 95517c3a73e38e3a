/*
 * Contract for something that reports whether it is folded and folds it.
 */
package com.evrovan.weixintopic.read.adapter.holder;

public interface Foldable {
    boolean isFolded();
    void fold();
}
