/*
 * Carries an image URL as a request's caller context; CallerContextUtils reads it back from a
 * controller.
 */
package com.evrovan.fresco.loader;

public class CallerContext {
    public String url = "";

    public CallerContext(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CallerContext{" +
                "url='" + url + '\'' +
                '}';
    }
}
