/*
 * Mutable holder pairing a string key and value with a long timestamp, which has a setter but no
 * getter.
 */
package com.evrovan.adblock;

public class TimedEntry
{
    String key;
    String value;
    long time;

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public void setTime(long time) { this.time = time; }
}
