package com.evrovan.udp.push.packet;

/** Envelope of the config server's answers: a code ("200" is success) and the data as text. */
public class BaseResponse {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
