/*
 * Bridge object whose annotated methods page JavaScript calls to read and set two flags and to
 * fetch the element-hiding CSS. WebView runs these calls on its own background thread, which is
 * why the flags are volatile. The CSS getter blocks that thread on elemHideLatch until a producer
 * such as ElemHideThread stores the string and counts the latch down.
 */
package com.evrovan.search.result.adblock;

import android.webkit.JavascriptInterface;

import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.adblock.AdLog;

import java.util.concurrent.CountDownLatch;

public class AdblockJSInvoker {
	public volatile boolean addDomListener = true;
	public volatile boolean elementsHidden = false;
	//所有的css选择器，拼成一个字符串
	public String elemHideSelectorsString;
	//需要等待这个css选择器生成之后，业务js才能继续往下执行
	public CountDownLatch elemHideLatch;

	public static final String EMPTY_ELEMHIDE_BODY = "";
	public static final String EMPTY_ELEMHIDE_ARRAY_STRING = "[]";

	@JavascriptInterface
	public void setAddDomListener(boolean addDomListener) {
		AdLog.debug("addDomListener=" + addDomListener);
		this.addDomListener = addDomListener;
	}

	@JavascriptInterface
	public boolean getAddDomListener() {
		return addDomListener;
	}

	@JavascriptInterface
	public void setElementsHidden(boolean x) {
		elementsHidden = x;
	}

	@JavascriptInterface
	public boolean isElementsHidden() {
		return elementsHidden;
	}

	@JavascriptInterface
	public String getElemhideSelectorCss() {
		// Without a latch there is nothing to wait for, so the empty body is returned at once. An
		// interrupted wait also returns it.
		if (elemHideLatch == null) {
			return EMPTY_ELEMHIDE_BODY;
		}
		try {
			if (AdBlockUtils.logEnabled) {
				AdLog.debug("Waiting for elemhide selectors to be ready");
			}
			elemHideLatch.await();
			if (AdBlockUtils.logEnabled) {
				AdLog.debug("Elemhide selectors ready, " + elemHideSelectorsString.length() + " byte");
			}
			return elemHideSelectorsString;
		} catch (InterruptedException e) {
			AdLog.warn("Interrupted, returning empty selectors list");
			return EMPTY_ELEMHIDE_BODY;
		}
	}
}
