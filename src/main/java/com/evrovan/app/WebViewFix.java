/*
 * Walks WebView internals reflectively, from mProvider to mWebViewCore to the device motion
 * service, and swaps that service's update runnable for a wrapper that delegates to the old one.
 * Any missing member or access failure is printed and the method returns, leaving whatever steps
 * already ran in place.
 */
package com.evrovan.app;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * On API 18 and below, creates the WebView's device motion handler via reflection
 * and wraps its update runnable so that exceptions thrown by it are caught.
 */
public class WebViewFix {

  public void fixMotionHandler(WebView webView) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      try {
        // mProvider
        Field providerField = WebView.class.getDeclaredField("mProvider");
        providerField.setAccessible(true);
        Object provider = providerField.get(webView);
        Field coreField = provider.getClass().getDeclaredField("mWebViewCore");
        coreField.setAccessible(true);
        Object core = coreField.get(provider);
        Method getMotionServiceMethod = core.getClass().getDeclaredMethod("getDeviceMotionService");
        getMotionServiceMethod.setAccessible(true);
        final Object motion = getMotionServiceMethod.invoke(core);
        Method createHandlerMethod = motion.getClass().getDeclaredMethod("createHandler");
        createHandlerMethod.setAccessible(true);
        // Invoked before mUpdateRunnable is read, so the wrapper wraps whatever handler setup
        // leaves in that field.
        createHandlerMethod.invoke(motion);
        Field runnableField = motion.getClass().getDeclaredField("mUpdateRunnable");
        runnableField.setAccessible(true);
        // Captured by the wrapper; if the field is null here, each run of the wrapper throws
        // NullPointerException, which its catch absorbs.
        final Runnable original = (Runnable) runnableField.get(motion);
        runnableField.set(motion, new Runnable() {
          @Override
          public void run() {
            try {
              original.run();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
}
