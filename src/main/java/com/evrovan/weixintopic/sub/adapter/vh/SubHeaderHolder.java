/*
 * Header row that connects two buttons of the inflated header layout to a channel's target URL and
 * title. The select-more button logs statistics and opens the signed URL through
 * TopicAccountOpener. The my-subscribe button logs and starts MySubscribeActivity with the same
 * title and URL. The buttons only react after bindChannelView has run, either directly or through
 * bindView with a ChannelEntity.
 */
package com.evrovan.weixintopic.sub.adapter.vh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.TopicAccountOpener;
import com.evrovan.weixintopic.sub.MySubscribeActivity;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.taltevel.common.async.AsyncTasks;

public class SubHeaderHolder extends BaseHolder {

    private final Activity activity;

    @Override
    public void bindView(Object entity) {
        // The cast is unchecked, so an entity of any other type throws ClassCastException.
        bindChannelView((ChannelEntity) entity);
    }

    public SubHeaderHolder(View view, Activity activity) {
        // No adapter is passed to the base holder, since this header is not tied to a list
        // adapter.
        super(view, null);
        this.activity = activity;
    }

    @Override
    public void initView() {

    }

    /**
     * 公众号频道信息
     */
    public void bindChannelView(ChannelEntity entity) {
        // Both values are captured by the listeners below. Each rebind installs new listeners that
        // carry the new values.
        final String targetUrl = entity.getTargetUrlOrDefault();
        final String title = entity.getTitleOrDefault();
        View selectMoreButton = findViewById(R.id.more_gzh_header_select);
        ViewUtils.applyPressAlpha(selectMoreButton);
        selectMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription check is queued on a background task, so its log may be sent
                // after the logs that follow it.
                reportUnsubscribed();
                DataSend.sendLogPair("38", "105");
                UmengStat.onEvent("weixin_subscribe_moreid_click");
                DataSend.sendLogPair("38", "209");
                TopicAccountOpener.openSignedUrl(targetUrl, title, activity, false);
            }
        });

        View mySubButton = findViewById(R.id.mySubscribe);
        ViewUtils.applyPressAlpha(mySubButton);
        mySubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "240");
                MySubscribeActivity.startAct(activity, title,targetUrl);
            }
        });
    }

    /**
     * 如果用户没有订阅任何号，上报统计
     */
    private void reportUnsubscribed() {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // The DAO is queried inside the AsyncTasks runnable, so the click handler does not
                // wait for the lookup. The extra pair is logged only when nothing is subscribed.
                boolean hasAnySub = SubscribeDao.hasSubscriptions();
                if (!hasAnySub) {
                    DataSend.sendLogPair("38", "239");
                }
            }
        });
    }

    public static SubHeaderHolder create(LayoutInflater inflater, Activity activity, ViewGroup parent) {
        // attachToRoot is false, so the caller decides where the returned view is added.
        View view = inflater.inflate(R.layout.layout_read_list_more_gzh_header, parent, false);
        return new SubHeaderHolder(view, activity);
    }
}
