package com.evrovan.search.paa;

/**
 * Maps the bottom sheet's slide offset to a view's alpha.
 */
public interface SlideAlphaFunction {
    float getAlpha(float slideOffset);
}
