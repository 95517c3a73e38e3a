/*
 * Holds the app-wide channel catalogue as one full list plus two views split from it by each
 * entity's selected flag, and keeps an in-memory feed-item cache keyed by string. setAllChannels
 * stores a new catalogue and re-splits it at once. hasChannelChanged compares an incoming
 * catalogue with the current selection, saveChannel patches names in place, and saveChannelOrder
 * writes the current split back through ChannelStore on a background task. The split lists are
 * cleared and refilled in place, so a list returned by a getter follows later splits unless a
 * setter has swapped it out.
 */
package com.evrovan.weixintopic.read.model;

import android.text.TextUtils;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelStore;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChannelManager implements VideoPlayerInterface {
    private static ChannelManager instance = null;

    private
    ArrayList<ChannelEntity> allChannels = new ArrayList<ChannelEntity>();
    private ArrayList<ChannelEntity> selectedChannels = new ArrayList<ChannelEntity>();
    private ArrayList<ChannelEntity> unselectedChannels = new ArrayList<ChannelEntity>();
    private final HashMap<String, ArrayList<FeedItem>> entityCache = new HashMap<String, ArrayList<FeedItem>>();
    private boolean hasTopChannel;

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void setSelectedChannels(ArrayList<ChannelEntity> selectedChannels) {
        this.selectedChannels = selectedChannels;
    }

    public void setUnselectedChannels(ArrayList<ChannelEntity> unselectedChannels) {
        this.unselectedChannels = unselectedChannels;
    }

    public void setAllChannels(ArrayList<ChannelEntity> channels) {
        // Clearing first empties the previous catalogue list object before the new one is kept by
        // reference.
        this.allChannels.clear();
        this.allChannels = channels;

        // If the new list is empty, splitChannels returns early, so the selected and unselected
        // views keep their old contents.
        splitChannels();
    }

    public ArrayList<ChannelEntity> getAllChannels() {
        return this.allChannels;
    }

    public ArrayList<ChannelEntity> getSelectedChannels() {
        return this.selectedChannels;
    }

    /**
     * Matches by isSameChannel rather than by id or equals; returns -1 when channel is null or
     * nothing matches.
     */
    public int indexOfSelectedChannel(ChannelEntity channel) {
        if (channel != null && ListUtils2.isNotEmpty(selectedChannels)) {
            int size = selectedChannels.size();
            for (int i = 0; i < size; i++) {
                if (selectedChannels.get(i)
                        .isSameChannel(channel)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ChannelEntity findSelectedChannel(ChannelEntity channel) {
        if (ListUtils2.isEmpty(selectedChannels)) {
            return null;
        }
        if (channel != null) {
            for (int i = 0; i < selectedChannels.size(); i++) {
                if (selectedChannels.get(i)
                        .isSameChannel(channel)) {
                    return selectedChannels.get(i);
                }
            }
            // A missing match and a null channel both fall back to the first selected channel.
            return selectedChannels.get(0);
        } else {
            return selectedChannels.get(0);
        }
    }

    public ChannelEntity getSelectedChannelById(int id) {
        if (ListUtils2.isEmpty(selectedChannels)) {
            return null;
        }

        for (int index = 0; index < selectedChannels.size(); index++) {
            if (selectedChannels.get(index)
                    .getId() == id) {
                return selectedChannels.get(index);
            }
        }
        return null;
    }

    public synchronized ChannelEntity getChannelById(int id) {
        if (ListUtils2.isEmpty(allChannels)) {
            return null;
        }

        for (int index = 0; index < allChannels.size(); index++) {
            if (allChannels.get(index)
                    .getId() == id) {
                return allChannels.get(index);
            }
        }
        return null;
    }

    public List<ChannelEntity> getUnselectedChannels() {
        return this.unselectedChannels;
    }

    /**
     * Copies subId and name onto the first entry with the same id in the selected list, then in
     * the full list. When both lists come from splitChannels they hold the same objects, so a
     * selected match is written twice with identical values; selection and order are left alone.
     */
    @Override
    public void saveChannel(ChannelEntity entity) {
        if (entity == null) {
            return;
        }
        if (ListUtils2.isNotEmpty(selectedChannels)) {
            for (ChannelEntity channelEntity : selectedChannels) {
                if (channelEntity != null && entity.getId() == channelEntity.getId()) {
                    channelEntity.setSubId(entity.getSubId());
                    channelEntity.setName(entity.getName());
                    break;
                }
            }
        }
        if (ListUtils2.isNotEmpty(allChannels)) {
            for (ChannelEntity channelEntity : allChannels) {
                if (channelEntity != null && entity.getId() == channelEntity.getId()) {
                    channelEntity.setSubId(entity.getSubId());
                    channelEntity.setName(entity.getName());
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds both views from allChannels, each keeping the catalogue's relative order. Example:
     * [A selected, B unselected, C selected] gives selected [A, C] and unselected [B]. Existing
     * lists are cleared rather than replaced, and a null one is created fresh.
     */
    public void splitChannels() {
        if (ListUtils2.isEmpty(allChannels)) {
            return;
        }

        if (selectedChannels == null) {
            selectedChannels = new ArrayList<>();
        } else {
            selectedChannels.clear();
        }
        if (unselectedChannels == null) {
            unselectedChannels = new ArrayList<>();
        } else {
            unselectedChannels.clear();
        }


        for (ChannelEntity channelEntity : allChannels) {
            if (channelEntity.isSelected()) {
                selectedChannels.add(channelEntity);
            } else {
                unselectedChannels.add(channelEntity);
                if(!hasTopChannel && channelEntity.getDotNotify() == 1) {
                    hasTopChannel = true;
                }
            }
        }
    }

    /**
     * Returns true when the selected subset of allChannelList differs from the current selection
     * in count, order, identity, name, selected flag, dot state, isNew or H5 link. An empty
     * incoming list counts as no change, an empty current selection as a change. The dot
     * carry-over below mutates entities of allChannelList before any comparison, even when the
     * result is true.
     */
    public boolean hasChannelChanged(ArrayList<ChannelEntity> allChannelList) {
        if (ListUtils2.isEmpty(allChannelList)) {
            return false;
        }

        if (ListUtils2.isEmpty(selectedChannels)) {
            return true;
        }

        List<ChannelEntity> selectedList = new ArrayList<>();
        for (ChannelEntity channelEntity : allChannelList) {
            if (channelEntity.isSelected()) {
                selectedList.add(channelEntity);
            }
        }
        int size = selectedChannels.size();
        // carry the dot state 2 of a current channel over to the same channel in the new list
        for (int i = 0; i < size && i < allChannelList.size(); i++) {
            ChannelEntity originItem = selectedChannels.get(i);
            // Indexes the full new list by position, not the filtered selectedList. This assumes
            // the selected channels lead that list. Positions past the end of that list are
            // skipped.
            ChannelEntity newChannel = allChannelList.get(i);
            if (originItem.isSameChannel(newChannel) && originItem.getDotNotify() == 2) {
                newChannel.setDotNotify(2);
            }
        }

        // Equal counts mean allChannelList has at least size entries, since selectedList is drawn
        // from it, so the positional reads below stay in range. Because dot state 2 was copied
        // first, current [A dot 2, B] against new [A dot 0, B, C unselected] yields false.
        if (selectedChannels.size() != selectedList.size()) {
            return true;
        } else {
            for (int i = 0; i < size; i++) {
                ChannelEntity originItem = selectedChannels.get(i);
                ChannelEntity newChannel = allChannelList.get(i);
                // Names on the current entries must be non-null, since equals is called on them;
                // H5 links go through TextUtils.equals, which accepts nulls.
                if (!originItem.isSameChannel(newChannel) || !originItem.getName().equals(newChannel.getName()) ||
                        originItem.isSelected() != newChannel.isSelected() || originItem.getDotNotify() != newChannel.getDotNotify()||
                        originItem.isNew() != newChannel.isNew() || !TextUtils.equals(originItem.getH5Link(),newChannel.getH5Link())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The task reads both lists when it runs, not when this is called, so edits made in between
     * are included. Selected channels get order 0, 1, 2 and selected true; unselected ones get
     * order -1 and selected false; all are saved in one list, selected first.
     */
    public void saveChannelOrder() {
        AsyncTasks.submit(new Runnable() {

            @Override
            public void run() {
                ArrayList<ChannelEntity> saveChannelList = new ArrayList<ChannelEntity>();
                for (int index = 0; index < getSelectedChannels().size(); index++) {
                    ChannelEntity channel = getSelectedChannels().get(index);
                    channel.setOrder(index);
                    channel.setSelected(true);
                    saveChannelList.add(channel);
                }
                for (int index = 0; index < getUnselectedChannels().size(); index++) {
                    ChannelEntity channel = getUnselectedChannels().get(index);
                    channel.setOrder(-1);
                    channel.setSelected(false);
                    saveChannelList.add(channel);
                }
                ChannelStore.saveChannels(saveChannelList);
            }
        });

    }

    @Override
    public void saveNewsList(String key, ArrayList<FeedItem> list) {
        entityCache.put(key, list);
    }

    @Override
    public ArrayList<FeedItem> loadNewsList(String key) {
        return entityCache.get(key);
    }

    public void removeUnselectedChannel(ChannelEntity item) {
        if (unselectedChannels.contains(item)) {
            unselectedChannels.remove(item);
        }
    }

    /**
     * Membership uses ChannelEntity equals; a new channel is appended at the end of the selection
     * and never added twice.
     */
    public void addSelectedChannel(ChannelEntity item) {
        if (!selectedChannels.contains(item)) {
            selectedChannels.add(item);
        }
    }
}
