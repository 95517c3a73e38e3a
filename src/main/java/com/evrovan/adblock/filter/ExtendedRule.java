/*
 * Rule of kind EXTENDEDERR that also stores a label; the two-argument constructor uses list name
 * "def", as Rule.parse does.
 */
package com.evrovan.adblock.filter;

/**
 * 不属于标准abp语法的扩展规则
 */

public class ExtendedRule extends Rule{

    private String label = null;

    public ExtendedRule(String text, String label, String listName) {
        super(text, Rule.EXTENDEDERR, listName);
        this.label = label;
    }

    public ExtendedRule(String text, String label) {
        this(text, label, "def");
    }
}
