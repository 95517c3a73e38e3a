/*
 * Pairs each magnitude with its multiplier and a symbol. K, M and G are the powers 1024, 1024² and
 * 1024³, and QIAN and WAN are 1000 and 10000.
 */
package com.evrovan.utils;

public enum NumberUnit {
    QIAN(1000, ""), WAN(10000, ""), K(1024, ""), M(1048576, ""), G(1073741824, ""), T(0, "");

    private int value;

    private String symbol;

    private NumberUnit(int value, String symbol) {
        this.value = value;
        this.symbol = symbol;
    }

    public int getValue() {
        return value;
    }

    public String getSymbol() {
        return symbol;
    }

}
