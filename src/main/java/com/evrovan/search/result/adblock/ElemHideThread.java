/*
 * Computes the element-hiding CSS for an AdblockWebView's current host in the background and hands
 * it to the view's AdblockJSInvoker. It then opens the latch that JavaScript waits on. The
 * cancelled flag is a one-shot delivery gate shared by run and cancel: whichever sets it first
 * delivers, so the latch is counted down once and a late result never overwrites an earlier one.
 * The lock guards the optional callback, which runs after the delivery.
 */
package com.evrovan.search.result.adblock;

import com.evrovan.adblock.AdBlockManager2;
import com.evrovan.adblock.AdBlockResourceHelper;
import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.AdLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class ElemHideThread implements Runnable {
	private CountDownLatch latch;
	private String selectors;
	private final Object lock;
	private Runnable callback;
	private AtomicBoolean cancelled;
	private AdblockWebView webView;

	public ElemHideThread(AdblockWebView webView, CountDownLatch latch, Object lock) {
		this.latch = latch;
		this.cancelled = new AtomicBoolean(false);
		this.webView = webView;
		this.lock = lock;
	}

	@Override
	public void run() {
		try {
			if (AdBlockUtils.logEnabled) {
				AdLog.debugTagged("adblockResult", "Requesting for " +  webView.url + " " + this.hashCode());
			}
			List<String> rules = AdBlockManager2.getInstance().getRulesFor(AdBlockUtils.getHost(webView.url));

			if (AdBlockUtils.logEnabled) {
				for (String x: rules) {
					AdLog.debugTagged("adblockHideDetail", x);
				}
			}

			this.selectors = AdBlockResourceHelper.buildHideCss(rules);


			if (AdBlockUtils.logEnabled) {
				AdLog.debugTagged("adblockResult",
						"Finished , got " + rules.size() + " " + this.hashCode() + " "
								+ selectors.substring(0, Math.min(100, selectors.length()))
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure still delivers, with the empty body, so the waiting JavaScript is not left
			// blocked.
			this.selectors = AdblockJSInvoker.EMPTY_ELEMHIDE_BODY;
		} finally {
			if (cancelled.compareAndSet(false, true)) {
				deliver(selectors);
			} else {
				AdLog.warn("This thread is cancelled, exiting silently " + this.hashCode());
			}
		}
	}

	/**
	 * The latch is released before the callback runs. The callback runs under lock so setCallback
	 * cannot swap it mid-call, and a callback set after delivery is never run.
	 */
	private void releaseLatch() {
		latch.countDown();
		synchronized (lock) {
			if (callback != null) {
				callback.run();
			}
		}
	}

	private void deliver(String selectorsString) {
		webView.adblockJSInvoker.elemHideSelectorsString = selectorsString;
		releaseLatch();
	}

	public void setCallback(Runnable callback) {
		synchronized (lock) {
			this.callback = callback;
		}
	}

	/**
	 * Delivers "[]" at once, unless run has already delivered, so a waiting JavaScript call
	 * returns. A run still in progress then skips its own delivery.
	 */
	public void cancel() {
		AdLog.warn("Cancelling elemhide thread " + this.hashCode());
		if (this.cancelled.compareAndSet(false, true)) {
			deliver(AdblockJSInvoker.EMPTY_ELEMHIDE_ARRAY_STRING);
		}
	}
}
