package com.evrovan.reader.voucher;

import com.evrovan.base.GsonBean;

import java.util.List;

/**
 * One page of the user's vouchers. status 0 means the answer is valid; type is set by the caller
 * from the url asked (0 usable, 1 used, 2 expired).
 */
public class VoucherListBean implements GsonBean {

    private int status;
    private int type;
    private List<VoucherBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VoucherBean> getList() {
        return list;
    }

    public void setList(List<VoucherBean> list) {
        this.list = list;
    }

    public static class VoucherBean implements GsonBean {
        private int left;
        private int spent;
        private long expireTime;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getSpent() {
            return spent;
        }

        public void setSpent(int spent) {
            this.spent = spent;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }
}
