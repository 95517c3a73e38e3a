/*
 * Base class that holds a shortcut name, which subclasses can set.
 */
package com.evrovan.shortcut;

public class ShortcutBase {
    protected String name;

    protected void setName(String name){
        this.name = name;
    }
}
