/*
 * Exposes the shared Meizu push receiver under this package, adding no behavior.
 */
package com.evrovan.sgsa.novel;

public class MeizuPushMsgReceiver extends com.evrovan.activity.src.MeizuPushMsgReceiver {
}
