/*
 * Backs the reading-history list, which has two modes chosen by isEditState. In normal mode a row
 * opens the book or adds it to the shelf. In edit mode a row's checkbox adds or removes the book
 * from deleteSelectBooks, and each change reports the new count to the activity.
 * deleteSelectBooks() asks for confirmation, posts the selection as JSON, and only on a status-1
 * reply removes those books from the shared list and leaves edit mode. The owning activity must be
 * a ReaderHistoryActivity.
 */
package com.evrovan.reader.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.FrameAnimator;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.ReaderHistoryActivity;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读历史Adapter
 */
public class ReaderHistoryListViewAdapter extends BaseAdapter {

    private static final String TAG = "ReaderHistoryListViewAdapter";

    /**
     * Receives callbacks for the delete-button count, the paging offset, leaving edit mode and
     * showing the empty layout.
     */
    private ReaderHistoryActivity mActivity = null;
    private LayoutInflater mInflater = null;
    /**
     * Holds the caller's list object by reference, so a successful delete removes entries from the
     * caller's list as well.
     */
    private List<NovelItem> mBookLists = null;
    // 当前点击删除需要删除的阅读历史书籍列表
    private HashSet<NovelItem> deleteSelectBooks = new HashSet<NovelItem>();
    /**
     * Set while a delete request is running and reset to null once it is hidden.
     */
    private ReaderLoadingDialog mDeleteLoadingDialog;

    /**
     * Read by buildView on each bind, so a change shows only on rows that are bound again.
     */
    private boolean isEditState;  // 是否在编辑状态

    /**
     * The cast throws ClassCastException for any other Activity type.
     */
    public ReaderHistoryListViewAdapter(Activity activity) {
        this.mActivity = ((ReaderHistoryActivity) activity);
        this.mInflater = LayoutInflater.from(activity);
    }

    /**
     * A null argument is ignored and the previous list is kept; nothing is notified, so rows
     * refresh only on the next notifyDataSetChanged.
     */
    public void setBookData(List<NovelItem> bookData) {
        if (bookData != null) {
            this.mBookLists = bookData;
        }
    }

    /**
     * 切换编辑状态，并清空需要删除的书籍列表
     *
     */
    public void updateEditState(boolean isEditState) {
        this.isEditState = isEditState;
        deleteSelectBooks.clear();
    }

    /**
     * 重新设置需要删除的书籍列表
     *
     */
    private void addBookToDeleteList(NovelItem bookItem) {
        // Because the selection is a HashSet, adding an item that is already there leaves the
        // count unchanged, and the activity still gets the current size.
        if (deleteSelectBooks != null) {
            deleteSelectBooks.add(bookItem);
            mActivity.updateDeleteBtnState(deleteSelectBooks.size());
        }
    }

    /**
     * 重新设置需要删除的书籍列表
     */
    private void deleteBookFromDeleteList(NovelItem bookItem) {
        if (deleteSelectBooks != null) {
            // The count is pushed again even when the item was not in the set, so the delete
            // button always matches the set.
            if (deleteSelectBooks.contains(bookItem)) {
                deleteSelectBooks.remove(bookItem);
            }
            mActivity.updateDeleteBtnState(deleteSelectBooks.size());
        }
    }

    /**
     * Does nothing when no book is selected. Each book becomes one JSON object, for example
     * [{"bkey":"k1"},{"id":"7","md":"m"}]. If building the JSON throws, books stays empty and the
     * confirmation dialog is still shown.
     */
    public void deleteSelectBooks() {
        if (deleteSelectBooks != null && deleteSelectBooks.size() > 0) {
            String books = "";
            try {
                JSONArray array = new JSONArray();
                for (NovelItem novelItem : deleteSelectBooks) {
                    JSONObject object = new JSONObject();
                    // Books with loc 4 are identified only by bkey; all others by id plus md.
                    if (4 == novelItem.getLoc()) {
                        object.put("bkey", novelItem.getBkey());
                    } else {
                        object.put("id", novelItem.getId());
                        object.put("md", novelItem.getBookMd());
                    }
                    array.put(object);
                }
                books = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("deleteBooks : " + books);
            // A final copy so the anonymous dialog listener can read it.
            final String booksJson = books;

            final CustomDialog2 dialog = new CustomDialog2(mActivity);
            // Tapping outside cannot dismiss the dialog, so one of the two buttons has to end it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show2("确定要删除选中的记录吗", null, 0,
                    "取消", "删除", new DialogButtonListener() {

                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                            DataSend.sendLogPair("46", "123");
                            mActivity.exitEditState();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            // When offline, no request is sent: the user sees a failure toast and
                            // the activity leaves edit mode.
                            if (NetworkUtils.isNetworkAvailable(mActivity)) {
                                DataSend.sendLogPair("46", "122");
                                delete(booksJson);
                            } else {
                                ToastUtils.showToast(mActivity,"删除失败，请重试");
                                mActivity.exitEditState();
                            }
                        }
                    });
            // Logged whenever the confirmation dialog is shown, before either button is pressed.
            DataSend.sendLogPair("46", "121");
        }
    }

    /**
     * Sends the JSON array under the "novels" parameter. The blocking loading dialog is shown
     * before the call and hidden as the response arrives.
     */
    private void delete(String books) {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("novels", books);
        CommonApi.postRequestWithParams(SogouApplication.getInstance(), "user/subs/novel/history", null, new JsonConverter() {
        }, params, new ResponseCallback<JSONObject>() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(HttpResponse2<JSONObject> response2) {
                try {
                    // Hidden before the body is read, so the dialog closes even if parsing then
                    // throws.
                    hideDialog();
                    JSONObject o = response2.getBody();
                    // Only status 1 counts as success. Any other status leaves the list, the
                    // selection and edit mode unchanged, with no message.
                    if (1 == o.optInt("status")) {
                        if (deleteSelectBooks != null) {
                            Iterator<NovelItem> iterator = deleteSelectBooks.iterator();
                            while (iterator.hasNext()) {
                                // Removal uses the same NovelItem objects that were bound from
                                // mBookLists, so List.remove(Object) matches them.
                                mBookLists.remove(iterator.next());
                            }
                            // The size is read before the clear. For example, 3 deleted rows tell
                            // the activity to move its next-page offset back by 3.
                            mActivity.updateNextPageOffsetIndexAfterDelete(deleteSelectBooks.size());
                            deleteSelectBooks.clear();
                        }
                        mActivity.exitEditState();
                        // Checked after the removal, so deleting the last remaining rows switches
                        // to the empty layout.
                        if (getCount() <= 0) {
                            mActivity.showEmptyLayout();
                        }
                    }
                } catch (Exception e) {
                    // Also reached when the body is null or a callback throws; the user sees the
                    // same retry toast as in the offline case.
                    ToastUtils.showToast(mActivity,"删除失败，请重试");
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Clearing the field makes the next showDialog build a fresh instance.
     */
    private void hideDialog() {
        if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
            mDeleteLoadingDialog.dismiss();
            mDeleteLoadingDialog = null;
        }
    }

    private void showDialog() {
        // Any dialog still showing is dismissed first, so two loading dialogs never stack.
        if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
            mDeleteLoadingDialog.dismiss();
        }
        mDeleteLoadingDialog = new ReaderLoadingDialog(mActivity);
        mDeleteLoadingDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including Back. Together with the outside-touch
        // setting, this keeps the dialog up until the response hides it.
        mDeleteLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mDeleteLoadingDialog.show();
    }

    public int getCount() {
        return mBookLists != null ? mBookLists.size() : 0;
    }

    public NovelItem getItem(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        return mBookLists != null && position >= 0 && position < mBookLists.size() ? mBookLists.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across deletions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NovelItem item = getItem(position);
        final ReaderHistoryItemHolder holder;
        // A row is inflated and its views looked up only when no recycled view is given; recycled
        // rows reuse the holder kept in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_reader_history_list_item, null);
            holder = new ReaderHistoryItemHolder();
            holder.container = convertView.findViewById(R.id.ll_all);
            holder.cover = (RecyclingImageView) convertView.findViewById(R.id.rim_book_cover);
            holder.bookName = (TextView) convertView.findViewById(R.id.tv_bookname2);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.addedLabel = (TextView) convertView.findViewById(R.id.has_added);
            holder.addButton = (TextView) convertView.findViewById(com.video.R.id.add);
            holder.author = (TextView) convertView.findViewById(R.id.tv_author2);
            holder.loadingLayout = convertView.findViewById(R.id.ll_async);
            holder.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_loading);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.coverName = (TextView) convertView.findViewById(R.id.tv_book_name_in_cover);
            convertView.setTag(holder);
        } else {
            holder = (ReaderHistoryItemHolder) convertView.getTag();
        }

        // Every visible property is set again on each bind, because a recycled row still carries
        // the state of its previous book.
        buildView(holder, item, position);

        return convertView;
    }

    private void buildView(final ReaderHistoryItemHolder holder, final NovelItem item, final int position) {
        // The title drawn over the cover is hidden once the image loads and shown on cancel or
        // error, so a missing cover still shows the book name.
        ImageCache.create(item.getIcon()).
                placeholder(R.drawable.default_bookcover)
                .error(R.drawable.shape_rectangle_f0f0f0)
                .load(holder.cover,
                        new ImageLoadListenerAdapter() {
                            @Override
                            public void onSuccess(String url, ImageSource source) {
                                super.onSuccess(url, source);
                                holder.coverName.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel(String url) {
                                super.onCancel(url);
                                holder.coverName.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(String url, ImageLoadError error) {
                                super.onError(url, error);
                                holder.coverName.setVisibility(View.VISIBLE);
                            }
                        });
        holder.coverName.setText(item.getName());

        holder.bookName.setText(item.getName());
        holder.author.setText(item.getAuthor());
        holder.date.setText(DateUtils.formatDate(item.getLastReadTime()));

        if (isEditState) {
            holder.selectBox.setVisibility(View.VISIBLE);
            // The old listener is detached first. Otherwise setChecked would fire the listener
            // from the row's previous book and change its selection.
            holder.selectBox.setOnCheckedChangeListener(null);
            // The checked state comes from the selection set, so a selection survives scrolling.
            if (deleteSelectBooks.contains(item)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            // The new listener captures this row's item. Checking a box also logs a statistic.
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        DataSend.sendLogPair("46", "119");
                        addBookToDeleteList(item);
                    } else {
                        deleteBookFromDeleteList(item);
                    }
                }
            });
            holder.container.setEnabled(true);
            holder.container.setClickable(true);
            // Tapping anywhere on the row toggles the checkbox, which goes through the listener
            // above, so both taps share one path.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.selectBox.isChecked()) {
                        holder.selectBox.setChecked(false);
                    } else {
                        holder.selectBox.setChecked(true);
                    }
                }
            });

            // The add and added controls are hidden while editing.
            holder.addedLabel.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
            holder.loadingLayout.setVisibility(View.GONE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.addedLabel.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.VISIBLE);
            // is added?
            String id = TextUtils.isEmpty(item.getId()) ? item.getBkey() : item.getId();
            if (CardDbAdapter.getInstance(SogouApplication.getInstance()).existsNovel(id)) {
                // added
                holder.addedLabel.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between the two states.
                holder.addButton.setVisibility(View.INVISIBLE);
            } else {
                // not added
                holder.addedLabel.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }

            // The spinner stays hidden until an add request actually starts.
            holder.loadingLayout.setVisibility(View.GONE);

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A per-click listener is registered before the request is issued, so
                    // onRequestStart is not missed. It removes itself on success or failure.
                    AddNovelRequestManager.getInstance(mActivity).addListener(new AddNovelRequestManager.OnResponseListener() {
                        @Override
                        public void onRequestStart(int tag, AddCardItemCommand addCard) {
                            // Swaps the button for a rotating spinner while the request runs.
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.loadingLayout.setVisibility(View.VISIBLE);
                            FrameAnimator.startRotation(holder.loadingIcon);
                        }

                        @Override
                        public void onRequestSuccess(JSONObject result, int tag, AddCardItemCommand addCard) {
                            if (holder.loadingIcon != null) {
                                holder.loadingIcon.clearAnimation();
                            }
                            NovelDialogHelper.getInstance().showAddBookSuccess(mActivity);
                            // Rebinding hides the spinner and recomputes the added label from the
                            // database.
                            notifyDataSetChanged();
                            AddNovelRequestManager.getInstance(mActivity).removeListener(this);
                        }

                        @Override
                        public void onRequestFail(int tag, AddCardItemCommand addCard) {
                            if (holder.loadingIcon != null) {
                                holder.loadingIcon.clearAnimation();
                            }
                            notifyDataSetChanged();
                            AddNovelRequestManager.getInstance(mActivity).removeListener(this);
                            ToastUtils.showToast(mActivity,"添加失败，请重试");
                        }
                    });
                    // Books with a bkey use the auth path, passing whether getIsSpecialNovel() is
                    // 1. Books without one use the free path with id and md.
                    if (!TextUtils.isEmpty(item.getBkey())) {
                        AddNovelRequestManager.getInstance(mActivity).addAuthNovel(mActivity,
                                "novel", item.getBkey(), 1 == item.getIsSpecialNovel() ? true : false);
                    } else {
                        AddNovelRequestManager.getInstance(mActivity).addFreeNovel(mActivity,
                                "novel", item.getId(), item.getBookMd(), false);
                    }
                    DataSend.sendLogWithValue("47", "117", "7");
                    DataSend.sendLogPair("46", "124");
                }
            });

            // Replaces the edit-mode toggle listener, so in normal mode a row tap opens the book's
            // jump URL instead.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelWebViewActivity.startNovelWebViewActivity(mActivity, item.getJumpUrl(), 0);
                }
            });

        }

    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ReaderHistoryItemHolder {

        View container;

        RecyclingImageView cover;

        TextView bookName;

        TextView author;

        TextView date;

        TextView addedLabel;

        TextView addButton;

        View loadingLayout;

        ImageView loadingIcon;

        CheckBox selectBox;

        TextView coverName;

    }

}
