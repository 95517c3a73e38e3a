package com.evrovan.weixintopic;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.PicNewsReadActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity;

/**
 * Opens a feed article in the reading page that fits it: the small-video pager for the small-video
 * channel and the small-video card (type 45), the picture reader for picture news (type 28), the
 * article page otherwise.
 */
public class ArticleRouter {

    /** Opens an article with no channel (history, favorites, push, relatives ...). */
    public static void openArticleDefault(Activity activity, NewsEntity entity, int from) {
        if (activity == null || entity == null) {
            return;
        }
        if (entity.isImageType()) {
            PicNewsReadActivity.gotoPicNewsReadActivity(activity, entity, from);
        } else {
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(activity, entity, from);
        }
    }

    /** Opens an article outside any channel, optionally in a new task. */
    public static void openArticleNoChannel(Activity activity, NewsEntity entity, int from, boolean newTask) {
        if (activity == null || entity == null) {
            return;
        }
        if (entity.isImageType()) {
            PicNewsReadActivity.gotoPicNewsReadActivity(activity, entity, from);
        } else {
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(activity, entity, from, newTask);
        }
    }

    /** Opens an article clicked in a channel's feed; dataFrom goes to the entry statistics. */
    public static void openArticleFromChannel(Activity activity, NewsEntity entity, ChannelEntity channel, int dataFrom) {
        if (activity == null || entity == null) {
            return;
        }
        if (entity.isType45() || (channel != null && channel.isChannelId113())) {
            SmallVideoActivity.gotoSmallVideoActivity(activity, entity,
                    WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TOPIC, channel);
            return;
        }
        openArticleWithChannelId(activity, entity, channel != null ? channel.getId() : 0, dataFrom);
    }

    public static void openArticleWithChannelId(Activity activity, NewsEntity entity, int channelId, int dataFrom) {
        if (activity == null || entity == null) {
            return;
        }
        final int from = WeixinHeadlineReadFirstActivity.FROM_WEIXIN_TOPIC;
        if (entity.isImageType()) {
            PicNewsReadActivity.gotoPicNewsReadActivity(activity, entity, from);
            WeixinHeadlineReadFirstActivity.sendEntryStatistics(entity, from, channelId, dataFrom);
        } else {
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(activity, entity, from, 0, channelId, dataFrom);
        }
    }

    /** Reports the click of an ad/app item to its click-report url (curl), when it has one. */
    public static void reportArticleLink(NewsEntity item) {
        if (item == null || TextUtils.isEmpty(item.getCurl())) {
            return;
        }
        ServiceLocator.getWeixinTopicService().reportUrlAsync(item.getCurl());
    }
}
