/*
 * ShareCallbackListener is an inner class of JsInvoker, so this subclass binds to a given invoker
 * through invoker.super(id); onComplete only forwards to the inherited handling.
 */
package com.evrovan.base;

import com.evrovan.sharelib.core.Platform;

import java.util.HashMap;

class JsInvokerShareListener extends JsInvoker.ShareCallbackListener {
    JsInvokerShareListener(JsInvoker invoker, String id) {
        invoker.super(id);
    }

    @Override
    public void onComplete(Platform p, int i, HashMap<String, Object> hashMap) {
        super.onComplete(p, i, hashMap);
    }
}
