package com.evrovan.credit.task;

/**
 * Two credit task kinds, each with the string code getValue returns.
 */
public enum TaskType {

    INVITE("1"),
    DEPOSIT("2");

    private String value;

    TaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
