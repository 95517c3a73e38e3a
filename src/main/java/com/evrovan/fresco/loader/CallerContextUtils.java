package com.evrovan.fresco.loader;

public class CallerContextUtils {

    /**
     * Returns an empty string when info is null or of another type, or when the object from g() is
     * not a CallerContext.
     */
    public static String getCallerUrl(com.facebook.drawee.g.a_2 info) {
        String url = "";

        if (info != null && info instanceof com.facebook.drawee.backends.pipeline.c) {
            com.facebook.drawee.backends.pipeline.c draweeInfo = (com.facebook.drawee.backends.pipeline.c) info;
            Object contextObject = draweeInfo.g();

            if (contextObject != null && contextObject instanceof CallerContext) {
                CallerContext callerContext = (CallerContext) contextObject;
                url = callerContext.url;
            }
        }

        return url;
    }

}
