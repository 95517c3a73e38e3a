/*
 * Binds ChannelEntity items into the selected-channel grid using adapter_selected_channel1 rows.
 * The constructor loads an id list from SogouPrefs, and getView hides the new badge for any id
 * found there. A marked item becomes a blank placeholder. Any other item shows its name sized by
 * length, a dot badge and a new badge. It also gets a close icon and background driven by the
 * static ChannelView.isEdit flag and the item's editable state, and a text color chosen by its
 * flagged state. Checked items keep their grid cell but are drawn invisible.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelDynamicAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    private ArrayList<Integer> mNewTipShownList;

    public ChannelDynamicAdapter(final Context context, final List<?> items,
            final int columnCount) {
        super(context, items, columnCount);
        this.mContext = context;
        initNewTipShownList();
    }

    /**
     * Parses a JSON int array, so "[3,7]" gives [3, 7]. The list stays null when the string or
     * array is empty, and parse errors are caught silently.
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
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Items must be ChannelEntity objects, or this cast throws.
        final ChannelEntity item = (ChannelEntity) getItem(position);
        ViewHolder2 viewHolder = null;

        // Inflating against the parent with attachToRoot false lets the row's root layout
        // attributes apply without adding the row to the grid.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.adapter_selected_channel1,
                    parent, false);

            viewHolder = new ViewHolder2();

            viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.rl_read_channel_item_layout);
            viewHolder.moreText = (TextView)convertView.findViewById(R.id.tv_read_channel_item_more);
            viewHolder.tipsImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_tips);
            viewHolder.newImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_new);
            viewHolder.closeImage = (NightImageView)convertView.findViewById(R.id.ll_read_channel_item_close);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        if (null != mAdapterItemListListener) {
            mAdapterItemListListener.onItemBind(position, convertView);
        }

        // A marked item shows as an empty drag-background cell with its text cleared and all three
        // icons removed.
        if (item.isMarked()) {
            viewHolder.moreText.setText("");
            viewHolder.tipsImage.setVisibility(View.GONE);
            viewHolder.newImage.setVisibility(View.GONE);
            viewHolder.layout.setBackgroundResource(R.drawable.shape_channel_item_drag_bg);
            viewHolder.closeImage.setVisibility(View.GONE);
        } else {
            String itemTile = item.getName();
            viewHolder.moreText.setText(itemTile);
            // Length counts UTF-16 chars. A four-character name gets 12sp and a three-character
            // name gets 15sp. Both branches set a size, so recycled rows never keep an earlier
            // size.
            if (itemTile.length() >= 4) {
                viewHolder.moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                viewHolder.moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // The dot shows only when getDotNotify() returns exactly 1; any other value hides it.
            viewHolder.tipsImage.setVisibility(item.getDotNotify() == 1 ? View.VISIBLE
                    : View.GONE);
            // With a stored list of [3, 7], a new item with id 7 hides its badge, while a new item
            // with id 5 shows it. When the list is null, every new item shows the badge.
            boolean isShown = false;
            if (null != mNewTipShownList) {
                if (mNewTipShownList.contains(item.getId())) {
                    isShown = true;
                }
            }
            viewHolder.newImage.setVisibility(!isShown && item.isNew() ? View.VISIBLE : View.GONE);
            // The helper below sets the managerbar text color in every branch. The flagged check
            // must therefore run after it, or the edit-text color would be lost.
            checkIfShowCloseImage(item, viewHolder, position);
            separateShowIfIsDragEnableBackground(item, viewHolder);

            if (item.isFlagged()) {
                NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_edit_text);
            } else {
                NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_text);
            }
        }
        // This check applies to marked and unmarked items alike. INVISIBLE keeps the cell's space
        // in the grid, and the else branch restores visibility on recycled rows.
        if (item.isChecked()) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only a non-editable item in edit mode gets the drag background. Every other case gets
     * shape_channel_item, and the text color is always reset to the managerbar text color.
     */
    private void separateShowIfIsDragEnableBackground(ChannelEntity entity, ViewHolder2 viewHolder) {
        if (ChannelView.isEdit) {
            if (!entity.isEditable()) {
                viewHolder.layout.setBackgroundResource(R.drawable.shape_channel_item_drag_bg);
                NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_text);
            } else if (entity.isEditable()) {
                NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_text);
                viewHolder.layout.setBackgroundResource(R.drawable.shape_channel_item);
            }
        } else {
            NightViewUtils.applyTextColor(viewHolder.moreText, R.color.channel_managerbar_text);
            viewHolder.layout.setBackgroundResource(R.drawable.shape_channel_item);
        }
    }

    /**
     * The close icon ends up visible only in edit mode for an editable item. Otherwise it is GONE,
     * so it takes no space in the row.
     */
    private void checkIfShowCloseImage(ChannelEntity entity, ViewHolder2 viewHolder, int position) {
        viewHolder.closeImage.setVisibility(View.VISIBLE);

        if (ChannelView.isEdit) {
            if (entity.isEditable()) {
                viewHolder.closeImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.closeImage.setVisibility(View.GONE);
            }
        } else {
            viewHolder.closeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Stays null until set, and getView skips the callback while it is null.
     */
    private AdapterItemListener mAdapterItemListListener;

    private class ViewHolder2 {
        /** 频道名称 */
        TextView moreText;
        /** 频道有更新时，需要显示的小红点 */
        ImageView tipsImage;
        /** 频道一定时间之内有更新 */
        ImageView newImage;
        /** 频道的关闭按钮 */
        NightImageView closeImage;
        /** 布局 */
        RelativeLayout layout;
    }

    /**
     * Returns null until setAdapterItemListListener has been called.
     */
    public AdapterItemListener getAdapterItemListListener() {
        return mAdapterItemListListener;
    }

    public interface AdapterItemListener {
        void onItemBind(int position, View itemView);
    }

    public void setAdapterItemListListener(AdapterItemListener l) {
        mAdapterItemListListener = l;
    }
}
