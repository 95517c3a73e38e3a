/*
 * Shows the add entry of a channel list as one icon whose drawable follows the light or dark skin;
 * initView builds the view and makes the holder itself the click handler, and refreshView later
 * sets the icon from mData.
 */
package com.evrovan.search.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class ChannelAddHolder extends ChannelHolder {

    protected RecyclingImageView icon;

    public ChannelAddHolder(Context context) {
        super(context, null);
    }

    @Override
    public void refreshView() {
        // icon is only assigned in initView, so this method must run after the view has been
        // built.
        boolean lightSkin = ChannelEntryView.useLightSkin();
        if (lightSkin) {
            icon.setImageResource(mData.getIconDefDrawableIdSkinLight());
        } else {
            icon.setImageResource(mData.getIconDefDrawableIdSkinDark());
        }
    }

    @Override
    protected View initView() {
        mContentView = LayoutInflater.from(mContext).cloneInContext(mContext).inflate(R.layout.item_channel_entry_add, null);
        icon = (RecyclingImageView) mContentView.findViewById(R.id.im_channel_entry);

        mContentView.setOnClickListener(this);
        initTouchAlpha(mContentView, null, icon);
        return mContentView;
    }
}
