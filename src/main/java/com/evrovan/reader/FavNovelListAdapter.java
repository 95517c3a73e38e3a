/*
 * Binds a list of FavNovelItem to rows showing cover, title, author, site and relative add time,
 * and reuses row views through a holder stored as each view's tag. The list comes in through
 * setData and is held by reference, so the owner changes it directly and then calls
 * notifyDataSetChanged.
 */
package com.evrovan.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.reader.bean.FavNovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FavNovelListAdapter extends BaseAdapter {

    private static final String TAG = "FavNovelListAdapter";

    private List<FavNovelItem> mData = new ArrayList<FavNovelItem>();
    /**
     * Child views of one row, cached as the row view's tag so they are looked up only when the row
     * is inflated.
     */
    private class ViewHolder2{
        RecyclingImageView cover;
        TextView title;
        TextView author;
        TextView site;
        TextView addTime;
    }
    private final Context mContext;

    /**
     * 构造函数
     *
     * @param context 当前Context
     */
    public FavNovelListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<FavNovelItem> data) {
        // Keeps the caller's list object itself, so getCount and getView always read its current
        // contents.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row's position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // For a recycled view, this new holder is replaced by the one stored in the view's tag.
        ViewHolder2 holder = new ViewHolder2();

        if (view != null) {
            holder = (ViewHolder2) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bookrack_novel_auth_list_item, null);
            holder.cover = (RecyclingImageView) view.findViewById(R.id.im_cover);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.author = (TextView) view.findViewById(R.id.tv_author);
            holder.site = (TextView) view.findViewById(R.id.tv_site);
            holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
            view.setTag(holder);
        }

        // Each field is read from the item at the same position that getCount counted.
        holder.title.setText(mData.get(position).getBook());

        // An empty or null author shows the unknown-author label instead.
        if (!TextUtils.isEmpty(mData.get(position).getAuthor())) {
            holder.author.setText("作者: " + mData.get(position).getAuthor());
        }else{
            holder.author.setText("作者: 未知");
        }

        String site = mData.get(position).getSite();
        // With no site, the row prompts the user to open the latest chapter.
        if (TextUtils.isEmpty(site)) {
            holder.site.setText("点击查看最新章");
        } else {
            holder.site.setText(site);
        }
        // getTime is boxed and then unboxed to a long, which is formatted as a day relative to
        // now.
        holder.addTime.setText(DateUtils.formatRelativeDay(new Long(mData.get(position).getTime()).longValue()));

        //图标加载
        ImageCache.create(mData.get(position).getIcon()).load(holder.cover, new ImageLoadListenerAdapter(){
            @Override
            public void onSuccess(String url, ImageSource source) {

            }

            @Override
            public void onError(String url, ImageLoadError error) {
                // A failed cover load is only logged.
                DebugLog.d(TAG, "load image onError");

            }
        });
        return view;
    }

}
