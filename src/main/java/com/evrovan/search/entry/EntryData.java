package com.evrovan.search.entry;

import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.search.card.item.AdvertisementItem;
import com.evrovan.search.topweather.item.TopWeatherEntity;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Everything the home page shows from one homepage load: the feed channels and their first
 * articles, the pinned top articles, the banner ad, the weather and the novel card.
 */
public class EntryData {

    private ArrayList<ChannelEntity> channels;
    private ArrayList<FeedItem> feeds;
    private List<FeedItem> topArticles;
    private AdvertisementItem banner;
    private TopWeatherEntity weather;
    private JSONObject novelCard;
    private NovelCardEntry novelData;

    public ArrayList<ChannelEntity> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<ChannelEntity> channels) {
        this.channels = channels;
    }

    /** The articles of the default channel. */
    public ArrayList<FeedItem> getNewsList() {
        return feeds;
    }

    public void setFeeds(ArrayList<FeedItem> feeds) {
        this.feeds = feeds;
    }

    /** The pinned top articles that go above the news list. */
    public List<FeedItem> getExtraData() {
        return topArticles;
    }

    public void setTopArticles(List<FeedItem> topArticles) {
        this.topArticles = topArticles;
    }

    public AdvertisementItem getAdData() {
        return banner;
    }

    public void setBanner(AdvertisementItem banner) {
        this.banner = banner;
    }

    public TopWeatherEntity getWeather() {
        return weather;
    }

    public void setWeather(TopWeatherEntity weather) {
        this.weather = weather;
    }

    /** The raw novel card of the response, which also carries its update marks. */
    public JSONObject getNovelRedDotJson() {
        return novelCard;
    }

    public void setNovelCard(JSONObject novelCard) {
        this.novelCard = novelCard;
        this.novelData = null;
    }

    public void setNovelData(NovelCardEntry novelData) {
        this.novelData = novelData;
    }

    /**
     * The novel card entry, built from the card's "content" (or the card itself when it has
     * none) on first use; null without a novel card.
     */
    public NovelCardEntry getNovelData() {
        if (novelData == null && novelCard != null) {
            JSONObject content = novelCard.optJSONObject("content");
            NovelCardEntry entry = new NovelCardEntry();
            entry.setType("novel");
            entry.setContentJson(content != null ? content : novelCard);
            entry.setUpdateTime(System.currentTimeMillis());
            novelData = entry;
        }
        return novelData;
    }
}
