/*
 * Contract for something that reports an expanded state and flips it.
 */
package com.evrovan.weixintopic.read.adapter.holder;

public interface Expandable {
    boolean isExpanded();
    void toggle();
}
