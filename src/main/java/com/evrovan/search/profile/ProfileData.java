/*
 * Plain holder for the data a profile screen shows: favorite and history entries, skins, focus
 * details, one game item, skin-center entries and a count. Every reference field is null until its
 * setter runs. Getters return the stored list itself, so a caller that edits a returned list
 * changes what this object holds.
 */
package com.evrovan.search.profile;

import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.search.gamecenter.bean.GameItemBean;
import com.evrovan.search.skin.SkinItem;
import com.evrovan.search.skin.bean.usercenter.SkinCenterBean;

import java.util.ArrayList;

public class ProfileData {

    /**
     * Favorites and history use the same UserProfile entry type.
     */
    private ArrayList<UserProfile> favoriteItems;
    private ArrayList<UserProfile> historyItems;
    private ArrayList<SkinItem> skinItems;
    private ArrayList<FocusDetail> focusItems;
    private GameItemBean gameItem;
    /**
     * Starts at 0 and changes only through setCount.
     */
    private int count = 0;
    private ArrayList<SkinCenterBean> skinCenterItems;

    public ArrayList<UserProfile> getFavoriteItems() {
        return favoriteItems;
    }

    public void setFavoriteItems(ArrayList<UserProfile> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    public ArrayList<UserProfile> getHistoryItems() {
        return historyItems;
    }

    public void setHistoryItems(ArrayList<UserProfile> historyItems) {
        this.historyItems = historyItems;
    }

    public void setSkinItems(ArrayList<SkinItem> skinItems) {
        this.skinItems = skinItems;
    }

    public ArrayList<FocusDetail> getFocusItems() {
        return focusItems;
    }

    public void setFocusItems(ArrayList<FocusDetail> focusItems) {
        this.focusItems = focusItems;
    }

    public GameItemBean getGameItem() {
        return gameItem;
    }

    public void setGameItem(GameItemBean gameItem) {
        this.gameItem = gameItem;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<SkinCenterBean> getSkinCenterItems() {
        return skinCenterItems;
    }

    public void setSkinCenterItems(ArrayList<SkinCenterBean> skinCenterItems) {
        this.skinCenterItems = skinCenterItems;
    }
}
