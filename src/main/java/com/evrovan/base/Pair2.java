/*
 * Mutable, untyped holder for two values, with public fields.
 */
package com.evrovan.base;

public class Pair2 {
    public Object first;
    public Object second;
}
