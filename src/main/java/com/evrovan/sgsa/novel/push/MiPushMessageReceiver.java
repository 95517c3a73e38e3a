/*
 * Exposes the shared Xiaomi push receiver under this package, adding no behavior.
 */
package com.evrovan.sgsa.novel.push;

public class MiPushMessageReceiver extends com.evrovan.activity.src.push.MiPushMessageReceiver {
}
