/*
 * Exposes the shared push message receiver under this package, adding no behavior.
 */
package com.evrovan.sgsa.novel.push;

public class PushMessageReceiver extends com.evrovan.activity.src.push.PushMessageReceiver {
}
