/*
 * Base for channel pages that times how long a page is really in view and reports it when the
 * fragment is destroyed. Visibility combines three inputs: the resumed state, the pager's
 * user-visible hint and the parent's hidden state, each sent to onVisibleChanged, which resumes or
 * pauses one ReadingTimer. While the entry screen's search header is open the timer stays paused.
 * A broadcast receiver registered with the activity forwards lists of disliked news links to
 * refreshUnlikeData.
 */
package com.evrovan.weixintopic.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseFragment;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel Fragments 的基类
 */
public abstract class TopicChildFragment extends BaseFragment {

    /**
     * The broadcast carries its links as a string list under "intent_news_link".
     */
    public static final String ACTION_NEWS_DISLIKE_RECEIVER = "action_news_dislike_receiver";

    /**
     * mHidden is the last value given to onParentHiddenChanged; mHasResume becomes true on the
     * first onResume and is never reset, so visibility changes before that are ignored.
     */
    private boolean mHidden;
    private boolean mHasResume;

    public abstract ChannelEntity getChannel();

    public abstract void onPageSelected();

    public void onPageUnSelected() {

    }

    @Deprecated
    public abstract void refreshUnlikeData(List<String> lists);

    public abstract void onRefreshIconClick();

    /**
     * Prevents a second registration if onActivityCreated runs again, and an unregister in
     * onDestroy when nothing was registered.
     */
    private boolean isNewsReceiverRegistered = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isNewsReceiverRegistered) {
            IntentFilter intent = new IntentFilter(ACTION_NEWS_DISLIKE_RECEIVER);
            getActivity().registerReceiver(newsDislikeReceiver, intent);
            isNewsReceiverRegistered = true;
        }
    }

    private BroadcastReceiver newsDislikeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> unlikeNewsLinkList
                = intent.getStringArrayListExtra("intent_news_link");
            // A missing or empty list is dropped without calling subclasses.
            if (!ListUtils2.isEmpty(unlikeNewsLinkList)) {
                refreshUnlikeData(unlikeNewsLinkList);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHasResume = true;
        // Visible only when the pager hint is true and the parent is not hidden; stage 1 marks a
        // lifecycle change.
        if (getUserVisibleHint() && !mHidden) {
            onVisibleChanged(true, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on leave is gated on storage permission, while resuming in onResume is not.
        if (PermissionHelper.isStorageGranted()) {
            if (getUserVisibleHint() && !mHidden) {
                onVisibleChanged(false, 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isNewsReceiverRegistered) {
            getActivity().unregisterReceiver(newsDislikeReceiver);
            isNewsReceiverRegistered = false;
        }
        if (PermissionHelper.isStorageGranted()) {

            if (mReadingTimer != null) {
                // Reported time is the reading timer minus the home timer when one exists; e.g. 30
                // and 10 send "id#20".
                long duration = mReadingTimer.stop();
                if (mHomeTimer != null) {
                    duration -= mHomeTimer.stop();
                }

                // Only durations above 1 are sent; type 1 or -1 uses event "131", type 3 uses
                // "175", any other type sends nothing.
                if (duration > 1L) {
                    if (getType() != -1) {
                        switch (getType()) {
                            case 1:
                                DataSend.sendLogWithValue("38",
                                    "131",
                                    getChannel().getId() + "#" + duration);
                                break;
                            case 3:
                                DataSend.sendLogWithValue("38",
                                    "175",
                                    getChannel().getId() + "#" + duration);
                                break;
                        }
                    } else {
                        DataSend.sendLogWithValue("38",
                            "131", getChannel().getId() + "#" + duration);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stage 2 is a pager change; it is ignored until the fragment has resumed once.
        if (mHasResume) {
            onVisibleChanged(isVisibleToUser, 2);
        }
    }

    /**
     * stage is 1 for lifecycle, 2 for the pager hint, 3 for the parent; the base ignores it, and
     * overrides must call super to keep timing.
     */
    protected void onVisibleChanged(boolean visibility, int stage) {
        if (visibility) {
            resumeTimer();
        } else {
            pauseTimer();
        }
    }

    /**
     * 父Fragement隐藏状态改变
     *
     */
    public void onParentHiddenChanged(boolean hidden) {
        // Stored even before the first resume so a later onResume sees it.
        mHidden = hidden;
        if (mHasResume) {
            onVisibleChanged(!hidden, 3);
        }
    }

    @Nullable
    private ReadingTimer mReadingTimer;
    @Nullable
    private ReadingTimer mHomeTimer;

    private void resumeTimer() {
        // The timer is created lazily on first visibility and then only resumed, so one timer
        // spans the fragment's whole life.
        if (!isSearchOpen()) {
            if (mReadingTimer == null) {
                mReadingTimer = ReadingTimer.start();
            } else {
                mReadingTimer.resume();
            }

        }
    }

    private void pauseTimer() {
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }

    }

    public void statOnSearchHeaderOpened() {
        pauseTimer();
    }

    public void statOnSearchHeaderClosed() {
        // Closing the header resumes timing only for the home channel.
        if (getChannel().isHomeChannel()) {
            resumeTimer();
        }
    }

    public boolean isSearchOpen() {
        // False when detached, when the host is not EntryActivity, or when it has no entry
        // fragment.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        } else if (activity instanceof EntryActivity) {
            EntryFragment frag = ((EntryActivity) activity).getEntryFragment();
            return frag == null ? false : frag.isSearchHeaderOpen();
        }
        return false;

    }

    /**
     * Chooses the stats event in onDestroy; -1 is handled like 1.
     */
    public abstract int getType();
}
