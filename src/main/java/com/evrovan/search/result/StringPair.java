/*
 * Holds two strings as package-visible fields set once in the constructor.
 */
package com.evrovan.search.result;

public class StringPair {
    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
