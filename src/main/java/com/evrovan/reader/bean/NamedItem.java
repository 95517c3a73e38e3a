/*
 * Abstract base whose subclasses must supply a name through getName.
 */
package com.evrovan.reader.bean;

public abstract class  NamedItem
{
    public abstract String getName();
}
