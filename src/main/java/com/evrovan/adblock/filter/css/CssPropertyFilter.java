/*
 * Element-hiding rule whose selector contains a CSS property test, built by ElemHideFilter.create
 * with list type 7. It keeps the property name and the selector text before and after the matched
 * property expression. Equality and hashing add these three strings to what ElemHideFilter
 * compares.
 */
package com.evrovan.adblock.filter.css;

public class CssPropertyFilter extends ElemHideFilter {
    String property;
    String prefix;
    String suffix;

    public CssPropertyFilter(String filterText, String domains, String selector, String property, String prefix, String suffix) {
        super(filterText, domains, selector, 7);
        this.property = property;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * After the inherited domains and selector comparison, property, prefix and suffix must each
     * match, and a null field equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CssPropertyFilter)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            CssPropertyFilter that = (CssPropertyFilter)o;
            if (this.property != null) {
                if (!this.property.equals(that.property)) {
                    return false;
                }
            } else if (that.property != null) {
                return false;
            }

            if (this.prefix != null) {
                if (!this.prefix.equals(that.prefix)) {
                    return false;
                }
            } else if (that.prefix != null) {
                return false;
            }

            if (this.suffix != null) {
                if (!this.suffix.equals(that.suffix)) {
                    return false;
                }
            } else if (that.suffix != null) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // Continues the same 31-multiplier chain as ElemHideFilter, so equal filters produce equal
        // hashes.
        int result = super.hashCode();
        result = 31 * result + (this.property != null ? this.property.hashCode() : 0);
        result = 31 * result + (this.prefix != null ? this.prefix.hashCode() : 0);
        result = 31 * result + (this.suffix != null ? this.suffix.hashCode() : 0);
        return result;
    }
}
