/*
 * Counts outstanding tokens: acquire adds a token whose onRelease removes itself, and onIdle runs
 * whenever a release leaves the list empty. Releasing a token that is already gone still calls
 * onIdle again if none remain.
 */
package com.evrovan.credit.base;

import java.util.ArrayList;
import java.util.List;

import com.taltevel.common.util.ListUtils2;

/**
 * 用于引用计数器
 */

public abstract class ReferenceCounter {
    List<ReleaseToken> tokens = new ArrayList<>();

    /**
     * 用于计数器自增
     */
    public final ReleaseToken acquire() {
        ReleaseToken releaseToken = new ReleaseToken() {
            @Override
            public void onRelease() {
                release(this);
            }
        };
        tokens.add(releaseToken);
        return releaseToken;
    }

    /**
     * 释放一个token，全部释放之后会回调onIdle
     */
    public final void release(ReleaseToken releaseToken) {
        tokens.remove(releaseToken);
        if (ListUtils2.isEmpty(tokens)) {
            onIdle();
        }
    }

    public abstract void onIdle();
}
