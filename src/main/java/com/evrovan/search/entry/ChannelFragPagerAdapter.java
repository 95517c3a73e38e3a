/*
 * Feeds a fragment pager from a list of ChannelEntity items, picking a fragment type per channel
 * and keying each page by its channel's unique key. setChannels swaps in a copy of the list.
 * getItemId, getItemKey and isItemValid let the base adapter match existing fragments to channels
 * by that key. getItemPosition makes the pager re-resolve its pages after every change.
 */
package com.evrovan.search.entry;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evrovan.base.FragmentStatePagerAdapterEx;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.FeedNovelFragment;
import com.evrovan.weixintopic.read.H5NewsFragment;
import com.evrovan.weixintopic.read.NewsFragment;
import com.evrovan.weixintopic.read.TopicChildFragment;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoChannelFragment;

import java.util.ArrayList;

public class ChannelFragPagerAdapter extends FragmentStatePagerAdapterEx {

    public ArrayList<ChannelEntity> channels = new ArrayList<>();

    public void setChannels(ArrayList<ChannelEntity> sourceChannels) {
        // ArrayList.clone is shallow: later edits to the caller's list don't change the pages, but
        // the ChannelEntity objects themselves are shared.
        channels = (ArrayList<ChannelEntity>) sourceChannels.clone();
    }

    public ChannelFragPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getChannelCount() {
        return ScatterStage.countChannels(channels);
    }
    public int getOtherChannelCount() {
        return ScatterStage.countOtherChannels(channels);
    }

    @Override
    public Fragment getItem(final int i) {

        Fragment fragment = null;
        // The checks run in order, so a channel matching isChannelId1003 gets FeedNovelFragment
        // even if it also has a valid H5 link. A position past the end returns null.
        if (i < channels.size()) {
            ChannelEntity channelEntity = channels.get(i);
            if (channelEntity.isChannelId1003()) {
                fragment = FeedNovelFragment.newInstance(channelEntity);
            } else if (channelEntity.hasValidH5Link()) {
                fragment = H5NewsFragment.newInstance(channelEntity);
            } else if (channelEntity.isChannelId113()) {
                fragment = SmallVideoChannelFragment.getInstance(channelEntity, SmallVideoChannelFragment.FROM_SMALL_VIDEO_CHANNEL);
            } else {
                fragment = NewsFragment.newInstanceFromNews(channelEntity);
            }
        }

        return fragment;
    }

    @Override
    public Object getItemKey(Fragment fragment) {
        // Assumes every fragment it sees extends TopicChildFragment; any other type throws
        // ClassCastException.
        TopicChildFragment topicChildFragment = (TopicChildFragment)fragment;
        return topicChildFragment.getChannel().getUniqueKey();
    }

    @Override
    public Object getItemId(int position) {
        return channels.get(position).getUniqueKey();
    }

    @Override
    public boolean isItemValid(Object key) {
        for (ChannelEntity channelEntity : channels) {
            if (channelEntity.getUniqueKey().equals(key)) {
                return true;
            }
        }

        return false;
    }

    /** Position of the recommend (home) channel; 0 when there is none. */
    public int getRecommendIndex() {
        return indexOf(true);
    }

    /** Position of the subscribe channel; 0 when there is none. */
    public int getSubscribeIndex() {
        return indexOf(false);
    }

    /**
     * Returns the first match. Since 0 is also the not-found value, a match at position 0 and no
     * match look the same.
     */
    private int indexOf(boolean home) {
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                ChannelEntity channel = channels.get(i);
                if (home ? channel.isHomeChannel() : channel.isChannelId3()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return (channels == null) ? 0 : channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
