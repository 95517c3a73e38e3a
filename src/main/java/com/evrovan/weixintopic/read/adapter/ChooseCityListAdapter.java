/*
 * Backs an alphabetical city list in a ListView: each row shows a city name, and the first row of
 * each initial letter shows that letter as a group title in place of the divider. A section is the
 * uppercase first character of the city's pinyin, used as its int character code. getView asks
 * getSectionForPosition for the row's section and getPositionForSection for that section's first
 * row, then compares the two. setCityData replaces the whole list and redraws.
 */
package com.evrovan.weixintopic.read.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CityEntity;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class ChooseCityListAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private ArrayList<CityEntity> mCityLists;

    public ChooseCityListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setCityData(ArrayList<CityEntity> entityArrayList) {
        // Keeps the caller's list itself rather than a copy.
        mCityLists = entityArrayList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setCityData runs the list counts as empty, and getItem returns null for any
        // position outside the list.
        return mCityLists != null ? mCityLists.size() : 0;
    }

    @Override
    public CityEntity getItem(int position) {
        return mCityLists == null || position < 0 || position >= mCityLists.size() ? null : mCityLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_read_choose_city_list_item, null);

            holder = new CityViewHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_read_city_item_group_title);
            holder.columnTitle = (TextView) convertView.findViewById(R.id.tv_read_city_item_column_title);
            holder.divider = convertView.findViewById(R.id.view_read_city_item_middle_divider);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the views found when it was first inflated, stored in its tag.
            holder = (CityViewHolder) convertView.getTag();
        }

        CityEntity city = mCityLists.get(position);
        String columnTitle = city.getCity();
        holder.columnTitle.setText(columnTitle);

        // 得到其所在的section
        int section = getSectionForPosition(position);
        // 得到每个section首个字符的位置
        int pos = getPositionForSection(section);

        // Example with pinyin beijing, baoding, chengdu: row 1 has section 'B' (66) whose first
        // row is 0, so it shows the divider; rows 0 and 2 show the titles "B" and "C". Rows
        // sharing a letter must be adjacent, or a later run of that letter gets no title.
        if (position == pos) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText("" + city.getCityPY().toUpperCase().charAt(0));
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.groupTitle.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class CityViewHolder {
        TextView groupTitle;// 分栏列表字母标签
        TextView columnTitle;// 列表项文字
        View divider;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The pinyin must be non-empty; its first uppercase character is returned widened to an
        // int.
        return mCityLists.get(position).getCityPY().toUpperCase().charAt(0);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // A linear scan on each row bind; returns -1 when no city starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            if (mCityLists.get(i).getCityPY().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
