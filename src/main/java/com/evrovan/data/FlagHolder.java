/*
 * Mutable holder of one boolean flag, public and freely reassignable.
 */
package com.evrovan.data;

public class FlagHolder {
    public boolean flag;


    public FlagHolder(boolean value) {
        this.flag = value;
    }
}
