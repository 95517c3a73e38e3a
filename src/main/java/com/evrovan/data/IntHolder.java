/*
 * Mutable box for one int, starting at the constructor's value.
 */
package com.evrovan.data;

public class IntHolder {

    public int value;

    public IntHolder(int defaultValue) {
        value = defaultValue;
    }
}
