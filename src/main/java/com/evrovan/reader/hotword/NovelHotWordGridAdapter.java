/*
 * Supplies hot-word cells to a grid and picks the cell layout by where the grid is shown.
 * FROM_READER_CHAPTER uses the chapter layout, while FROM_READER_DLG and FROM_BACK_COVER share the
 * dialog layout. setData only swaps the list reference, so callers follow it with
 * notifyDataSetChanged. Each cell shows the word and shows its hint icon only when hotFlag is 1.
 */
package com.evrovan.reader.hotword;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;

import java.util.List;

public class NovelHotWordGridAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final int mFrom;
    private List<HotWordItem> mData;
    public static final int FROM_READER_CHAPTER = 1;
    public static final int FROM_READER_DLG = 2;
    public static final int FROM_BACK_COVER = 3;

    /**
     * Keeps the given list itself. getCount calls size on it, so data must be set before the grid
     * asks for the count.
     */
    public void setData(List<HotWordItem> data) {
        mData = data;
    }

    public NovelHotWordGridAdapter(Activity activity, int from) {
        mActivity = activity;
        mFrom = from;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot, not a word, and changes meaning after
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles cells through a holder stored in the view tag, so findViewById runs only when a
        // cell is first inflated.
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            int layoutRes = 0;
            if (FROM_READER_CHAPTER == mFrom) {
                layoutRes = R.layout.item_novel_hotword_for_chapter;
            } else if (FROM_READER_DLG == mFrom || FROM_BACK_COVER == mFrom) {
                layoutRes = R.layout.item_novel_hotword_for_dlg;
            }
            convertView = LayoutInflater.from(mActivity).inflate(layoutRes, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.hintIcon = (ImageView) convertView.findViewById(R.id.iv_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        if (mData != null) {
            try {
                HotWordItem etem = mData.get(position);
                // A null entry leaves the recycled cell's previous word and icon state in place.
                if (etem != null) {
                    holder.nameText.setText(etem.word);
                    // The icon is set to GONE rather than left alone, because a recycled cell may
                    // still show it from an earlier word.
                    if (1 == etem.hotFlag) {
                        holder.hintIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.hintIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return convertView;
    }

    private class ViewHolder2 {
        public TextView nameText;
        public ImageView hintIcon;
    }
}
