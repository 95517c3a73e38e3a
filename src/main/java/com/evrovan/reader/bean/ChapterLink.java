/*
 * Holds one chapter's display name and a key string; the stored name is what the overridden
 * getName of NamedItem returns.
 */
package com.evrovan.reader.bean;

public class ChapterLink extends NamedItem {
    private String name;
    private String key;

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getName() {
        return name;
    }
}
