package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

/**
 * The user's sodou balance: money in total, moneyCZ recharged, moneyZS given, and vouchers. status 0 means the answer is valid.
 */
public class NovelSodouBean implements GsonBean {
    private int status;
    private int money;
    private int moneyCZ;
    private int moneyZS;
    private int voucher;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoneyCZ() {
        return moneyCZ;
    }

    public void setMoneyCZ(int moneyCZ) {
        this.moneyCZ = moneyCZ;
    }

    public int getMoneyZS() {
        return moneyZS;
    }

    public void setMoneyZS(int moneyZS) {
        this.moneyZS = moneyZS;
    }

    public int getVoucher() {
        return voucher;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }
}
