package com.evrovan.novel.paysdk;

/**
 * Answer of a whole book purchase: status 0 is success.
 */
public class BuyResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
