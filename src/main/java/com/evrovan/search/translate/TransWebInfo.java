/*
 * Holds one web page's translation data: its JSON page array, a type code, its URL, extracted
 * nodes bucketed as text, link, image, table or other, and language and policy flags. Callers fill
 * the buckets with the add methods. detectLanguage then weighs the bucket sizes and flags into a
 * language guess, which getLanguageCode and getLanguageId turn into strings. The active flag is
 * toggled by TransWebInfoManager's store.
 */
package com.evrovan.search.translate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 翻译数据管理类
 */
public class TransWebInfo {
    public JSONArray pageArray;

    public int type = -1;
    public String url;

    public TransWebInfo(int type, JSONArray pageArray, String url) {
        this.type = type;
        this.pageArray = pageArray;
        this.url = url;

        this.active = false;
    }

    /**
     * Buckets filled by the add methods; detectLanguage compares the first four, and otherNodes
     * never affects it.
     */
    private List<JSONObject> textNodes = new ArrayList<JSONObject>();
    private List<JSONObject> linkNodes = new ArrayList<JSONObject>();
    private List<JSONObject> imageNodes = new ArrayList<JSONObject>();
    private List<JSONObject> tableNodes = new ArrayList<JSONObject>();

    private List<JSONObject> otherNodes = new ArrayList<JSONObject>();

    private boolean active = false;

    //语言类型限制
    private boolean english = false;//英文
    /**
     * When set, detectLanguage reports English (1) without checking anything else.
     */
    private boolean forceTrans = false;//强制翻译web网页
    private boolean ignored = false;//在忽略列表内
    private boolean japanese = false;//是否日文网页
    private boolean blocked = false;//在Web黑名单中
    private boolean korean = false;//韩文
    private boolean autoTrans = false;//是否自动翻译

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void addTextNode(JSONObject textNode) {
        textNodes.add(textNode);
    }

    public void addLinkNode(JSONObject linkNode) {
        linkNodes.add(linkNode);
    }

    public void addImageNode(JSONObject imageNode) {
        imageNodes.add(imageNode);
    }

    public void addTableNode(JSONObject tableNode) {
        tableNodes.add(tableNode);
    }

    public void addOtherNode(JSONObject otherNode) {
        otherNodes.add(otherNode);
    }

    public List<JSONObject> getOtherNodes() {
        return otherNodes;
    }

    public boolean isAutoTrans() {
        return autoTrans;
    }

    public void setAutoTrans(boolean autoTrans) {
        this.autoTrans = autoTrans;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public boolean isForceTrans() {
        return forceTrans;
    }

    public void setForceTrans(boolean forceTrans) {
        this.forceTrans = forceTrans;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public boolean isJapanese() {
        return japanese;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isKorean() {
        return korean;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter the counts used by
     * later detection.
     */
    public List<JSONObject> getTextNodes() {
        return textNodes;
    }

    public List<JSONObject> getLinkNodes() {
        return linkNodes;
    }

    public List<JSONObject> getImageNodes() {
        return imageNodes;
    }

    public List<JSONObject> getTableNodes() {
        return tableNodes;
    }

    /**
     * 根据四种节点类型整理出来的结果大概估计网页的 语言
     * 1：英文，2：日文，3：韩文，-1：无法判断
     */
    public int detectLanguage() {
        int result = 1;

        if (!isForceTrans()) {
            // Japanese is checked before Korean, so a page with both flags gives 2.
            if (isJapanese()) {
                result = 2;
            } else if (isKorean()) {
                result = 3;
            } else {
                int textNodeNumber = textNodes.size();
                int linkNodeNumber = linkNodes.size();
                int imageNodeNumber = imageNodes.size();
                int tableNodeNumber = tableNodes.size();

                // Integer third of all four counts. Text 6, link 3, image 2, table 1 gives 12 / 3
                // = 4; text 6 reaches 4 and beats both links and images, so the result stays 1.
                // Table nodes raise this bar but can never win.
                int minThreshhold = (textNodeNumber + linkNodeNumber + imageNodeNumber + tableNodeNumber) / 3;
                //文字不是最大
                if (textNodeNumber < minThreshhold || textNodeNumber <= linkNodeNumber || textNodeNumber <= imageNodeNumber) {
                    //链接最多，认为是日文网页
                    if (linkNodeNumber >= minThreshhold && linkNodeNumber > textNodeNumber && linkNodeNumber > imageNodeNumber) {
                        result = 2;
                    }
                    //图片最多，认为是韩文网页
                    else if (imageNodeNumber >= minThreshhold && imageNodeNumber > textNodeNumber && imageNodeNumber > linkNodeNumber) {
                        result = 3;
                    } else {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 网页语言代码
     */
    public String getLanguageCode() {
        String result = "";
        // The English flag wins over detection and over the Japanese and Korean flags.
        if (isEnglish()) {
            return "en";
        }

        switch (detectLanguage()) {
            case 1:
                result = "en";
                break;

            case 2:
                result = "ja";
                break;

            case 3:
                result = "ko";
                break;

            // An undetectable page (-1) returns the empty string.
            default:
                break;
        }

        return result;
    }


    public String getLanguageId() {
        // Ids sit one below the detectLanguage codes: 1, 2, 3 map to "0", "1", "2", and -1 stays
        // "-1".
        String result = "-1";
        if (isEnglish()) {
            return "0";
        }

        switch (detectLanguage()) {
            case 1:
                result = "0";
                break;
            case 2:
                result = "1";
                break;
            case 3:
                result = "2";
                break;
            default:
                break;
        }
        return result;
    }

    public boolean isEmpty() {
        // Table and other nodes are not counted, so a page with only those reads as empty.
        return textNodes.size() == 0 && linkNodes.size() == 0 && imageNodes.size() == 0;
    }

}
