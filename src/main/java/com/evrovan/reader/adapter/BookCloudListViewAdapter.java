/*
 * Backs the cloud-shelf list shown by BookCloudActivity. Each row binds a cover, a title and a
 * last-read date, and the adapter switches between a normal mode and an edit mode. In normal mode
 * a row offers an open action when the book is already stored locally. Otherwise it offers a cloud
 * action that adds the book through AddNovelRequestManager, or, for transcoded books, saves a
 * TransCodeNovelTable record. In edit mode, check boxes fill a shared selection set, which
 * deleteSelectBooks turns into a JSON array, confirms with a dialog and sends to the network
 * client. After a successful delete the items leave the list and local storage, and the activity
 * leaves edit mode and adjusts its paging offset.
 */
package com.evrovan.reader.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.FrameAnimator;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.BookCloudActivity;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCloudListViewAdapter extends BaseAdapter {

    private BookCloudActivity mBookCloudActivity = null;
    private LayoutInflater mInflater = null;
    /**
     * Items ticked in edit mode. The set is cleared whenever the edit state changes and after a
     * successful delete, and every add or remove reports its new size to the activity so it can
     * set the delete button state.
     */
    private HashSet<NovelItem> deleteSelectBooks = new HashSet<NovelItem>();
    /**
     * Rows shown by the adapter, kept free of repeats by the contains checks in setBookData and
     * setMoreData, which use NovelItem's equality.
     */
    private List<NovelItem> mBookLists = new ArrayList<NovelItem>();
    /**
     * Held so that a second delete can dismiss a dialog that is still showing, and so the response
     * callback can close it.
     */
    private ReaderLoadingDialog mDeleteLoadingDialog;
    private boolean isEditState = false;

    public BookCloudListViewAdapter(BookCloudActivity activity) {
        mBookCloudActivity = activity;
        mInflater = LayoutInflater.from(mBookCloudActivity);
    }

    /**
     * Replaces the rows with datas, dropping repeats inside it. A null list leaves the current
     * rows as they are. It does not call notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void setBookData(List<NovelItem> datas) {
        if (datas != null) {
            mBookLists.clear();
            for (int i = 0; i < datas.size(); i++) {
                NovelItem item = datas.get(i);
                if (!mBookLists.contains(item)) {
                    mBookLists.add(item);
                }
            }
        }
    }

    /**
     * Appends a page, skipping items already present. For example, rows [A, B] plus datas [B, C]
     * gives [A, B, C]. A null list is ignored and no refresh is triggered.
     */
    public void setMoreData(List<NovelItem> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                NovelItem item = datas.get(i);
                if (!mBookLists.contains(item)) {
                    mBookLists.add(item);
                }

            }
        }
    }

    /**
     * Switching in either direction empties the selection, so edit mode always starts with nothing
     * ticked. The caller must refresh rows to show or hide the check boxes.
     */
    public void updateEditState(boolean isEditState) {
        this.isEditState = isEditState;
        deleteSelectBooks.clear();
    }

    @Override
    public int getCount() {
        return mBookLists != null ? mBookLists.size() : 0;
    }

    @Override
    public NovelItem getItem(int position) {
        // Positions outside the list give null rather than throwing.
        return (mBookLists != null && position >= 0 && position < mBookLists.size()) ? mBookLists
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelItem item = getItem(position);
        final ViewHolder2 holder;
        // Holder pattern: the row is inflated and its views looked up once, the holder is stored
        // as the view tag, and recycled rows reuse it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_bookcloud_list_item, null);
            holder = new ViewHolder2();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.allLayout = convertView.findViewById(R.id.ll_all);
            holder.coverImage = (RecyclingImageView) convertView.findViewById(R.id.rim_book_cover);
            holder.bookNameText = (TextView) convertView.findViewById(R.id.tv_bookname);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.openLayout = convertView.findViewById(R.id.ll_open);
            holder.cloudIcon = (ImageView) convertView.findViewById(R.id.iv_cloud);
            holder.asyncLayout = convertView.findViewById(R.id.ll_async);
            holder.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_loading);
            holder.coverBookName = (TextView) convertView
                    .findViewById(R.id.tv_book_name_in_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        buildView(holder, item, position);
        return convertView;
    }

    /**
     * Builds a "已读" label with an integer percentage, readCount * 100 / allCount. For example,
     * readCount 3 and allCount "8" give 300 / 8 = 37, producing "已读37%". An allCount of "0" makes
     * the division throw; the exception is caught and the label is returned without a number.
     */
    private String genReadProgress(int readCount, String allCount) {
        StringBuffer buffer = new StringBuffer("已读");
        int allCountInt = Integer.parseInt(allCount);
        int temp1 = readCount * 100;
        try {
            buffer
                    .append(temp1 / allCountInt)
                    .append("%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private void buildView(final ViewHolder2 holder, final NovelItem item, int position) {
        // 设置封面
        if (item.isTransCodeNovel() || item.getIsFreeVr() == 1) {
            holder.coverImage.setImageResource(R.drawable.default_bookcover);
            holder.coverBookName.setVisibility(View.VISIBLE);
        } else {
            ImageCache.create(item.getIcon())
                    .error(R.drawable.default_bookcover)
                    .placeholder(R.drawable.shape_rectangle_f0f0f0)
                    .load(holder.coverImage, new ImageLoadListenerAdapter() {
                        @Override
                        public void onSuccess(String url, ImageSource source) {
                            super.onSuccess(url, source);
                            holder.coverBookName.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(String url) {
                            super.onCancel(url);
                            holder.coverBookName.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(String url, ImageLoadError error) {
                            super.onError(url, error);
                            holder.coverBookName.setVisibility(View.VISIBLE);
                        }
                    });
        }

        // 设置标题
        holder.bookNameText.setText(item.getName());
        holder.coverBookName.setText(item.getName());

        // 设置时间
        holder.dateText.setText(DateUtils.formatDate(item.getLastReadTime()));

        if (isEditState) {
            // 编辑模式
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked. Otherwise, restoring a recycled
            // row's state would fire the previous row's listener and add or remove the wrong item
            // from the selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (deleteSelectBooks.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addBookToDeleteList(item);
                    } else {
                        deleteBookFromDeleteList(item);
                    }
                }
            });

            // Tapping anywhere on the row flips the check box, which fires the listener above, so
            // the selection set stays in step with what is shown.
            holder.allLayout.setEnabled(true);
            holder.allLayout.setClickable(true);
            holder.allLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
            });

            // All normal-mode actions are hidden while editing, so only the check box is active.
            holder.openLayout.setVisibility(View.GONE);
            holder.cloudIcon.setVisibility(View.GONE);
            holder.asyncLayout.setVisibility(View.GONE);
        } else {
            // Row clicks are turned off in normal mode so taps reach only the open or cloud views.
            holder.allLayout.setEnabled(false);
            holder.allLayout.setClickable(false);
            holder.allLayout.setOnClickListener(null);

            holder.checkBox.setVisibility(View.GONE);

            // 正常模式
            String bookKey = (item.getLoc() != 0) ? item.getBkey()
                    : item.getId();
            // Local presence picks the action: the book is present if the card database holds the
            // key, or if it is transcoded and TransCodeNovelTable has a row for its wkey. A
            // present book shows open; otherwise the cloud icon is shown.
            if (CardDbAdapter.getInstance(SogouApplication.getInstance()).existsNovel(bookKey) ||
                    (item.isTransCodeNovel() && TransCodeNovelTable.queryById(item.getWkey()) != null)) {
                holder.openLayout.setVisibility(View.VISIBLE);
                holder.cloudIcon.setVisibility(View.GONE);
                holder.asyncLayout.setVisibility(View.GONE);
            } else {
                holder.openLayout.setVisibility(View.GONE);
                holder.cloudIcon.setVisibility(View.VISIBLE);
                holder.asyncLayout.setVisibility(View.GONE);
            }
        }

        // These listeners are set in both modes. In edit mode their views are GONE and cannot be
        // tapped.
        holder.openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isTransCodeNovel()) {
                    TransCodeEntryActivity.goActivityFromLocal(mBookCloudActivity, item, -1);
                } else {
                    gotoReader(item);
                }
            }
        });

        holder.cloudIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transcoded books are added without a network call. The record is saved only when
                // site, name and author are all non-empty. The refresh then re-runs buildView,
                // which finds the new table row and shows the open action.
                if (item.isTransCodeNovel()) {
                    if (isValidTranscodeNovel(item)) {
                        saveTransCodeStatus(item);
                        notifyDataSetChanged();
                    }
                } else {
                    // A new listener is registered on the shared manager on each tap and removes
                    // itself on success or failure. It captures this row's holder to drive the
                    // spinner.
                    AddNovelRequestManager.getInstance(mBookCloudActivity)
                            .addListener(new AddNovelRequestManager.OnResponseListener() {
                                @Override
                                public void onRequestStart(int position, AddCardItemCommand addCardItemCommand) {
                                    // 显示 "转圈"
                                    holder.cloudIcon.setVisibility(View.GONE);
                                    // Swaps the cloud icon for the rotating loading icon while the
                                    // request runs.
                                    holder.asyncLayout.setVisibility(View.VISIBLE);
                                    // 开启动画
                                    FrameAnimator.startRotation(holder.loadingIcon);
                                }

                                @Override
                                public void onRequestSuccess(JSONObject data, int position, AddCardItemCommand addCardItemCommand) {

                                    // 停止动画
                                    if (holder.loadingIcon != null) {
                                        holder.loadingIcon.clearAnimation();
                                    }

                                    NovelDialogHelper.getInstance().showAddBookSuccess(mBookCloudActivity);
                                    // The refresh rebuilds rows, so a book now found locally
                                    // switches to the open action and the spinner layout is hidden
                                    // again.
                                    notifyDataSetChanged();
                                    if (addCardItemCommand instanceof AddCardItemCommand) {
                                        // After a successful add, a book added from the activity
                                        // is marked special-auth by book key, and a free-VR book
                                        // is marked by item id.
                                        if (addCardItemCommand.getFromActivity()) {
                                            CardDbAdapter.openDatabase().setSpecialAuthNovel(addCardItemCommand.getBookKey(), 1);
                                        } else if (addCardItemCommand.getFreeVr()) {
                                            CardDbAdapter.openDatabase().setIsFreeVr(addCardItemCommand.getItemId(), 1);
                                        }
                                    }
                                    AddNovelRequestManager.getInstance(mBookCloudActivity).removeListener(this);
                                }

                                @Override
                                public void onRequestFail(int position, AddCardItemCommand addCardItemCommand) {
                                    // 停止动画
                                    if (holder.loadingIcon != null) {
                                        holder.loadingIcon.clearAnimation();
                                    }
                                    notifyDataSetChanged();

                                    AddNovelRequestManager.getInstance(mBookCloudActivity).removeListener(this);

                                    ToastUtils.showToast(mBookCloudActivity, "添加失败，请重试");
                                }
                            });

                    // Books with a non-zero loc are added as authorized books by bkey, passing the
                    // special flag. All others are added as free books by id and their md value,
                    // with the free-VR flag.
                    if (item.getLoc() != 0 && !item.isTransCodeNovel()) {
                        // 正版
                        boolean isSpecialNovel = 1 == item.getIsSpecialNovel();
                        AddNovelRequestManager.getInstance(mBookCloudActivity).addAuthNovel(mBookCloudActivity,
                                "novel", item.getBkey(), isSpecialNovel);
                    } else {
                        AddNovelRequestManager.getInstance(mBookCloudActivity).addFreeNovel(mBookCloudActivity,
                                "novel", item.getId(), item.getBookMd(), item.getIsFreeVr() == 1 ? true : false);
                    }
                    // Records the cloud-add tap to the stats log whatever the outcome.
                    DataSend.sendLogWithValue("47", "117", "6");
                }
            }
        });
    }

    /**
     * Copies the NovelItem fields into a TransCodeNovelItem keyed by wkey, stamps it with the
     * current time and saves it. Any exception is printed and swallowed, so the click handler
     * still goes on to refresh.
     */
    private void saveTransCodeStatus(NovelItem itemData) {
        try {
            TransCodeNovelItem item = new TransCodeNovelItem();
            item.setId(itemData.getWkey());
            item.setSite(itemData.getSite());
            item.setBook(itemData.getName());
            item.setAuthor(itemData.getAuthor());
            item.setChapterListUrl(itemData.getTransCodeNovelChapterUrl());
            item.setUrl(itemData.getTransCodeNovelUrl());
            item.setTimestamp(System.currentTimeMillis());
            TransCodeNovelTable.save(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens DownloadBookActivity, passing the whole item under the book_info_entity extra key.
     */
    private void gotoReader(NovelItem item) {
        Intent intent = new Intent(mBookCloudActivity, DownloadBookActivity.class);
        intent.putExtra("com.evrovan.activity.src.book_info_entity", item);
        mBookCloudActivity.startActivity(intent);
    }

    private void addBookToDeleteList(NovelItem item) {
        if (deleteSelectBooks != null) {
            deleteSelectBooks.add(item);
            mBookCloudActivity.updateDeleteBtnState(deleteSelectBooks.size());
        }
    }

    /**
     * The activity is told the new size even when the item was not in the set.
     */
    private void deleteBookFromDeleteList(NovelItem item) {
        if (deleteSelectBooks != null) {
            if (deleteSelectBooks.contains(item)) {
                deleteSelectBooks.remove(item);
            }
            mBookCloudActivity.updateDeleteBtnState(deleteSelectBooks.size());
        }
    }

    /**
     * Serialises each selected item with the same key choice used elsewhere: transcoded books by
     * wkey, books with a non-zero loc by bkey, others by id plus md. For example, one transcoded
     * book yields [{"wkey":...}]. With nothing selected the method does nothing.
     */
    public void deleteSelectBooks() {
        if (deleteSelectBooks != null && deleteSelectBooks.size() > 0) {
            String deleteBooks = "";
            try {
                JSONArray array = new JSONArray();
                for (NovelItem item : deleteSelectBooks) {
                    JSONObject object = new JSONObject();
                    if (item.isTransCodeNovel()) {
                        object.put("wkey", item.getWkey());
                    } else if (item.getLoc() != 0) {
                        object.put("bkey", item.getBkey());
                    } else {
                        object.put("id", item.getId());
                        object.put("md", item.getBookMd());
                    }
                    array.put(object);
                }
                deleteBooks = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            DebugLog.log("deleteBooks : " + deleteBooks);
            // A final copy is kept so the anonymous dialog listener can capture it.
            final String jsonBooks = deleteBooks;

            // 弹出dialog
            final CustomDialog2 dialog = new CustomDialog2(mBookCloudActivity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show2("确定删除吗？该书在本地书架也将被删除", null, 0, "取消", "删除",
                    new DialogButtonListener() {

                        @Override
                        public void onLeftBtnClicked() {
                            // Cancelling also leaves edit mode, which clears the selection, rather
                            // than keeping the ticks.
                            dialog.dismiss();
                            mBookCloudActivity.exitEditState();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            // The network is checked before sending. When offline, the user sees
                            // the failure toast and edit mode is exited without any request.
                            if (NetworkUtils.isNetworkAvailable(mBookCloudActivity)) {
                                delete(jsonBooks);
                            } else {
                                ToastUtils.showToast(mBookCloudActivity, "删除失败，请重试");
                                mBookCloudActivity.exitEditState();
                            }
                        }
                    });
        }
    }

    /**
     * A transcoded book needs site, name and author to rebuild its record in saveTransCodeStatus.
     */
    private boolean isValidTranscodeNovel(NovelItem item) {
        return !TextUtils.isEmpty(item.getSite()) && !TextUtils.isEmpty(item.getName())
                && !TextUtils.isEmpty(item.getAuthor());
    }

    private void delete(final String jsonBooks) {
        // Any loading dialog still showing from an earlier call is closed before a new one
        // replaces it.
        if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
            mDeleteLoadingDialog.dismiss();
        }
        mDeleteLoadingDialog = new ReaderLoadingDialog(mBookCloudActivity);
        mDeleteLoadingDialog.setCanceledOnTouchOutside(false);
        // Consuming every key, including back, keeps the dialog up until the response arrives.
        mDeleteLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;// 拦截所有按键，删除过程中不可取消
            }
        });
        mDeleteLoadingDialog.show();

        ServiceLocator.getNetworkClient().deleteNovelFromShelf(null, jsonBooks,
                new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                        if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
                            mDeleteLoadingDialog.dismiss();
                            mDeleteLoadingDialog = null;
                        }
                        // Only on success are the selected items removed from the rows and from
                        // local storage: transcoded books by wkey, others by the bkey or id rule.
                        // The activity is then given the count so it can shift its paging offset;
                        // for example, deleting 3 books passes 3.
                        if (response.isSuccess()) {
                            if (deleteSelectBooks != null) {
                                for (NovelItem item : deleteSelectBooks) {
                                    mBookLists.remove(item);
                                    if (item.isTransCodeNovel()) { // 转码书单独处理
                                        TransCodeNovelTable.deleteById(item.getWkey());
                                    } else {
                                        CardDbAdapter.getInstance(mBookCloudActivity).deleteNovel(
                                                (item.getLoc() != 0) ? item.getBkey() : item.getId());
                                    }
                                }
                                mBookCloudActivity.updateNextPageOffsetIndexAfterDelete(deleteSelectBooks.size()); // 删除后更新偏移量
                                deleteSelectBooks.clear();
                            }
                            DataSend.sendLogPair("46", "29");
                            UmengStat.onEvent("bookcase_cloud_del");
                        }
                        // Edit mode is exited whatever the result, and an empty list then switches
                        // the activity to its empty layout.
                        mBookCloudActivity.exitEditState();
                        if (getCount() <= 0) {
                            mBookCloudActivity.showEmptyLayout();
                        }
                    }
                });
    }

    /**
     * Views of one row, stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder2 {
        CheckBox checkBox;
        View allLayout;
        RecyclingImageView coverImage;
        TextView bookNameText;
        TextView dateText;
        TextView coverBookName;
        View openLayout;
        ImageView cloudIcon;
        View asyncLayout;
        ImageView loadingIcon;
    }

}
