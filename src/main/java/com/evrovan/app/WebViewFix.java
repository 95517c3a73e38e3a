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
    // The reflected names below are looked up only on API 18 and below. On later versions the call
    // does nothing.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      try {
        // mProvider
        Field filed1 = WebView.class.getDeclaredField("mProvider");
        filed1.setAccessible(true);
        Object provider = filed1.get(webView);
        Field filed2 = provider.getClass().getDeclaredField("mWebViewCore");
        filed2.setAccessible(true);
        Object core = filed2.get(provider);
        Method method1 = core.getClass().getDeclaredMethod("getDeviceMotionService");
        method1.setAccessible(true);
        final Object motion = method1.invoke(core);
        Method method2 = motion.getClass().getDeclaredMethod("createHandler");
        method2.setAccessible(true);
        // The handler is created before mUpdateRunnable is read, and the runnable read here is the
        // one that gets wrapped.
        method2.invoke(motion);
        Field filed3 = motion.getClass().getDeclaredField("mUpdateRunnable");
        filed3.setAccessible(true);
        final Runnable original = (Runnable) filed3.get(motion);
        // Only Exception is caught around the original run, so Errors still propagate.
        filed3.set(motion, new Runnable() {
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
        // Any failed lookup is printed and the WebView is left as it is.
        e.printStackTrace();
      }
    }
  }
}
