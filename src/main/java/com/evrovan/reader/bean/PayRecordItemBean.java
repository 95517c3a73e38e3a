package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

import java.util.List;

/**
 * One page of the recharge record; status "0" means the list is valid.
 */
public class PayRecordItemBean implements GsonBean {

    private String status;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One recharge: amount in sodou (100 to a yuan), the pay gate's display name and when it was
     * last updated.
     */
    public static class ListBean implements GsonBean {
        private int amount;
        private String paygate;
        private String paygateAlias;
        private long updateTime;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPaygate() {
            return paygate;
        }

        public void setPaygate(String paygate) {
            this.paygate = paygate;
        }

        public String getPaygateAlias() {
            return paygateAlias;
        }

        public void setPaygateAlias(String paygateAlias) {
            this.paygateAlias = paygateAlias;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
