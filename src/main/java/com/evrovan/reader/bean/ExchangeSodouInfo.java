/*
 * Models a response envelope with an integer status, a message and a nested ResultBean that holds
 * credit, voucher and sodou counts for an exchange. The sample above shows the expected key names.
 * Callers read status and msg first and then the result. result stays null until setResult, or
 * whatever fills the object, assigns it.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class ExchangeSodouInfo implements GsonBean {
    /**
     * status : 1
     * result : {"current_credits":1000,"exchange_credits_limit":2000,"current_voucher":200,"sodou_exchange_rate":50,"current_sodou":20200568,"sodou_exchange_remian_quota":40000}
     * msg : OK
     */

    private int status;
    private ResultBean result;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Field names repeat the sample's keys letter for letter, including the remian spelling, and
     * the accessors keep the same spelling.
     */
    public static class ResultBean implements GsonBean {
        /**
         * current_credits : 1000
         * exchange_credits_limit : 2000
         * current_voucher : 200
         * sodou_exchange_rate : 50
         * current_sodou : 20200568
         * sodou_exchange_remian_quota : 40000
         */

        private int current_credits;
        /**
         * All six values are int. The sample's largest value, 20200568, is well inside int range.
         */
        private int exchange_credits_limit;
        private int current_voucher;
        private int sodou_exchange_rate;
        private int current_sodou;
        private int sodou_exchange_remian_quota;

        public int getCurrent_credits() {
            return current_credits;
        }

        public void setCurrent_credits(int current_credits) {
            this.current_credits = current_credits;
        }

        /**
         * current_voucher has a getter but no setter in this class, so code outside can only read
         * it.
         */
        public int getCurrent_voucher() {
            return current_voucher;
        }
        public int getCurrent_sodou() {
            return current_sodou;
        }

        public void setCurrent_sodou(int current_sodou) {
            this.current_sodou = current_sodou;
        }

        public int getExchange_credits_limit() {
            return exchange_credits_limit;
        }

        public void setExchange_credits_limit(int exchange_credits_limit) {
            this.exchange_credits_limit = exchange_credits_limit;
        }

        public int getSodou_exchange_rate() {
            return sodou_exchange_rate;
        }

        public void setSodou_exchange_rate(int sodou_exchange_rate) {
            this.sodou_exchange_rate = sodou_exchange_rate;
        }

        public int getSodou_exchange_remian_quota() {
            return sodou_exchange_remian_quota;
        }

        public void setSodou_exchange_remian_quota(int sodou_exchange_remian_quota) {
            this.sodou_exchange_remian_quota = sodou_exchange_remian_quota;
        }
    }
}
