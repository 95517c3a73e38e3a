/*
 * Pairs a single GameBean with a MoreBean, whereas GameItemBean carries a list; both fields are
 * null until set.
 */
package com.evrovan.search.gamecenter.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * Popup game bean
 */
public class PopupGameBean implements GsonBean, Serializable {

    private static final long serialVersionUID = -3232041852932853589L;

    private GameBean game;

    private MoreBean more;

    public GameBean getGame() {
        return game;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public MoreBean getMore() {
        return more;
    }

    public void setMore(MoreBean more) {
        this.more = more;
    }
}
