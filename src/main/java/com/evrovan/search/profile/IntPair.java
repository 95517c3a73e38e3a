/*
 * Mutable holder for two ints whose public fields can be reassigned freely.
 */
package com.evrovan.search.profile;

public class IntPair
{
    public int first;

    public int second;

    public IntPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }
}
