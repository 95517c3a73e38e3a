package com.ralrorex.playerbase.entity;

import java.io.Serializable;

/**
 * 要播放的视频地址。
 */
public class DataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
