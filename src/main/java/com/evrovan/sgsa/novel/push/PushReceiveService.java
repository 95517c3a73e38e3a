package com.evrovan.sgsa.novel.push;

/**
 * Empty subclass; all behaviour comes from the parent service class. The push service starts the
 * app's "&lt;package&gt;.push.PushReceiveService", which is this name.
 */
public class PushReceiveService extends com.evrovan.activity.src.push.PushReceiveService {
}
