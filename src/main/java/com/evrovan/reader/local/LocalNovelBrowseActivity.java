/*
 * Lets the user browse external storage from its root, list subfolders and .txt files, tick files,
 * and import them into the local novel table. Each folder visit starts a ScanFilesTask that sorts
 * entries off the UI thread and posts each one through addItem. mAsyncTask marks the current scan,
 * so items and completion from a replaced scan are dropped. FileListAdapter renders
 * mScanLocalNovelList, counts each folder's contents asynchronously, and records ticks in
 * mNeedAddNovelList, which drives the import button. Back navigation climbs one folder at a time
 * and closes the activity at the storage root.
 */
package com.evrovan.reader.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.bean.DownloadTask;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.utils.async.BaseAsyncTask;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class LocalNovelBrowseActivity extends BaseActivity {

    private static final String TAG = "LocalNovelBrowseActivity";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_local_novel_browse);
        initView();
    }

    /**
     * Returning true consumes the key, so back climbs a folder instead of using the default
     * handling.
     */
    @Override
    protected boolean onBackKeyDown() {
        toUpDir();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this makes any still-running scan fail the identity checks in addItem and
        // onPostExecute, so its results are discarded.
        mAsyncTask = null;
    }

    private ListView mListView;
    private FileListAdapter mAdapter;
    /**
     * The folder being shown. startBrowseTask sets it on the UI thread before each scan, and
     * toUpDir and isRootDir read it.
     */
    private File mPresentFile;
    private ScanFilesTask mAsyncTask;
    /**
     * Backs the adapter and is changed only on the UI thread, through addItem or startBrowseTask.
     */
    private ArrayList<DownloadTask> mScanLocalNovelList = new ArrayList<>();
    private TextView mPathText;
    private TextView mPathBackBtn;
    private RelativeLayout mAddBtn;
    private TextView mAddBtnText;
    private TextView mNoFileText;
    /**
     * Ticked files awaiting import. contains and remove rely on the equality of DownloadTask.
     */
    private ArrayList<DownloadTask> mNeedAddNovelList = new ArrayList<>();

    private void initView() {
        initTitle();
        initPathLayout();
        initListView();
    }

    private void initPathLayout() {
        mPathText = (TextView) findViewById(R.id.dir_path_text);
        mPathBackBtn = (TextView) findViewById(R.id.back_dir_btn);
        mPathBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUpDir();
            }
        });
        mNoFileText = (TextView) findViewById(R.id.no_file_text);
    }

    /**
     * At the storage root this finishes the activity. Otherwise it moves to the parent, rescans,
     * and hides the back button once the new folder is the root, so nothing above the root is
     * reachable.
     */
    private void toUpDir() {
        if (isRootDir()) {
            finishWithDefaultAnim();
        } else {
            mPresentFile = mPresentFile.getParentFile();
            startBrowseTask(mPresentFile);
            if (isRootDir()) {
                mPathBackBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Compares absolute path strings, so only the exact external storage root path counts as the
     * root.
     */
    private boolean isRootDir() {
        if (mPresentFile.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return true;
        }
        return false;
    }

    /**
     * The adapter is attached to the list only by refreshData, which runs when a scan finishes or
     * when a non-empty list is cleared.
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.local_novel_browse_list);
        mAdapter = new FileListAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mScanLocalNovelList directly, matching the adapter, which
                // maps positions one to one.
                File file = mScanLocalNovelList.get(position).getFile();
                if (!file.isDirectory()) {
                    NovelEntryUtils.openLocalBook(mContext, mScanLocalNovelList.get(position).getFileName(),1);
                } else {
                    // Entering any subfolder means the user is below the root, so the back button
                    // must be visible.
                    if (mPathBackBtn.getVisibility() == View.INVISIBLE) {
                        mPathBackBtn.setVisibility(View.VISIBLE);
                    }
                    startBrowseTask(file);
                }

            }
        });
        startBrowseTask(Environment.getExternalStorageDirectory());
    }

    /**
     * Every folder change drops the selection and hides the import button. Assigning a new
     * mAsyncTask before execute marks the older scan stale; that scan is not cancelled, and its
     * posted items are ignored instead.
     */
    private void startBrowseTask(File file) {
        mNeedAddNovelList.clear();
        if (mScanLocalNovelList.size() > 0) {
            mScanLocalNovelList.clear();
            refreshData();
        }
        showOrHideAddBtn(View.INVISIBLE);
        mPresentFile = file;
        mAsyncTask = new ScanFilesTask();
        mAsyncTask.execute(file);
    }

    /**
     * Posted to the UI thread so it can be called from any thread. The adapter is re-set on each
     * call before notifying.
     */
    private void refreshData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initTitle() {
        //返回按钮
        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
        //添加按钮
        mAddBtn = (RelativeLayout) findViewById(R.id.add_local_novel_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLocalNovel();
            }
        });
        mAddBtnText = (TextView) findViewById(R.id.add_local_novel_btn_txt);
    }


    /**
     * Uses GONE when the selection is empty, while startBrowseTask hides the button with
     * INVISIBLE.
     */
    private void checkShowAddBtn() {
        int length = mNeedAddNovelList.size();
        if (length > 0) {
            showOrHideAddBtn(View.VISIBLE);
            setAddText(length);
        } else {
            showOrHideAddBtn(View.GONE);
        }
    }

    private void showOrHideAddBtn(int visible) {

        if(mAddBtn != null){
            mAddBtn.setVisibility(visible);
        }
    }

    private void setAddText(int length) {
        // The label shows the number of ticked files in parentheses.
        mAddBtnText.setText("导入书架(" + length + ")");
    }

    /**
     * Imports the ticked files on a background task and then, on success, closes this screen and
     * opens the bookrack.
     */
    private void addLocalNovel() {
        DataSend.sendLogPair("46", "72");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("add_count",String.valueOf(mNeedAddNovelList.size()));
        UmengStat.onEventWithMap("book_shelf_sd_folderimport",map);
        // A snapshot is taken so that ticks made while saving do not change what gets written.
        final ArrayList<DownloadTask> toAdd = new ArrayList<>(mNeedAddNovelList);
        AsyncTasks.submit(new AsyncTasks.ValueTask<Boolean>() {
            @Override
            public Boolean compute() {
                try {
                    // Each record's id is derived from the absolute path by toStoredId, the same
                    // id getView checks to mark a file as already added. The first exception stops
                    // the loop, and rows saved before it stay saved.
                    for (DownloadTask downloadItem : toAdd) {
                        //本地书籍直接写到数据库
                        LocalNovelItem novelItem = new LocalNovelItem();
                        novelItem.setId(LocalNovelTable.toStoredId(downloadItem.getFileName()));
                        novelItem.setPath(downloadItem.getFileName());
                        novelItem.setName(downloadItem.getBookName());
                        novelItem.setTimestamp(System.currentTimeMillis());
                        LocalNovelTable.save(novelItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // removeAll rather than clear keeps any item ticked after the snapshot was
                    // taken.
                    mNeedAddNovelList.removeAll(toAdd);
                    updateCheckBoxStatus();
                    ToastUtils.showToast(mContext, "导入成功");
                    finishWithDefaultAnim();
                    BookRackActivity.gotoBookrackActivity(mContext);
                } else {
                    DataSend.sendLogPair("46", "74");
                    ToastUtils.showToast(mContext, "导入失败，请重试");
                }
            }
        });
    }


    private void updateCheckBoxStatus() {

    }

    @Override
    public void onBackPressed() {
        toUpDir();
    }

    public static void startLocalNovelBrowseActivity(Context context) {
        Intent intent = new Intent(context, LocalNovelBrowseActivity.class);
        context.startActivity(intent);
    }

    /**
     * The scan thread never touches the adapter's list directly. Each add is posted to the UI
     * thread, and dropped there when a newer scan has replaced the task that found it.
     */
    private void addItem(final ScanFilesTask task, final DownloadTask item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAsyncTask == task) {
                    mScanLocalNovelList.add(item);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Views over mScanLocalNovelList; the position is the item id.
     */
    private class FileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mScanLocalNovelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mScanLocalNovelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the view holder, so every visible property (icon, size text,
         * checkbox and added label) is set again on each bind for both folders and files.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_local_novel_item, parent, false);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
                viewHolder.iconView = (ImageView) convertView.findViewById(com.video.R.id.icon);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_status);
                viewHolder.addedText = (TextView) convertView.findViewById(R.id.added_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            final DownloadTask item = mScanLocalNovelList.get(position);
            viewHolder.nameText.setText(item.getBookName());
            final File file = item.getFile();
            if (file.isDirectory()) {
                // Folder rows get their item count asynchronously and never show a checkbox or the
                // added label.
                loadFolderItemCount(file, viewHolder.sizeText);
                viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.file_pic));
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.addedText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.novel_sdcard_pic));
                // Clearing the tag stops a folder count still in flight for an earlier binding of
                // this recycled row from overwriting the file size.
                viewHolder.sizeText.setTag(null);
                viewHolder.sizeText.setText(LocalFileUtils.formatSize(file.length()));
                // A file already stored in the local novel table shows the added label instead of
                // a checkbox, so it cannot be ticked again.
                if (LocalNovelTable.exists(LocalNovelTable.toStoredId(file.getAbsolutePath()))) {
                    viewHolder.addedText.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.addedText.setVisibility(View.INVISIBLE);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                }
            }
            // The checked state is restored from the selection on every bind because a recycled
            // CheckBox keeps its previous state.
            if (mNeedAddNovelList.contains(item)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.checkBox.setClickable(true);
            // The listener is replaced on each bind so it captures the item currently in this row.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        mNeedAddNovelList.add(item);
                    } else {
                        mNeedAddNovelList.remove(item);
                    }
                    checkShowAddBtn();
                }
            });
            viewHolder.position = position;
            return convertView;
        }

        @NonNull
        private void loadFolderItemCount(final File folder, final TextView countView) {
            if (countView != null) {
                countView.setTag(folder);
            }
            AsyncTasks.submit(new AsyncTasks.ResultTask<Integer>() {
                @Override
                public Integer doInBackground() {
                    if (folder == null) {
                        return 0;
                    } else {
                        int count = 0;
                        File[] files = folder.listFiles();
                        if (files == null) {
                            return 0;
                        }
                        for (File file : files) {
                            if (file.isDirectory()) {
                                count++;
                            } else {
                                String name = file.getName();
                                if (!TextUtils.isEmpty(name) && name.endsWith(".txt")) {
                                    count++;
                                }
                            }
                        }

                        return count;
                    }
                }

                @Override
                public void onResult(Integer count) {
                    // The result is written only if the view's tag still points to the same
                    // folder, since the row may have been rebound while counting.
                    if (countView != null && countView.getTag() == folder) {
                        countView.setText(count + "项");
                    }
                }
            });
        }
    }

    private class ViewHolder2 {
        private TextView nameText;
        private TextView sizeText;
        private ImageView iconView;
        private CheckBox checkBox;
        private TextView addedText;
        private int position;
    }

    /**
     * Scans one folder per execute, with the folder as the only parameter.
     */
    private class ScanFilesTask extends BaseAsyncTask<File, File, Boolean> {

        @Override
        protected Boolean doInBackground(File... params) {
            return scanDirectory(params[0]);
        }


        @Override
        protected void onPostExecute(Boolean s) {
            // A scan replaced by a newer startBrowseTask, or orphaned by onDestroy, leaves the
            // list and labels alone.
            if (mAsyncTask != ScanFilesTask.this) {
                return;
            }
            refreshData();
            mPathText.setText(mPresentFile.getAbsolutePath());
            checkShowNoFileText();
        }

        /**
         * mPresentFile is set on the UI thread before the scan, and onPostExecute reads it for the
         * path label. If listFiles returns null, this returns null rather than false.
         */
        public Boolean scanDirectory(File dir) {
            try {
                File[] files = dir.listFiles();
                if (files == null) {
                    return null;
                }
                // 对files中的文件排序
                Arrays.sort(files, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareFiles((File) o1, (File) o2);
                    }

                    public int compareFiles(File f1, File f2) {
                        if (f1.isDirectory() && f2.isFile()) {
                            return -1;
                        } else if (f1.isFile() && f2.isDirectory()) {
                            return 1;
                        } else {
                            return f1.getName().compareTo(f2.getName());
                        }
                    }
                });
                // 遍历排序后的文件列表
                for (File file : files) {
                    // 取得文件名
                    String name = file.getName();

                    // endsWith is case-sensitive, so a name ending in .TXT is skipped.
                    if (!file.isDirectory() && !name.endsWith(".txt")) {
                        continue;
                    }

                    // DownloadTask fields are reused here: the retry count carries the result of
                    // countBookFiles, and the downloaded size carries the last-modified time. The
                    // book name comes from LocalFileUtils for files and is the raw name for
                    // folders.
                    DownloadTask downloadItem = new DownloadTask();
                    if (file.isDirectory()) {
                        downloadItem.setBookName(file.getName());
                    } else {
                        downloadItem.setBookName(LocalFileUtils.getBookName(file));
                    }
                    downloadItem.setFileName(file.getAbsolutePath());
                    downloadItem.setType(1);
                    downloadItem.setProgress(16);
                    int bookCount = countBookFiles(file);
                    downloadItem.setRetryCount(bookCount);
                    downloadItem.setFile(file);
                    downloadItem.setDownloadedSize(file.lastModified());
                    // Items are posted one at a time, so the list fills while the scan is still
                    // running.
                    addItem(ScanFilesTask.this, downloadItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private int countBookFiles(File parent) {

            return 0;
        }

    }

    /**
     * Runs after a scan finishes, so an empty folder, or one that cannot be listed, shows the
     * empty message.
     */
    private void checkShowNoFileText() {
        if(mNoFileText != null){
            if (mScanLocalNovelList.size() == 0) {
                mNoFileText.setVisibility(View.VISIBLE);
            } else {
                mNoFileText.setVisibility(View.GONE);
            }
        }
    }
}
