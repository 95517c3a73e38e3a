package com.evrovan.weixintopic.read.view;

/**
 * The view side of a subscribable account item: told when the account was subscribed or
 * unsubscribed, and while a (un)subscribe request runs.
 */
public interface SubItemView {

    void onSubscribed();

    void onUnsubscribed();

    /**
     * A request for this item started. Items without a loading indicator keep their look.
     */
    default void startLoading() {
    }

    /**
     * The request ended without changing the item.
     */
    default void stopLoading() {
    }
}
