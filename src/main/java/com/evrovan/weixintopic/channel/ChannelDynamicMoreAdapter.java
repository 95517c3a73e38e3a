/*
 * Binds ChannelEntity items into the grid of unselected channels, reusing
 * adapter_selected_channel1 rows. The constructor loads an id list from SogouPrefs and prints the
 * stack trace of any parse error. getView calls the optional listener and then swaps the close
 * image for channel_item_add. It resets the text color and sets the name, sized by its length. It
 * shows the new badge for new items whose id is not in the list. Finally it hides the rows of
 * checked items while keeping their cells.
 */
package com.evrovan.weixintopic.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelDynamicMoreAdapter extends BaseDynamicGridAdapter {

        private Context mContext;
        private ArrayList<Integer> mNewTipShownList;

        public ChannelDynamicMoreAdapter(final Context context, final List<?> items,
                final int columnCount) {
            super(context, items, columnCount);
            this.mContext = context;

            initNewTipShownList();
        }

        /**
         * Parses a JSON int array, so "[3,7]" gives [3, 7]. The list stays null when the string or
         * array is empty, and entries read before a failure are kept.
         */
        private void initNewTipShownList() {
            String str;
            try {
                str = SogouPrefs.getChannelListNewTipShown();
                if (!TextUtils.isEmpty(str)) {
                    JSONArray jsonArray = new JSONArray(str);
                    if (jsonArray.length() > 0) {
                        if (null == mNewTipShownList) {
                            mNewTipShownList = new ArrayList<Integer>();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mNewTipShownList.add(jsonArray.getInt(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // Items must be ChannelEntity objects, or this cast throws.
            ChannelEntity entity = (ChannelEntity) getItem(position);

            ViewHolder2 viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder2();

                // Inflating against the parent with attachToRoot false applies the row's layout
                // attributes without attaching it.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.adapter_selected_channel1,
                        parent, false);

                viewHolder.closeImage = (NightImageView)convertView.findViewById(R.id.ll_read_channel_item_close);
                viewHolder.moreText = (TextView)convertView.findViewById(R.id.tv_read_channel_item_more);
                viewHolder.tipsImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_tips);
                viewHolder.newImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_new);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            // The listener runs first, so every view property set below overrides what it sets.
            if (null != mAdapterItemListListener) {
                mAdapterItemListListener.onItemBind(position, convertView);
            }

            // The image is replaced with channel_item_add on every bind. Its visibility is not
            // touched here, so it keeps whatever the layout or the listener gave it.
            viewHolder.closeImage.setImageResource(R.drawable.channel_item_add);
            // The color is reset on every bind so a recycled row never keeps a color set earlier.
            NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_text);
            viewHolder.moreText.setText(entity.getName());
            // Same threshold as the selected grid: 4 or more characters gives 12sp, shorter names
            // give 15sp. Both branches run, so recycled views are resized.
            if (entity.getName().length() >= 4) {
                viewHolder.moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                viewHolder.moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // With a stored list of [3, 7], a new entity with id 3 shows no badge, while id 9
            // shows one. A null list leaves the badge on every new entity.
            boolean isShown = false;
            if (null != mNewTipShownList) {
                if (mNewTipShownList.contains(entity.getId())) {
                    isShown = true;
                }
            }
            viewHolder.newImage.setVisibility(!isShown && entity.isNew() ? View.VISIBLE : View.GONE);

            // INVISIBLE keeps the cell's space in the grid. The else branch makes recycled rows
            // visible again.
            if (entity.isChecked()) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder2 {
            /**
             * 频道关闭
             */
            NightImageView closeImage;
            /** 频道名称 */
            TextView moreText;
            /** 频道有更新时，需要显示的小红点 */
            ImageView tipsImage;
            /** 频道一定时间之内有更新 */
            ImageView newImage;
        }

        /**
         * Stays null until setAdapterItemListListener is called, and getView skips the callback
         * while it is null.
         */
        private AdapterItemListener mAdapterItemListListener;

        public interface AdapterItemListener {
            void onItemBind(int position, View itemView);
        }

        public void setAdapterItemListListener(AdapterItemListener l) {
            mAdapterItemListListener = l;
        }
    }
