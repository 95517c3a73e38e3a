/*
 * Identifies a video by site, vid and aid, converts it to and from JSON under the same three keys,
 * and builds the player library's VideoInfo from it. Equality and hashing use vid alone.
 */
package com.evrovan.weixintopic.read.entity;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SohuVideoInfo implements GsonBean, Serializable {

    private static final long serialVersionUID = -7904719212744034738L;
    private static final String SITE = "site";
    /**
     * Site is 2, and vid and aid are 0, after the no-arg constructor or when a key is absent in
     * JSON.
     */
    public int site = 2;

    private static final String VID = "vid";
    public long vid = 0L;

    private static final String AID = "aid";
    public long aid  = 0L;

    public SohuVideoInfo(){

    }
    public SohuVideoInfo(long vid,int site){
        this.vid = vid;
        this.aid = aid;
        this.site = site;
    }

    public SohuVideoInfo(long vid,long aid, int site){
        this.vid = vid;
        this.aid = aid;
        this.site = site;
    }

    /**
     * Null video returns null; siteId comes from the argument, not from video.site.
     */
    public static com.video.player.sohu.VideoInfo changeToSohoInfo(SohuVideoInfo video,int siteId){
        com.video.player.sohu.VideoInfo info = null;
        if(video != null){

            info = new com.video.player.sohu.VideoInfo();
            info.quality = video.site;
            info.videoId = video.aid;
            info.albumId = video.vid;
            info.siteId =  siteId;
        }
        return info;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(SITE, site);
            json.put(VID, vid);
            json.put(AID, aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null or empty json returns null. Each field is taken only when its key is present and
     * otherwise keeps its default, so {"vid":7} gives site 2, vid 7, aid 0.
     */
    public static SohuVideoInfo fromJson(JSONObject json) {
        SohuVideoInfo relNum = null;
        try {
            if (json != null && json.length() > 0) {
                relNum = new SohuVideoInfo();
                if (json.has(SITE)) {
                    relNum.site = json.optInt(SITE);
                }
                if (json.has(VID)) {
                    relNum.vid = json.optLong(VID);
                }
                if (json.has(AID)) {
                    relNum.aid = json.optLong(AID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SohuVideoInfo)) {
            return false;
        }

        final SohuVideoInfo that = (SohuVideoInfo) o;
        // Only vid is compared, so the same vid with a different site or aid is still equal.
        if (this.vid != that.vid) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones: vid 2^32+5 gives 5 XOR 1, so the hash is 4.
        return (int) (vid ^ (vid >>> 32));
    }
}
