/*
 * Binds Editable items into a draggable channel grid. Each row is inflated from
 * adapter_selected_channel_drag and its child views are cached in a holder kept as the row's tag.
 * The constructor loads mNewTipShownList from SogouPrefs. For each row, getView first calls the
 * optional item listener. It then either blanks the row for an invisible item, or shows the title
 * with a close icon and background chosen from the static DragChannelView.isEdit flag and the
 * item's removable state. Since isEdit is read only at bind time, rows change look only when the
 * grid rebinds them.
 */
package com.evrovan.weixintopic.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.channel.Editable;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelDragDynamicAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    private ArrayList<Integer> mNewTipShownList;

    public ChannelDragDynamicAdapter(final Context context, final List<?> items,
            final int columnCount) {
        super(context, items, columnCount);
        this.mContext = context;
        initNewTipShownList();
    }

    /**
     * Parses the stored string as a JSON array of ints, so "[3,7]" gives [3, 7]. The list stays
     * null when the string is empty or the array has no entries. Any exception, such as a
     * non-integer element, is caught and ignored, and the list keeps the entries added before the
     * failure.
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

        // The items passed to the constructor must be Editable, or this cast throws
        // ClassCastException.
        final Editable item = (Editable) getItem(position);
        ViewHolder2 viewHolder = null;

        // New rows are inflated without a parent, and their holder is stored as the tag so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder2();

            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.adapter_selected_channel_drag, null);
            viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.rl_read_channel_item_layout);
            viewHolder.moreText = (TextView)convertView.findViewById(R.id.tv_read_channel_item_more);
            viewHolder.newImage = (ImageView)convertView.findViewById(R.id.iv_read_channel_item_new);
            viewHolder.closeImage = (ImageView)convertView.findViewById(R.id.ll_read_channel_item_close_im);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // The listener runs before the row is filled, so anything it sets on views that the code
        // below also sets is overwritten.
        if (null != mAdapterItemListListener) {
            mAdapterItemListListener.onItemBind(position, convertView);
        }

        // An invisible item renders as an empty placeholder. Its text is cleared, the new icon is
        // removed, and the close icon is hidden but still keeps its space.
        if (!item.isVisible()) {
            viewHolder.moreText.setText("");
            viewHolder.newImage.setVisibility(View.GONE);
            viewHolder.layout.setBackgroundResource(R.drawable.channel_edit_bg);
            viewHolder.closeImage.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.moreText.setText(item.getTitle());
            checkIfShowCloseImage(item, viewHolder, position);
            separateShowIfIsDragEnableBackground(item, viewHolder);
        }

        return convertView;
    }

    /**
     * Picks one of three backgrounds. In edit mode a non-removable item gets the no-drag
     * background and a removable one gets the dragging background. Outside edit mode every item
     * gets the plain background.
     */
    private void separateShowIfIsDragEnableBackground(Editable entity, ViewHolder2 viewHolder) {
        if (DragChannelView.isEdit) {
            if (!entity.isRemovable()) {
                viewHolder.layout.setBackgroundResource(R.drawable.channel_no_drag_bg_selecter_drag);
            } else if (entity.isRemovable()) {
                viewHolder.layout.setBackgroundResource(R.drawable.channel_bg_draging_selecter_drag);
            }
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.channel_bg_selecter_drag);
        }
    }

    /**
     * Every branch overrides the first VISIBLE call. The close icon ends up visible only in edit
     * mode for a removable item; otherwise it is INVISIBLE and still occupies its space.
     */
    private void checkIfShowCloseImage(Editable entity, ViewHolder2 viewHolder, int position) {
        viewHolder.closeImage.setVisibility(View.VISIBLE);

        if (DragChannelView.isEdit) {
            if (entity.isRemovable()) {
                viewHolder.closeImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.closeImage.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.closeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stays null until setAdapterItemListListener is called, and getView skips the callback while
     * it is null.
     */
    private AdapterItemListener mAdapterItemListListener;

    private class ViewHolder2 {
        /** 频道名称 */
        TextView moreText;
        /** 频道一定时间之内有更新 */
        ImageView newImage;
        /** 频道的关闭按钮 */
        ImageView closeImage;
        /** 布局 */
        RelativeLayout layout;
    }

    /**
     * Called on every getView with the position and the row view, whether that view was just
     * inflated or recycled.
     */
    public interface AdapterItemListener {
        void onItemBind(int position, View itemView);
    }

    public void setAdapterItemListListener(AdapterItemListener l) {
        mAdapterItemListListener = l;
    }
}
