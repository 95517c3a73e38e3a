/*
 * Builds and manages a header at the top of an LRecyclerView. The header is a FrameLayout stacking
 * a subscription header (a SubHeaderHolder bound to the channel) and a find bar. showHeader makes
 * one of them visible and records which one in currentViewTag. The activity is held through a
 * WeakReference, and views are inflated only while it is still reachable. getInstance sets the
 * channel, adapter and recycler view, and these must be set before showHeader, which uses
 * recyclerView as the parent and recyclerAdapter to attach the header. Clicks on tagged views log
 * statistics and then either open the channel URL or post a NamedCount on EventBus.
 */
package com.evrovan.weixintopic.sub.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.NamedCount;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.TopicAccountOpener;
import com.evrovan.weixintopic.sub.adapter.vh.SubHeaderHolder;
import com.taltevel.common.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SubChannelNotifyBar implements View.OnClickListener {
    /**
     * Values stored in currentViewTag; the constructor starts it at -1 before any header is shown.
     */
    public static final int VIEW_SUB_HEADER = 4;
    public static final int VIEW_FIND_BAR = 5;
    /**
     * Used as the count in the NamedCount posted by the refresh click.
     */
    private final int TAG_DIS = 3;
    /**
     * View tags that onClick reads to tell clicked views apart.
     */
    private static final int TAG_FIND = 1;
    private static final int TAG_REFRESH = 2;
    private FrameLayout headerLayout;
    private View subHeaderView;
    private int currentViewTag;
    private View findHeaderView;
    private WeakReference<Activity> mWeak;
    private boolean isShowingRefresh;
    private ChannelEntity channelEntity;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    private static final long DELAY_TIME = 10 * 1000l;

    public SubChannelNotifyBar(Activity activity) {
        mWeak = new WeakReference<>(activity);
        isShowingRefresh = false;
        currentViewTag = -1;
    }

    public static SubChannelNotifyBar getInstance(Activity activity, ChannelEntity entity,
                                                  LRecyclerViewAdapter adapter, LRecyclerView recyclerView, View emptyView) {
        SubChannelNotifyBar helper = new SubChannelNotifyBar(activity);
        helper.setChannelInfo(entity);
        helper.setRecyclerAdapter(adapter);
        helper.setRecyclerView(recyclerView, emptyView);
        return helper;
    }

    public void setChannelInfo(ChannelEntity entity) {
        this.channelEntity = entity;
    }

    public void setRecyclerAdapter(LRecyclerViewAdapter adapter) {
        this.recyclerAdapter = adapter;
    }

    public void setRecyclerView(LRecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Attaches the header if needed, then sets the visibility and currentViewTag. showRefresh
     * later chooses its toast from that tag.
     */
    public void showHeader(boolean isSubTab) {
        initHeader();
        if (isSubTab) {
            currentViewTag = VIEW_SUB_HEADER;
            findHeaderView.setVisibility(View.GONE);
            subHeaderView.setVisibility(View.VISIBLE);
        } else {
            currentViewTag = VIEW_FIND_BAR;
            findHeaderView.setVisibility(View.VISIBLE);
            subHeaderView.setVisibility(View.GONE);
        }
    }

    public void showRefresh() {
        // The find bar state gets a short toast with its own text. Any other state, including -1
        // before showHeader, gets the subscribe success tip.
        if (currentViewTag == VIEW_FIND_BAR) {
            ToastUtils.showToast(mWeak.get(), R.string.sub_success_and_refresh, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(mWeak.get(), R.string.weixin_sub_success_tip);
        }
    }

    private void initHeader() {
        // Built once per instance; later calls reuse the same FrameLayout and its two children.
        if (headerLayout == null) {
            if (subHeaderView == null) {
                subHeaderView = buildSubHeaderView(recyclerView);
            }
            if (findHeaderView == null) {
                findHeaderView = buildFindBar(recyclerView);
            }
            headerLayout = new FrameLayout(mWeak.get());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            headerLayout.setLayoutParams(params);
            // The sub header is added first and the find bar second, so the find bar sits on top.
            // showHeader keeps only one of them visible.
            headerLayout.addView(subHeaderView);
            headerLayout.addView(findHeaderView);
        }
        // The header is added only when the adapter has none, so repeated showHeader calls do not
        // stack headers.
        if (recyclerAdapter.getHeaderView() == null) {
            recyclerAdapter.addHeaderView(headerLayout);
        }
    }

    private void initRefreshView() {

    }

    private void dismissHeader() {
        if (recyclerAdapter.getHeaderView() != null) {
            recyclerAdapter.removeHeaderView();
        }
    }

    public View buildSubHeaderView(ViewGroup parent) {
        SubHeaderHolder subHeaderViewHolder = null;
        View view = null;
        // Once the activity is collected this returns null and nothing is inflated.
        if (mWeak.get() != null) {
            Activity activity = mWeak.get();
            subHeaderViewHolder = SubHeaderHolder.create(LayoutInflater.from(activity), activity, parent);
            if (subHeaderViewHolder != null) {
                view = subHeaderViewHolder.itemView;
            }
            if (channelEntity != null) {
                // The channel URL and title are bound now. The header is built only once, so a
                // channel set later is not applied to it.
                subHeaderViewHolder.bindChannelView(channelEntity);
            }
        }
        return view;
    }

    public View buildFindBar(ViewGroup parent) {
        if (mWeak.get() != null) {
            // Sets the field as well as returning it. The TAG_FIND tag makes onClick open the
            // channel page.
            findHeaderView = LayoutInflater.from(mWeak.get()).inflate(R.layout.view_sub_channel_bar, parent, false);
            findHeaderView.setTag(TAG_FIND);
            findHeaderView.setOnClickListener(this);
        }
        return findHeaderView;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries an Integer tag.
        int tag = (int) v.getTag();
        if (TAG_FIND == tag && channelEntity != null) {
            UmengStat.onEvent("weixin_subscription channel_discover_click");
            DataSend.sendLogPair("38", "350");
            // Opens the channel's URL and title, or the entity's defaults for them, through the
            // weakly held activity.
            TopicAccountOpener.openSignedUrl(channelEntity.getTargetUrlOrDefault(), channelEntity.getTitleOrDefault(), mWeak.get(), false);
        } else if (TAG_REFRESH == tag) {
            UmengStat.onEvent("weixin_subscription channel_refresh_click");
            DataSend.sendLogPair("38", "352");
            DataSend.sendLogPair("38", "213");
            // Posts a NamedCount with an empty name and count TAG_DIS (3) on the default EventBus.
            EventBus.getDefault().post(new NamedCount("", TAG_DIS));
        }

    }
}
