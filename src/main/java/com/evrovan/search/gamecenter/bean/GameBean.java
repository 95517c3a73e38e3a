/*
 * Holds one game's display data: icon, name, gift count and two page URLs. It has plain getters
 * and setters with no checks. It implements GsonBean and Serializable; GameItemBean holds a list
 * of these and PopupGameBean holds one.
 */
package com.evrovan.search.gamecenter.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * Game bean
 */
public class GameBean implements GsonBean, Serializable {

    /**
     * Fixed, so the serialized form stays readable across recompiles as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 4117788020341971100L;

    private String gameIcon;

    private String gameName;

    private int giftCount;

    private String viewAllGiftUrl;

    private String viewGameInfoUrl;

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getViewAllGiftUrl() {
        return viewAllGiftUrl;
    }

    public void setViewAllGiftUrl(String viewAllGiftUrl) {
        this.viewAllGiftUrl = viewAllGiftUrl;
    }

    public String getViewGameInfoUrl() {
        return viewGameInfoUrl;
    }

    public void setViewGameInfoUrl(String viewGameInfoUrl) {
        this.viewGameInfoUrl = viewGameInfoUrl;
    }
}
