/*
 * Binds Editable items into the grid of channels that can be added, reusing the
 * adapter_selected_channel_drag layout. As in the drag adapter, the constructor loads
 * mNewTipShownList from SogouPrefs. getView inflates or recycles a row and makes its add icon
 * visible. It then calls the optional listener and writes the item's title. The tips and new icons
 * are looked up, but getView leaves them as the layout sets them.
 */
package com.evrovan.weixintopic.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.channel.Editable;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelDragDynamicMoreAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    private ArrayList<Integer> mNewTipShownList;

    public ChannelDragDynamicMoreAdapter(final Context context, final List<?> items,
            final int columnCount) {
        super(context, items, columnCount);
        this.mContext = context;

        initNewTipShownList();
    }

    /**
     * A string such as "[3,7]" becomes [3, 7]. The list stays null for an empty string or array,
     * and any parse exception is caught and ignored after the entries read so far.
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

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The items list must hold Editable objects, or this cast fails.
        Editable entity = (Editable) getItem(position);

        ViewHolder2 viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder2();

            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.adapter_selected_channel_drag, null);

            viewHolder.moreText = (TextView)convertView.findViewById(R.id.tv_read_channel_item_more);
            viewHolder.tipsImage = (ImageView)convertView
                    .findViewById(R.id.iv_read_channel_item_tips);
            viewHolder.newImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_new);
            viewHolder.addImage = (ImageView)convertView.findViewById(R.id.ll_read_channel_item_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        // The add icon is reset to VISIBLE before the listener runs. The listener can therefore
        // hide it for a given position, and that choice stands because nothing later touches
        // addImage.
        viewHolder.addImage.setVisibility(View.VISIBLE);
        if (null != mAdapterItemListListener) {
            mAdapterItemListListener.onItemBind(position, convertView);
        }
        // The title is written after the listener, so it replaces any text the listener put in
        // this view.
        viewHolder.moreText.setText(entity.getTitle());

        return convertView;
    }

    private AdapterItemListener mAdapterItemListListener;

    private class ViewHolder2 {
        /** 频道名称 */
        TextView moreText;
        /** 频道有更新时，需要显示的小红点 */
        ImageView tipsImage;
        /** 频道一定时间之内有更新 */
        ImageView newImage;
        /** 频道的添加按钮 */
        ImageView addImage;
    }

    /**
     * Returns null until a listener has been set.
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
