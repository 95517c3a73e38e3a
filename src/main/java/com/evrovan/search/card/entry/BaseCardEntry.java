/*
 * Holds one card's metadata (type, order, enable flag, timestamps and last-added markers) together
 * with its raw content JSON and the items parsed from it. Subclasses supply buildEntryList, which
 * turns contentJson into entryList. getEntryList triggers that build lazily, while getCurEntryList
 * reads the list as it stands.
 */
package com.evrovan.search.card.entry;

import com.evrovan.search.card.item.CardItem;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseCardEntry {

  protected List<CardItem> entryList;

  protected JSONObject contentJson;
  protected String type;

  protected int cardOrder;

  protected String lastAddType; // 上次加卡片的类型

  protected long lastTopTime;   // 顶置的时间


  protected boolean enable;  // 是否启用
  protected long updateTime; // 更新时间

  protected boolean isLastAdd; // 是否是新加的

  public boolean isLastAdd() {
    return isLastAdd;
  }

  public void setLastAdd(boolean lastAdd) {
    isLastAdd = lastAdd;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public String getLastAddType() {
    return lastAddType;
  }

  public void setLastAddType(String lastAddType) {
    this.lastAddType = lastAddType;
  }

  public long getLastTopTime() {
    return lastTopTime;
  }

  public void setLastTopTime(long lastTopTime) {
    this.lastTopTime = lastTopTime;
  }

  public int getCardOrder() {
    return cardOrder;
  }

  public void setCardOrder(int cardOrder) {
    this.cardOrder = cardOrder;
  }

  public JSONObject getContentJson() {
    return contentJson;
  }

  public void setContentJson(JSONObject contentJson) {
    this.contentJson = contentJson;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<CardItem> getEntryList() {
    // The list is rebuilt whenever it is null or empty, so a card whose content yields no items
    // re-runs buildEntryList on every call. The returned reference is the field itself, so callers
    // that add or remove items change this entry's list.
    if(entryList ==null||entryList.isEmpty()){
      buildEntryList();
    }
    return entryList;
  }

  public abstract void buildEntryList();

  public List<CardItem> getCurEntryList(){
    return entryList;
  }

  public void setEntryList(List<CardItem> entryList) {
    this.entryList = entryList;
  }

}
