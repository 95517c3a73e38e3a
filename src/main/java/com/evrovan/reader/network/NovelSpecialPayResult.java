package com.evrovan.reader.network;

import com.evrovan.base.GsonBean;

/**
 * Answer of the special (whole book) pay request. code "ok" means paid; otherwise data.err_code
 * tells why not. sig and servertime come with encrypted answers.
 */
public class NovelSpecialPayResult implements GsonBean {

    private String code;
    private String sig;
    private String servertime;
    private NovelSpecialPayData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public NovelSpecialPayData getData() {
        return data;
    }

    public void setData(NovelSpecialPayData data) {
        this.data = data;
    }

    public static class NovelSpecialPayData implements GsonBean {
        private int err_code;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }
    }
}
