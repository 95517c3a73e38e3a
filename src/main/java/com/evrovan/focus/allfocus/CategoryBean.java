/*
 * Gson-parsable, serializable category whose identity is its classify code. equals compares only
 * classify, and hashCode is constant, so in a HashMap every bean shares one bucket and lookups
 * fall through to equals.
 */
package com.evrovan.focus.allfocus;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class CategoryBean implements GsonBean, Serializable {

    /**
     * The no-arg constructor and Gson replies that omit these fields keep the defaults. The
     * two-arg constructor leaves classify at its default, so all such beans are equal to each
     * other.
     */
    public String name = "更多";
    public String classify = "-100000";
    public boolean isSelected;

    public CategoryBean() {

    }

    public CategoryBean(String name, boolean isSelect) {
        this.name = name;
        this.isSelected = isSelect;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CategoryBean) || obj == null) {
            return false;
        } else {
            CategoryBean categoryBean = (CategoryBean) obj;
            // A null classify is never equal to anything, not even to the same bean.
            if (this.classify != null && this.classify.equals(categoryBean.classify)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "CategoryBean{" +
                "classify='" + classify + '\'' +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

}
