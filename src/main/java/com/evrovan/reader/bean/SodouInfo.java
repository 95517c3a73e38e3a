/*
 * Holds sodou exchange settings: a rate, a gift flag and the remaining quota.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class SodouInfo implements GsonBean {
    /**
     * sodou_exchange_rate : 200.0
     * sodou_gift : true
     * sodou_exchange_remian_quota : 52000
     */
    private double sodouExchangeRate;
    private boolean sodouGift;
    private int sodouExchangeRemainQuota;

    public double getSodouExchangeRate() {
        return sodouExchangeRate;
    }

    public void setSodouExchangeRate(double sodouExchangeRate) {
        this.sodouExchangeRate = sodouExchangeRate;
    }

    public boolean isSodouGift() {
        return sodouGift;
    }

    public void setSodouGift(boolean sodouGift) {
        this.sodouGift = sodouGift;
    }

    public int getSodouExchangeRemainQuota() {
        return sodouExchangeRemainQuota;
    }

    public void setSodouExchangeRemainQuota(int sodouExchangeRemainQuota) {
        this.sodouExchangeRemainQuota = sodouExchangeRemainQuota;
    }
}
