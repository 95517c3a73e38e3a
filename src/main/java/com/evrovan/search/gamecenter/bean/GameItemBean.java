/*
 * Groups an AdsBean, a MoreBean and a list of GameBean entries behind plain accessors; each is
 * null until set.
 */
package com.evrovan.search.gamecenter.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game item bean
 */
public class GameItemBean implements GsonBean, Serializable {

    private static final long serialVersionUID = 770105726754806955L;

    private AdsBean ads;

    private MoreBean more;

    /**
     * Declared as ArrayList, which is Serializable, matching the class's Serializable contract.
     */
    private ArrayList<GameBean> game;

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    public MoreBean getMore() {
        return more;
    }

    public void setMore(MoreBean more) {
        this.more = more;
    }

    public ArrayList<GameBean> getGame() {
        return game;
    }

    public void setGame(ArrayList<GameBean> game) {
        this.game = game;
    }
}
