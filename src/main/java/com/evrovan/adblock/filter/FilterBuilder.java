/*
 * Collects the ten values a RegExpFilter constructor needs through chained setters, each returning
 * the same builder, and passes them over in one build() call. Setters may be called in any order,
 * including setSource after the others. Fields that are never set keep their Java defaults (null,
 * 0, false) and reach the constructor as they are.
 */
package com.evrovan.adblock.filter;

public class FilterBuilder {
    private String text;
    private String pattern;
    private int typeMask;
    private boolean matchCase;
    private String domains;
    private Boolean thirdParty;
    private String siteKey;
    private int listType;
    private boolean collapse = false;
    private String source;

    public FilterBuilder setText(String value) {
        this.text = value;
        return this;
    }

    public FilterBuilder setPattern(String value) {
        this.pattern = value;
        return this;
    }

    public FilterBuilder setTypeMask(int value) {
        this.typeMask = value;
        return this;
    }

    public FilterBuilder setMatchCase(boolean value) {
        this.matchCase = value;
        return this;
    }

    public FilterBuilder setDomains(String value) {
        this.domains = value;
        return this;
    }

    public FilterBuilder setThirdParty(Boolean value) {
        this.thirdParty = value;
        return this;
    }

    public FilterBuilder setSiteKey(String s) {
        this.siteKey = s;
        return this;
    }

    public FilterBuilder setListType(int value) {
        this.listType = value;
        return this;
    }

    public FilterBuilder setCollapse(boolean value) {
        this.collapse = value;
        return this;
    }

    /**
     * The pattern must be set first, because the RegExpFilter constructor calls length() on it and
     * a null pattern throws a NullPointerException. Each call creates a new filter from the
     * current field values.
     */
    public RegExpFilter build() {
        return new RegExpFilter(text, pattern, typeMask, matchCase, domains, thirdParty, siteKey, listType, collapse, source);
    }

    public FilterBuilder setSource(String s) {
        this.source = s;
        return this;
    }
}
