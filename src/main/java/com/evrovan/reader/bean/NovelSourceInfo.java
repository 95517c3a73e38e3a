package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;
import java.util.ArrayList;

/**
 * The web sources of a free book; ret 0 means the list is valid.
 */
public class NovelSourceInfo implements GsonBean {
    private int ret;
    private ArrayList<NovelSourceItem> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public ArrayList<NovelSourceItem> getData() {
        return data;
    }

    public void setData(ArrayList<NovelSourceItem> data) {
        this.data = data;
    }
}
