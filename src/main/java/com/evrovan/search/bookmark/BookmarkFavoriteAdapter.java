/*
 * Shows a list of saved NewsEntity entries, picks one of seven row layouts from each entry's type
 * code, and handles row taps, long presses and an edit mode where rows can be checked for removal.
 * Entries enter through setData, and getView inflates or reuses a row before buildView fills it.
 * In edit mode a tap on a row's check view flips the entry's flagged field and adds it to or drops
 * it from mCancleList, and each change is reported to the CollectCallback. cancel() then removes
 * the checked entries and hands them to the callback. The callback object is also cast to Activity
 * and Context throughout, so it must be an Activity.
 */
package com.evrovan.search.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.EllipsizeHelper;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that also serves as the click listener for each row's check view and edit button,
 * telling them apart by view id in onClick.
 */
public class BookmarkFavoriteAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Host callback that is also used as the Activity for inflating views, reading strings and
     * starting screens; the constructor casts it to Activity, so any other implementation fails
     * there with a ClassCastException.
     */
    private CollectCallback mActivity = null;
    /**
     * Entries in display order; list positions in getView and getItemViewType index straight into
     * this list.
     */
    private List<NewsEntity> mNewsFavorItemLists = new ArrayList<>();
    private LayoutInflater mInflater = null;
    /**
     * Read by buildView when it binds a row and by onNewsItemClick; changing it through setIsEdit
     * does not refresh rows, so the caller has to trigger a redraw.
     */
    private boolean isEditMode;
    //提交删除之前的保存的列表
    private List<NewsEntity> mCancleList = new ArrayList<>();
    /**
     * Row layout codes returned by getItemViewType and stored on each row under collect_type, so a
     * recycled row is reused only for an entry with the same code.
     */
    private final int TYPE_WEB = 0;
    private final int TYPE_NEWS = 1;
    private final int TYPE_SEARCH = 3;
    private final int TYPE_NO_PICTURE = 2;
    private final int TYPE_TEXT = 4;
    private final int TYPE_TRANSLATE = 5;
    private final int TYPE_PICTURE = 6;

    public BookmarkFavoriteAdapter(CollectCallback activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from((Activity) mActivity);

    }

    /**
     * Empties the list and redraws, so a later setData starts from nothing.
     */
    void resetData() {
        mNewsFavorItemLists.clear();
        notifyDataSetChanged();
    }


    /**
     * Appends to whatever is already held instead of replacing it; a null or empty list changes
     * nothing and triggers no redraw.
     */
    public void setData(List<NewsEntity> data) {
        if (!ListUtils2.isEmpty(data)) {
            mNewsFavorItemLists.addAll(data);
            notifyDataSetChanged();
        }
    }


    /**
     * List.remove drops only the first entry equal to data; the redraw happens even if nothing was
     * removed.
     */
    void deleteData(NewsEntity data) {
        if (mNewsFavorItemLists != null && mNewsFavorItemLists.contains(data)) {
            mNewsFavorItemLists.remove(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike deleteData, removeAll drops every entry equal to any member of dataList; a null list
     * skips removal but still redraws.
     */
    void deleteDataList(List<NewsEntity> dataList) {
        if (dataList != null) {
            mNewsFavorItemLists.removeAll(dataList);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        if (null == mNewsFavorItemLists)
            return 0;
        return mNewsFavorItemLists.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    public NewsEntity getItem(int position) {
        if (null != mNewsFavorItemLists && position >= 0
                && position < mNewsFavorItemLists.size()) {
            return mNewsFavorItemLists.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEditMode = isEdit;
    }

    /**
     * 按下全选菜单键后，更新列表状态
     */
    public void setIsSelect(boolean isSelect) {
        for (NewsEntity newsCache : mNewsFavorItemLists) {
            newsCache.flagged = isSelect;
        }
        if (isSelect) {
            mCancleList.clear();
            mCancleList.addAll(mNewsFavorItemLists);
        } else {
            mCancleList.clear();
        }

    }

    /**
     * For the check view, the current state comes from the collect_select_state tag that buildView
     * set from news.flagged. Flipping it updates the tag, the view, mCancleList and the entry
     * together, so the four stay in step.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_edit:
                boolean isSelected = (Boolean) v.getTag(R.id.collect_select_state);
                NewsEntity entity = (NewsEntity) v.getTag(R.id.collect_select_position);
                //取消选择
                if (isSelected) {
                    v.setTag(R.id.collect_select_state, false);
                    v.setSelected(false);
                    mCancleList.remove(entity);
                    entity.flagged = false;
                } else {
                    v.setTag(R.id.collect_select_state, true);
                    v.setSelected(true);
                    mCancleList.add(entity);
                    entity.flagged = true;
                }
                // Reports the new count first, then the new state (the inverse of the old one) of
                // the entry that changed.
                mActivity.setCancleState(mCancleList.size());
                mActivity.setEditSelectItem(!isSelected, entity);
                break;

            // Edit button, shown only on web and search rows in edit mode; buildView stored the
            // entry as the view's plain tag.
            case R.id.iv_eidt_btn:
                NewsEntity webEntity = (NewsEntity) v.getTag();
                Intent intent = new Intent((Activity) mActivity, BookmarkEditActivity.class);
                intent.putExtra(BookmarkEditActivity.KEY_TITLE, webEntity.getTitle());
                intent.putExtra(BookmarkEditActivity.KEY_URL, webEntity.link);
                (((Activity) mActivity)).startActivity(intent);
                //统计
                if (mActivity instanceof BookmarkFavoriteActivity) {
                    DataSend.sendWithPairs("4", "33", "1");
                } else {
                    DataSend.sendWithPairs("4", "33", "2");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Removes the checked entries from the display list and passes the live mCancleList to the
     * callback. The list is cleared right after the callback returns, so the callback must copy it
     * if it needs the entries later. No redraw is triggered here.
     */
    public void cancel() {
        mNewsFavorItemLists.removeAll(mCancleList);
        mActivity.cancelCollect(mCancleList);
        mCancleList.clear();
    }

    /**
     * Rows are reused only when their stored collect_type matches the entry's layout code. On a
     * mismatch a fresh row is inflated, because the holder types and bound views differ between
     * layouts.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsEntity news = getItem(position);
        ViewHolder2 holder = null;

        int convertViewType = getItemViewType(position);

        // The Integer tag is unboxed for the compare; every row built below sets this tag, so
        // reused rows always carry it.
        if (convertView == null || (Integer) convertView.getTag(R.id.collect_type)
                != convertViewType) {
            switch (convertViewType) {
                case TYPE_NEWS:
                    convertView = mInflater.inflate(R.layout.activity_bookmark_favorite_list_item_one_pic, null);
                    // Only this case uses ImageViewHolder, which buildView detects with instanceof
                    // to load the thumbnail and video label.
                    holder = new ImageViewHolder();
                    holder.title = (TextView) convertView.findViewById(com.video.R.id.title);
                    holder.source = (TextView) convertView.findViewById(R.id.source);
                    holder.time = (TextView) convertView.findViewById(R.id.times);
                    ((ImageViewHolder)holder).image = (RecyclingImageView) convertView.findViewById(com.video.R.id.image);
                    ((ImageViewHolder)holder).videoIcon = (TextView) convertView.findViewById(R.id.video_icon);
                    holder.contentView = convertView.findViewById(R.id.contentview);
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);

                    break;

                case TYPE_WEB:
                    convertView = mInflater.inflate(R.layout.activity_bookmark_favorite_list_item_no_pic, null);
                    holder = new ViewHolder2();
                    holder.title = (TextView) convertView.findViewById(com.video.R.id.title);
                    holder.source = (TextView) convertView.findViewById(R.id.source);
                    holder.time = (TextView) convertView.findViewById(R.id.times);
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    holder.editButton = (ImageView) convertView.findViewById(R.id.iv_eidt_btn);
                    holder.contentView = convertView.findViewById(R.id.contentview);
                    break;

                // Same layout as TYPE_WEB, but it also binds iv_web; buildView keys the search
                // icon and title suffix on that view being non-null.
                case TYPE_SEARCH:
                    convertView = mInflater.inflate(R.layout.activity_bookmark_favorite_list_item_no_pic, null);
                    holder = new ViewHolder2();
                    holder.title = (TextView) convertView.findViewById(com.video.R.id.title);
                    holder.time = (TextView) convertView.findViewById(R.id.times);
                    holder.source = (TextView) convertView.findViewById(R.id.source);
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    holder.editButton = (ImageView) convertView.findViewById(R.id.iv_eidt_btn);
                    holder.contentView = convertView.findViewById(R.id.contentview);
                    holder.webIcon = (ImageView) convertView.findViewById(R.id.iv_web);
                    break;

                // Text, translate and picture layouts bind title, time and editView under their
                // own ids; fields not bound stay null and are skipped in buildView.
                case TYPE_TEXT:
                    convertView = mInflater.inflate(R.layout.item_collect_text, null);
                    holder = new ViewHolder2();
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.source = (TextView) convertView.findViewById(R.id.tv_source);
                    break;

                case TYPE_TRANSLATE:
                    convertView = mInflater.inflate(R.layout.layout_translate_collect, null);
                    holder = new ViewHolder2();
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.info = (TextView) convertView.findViewById(R.id.tv_info);
                    break;

                case TYPE_NO_PICTURE:
                    convertView = mInflater.inflate(R.layout.item_collect_nopicture, null);
                    holder = new ViewHolder2();
                    holder.title = (TextView) convertView.findViewById(com.video.R.id.title);
                    holder.source = (TextView) convertView.findViewById(R.id.source);
                    holder.time = (TextView) convertView.findViewById(R.id.times);

                    holder.contentView = convertView.findViewById(R.id.contentview);
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    break;

                case TYPE_PICTURE:
                    convertView = mInflater.inflate(R.layout.item_picture_collect, null);
                    holder = new ViewHolder2();
                    holder.editView = (ImageView) convertView.findViewById(R.id.iv_edit);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);

                    holder.picture = (RecyclingImageView) convertView.findViewById(com.video.R.id.image);
                    break;

                default:
                    holder = null;
                    break;
            }

            // The type and holder are stored under separate ids so the reuse check above can read
            // the type without the holder.
            convertView.setTag(R.id.collect_type, convertViewType);
            convertView.setTag(R.id.collect_holder, holder);
        } else {
            holder = (ViewHolder2) convertView.getTag(R.id.collect_holder);
        }

        // Listeners are set again on every bind because a reused row may have shown another entry;
        // the closures capture the current entry.
        convertView.setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View v) {
                onNewsItemLongClick(news);
                // Returning true consumes the long press so the ordinary click does not also fire.
                return true;
            }
        });

        convertView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onNewsItemClick(news);

            }
        });

        buildView(holder, news);
        return convertView;
    }

    /**
     * Fills a holder from an entry, null-checking the optional views. Every layout case binds
     * title, time and editView, which are used here without a check.
     */
    private void buildView(ViewHolder2 holder, final NewsEntity news) {
        // The pattern removes each carriage return and each run of line feeds; for example
        // "A\r\n\nB " becomes "AB " and then "AB" after trim.
        holder.title.setText(news.title.replaceAll("\r|\n*", "").trim());
        if (holder.source != null) {
            // An empty source is replaced with a fixed default label written back into the entity,
            // so the entry keeps that value afterwards.
            if (TextUtils.isEmpty(news.source))
                news.source = "新闻头条";
            // For text entries the source is wrapped in book-title brackets and shortened to one
            // line by EllipsizeHelper. The work is posted so it runs after the current pass, once
            // the view has been laid out.
            if (news.type == -102) {
                final ViewHolder2 holderFinal = holder;
                holder.source.post(new Runnable() {
                    @Override
                    public void run() {
                        holderFinal.source.setText(EllipsizeHelper.ellipsizeText(holderFinal.source, "摘录自《" + news.source, 1, "》"));
                    }
                });
            } else {
                holder.source.setText(news.source);
            }
        }

        // favorTime must hold a decimal millisecond count; a non-numeric value makes
        // Long.parseLong throw.
        holder.time.setText(DateUtils.formatDateTime(Long.parseLong(news.favorTime)));
        TextViewHelper.applyTagTheme(holder.title, news);

        if (holder instanceof ImageViewHolder) {
            ImageViewHolder ivHolder = (ImageViewHolder) holder;
            try {
                // The first image is shown only when the list is non-empty and its first URL is
                // non-empty; otherwise the image view is hidden so a reused row shows no stale
                // picture.
                if (ListUtils2.isEmpty(news.imageList) || TextUtils.isEmpty(news.imageList.get(0))) {
                    ivHolder.image.setVisibility(View.GONE);

                } else {
                    ivHolder.image.setVisibility(View.VISIBLE);
                    ivHolder.image.loadImage(
                            R.drawable.pic_ic,
                            news.imageList.get(0));
                }
            } catch (Exception e) {
                // Image errors are caught and printed so one bad entry does not stop the row from
                // binding.
                e.printStackTrace();
            }

            // The duration label appears only when videoType is 1 and videoTime is non-empty.
            if (news.videoType == 1 && !TextUtils.isEmpty(news.videoTime)) {
                ivHolder.videoIcon.setVisibility(View.VISIBLE);
                ivHolder.videoIcon.setText(news.videoTime);
            } else {
                ivHolder.videoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.picture != null) {
            // Picture rows load their image from extraText2, not from imageList.
            holder.picture.loadImage(R.drawable.pic_ic, news.extraText2);
        }

        // Both branches set every value they touch (visibility, margin, listeners) because a
        // reused row may carry the other mode's state. The wider right margin of 56dp leaves the
        // title clear of the check view shown in edit mode.
        if (isEditMode) {
            holder.editView.setOnClickListener(this);
            holder.editView.setTag(R.id.collect_select_position, news);
            if (holder.editButton != null) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(this);
                holder.editButton.setTag(news);
            }
            holder.editView.setVisibility(View.VISIBLE);
            ((MarginLayoutParams) holder.title.getLayoutParams()).rightMargin = ScreenUtils.dp2px(56.0F);
        } else {
            if (holder.editButton != null) {
                holder.editButton.setVisibility(View.GONE);
            }
            ((MarginLayoutParams) holder.title.getLayoutParams()).rightMargin = ScreenUtils.dp2px(16.0F);
            holder.editView.setVisibility(View.GONE);
        }


        // Writes both the visual state and the collect_select_state tag, which onClick reads to
        // decide which way to toggle.
        if (news.flagged) {
            holder.editView.setSelected(true);
            holder.editView.setTag(R.id.collect_select_state, true);
        } else {
            holder.editView.setTag(R.id.collect_select_state, false);
            holder.editView.setSelected(false);
        }

        // Search rows get a fixed icon, and their title is rewritten with a fixed suffix and
        // shortened to one line. The rewrite is posted, so it replaces the title set at the top of
        // this method once it runs.
        if (holder.webIcon != null) {
            holder.webIcon.setImageDrawable(((Context) mActivity).getResources().getDrawable(R.drawable.img_collect_search_result));
            final ViewHolder2 holderFinal = holder;
            holder.title.post(new Runnable() {
                @Override
                public void run() {
                    holderFinal.title.setText(EllipsizeHelper.ellipsizeText(holderFinal.title, news.title, 1, "_搜狗搜索"));
                }
            });

        }
        // Only translate rows bind info, which shows shareUrl.
        if (holder.info != null) {
            holder.info.setText(news.shareUrl);
        }
    }

    //点击后的事件
    public void onNewsItemClick(NewsEntity news) {
        //如果不是编辑状态，打开新闻
        if (!isEditMode) {
            if (news.type == -100) {
                mActivity.gotoSogouSearchResult(news.link, news.sourceUrl2);
                if (mActivity instanceof BookmarkFavoriteActivity) {
                    DataSend.sendWithPairs("33", "50", "1");
                } else {
                    UmengStat.onEvent("collectpage_new_10");
                    DataSend.sendWithPairs("33", "50", "3");
                }
            } else if (news.type == -101 || news.type == -104) {
                mActivity.gotoSogouSearchResult(news.link, news.sourceUrl2);
            } else if (news.type == -102) {
                Intent intent = new Intent((Activity) mActivity, TextCollectActivity.class);
                intent.putExtra("text_collect_content", news.getTitle());
                // Only the part of link before the first "/r" is sent; for example "a/b/rc" gives
                // "a/b", and a link without "/r" is sent whole.
                intent.putExtra("text_collect_url", news.link.split("/r")[0]);
                intent.putExtra("text_collect_source", news.source);
                // The entry animation pair is recorded before the activity starts.
                BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
                ((Activity) mActivity).startActivity(intent);
            } else if (news.type == -103) {
                Intent intent = new Intent((Context) mActivity, TranslateMiddleActivity.class);
                intent.putExtra("is_show_translate_result", true);
                intent.putExtra("clip_content", news.getTitle());
                // Translation entries reuse extraInfo as the target language and source as the
                // source language.
                intent.putExtra("to_language", news.extraInfo);
                intent.putExtra("source_language", news.source);
                BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
                ((Context) mActivity).startActivity(intent);
            } else {
                BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
                // Any type code not handled above, including all codes that getItemViewType maps
                // to TYPE_NEWS or TYPE_NO_PICTURE, opens through ArticleRouter.
                ArticleRouter.openArticleDefault((Activity) mActivity, news, 3);
                if (mActivity instanceof BookmarkFavoriteActivity) {
                    DataSend.sendWithPairs("33", "50", "2");
                } else {
                    UmengStat.onEvent("collectpage_new_11");
                    DataSend.sendWithPairs("33", "50", "4");
                }
            }
        }

    }

    //长按后的事件
    public void onNewsItemLongClick(NewsEntity news) {

        switch (news.type) {
            // Code -100 gets four actions including edit.
            case -100:
                DialogListClickItem clickItem11 = new DialogListClickItem(1001, (((Activity) mActivity).getString(R.string.open)));
                DialogListClickItem clickItem21 = new DialogListClickItem(1002, (((Activity) mActivity).getString(R.string.edit)));
                DialogListClickItem clickItem31 = new DialogListClickItem(1003, (((Activity) mActivity).getString(R.string.delete_favor_news)));
                DialogListClickItem clickItem41 = new DialogListClickItem(1004, (((Activity) mActivity).getString(R.string.collect_longclick_share)));

                ArrayList<DialogListClickItem> longClickDialogModel2 = new ArrayList<DialogListClickItem>();
                longClickDialogModel2.add(clickItem11);
                longClickDialogModel2.add(clickItem21);
                longClickDialogModel2.add(clickItem31);
                longClickDialogModel2.add(clickItem41);
                LongClickDialog.showLongClickMenuDialog((Activity) mActivity, longClickDialogModel2, news);

                break;
            // Code -102 gets four actions, with copy in place of edit.
            case -102:
                DialogListClickItem clickItem12 = new DialogListClickItem(1001, (((Activity) mActivity).getString(R.string.open)));
                DialogListClickItem clickItem22 = new DialogListClickItem(1005, (((Activity) mActivity).getString(R.string.copy)));
                DialogListClickItem clickItem32 = new DialogListClickItem(1003, (((Activity) mActivity).getString(R.string.delete_favor_news)));
                DialogListClickItem clickItem42 = new DialogListClickItem(1004, (((Activity) mActivity).getString(R.string.collect_longclick_share)));

                ArrayList<DialogListClickItem> longClickDialogModel3 = new ArrayList<DialogListClickItem>();
                longClickDialogModel3.add(clickItem12);
                longClickDialogModel3.add(clickItem22);
                longClickDialogModel3.add(clickItem32);
                longClickDialogModel3.add(clickItem42);
                LongClickDialog.showLongClickMenuDialog((Activity) mActivity, longClickDialogModel3, news);
                break;
            // Every other code gets open, delete and share only.
            default:
                DialogListClickItem clickItem13 = new DialogListClickItem(1001, (((Activity) mActivity).getString(R.string.open)));
                DialogListClickItem clickItem23 = new DialogListClickItem(1003, (((Activity) mActivity).getString(R.string.delete_favor_news)));
                DialogListClickItem clickItem33 = new DialogListClickItem(1004, (((Activity) mActivity).getString(R.string.collect_longclick_share)));

                ArrayList<DialogListClickItem> longClickDialogModel4 = new ArrayList<DialogListClickItem>();
                longClickDialogModel4.add(clickItem13);
                longClickDialogModel4.add(clickItem23);
                longClickDialogModel4.add(clickItem33);
                LongClickDialog.showLongClickMenuDialog((Activity) mActivity, longClickDialogModel4, news);
                break;
        }
    }

    /**
     * Views bound for one row; fields a layout lacks stay null.
     */
    class ViewHolder2 {
        View contentView;

        TextView title;

        TextView source;

        TextView info;

        TextView time;
        ImageView webIcon;
        ImageView editView;
        ImageView editButton;
        RecyclingImageView picture;
    }

    /**
     * Adds the thumbnail and video-duration label used only by TYPE_NEWS rows.
     */
    private class ImageViewHolder extends ViewHolder2 {
        RecyclingImageView image;
        TextView videoIcon;
    }

    @Override
    public int getItemViewType(int position) {

        switch (mNewsFavorItemLists.get(position).type) {
            case -104:
                return TYPE_PICTURE;
            case -103:
                return TYPE_TRANSLATE;
            case -102:
                return TYPE_TEXT;
            case -101:
                return TYPE_SEARCH;
            case -100:
                return TYPE_WEB;
            case 0:
            case 46:
            case 60:
            case 66:
            case 67:
                return TYPE_NO_PICTURE;
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 16:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 42:
            case 43:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 100:
                return TYPE_NEWS;
            default:
                return TYPE_NEWS;
        }
    }

}
