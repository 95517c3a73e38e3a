/*
 * Decides whether a share image URL is the default image by exact comparison with the stored
 * default addresses.
 */
package com.evrovan.share;

import com.evrovan.sharelib.core.DefautShareImgChecker;

public class DefaultShareImageChecker implements DefautShareImgChecker {
    private final static String DEFAULT_IMAGE_URL1 = "http://images.example/pic/007.png";
    private final static String DEFAULT_IMAGE_URL2 = "http://images.example/pic/007.png";

    public DefaultShareImageChecker() {
    }

    @Override
    public boolean isDefaultImageUrl(String url) {
        // A null URL gives false; equals is exact and case-sensitive, so an added query string
        // never matches.
        return url != null && (url.equals(DEFAULT_IMAGE_URL1) || url.equals(DEFAULT_IMAGE_URL2));
    }
}
