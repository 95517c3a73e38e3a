package com.evrovan.reader.banner;

/**
 * Told which real item (0 to count - 1) a Banner settled on.
 */
public interface BannerSelectListener {
    void onBannerSelected(int position);
}
