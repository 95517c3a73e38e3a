package com.evrovan.video.fragment;

/**
 * Declares no fields or methods, so its instances carry no state.
 */
public class EmptyPlaceholder {
}
