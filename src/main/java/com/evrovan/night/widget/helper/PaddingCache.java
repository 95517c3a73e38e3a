/*
 * Mutable holder for four padding values, all zero until written.
 */
package com.evrovan.night.widget.helper;

public class PaddingCache {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
