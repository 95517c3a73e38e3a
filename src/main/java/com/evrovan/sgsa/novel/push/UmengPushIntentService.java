/*
 * Exposes the shared Umeng push intent service under this package unchanged.
 */
package com.evrovan.sgsa.novel.push;

public class UmengPushIntentService extends com.evrovan.activity.src.push.UmengPushIntentService {}
