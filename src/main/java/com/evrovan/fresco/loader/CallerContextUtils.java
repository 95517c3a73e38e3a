package com.evrovan.fresco.loader;

public class CallerContextUtils {

    /**
     * Returns an empty string when info is null or of another type, or when the object from getCallerContext() is
     * not a CallerContext.
     */
    public static String getCallerUrl(com.facebook.drawee.interfaces.DraweeController info) {
        String url = "";

        if (info != null && info instanceof com.facebook.drawee.backends.pipeline.PipelineDraweeController) {
            com.facebook.drawee.backends.pipeline.PipelineDraweeController draweeInfo = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) info;
            Object contextObject = draweeInfo.getCallerContext();

            if (contextObject != null && contextObject instanceof CallerContext) {
                CallerContext callerContext = (CallerContext) contextObject;
                url = callerContext.url;
            }
        }

        return url;
    }

}
