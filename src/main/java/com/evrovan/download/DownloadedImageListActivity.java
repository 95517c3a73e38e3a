/*
 * Shows the downloaded pictures from PicDownloadManager in a grid. A picture opens in
 * DownloadedImageBrowserActivity. Entries are removed one at a time through a long-press menu, or
 * in bulk through an edit mode with checkboxes. The activity owns the title bar, the bottom bar
 * and the adapter; the adapter owns the item list and reports each checkbox change back through
 * DownloadSelectionListener so the delete button can be refreshed. Thumbnails are decoded lazily
 * into the static mBitmapDataCacheList, whose indices mirror adapter positions, so every reload or
 * removal must clear or shift that list as well. onResume always leaves edit mode and reloads the
 * list from the manager.
 */
package com.evrovan.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CheckDialogActionCallBack;
import com.evrovan.base.view.dlg.CustomDialog2C;
import com.evrovan.base.view.dlg.list.DialogListClickItem2;
import com.evrovan.base.view.dlg.list.LongClickDialog2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarResourceHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadedImageListActivity extends BaseActivity implements DownloadSelectionListener {

    /**
     * Item ids for the long-press dialog; the same values pick the branch in its listener: open,
     * remove the entry only, or remove the entry and its file.
     */
    private static final int ID_OPEN = 0;
    private static final int ID_DELETE = 1;
    private static final int ID_SHIEFT_DELETE = 2;

    /**
     * Set in onCreate to the latest created instance; cleared when that instance is destroyed.
     */
    public static DownloadedImageListActivity instance = null;
    /**
     * Thumbnail cache indexed like adapter positions and shared by every instance because it is
     * static; a null slot means not yet decoded or already released, and getBitmap refills it on
     * demand.
     */
    static ArrayList<Bitmap> mBitmapDataCacheList = new ArrayList<>();

    private GridView mImageGridView;
    private View editLayout;

    private DownloadedImageListAdapter mDownloadedImageListAdapter;
    private PicDownloadManager mDownloadManager;
    /**
     * Last position reported by the grid's item-selected callback; releaseAll centres its recycle
     * window on it.
     */
    private int mCurrentSelectPosition;

    private TitleBar titleBar;
    private TextView editBtn;
    private View btnSelectAll;
    private View btnDelete;

    /**
     * Changed only by switchEditMode, which keeps the title button text, the back button, the
     * bottom bar and the adapter's mode in step.
     */
    private boolean isInEditMode = false;

    private LongClickDialog2 mLongClickdialog;

    /**
     * Uses the BaseActivity default transition when the caller supports it, and a plain
     * startActivity otherwise.
     */
    public static void startAct(Activity activity) {
        Intent intent = new Intent(activity, DownloadedImageListActivity.class);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityWithDefaultAnim(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_image_list);
        instance = this;
        // The manager must exist before initViews because the adapter is built with it;
        // loadImageData comes after initViews because it fills the adapter and toggles the edit
        // button.
        mDownloadManager = PicDownloadManager.getInstance(getApplicationContext());
        initViews();
        loadImageData();
        setGestureCloseOn();
    }

    private void initTitleBar() {
        ViewGroup container = (ViewGroup) findViewById(R.id.title_bar_container);
        // Emptied first so that the container holds only the title bar created here.
        container.removeAllViews();
        titleBar = new TitleBar(this, 0, container) {
            @Override
            public void onBack() {
                DownloadedImageListActivity.this.finishWithDefaultAnim();
            }
        };
        titleBar.title(getResources().getString(R.string.download_done_pic)).back();

        // Text button that toggles edit mode; switchEditMode swaps its label between its two
        // texts.
        editBtn = TitleBarResourceHelper.createTextButton(this, "编辑", 0);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditBtnClicked();
            }
        });

        titleBar.right(editBtn, TitleBarResourceHelper.getRightButtonLayoutParams(this));
    }

    private void onEditBtnClicked() {
        switchEditMode(!isInEditMode);
    }

    /**
     * Does nothing when the requested mode is already active, so repeated calls such as the one in
     * onResume don't reset selections. A real switch clears every selection, hides the back button
     * while editing and shows the bottom bar.
     */
    private void switchEditMode(boolean editMode) {
        if (isInEditMode != editMode) {
            isInEditMode = editMode;
            editBtn.setText(editMode ? "取消" : "编辑");
            titleBar.getBtnBack().setVisibility(editMode ? View.GONE : View.VISIBLE);
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            mDownloadedImageListAdapter.setDeleteMode(editMode);
            mDownloadedImageListAdapter.selectAll(false);
            mDownloadedImageListAdapter.notifyDataSetChanged();
            refreshBottomBar();
        }
    }

    private void initViews() {
        initTitleBar();
        initDeleteViews();
        mImageGridView = (GridView) findViewById(R.id.gridList);
        mDownloadedImageListAdapter = new DownloadedImageListAdapter(this, this, mDownloadManager);
        mImageGridView.setAdapter(mDownloadedImageListAdapter);

        // Stores the position in curIndex for the dialog listener, which runs later, and returns
        // true to consume the long press.
        mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                curIndex = position;
                mLongClickdialog.show();
                return true;
            }
        });

        // Can follow the listener above because that listener reads mLongClickdialog only when a
        // long press happens.
        initItemLongClickDialog();

        mImageGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each selection change also trims thumbnails that lie far from the visible rows.
                mCurrentSelectPosition = position;
                releaseBitmap();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Grid position of the last long-pressed item, read by the dialog listener.
     */
    private int curIndex;

    private void initItemLongClickDialog() {
        ArrayList<DialogListClickItem2> itemlist = new ArrayList<DialogListClickItem2>();
        itemlist.add(new DialogListClickItem2(ID_OPEN, getString(R.string.open), ""));
        itemlist.add(new DialogListClickItem2(ID_DELETE, getString(R.string.delete), ""));
        itemlist.add(new DialogListClickItem2(ID_SHIEFT_DELETE, getString(R.string.delete_complete), "（删除对应文件）"));
        mLongClickdialog = new LongClickDialog2(this, itemlist);
        mLongClickdialog.setLongClickItemListener(new LongClickDialog2.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int id, Object obj) {

                // Fetched before any deletion so the id, path and file name are still available
                // after the row is removed from the adapter.
                DownloadItem item = mDownloadedImageListAdapter.getItem(curIndex);

                switch (id) {
                    case ID_OPEN:
                        DataSend.sendLogPair("6", "3");
                        openImage(curIndex);
                        break;
                    case ID_DELETE://不删除本地文件
                        DataSend.sendLogPair("6", "4");
                        // Removes only the list row and its cache slot; the file stays on disk.
                        mDownloadedImageListAdapter.deleteDownloadItem(curIndex);
                        refreshBottomBar();
                        mDownloadManager.removeDownloadById(item.getId());
                        // Tells receivers of this action to reload their download lists.
                        sendBroadcast(new Intent("com.evrovan.activity.src.action.REFRESH_DOWNLOAD_LIST"));
                        String deleteHint = getString(R.string.activity_download_image_browser_remove_from_file_list);
                        ToastUtils.showToast(DownloadedImageListActivity.this, getString(R.string.file) + item.getFileName() + deleteHint);
                        break;
                    case ID_SHIEFT_DELETE: //删除本地文件
                        DataSend.sendLogPair("6", "5");
                        mDownloadedImageListAdapter.deleteDownloadItem(curIndex);
                        refreshBottomBar();
                        mDownloadManager.removeDownloadById(item.getId());
                        // Also removes the MediaStore image row and the file itself.
                        deleteLocalImageFile(item.getFilePath());
                        sendBroadcast(new Intent("com.evrovan.activity.src.action.REFRESH_DOWNLOAD_LIST"));
                        String deleteComplete = getString(R.string.activity_download_image_browser_delete_clean);
                        ToastUtils.showToast(DownloadedImageListActivity.this, getString(R.string.file) + item.getFileName() + deleteComplete);
                        break;
                }
                // The dialog is dismissed for every choice, including ids that match no case.
                mLongClickdialog.dismiss();
            }

        });
    }

    /**
     * 把图片文件也从相册里面删除掉
     *
     * @param filePath
     */
    private void deleteLocalImageFile(String filePath) {
        // Looks up the MediaStore image row whose DATA column equals the path, deletes the first
        // match by its _ID, then deletes the file. Any exception ends the method silently, so a
        // failure during the lookup also leaves the file on disk.
        try {
            ContentResolver resolver = getContentResolver();
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] proj = {MediaStore.Images.Media._ID};
            String where = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = {filePath};
            Cursor cursor = MediaStore.Images.Media.query(resolver, contentUri, proj, where, selectionArgs, null);
            // When no row matches, nothing is removed from the media index, but the file is still
            // deleted below.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                getContentResolver().delete(deleteUri, null, null);
            }
            cursor.close();
            FileUtils2.deleteFile(filePath);
        } catch (Exception e) {
        }
    }

    /**
     * Reloads from the manager on each call; the null check guards against a call made before the
     * adapter exists.
     */
    private void loadImageData() {
        List<DownloadItem> downloadItems = mDownloadManager.getAllDownloadedPics();
        if (mDownloadedImageListAdapter != null) {
            mDownloadedImageListAdapter.setDownloadedDataLists(downloadItems);
            mDownloadedImageListAdapter.notifyDataSetChanged();
        }
        // Hides the edit button if the reloaded list is empty.
        refreshDeleteModeBtn();
    }

    private void initDeleteViews() {
        editLayout = findViewById(R.id.download_done_menu);

        btnSelectAll = findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll already redraws the grid; the bottom bar then enables delete whenever
                // the list has at least one item.
                mDownloadedImageListAdapter.selectAll(true);
                refreshBottomBar();
            }
        });

        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog2C dialog = new CustomDialog2C(DownloadedImageListActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                // cb1State is the state of the dialog's checkbox and decides whether
                // deleteSelected also deletes the files.
                dialog.show2("删除所选的下载任务",
                        "同时删除对应文件", "取消", "删除",
                        new CheckDialogActionCallBack() {
                            @Override
                            public void onPositiveClick(boolean cb1State) {
                                dialog.dismiss();
                                mDownloadedImageListAdapter.deleteSelected(cb1State);
                                // Leaving edit mode clears any remaining selection and hides the
                                // bottom bar; refreshDeleteModeBtn then hides the edit button if
                                // no items are left.
                                switchEditMode(false);
                                refreshDeleteModeBtn();
                                sendBroadcast(new Intent("com.evrovan.activity.src.action.REFRESH_DOWNLOAD_LIST"));
                                ToastUtils.showToast(DownloadedImageListActivity.this, R.string.delete_succeed);
                            }

                            @Override
                            public void onNegativeClick(boolean cb1State) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Enables delete only when at least one item is selected; with an empty list selectedNone
     * stays true, so the button is disabled.
     */
    private void refreshBottomBar() {
        List<DownloadItem> itemList = mDownloadedImageListAdapter.getDownloadedPicLists();
        boolean selectedAll = true, selectedNone = true;
        for (DownloadItem item : itemList) {
            if (!item.isSelected()) {
                selectedAll = false;
                break;
            }
        }

        for (DownloadItem item : itemList) {
            if (item.isSelected()) {
                selectedNone = false;
                break;
            }
        }

        boolean btnDeleteEnable = !selectedNone;
        btnDelete.setEnabled(btnDeleteEnable);
    }

    /**
     * Called by the adapter's checkbox listener for each toggle, including toggles triggered by
     * tapping an icon.
     */
    @Override
    public void onDownloadItemSelectionChanged(long downloadId, boolean isSelected) {
        refreshBottomBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not null out a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Hides the edit button when the grid has no items and shows it otherwise.
     */
    private void refreshDeleteModeBtn() {
        if (0 == mDownloadedImageListAdapter.getCount()) {
            editBtn.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }
    }

    // Drops cached thumbnails that lie well outside the visible range of the grid
    private void releaseBitmap() {
        // Keeps a window from 10 before the first visible position to 12 after the last. For
        // example, visible rows 25 to 36 give 15 and 48: slots 0 to 14 are recycled and nulled,
        // and slots from 48 on are nulled.
        int startIndex = mImageGridView.getFirstVisiblePosition() - 10;
        int endIndex = mImageGridView.getLastVisiblePosition() + 12;
        for (int i = 0; i < startIndex; i++) {
            // Stops early when the cache is shorter than the start of the window.
            if (i >= mBitmapDataCacheList.size()) break;
            Bitmap bitmap = mBitmapDataCacheList.get(i);
            if (bitmap != null) {
                mBitmapDataCacheList.set(i, null);
                bitmap.recycle();
            }
        }

        for (; endIndex < mBitmapDataCacheList.size(); endIndex++) {
            Bitmap bitmap = mBitmapDataCacheList.get(endIndex);
            if (bitmap != null) {
                mBitmapDataCacheList.set(endIndex, null);
            }
        }
        freeBitmapFromIndex(endIndex);
    }

    /**
     * Recycles and nulls every cached bitmap strictly after index; the slot at index itself is
     * left alone.
     */
    private void freeBitmapFromIndex(int index) {
        for (int i = index + 1; i < mBitmapDataCacheList.size(); i++) {
            Bitmap bitmap = mBitmapDataCacheList.get(i);
            if (bitmap != null) {
                mBitmapDataCacheList.set(i, null);
                bitmap.recycle();
            }
        }
    }

    /**
     * Recycles the bitmaps in the 27 slots from mCurrentSelectPosition - 10 through
     * mCurrentSelectPosition + 16, skipping any that are already recycled, then empties the cache.
     */
    public void releaseAll() {
        for (int i = mCurrentSelectPosition - 10; i < mCurrentSelectPosition + 17; i++) {
            if (mBitmapDataCacheList != null && mBitmapDataCacheList.size() > 0) {
                Bitmap bitmap = mBitmapDataCacheList.get(i);
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
        }

        if (mBitmapDataCacheList != null) {
            mBitmapDataCacheList.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view, then resets edit mode and reloads so that the grid matches the
        // manager's current list.
        DataSend.sendLogPair("6", "-10");
        switchEditMode(false);
        loadImageData();
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returns true to mark the key as handled once the finish animation has started.
        finishWithDefaultAnim();
        return true;
    }

    /**
     * 已下载图片适配器
     */
    public class DownloadedImageListAdapter extends BaseAdapter {

        /**
         * Backing list; setDownloadedDataLists and deleteSelected swap in a new list object, so
         * read it through getDownloadedPicLists each time.
         */
        private List<DownloadItem> mDownloadedPicLists = new ArrayList<DownloadItem>();
        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * When true, rows show checkboxes and icon taps toggle them instead of opening the image.
         */
        private boolean mIsDeleteMode;
        private DownloadSelectionListener mDownloadItemSelectListener;
        private PicDownloadManager mDownloadManager;

        public DownloadedImageListAdapter(Context context, DownloadSelectionListener listener, PicDownloadManager downloadManager) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mDownloadItemSelectListener = listener;
            mDownloadManager = downloadManager;
        }

        /**
         * A null input returns early and leaves the current list and cache untouched.
         */
        public void setDownloadedDataLists(List<DownloadItem> downloadedPicLists) {
            DebugLog.log("DownloadedImageListAdapter -> setDownloadedDataLists.");
            if (downloadedPicLists == null) {
                return;
            }

            // The first load adopts the list as it is. Later loads copy each selected flag onto
            // the new item with the same id, so a selected id 7 stays selected after a reload.
            // They then clear the cache because positions may have shifted.
            if (mDownloadedPicLists.size() == 0) {
                mDownloadedPicLists = downloadedPicLists;
            } else {
                for (DownloadItem mDownloadedItem : mDownloadedPicLists) {
                    for (DownloadItem item : downloadedPicLists) {
                        if (mDownloadedItem.getId() == item.getId() && mDownloadedItem.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                }

                mBitmapDataCacheList.clear();
                mDownloadedPicLists.clear();
                mDownloadedPicLists = downloadedPicLists;
            }
        }

        public void setDeleteMode(boolean isDeleteMode) {
            mIsDeleteMode = isDeleteMode;
        }

        /**
         * Sets every item's flag to isSelect and redraws; on an empty list it only redraws.
         */
        public void selectAll(boolean isSelect) {
            if (isSelect) {
                for (DownloadItem bean : mDownloadedPicLists) {
                    bean.setSelected(true);
                }
            } else {
                for (DownloadItem bean : mDownloadedPicLists) {
                    bean.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

        public List<DownloadItem> getDownloadedPicLists() {
            return mDownloadedPicLists;
        }

        /**
         * Keeps the unselected items in a new list. Each selected item is removed from the
         * manager, and its file is deleted when needDeleteLocalPic is true. The cache is cleared
         * because the surviving items move to new positions.
         */
        public void deleteSelected(boolean needDeleteLocalPic) {
            List<DownloadItem> saved = new ArrayList<DownloadItem>();
            for (DownloadItem bean : mDownloadedPicLists) {
                if (bean.isSelected()) {
                    //删除下载项
                    mDownloadManager.removeDownloadById(bean.getId());
                    //删除文件
                    if (needDeleteLocalPic) {
                        FileUtils2.deleteFile(bean.getFilePath());
                    }
                } else {
                    saved.add(bean);
                }
            }
            mDownloadedPicLists = saved;
            mBitmapDataCacheList.clear();
            notifyDataSetChanged();
        }

        /**
         * Removes the row and the cache slot at the same position so later thumbnails keep lining
         * up with their items; each list skips an out-of-range position on its own.
         */
        public void deleteDownloadItem(int position) {
            if (ListUtils2.isNotEmpty(mDownloadedPicLists) && position >= 0 && position < mDownloadedPicLists.size()) {
                mDownloadedPicLists.remove(position);
            }

            if (mBitmapDataCacheList != null && (position >= 0) && (position < mBitmapDataCacheList.size())) {
                mBitmapDataCacheList.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDownloadedPicLists.size();
        }

        @Override
        public DownloadItem getItem(int position) {
            return mDownloadedPicLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; download ids come from getItem(position).getId().
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every bind first trims the cache around the visible rows.
            releaseBitmap();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_downloaded_image_list_item, parent, false);
            }

            final DownloadItem downloadItem = mDownloadedPicLists.get(position);

            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.download_cb);
            final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.imageview);
            // In edit mode the row stops taking clicks and long presses, so the grid's long-press
            // menu does not open.
            if (mIsDeleteMode) {
                convertView.setClickable(false);
                convertView.setLongClickable(false);
                iconImageView.setLongClickable(false);

                cb.setVisibility(View.VISIBLE);
                // a recycled view still carries the listener of its previous item
                cb.setOnCheckedChangeListener(null);
                // Set while no listener is attached, so restoring the stored state does not report
                // a change.
                cb.setChecked(downloadItem.isSelected());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        downloadItem.setSelected(isChecked);
                        mDownloadItemSelectListener.onDownloadItemSelectionChanged(
                                downloadItem.getId(), isChecked);
                    }
                });
            } else {
                cb.setVisibility(View.GONE);
                convertView.setClickable(true);
                convertView.setLongClickable(true);
                iconImageView.setLongClickable(true);
            }

            // Cached or freshly decoded thumbnail for this position.
            Bitmap bitmap = getBitmap(position);
            if (bitmap != null) {
                iconImageView.setImageBitmap(bitmap);
            }

            ViewUtils.linkSelectedViews(iconImageView, new View[]{convertView.findViewById(R.id.click)});
            iconImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIsDeleteMode) {
                        // performClick toggles the checkbox, which fires its listener and so
                        // updates the item's selection and the bottom bar.
                        cb.performClick();
                    } else {
                        DataSend.sendLogPair("6", "0");
                        openImage(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Returns the cached slot when it holds a bitmap. Otherwise it decodes the file with a
         * size-based sample factor, crops the result to a thumbnail a quarter of the screen wide
         * and 86 pixels high, and stores it at this position.
         */
        private Bitmap getBitmap(int position) {
            Bitmap bitmap = null;
            try {
                if (mBitmapDataCacheList.size() > position) {
                    bitmap = mBitmapDataCacheList.get(position);
                }

                if (bitmap == null) {
                    File file = new File(mDownloadedPicLists.get(position).getFilePath());
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inPreferredConfig = Bitmap.Config.RGB_565;
                    op.inPurgeable = true;
                    // Larger files are subsampled harder: over 1 MiB uses 10, over 100 KiB uses 5,
                    // and anything else uses 2; for example, a 300 KiB file takes the 5 branch.
                    if (file.length() > 1024 * 1024) {
                        op.inSampleSize = 10;
                    } else if (file.length() > 100 * 1024) {
                        op.inSampleSize = 5;
                    } else {
                        op.inSampleSize = 2;
                    }
                    op.inInputShareable = true;

                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    Bitmap decodeStream;
                    try {
                        decodeStream = BitmapFactory.decodeStream(in, null, op);
                    } finally {
                        in.close();
                    }
                    // The width is (screen width - 6) / 4 with integer division; for example, 1080
                    // gives 1074 / 4 = 268.
                    Bitmap result = ThumbnailUtils.extractThumbnail(decodeStream, (int) (ScreenUtils.getScreenWidth() - 6f) / 4, 86);
                    bitmap = result;
                    // add(position, ...) works only when position equals the cache size; a larger
                    // position throws IndexOutOfBoundsException, which lands in the catch below.
                    if (mBitmapDataCacheList.size() > position) {
                        mBitmapDataCacheList.set(position, bitmap);
                    } else {
                        mBitmapDataCacheList.add(position, bitmap);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure a 100 x 120 thumbnail of a bundled drawable is returned without
                // being cached, so the next bind tries the file again.
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.images), 100, 120);
            }
            return bitmap;
        }
    }

    /**
     * Delegates to the adapter, so it reflects the latest reload or deletion.
     */
    public List<DownloadItem> getDownloadedPicLists() {
        return mDownloadedImageListAdapter.getDownloadedPicLists();
    }

    /**
     * Shows a hint toast when the file no longer exists; otherwise starts the browser with the
     * index under key.position. Errors such as an out-of-range index are only printed.
     */
    public void openImage(int index) {
        try {
            List<DownloadItem> downloadedPicLists = mDownloadedImageListAdapter.getDownloadedPicLists();
            DownloadItem item = downloadedPicLists.get(index);
            String filePath = item.getFilePath();

            File file = new File(filePath);
            if (!file.exists()) {
                ToastUtils.showToast(this, R.string.activity_download_image_browser_open_failed_hint);
            } else {
                Intent intent = new Intent(this, DownloadedImageBrowserActivity.class);
                intent.putExtra("key.position", index);
                startActivityWithDefaultAnim(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
