/*
 * Binds one row per skin category. Each row has a title cut to four characters, a "more" link, a
 * divider, and a nested two-column grid of up to four skin previews. Every nested
 * SkinCenterPreviewGridAdapter receives the same current SkinItem passed to this adapter. The more
 * link logs the category name and opens SkinCategoryActivity with the category's id and name.
 */
package com.evrovan.search.skin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;

import java.util.ArrayList;

public class SkinCenterHomeAdapter extends RecyclerView.Adapter {
    private ArrayList<SkinBean.SkinCategoryBean> skinCategories;
    private Context context;
    private SkinItem skinItem;

    public SkinCenterHomeAdapter(Context context, @NonNull ArrayList<SkinBean.SkinCategoryBean> skinCategories, SkinItem skinItem) {
        super();
        this.skinCategories = skinCategories;
        this.context = context;
        this.skinItem = skinItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds every holder as a SkinCenterHolder.
        bindHolder((SkinCenterHolder) holder, position);
    }


    public SkinCenterHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.adapter_skincenter_home, parent, false);
        SkinCenterHolder holder = new SkinCenterHolder(itemView);
        holder.moreView = (TextView) itemView.findViewById(R.id.more);
        holder.dividerView = (TextView) itemView.findViewById(com.ralrorex.score.R.id.divider);
        holder.titleView = (TextView) itemView.findViewById(R.id.cate_title);
        holder.previewList = (RecyclerView) itemView.findViewById(R.id.recycler_skin_preview);
        return holder;
    }

    public void bindHolder(final SkinCenterHolder holder, int position) {
        final SkinBean.SkinCategoryBean category = skinCategories.get(position);
        //设置title
        if(!TextUtils.isEmpty(category.getName())){
            //超过4个汉字，截断显示
            String showTitle ;
            // Length counts UTF-16 chars: a six-character name becomes its first four plus "...",
            // and a four-character name is shown whole.
            if(category.getName().length()>4){
                showTitle = category.getName().substring(0,4)+"...";
            }else{
                showTitle = category.getName();
            }

            holder.titleView.setText(showTitle);
        }else{
            // Set explicitly because recycled holders may still show an earlier row's title.
            holder.titleView.setText("");
        }
        //设置列表样式
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        // A new grid manager is set on every bind, replacing the one from the holder's previous
        // row.
        holder.previewList.setLayoutManager(linearLayoutManager);
        //第一个不显示更多，其他都显示，最后一个不显示分割线
        if (position == 0) {
            // INVISIBLE rather than GONE keeps the link's space, so the first row's title sits
            // where the others do.
            holder.moreView.setVisibility(View.INVISIBLE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        // The divider is hidden only on the last row; a single-category list hides both the link
        // and the divider.
        if (position == skinCategories.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DataSend.sendLogWithValue("33", "55", "类别 = " + category.getName());
                SkinCategoryActivity.gotoActivity(context, category.getCateId(), category.getName());
            }
        });

        //预览最多显示4个皮肤
        ArrayList<SkinItem> showPreviewList = getPreviewSkins(category);

        // A fresh nested adapter is built per bind over the preview copy, not the category's full
        // list.
        SkinCenterPreviewGridAdapter mAdapter = new SkinCenterPreviewGridAdapter(context, showPreviewList, skinItem);
        holder.previewList.setAdapter(mAdapter);
    }

    @NonNull
    private ArrayList<SkinItem> getPreviewSkins(SkinBean.SkinCategoryBean category) {
        // For example, 7 skins give 4 previews, 3 give 3, and an empty list gives none.
        int totleCount = 4;
        if(category.getSkinList().size()<=4){
            totleCount = category.getSkinList().size();
               }

        ArrayList<SkinItem> showPreviewList = new ArrayList<>();
        for (int index = 0; index < totleCount; index++) {
            showPreviewList.add(category.getSkinList().get(index));
        }
        return showPreviewList;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so bindHolder is never called with it.
        return (skinCategories != null && skinCategories.size() > 0) ? skinCategories.size() : 0;
    }

    public static class SkinCenterHolder extends RecyclerView.ViewHolder {
        private TextView moreView;
        private TextView dividerView;
        private TextView titleView;
        private RecyclerView previewList;

        public SkinCenterHolder(View itemView) {
            super(itemView);
        }
    }


}
