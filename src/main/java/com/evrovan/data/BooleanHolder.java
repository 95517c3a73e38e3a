/*
 * Mutable box for one boolean, readable and writable through flag.
 */
package com.evrovan.data;

public class BooleanHolder {

    public boolean flag;

    public BooleanHolder(boolean value) {
        this.flag = value;
    }

}
