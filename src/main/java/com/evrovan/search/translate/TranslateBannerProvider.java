/*
 * Lets a host hand out the banner it owns to callers needing it.
 */
package com.evrovan.search.translate;

public interface TranslateBannerProvider {
    TranslateBanner getTranslateBanner();
}
