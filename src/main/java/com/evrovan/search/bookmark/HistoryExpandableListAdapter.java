package com.evrovan.search.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The browsing history grouped by day: today, yesterday, earlier. notifyDataSetChanged reads the
 * history table again, so deletions and bookmark changes show at once.
 */
public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    public interface HistoryItemListener {
        void onHistoryItemLongClicked(HistoryItem historyItem);

        void onHistoryItemClicked(HistoryItem historyItem);
    }

    private static final String[] GROUP_NAMES = {"今天", "昨天", "更早"};

    private final Context mContext;
    private HistoryItemListener mListener;
    private final List<String> mGroupNames = new ArrayList<>();
    private final List<List<HistoryItem>> mGroups = new ArrayList<>();
    private int mCount;

    public HistoryExpandableListAdapter(Context context, HistoryItemListener listener) {
        mContext = context;
        mListener = listener;
        load();
    }

    /** Number of history rows over all groups. */
    public int getCounts() {
        return mCount;
    }

    public void destroy() {
        mListener = null;
        mGroups.clear();
        mGroupNames.clear();
        mCount = 0;
    }

    @Override
    public void notifyDataSetChanged() {
        load();
        super.notifyDataSetChanged();
    }

    private void load() {
        List<List<HistoryItem>> days = new ArrayList<>();
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            days.add(new ArrayList<HistoryItem>());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();
        long yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS;

        int count = 0;
        Cursor cursor = CardDbAdapter.getInstance(mContext).queryHistory();
        try {
            while (cursor != null && cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndex(CardDbAdapter.HISTORY_TYPE));
                NewsEntity entity = null;
                String json = cursor.getString(cursor.getColumnIndex(CardDbAdapter.HISTORY_WEIXIN_JSON));
                if (!TextUtils.isEmpty(json)) {
                    entity = NewsEntity.fromJsonString(json);
                }
                String url = cursor.getString(cursor.getColumnIndex(CardDbAdapter.HISTORY_URL));
                long date = cursor.getLong(cursor.getColumnIndex(CardDbAdapter.HISTORY_DATE));
                HistoryItem item = new HistoryItem(
                        cursor.getLong(cursor.getColumnIndex(CardDbAdapter.HISTORY_RECORD_ID)),
                        cursor.getString(cursor.getColumnIndex(CardDbAdapter.HISTORY_TITLE)),
                        cursor.getString(cursor.getColumnIndex(CardDbAdapter.HISTORY_QUERY)),
                        url, date, type, entity);
                item.setBookmark(!TextUtils.isEmpty(url) && FavorDao.containsFavorLink(mContext, url));
                days.get(date >= todayStart ? 0 : date >= yesterdayStart ? 1 : 2).add(item);
                count++;
            }
        } finally {
            SearchDatabase.closeCursor(cursor);
        }

        mGroupNames.clear();
        mGroups.clear();
        for (int i = 0; i < days.size(); i++) {
            if (!days.get(i).isEmpty()) {
                mGroupNames.add(GROUP_NAMES[i]);
                mGroups.add(days.get(i));
            }
        }
        mCount = count;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupNames.get(groupPosition);
    }

    @Override
    public HistoryItem getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setPadding(dp(40), dp(10), dp(16), dp(10));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            TextView title = new TextView(mContext);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(title);
            TextView url = new TextView(mContext);
            url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            url.setSingleLine(true);
            url.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(url);
        }
        final HistoryItem item = getChild(groupPosition, childPosition);
        ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getUrl());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHistoryItemClicked(item);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onHistoryItemLongClicked(item);
                }
                return true;
            }
        });
        return row;
    }
}
