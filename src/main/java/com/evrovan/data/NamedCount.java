/*
 * Immutable pair of a name and an integer count, both final.
 */
package com.evrovan.data;

public class NamedCount {
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
