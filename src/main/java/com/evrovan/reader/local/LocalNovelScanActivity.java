/*
 * Lists candidate .txt novels found on external storage and lets the user import the checked ones
 * into the local book table. A ScanTask walks the storage tree on a background thread and
 * publishes each matching file. On the UI thread each file becomes a DownloadTask row, is filed
 * into a recent group or an all-files group, and the flat list is rebuilt with a header row above
 * each non-empty group. Checked rows drive the add button and addLocalNovel. The stopScan flag is
 * shared with the scanning thread: back, dialog cancel and scan completion set it, and
 * startScanTask clears it.
 */
package com.evrovan.reader.local;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.PinnedSectionListView;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.bean.DownloadTask;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LocalNovelScanActivity extends BaseActivity {

    private static final String TAG = LocalNovelScanActivity.class.getSimpleName();
    private Context mContext;
    private ListView mListView;
    private ScanListAdapter mAdapter;
    private ScanTask mScanTask;
    /**
     * This is the adapter's data: header rows followed by their file rows, rebuilt from the two
     * group lists each time a file arrives.
     */
    private ArrayList<DownloadTask> mScanLocalNovelList = new ArrayList<DownloadTask>();
    /**
     * Files modified within the last 24 hours.
     */
    private ArrayList<DownloadTask> mRecommendLocalNovelList = new ArrayList<DownloadTask>();
    /**
     * Rows the user has checked; the list is cleared in one go only after every save in an import
     * succeeds.
     */
    private ArrayList<DownloadTask> mNeedAddNovelList = new ArrayList<DownloadTask>();
    /**
     * Files older than 24 hours.
     */
    private ArrayList<DownloadTask> mAllNovelList = new ArrayList<DownloadTask>();
    /**
     * These header rows must report type 0 to be drawn as pinned headers and ignored by clicks.
     */
    private DownloadTask mRecommendGroupItem = new DownloadTask("建议添加", 0);
    private DownloadTask mAllGroupItem = new DownloadTask("全部文件", 0);
    private RelativeLayout mAddBtn;
    private RelativeLayout mEmptyView;
    /**
     * Read by scanDirectory on the scanning thread and written from the UI thread; true ends the
     * walk at the next directory it enters.
     */
    private boolean stopScan = false;

    private CustomLoadingDialog mLoadingDialog;

    private TextView mAddBtnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_scanlocalbook);
        initView();
        scan();
    }

    private void initView() {
        initTitle();
        initEmptyView();
        initListView();
    }

    private void initEmptyView() {
        mEmptyView = (RelativeLayout) findViewById(R.id.scan_empty_view);
        mEmptyView.findViewById(R.id.rescan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button appears only when the last scan found nothing, so the lists the new
                // scan appends to are still empty.
                startScanTask();
            }
        });
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.scan_local_novel_list);
        mAdapter = new ScanListAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the flat list, so header rows are hit too; the type check
                // leaves them inert and opens the path stored in fileName.
                DownloadTask item = mScanLocalNovelList.get(position);
                if (item.getType() != 0) {
                    NovelEntryUtils.openLocalBook(mContext, item.getFileName(), 1);
                }
            }
        });
    }

    private void hideEmptyView() {
        if (mEmptyView != null && mEmptyView.isShown())
            mEmptyView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        if (mEmptyView != null && !mEmptyView.isShown())
            mEmptyView.setVisibility(View.VISIBLE);
    }

    private void initTitle(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running walk before leaving.
                stopScan = true;
                finishWithDefaultAnim();
            }
        });
        findViewById(R.id.browse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("46", "71");
                LocalNovelBrowseActivity.startLocalNovelBrowseActivity(mContext);
            }
        });
        mAddBtn = (RelativeLayout) findViewById(R.id.add_local_novel_btn);
        mAddBtnText = (TextView) findViewById(R.id.add_local_novel_btn_txt);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalNovelScanActivity.this.addLocalNovel();
            }
        });
    }

    private void scan() {
        startScanTask();
    }

    private void startScanTask() {
        DataSend.sendLogPair("46", "67");
        hideEmptyView();
        // Cleared before the new task starts, otherwise scanDirectory would return at once.
        stopScan = false;
        mScanTask = new ScanTask();
        mScanTask.execute(0);
    }

    private void checkShowEmptyView() {
        // An empty flat list means that neither group received a file.
        if (mScanLocalNovelList.size() == 0) {
            showEmptyView();
        }
    }

    private boolean inBlackList(File file) {
        // Directories whose lower-cased names start with these prefixes are not descended into.
        String fileName = file.getName().toLowerCase();
        return fileName.startsWith("novelcache") || fileName.startsWith("sogounovel");
    }

    private void checkShowAddBtn() {
        int size = mNeedAddNovelList.size();
        // The button label shows the checked count, so three checked rows read as (3); zero
        // checked rows hide the button.
        if (size > 0) {
            if (mAddBtn.getVisibility() != View.VISIBLE) {
                mAddBtn.setVisibility(View.VISIBLE);
            }
            setAddText(size);
        } else {
            mAddBtn.setVisibility(View.GONE);
        }
    }

    private void setAddText(int size) {
        mAddBtnText.setText("导入书架（" + size + ")");
    }

    private void addLocalNovel() {
        // Must run before the import, which clears mNeedAddNovelList.
        sendAddFromStatics();
        AsyncTasks.submit(new AsyncTasks.ValueTask<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // On success the screen closes and the bookrack opens; on failure a retry toast
                // shows and the checked rows remain.
                if (result) {
                    updateCheckBoxStatus();
                    ToastUtils.showToast(mContext, "导入成功");
                    finish();
                    BookRackActivity.gotoBookrackActivity(mContext);
                } else {
                    DataSend.sendLogPair("46", "70");
                    ToastUtils.showToast(mContext, "导入失败，请重试");
                }
            }

            @Override
            public Boolean compute() {
                try {
                    LocalNovelItem data;
                    for (DownloadTask i : mNeedAddNovelList){
                        data = new LocalNovelItem();
                        // The id comes from the absolute path through toStoredId, the same id
                        // matchRule looks up, so imported files are left out of later scans.
                        data.setId(LocalNovelTable.toStoredId(i.getFileName()));
                        data.setPath(i.getFileName());
                        data.setName(i.getBookName());
                        data.setTimestamp(System.currentTimeMillis());
                        LocalNovelTable.save(data);
                    }
                    // An exception skips this, so rows saved before a failing save stay in the
                    // table and also stay checked.
                    mNeedAddNovelList.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }

    private void sendAddFromStatics() {
        int todayCount = 0;
        int allCount = 0;
        // Counts the checked rows by the group they came from; a row found in neither group adds
        // to neither number.
        for (DownloadTask novel : mNeedAddNovelList) {
            if (mRecommendLocalNovelList.contains(novel)) {
                todayCount += 1;
            } else if (mAllNovelList.contains(novel)) {
                allCount += 1;
            }
        }
        DataSend.sendLogPair("46", "68");
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("add_count", String.valueOf(mNeedAddNovelList.size()));
        UmengStat.onEventWithMap("book_shelf_sd_scanimport", map);
        DataSend.sendLogWithValue("46", "69", String.valueOf(todayCount));
        DataSend.sendLogWithValue("46", "73", String.valueOf(allCount));
    }

    private void showLoadingDialog() {
        if (!isFinishOrDestroy()) {
            // The dialog is built once and reused; cancelling it by back or an outside tap stops
            // the walk.
            if (mLoadingDialog == null) {
                mLoadingDialog = new CustomLoadingDialog(this);
                mLoadingDialog.setCancelable(true);
                mLoadingDialog.setCanceledOnTouchOutside(true);
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopScan = true;
                    }
                });
            }
            mLoadingDialog.show();
            mLoadingDialog.setMessage(getString(R.string.msg_dialog_scan));
        }
    }

    private void hideLoadingDialog() {
        if (!isFinishOrDestroy()) {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }
    }

    // Nothing to reset: check boxes take their state from mNeedAddNovelList in getView.
    private void updateCheckBoxStatus() {
    }

    @Override
    public void onBackPressed() {
        // During a scan, the first press only stops the scan and leaves the screen open. A second
        // press, or any press after finishScan has set the flag, closes the screen.
        if (!stopScan) {
            stopScan = true;
        } else {
            finishWithDefaultAnim();
        }
    }

    public static void startScanLocalBookActivity(Context context) {
        Intent intent = new Intent(context, LocalNovelScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Matches are handed to the UI thread through publishProgress, so scan results are added to
     * the lists only on the UI thread.
     */
    private class ScanTask extends AsyncTask<Integer, File, List<DownloadTask>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected List<DownloadTask> doInBackground(Integer... page) {
            return scanStorage(page);
        }

        @Override
        protected void onProgressUpdate(File... result) {
            addFileEntry(result);
        }

        @Override
        protected void onPostExecute(List<DownloadTask> result) {
            finishScan(result);
        }

        @Override
        protected void onCancelled() {
            hideLoadingDialog();
            stopScan = true;
        }

        protected List<DownloadTask> scanStorage(Integer... pages) {
            // The walk is recursive from the external storage root; finishScan does not use the
            // returned list.
            scanDirectory(Environment.getExternalStorageDirectory());
            return mScanLocalNovelList;
        }

        public void scanDirectory(File dir) {
            // Checked at each directory, so a stop request ends the walk before the next directory
            // is listed.
            if (stopScan)
                return;

            // listFiles gives null for a directory it cannot list, and that directory is skipped.
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        if (inBlackList(file))
                            continue;
                        scanDirectory(file);
                    } else {
                        if (matchRule(file)) {
                            publishProgress(file);
                        }
                    }
                }
            }
        }

        protected void addFileEntry(File... result) {
            // DownloadTask fields carry scan data: fileName holds the absolute path, url the
            // formatted size, totalSize the byte length and downloadedSize the last-modified time,
            // which grouping and sorting read back.
            DownloadTask data = new DownloadTask();
            data.setFileName(result[0].getAbsolutePath());
            data.setBookName(LocalFileUtils.getBookName(result[0]));
            data.setTotalSize(result[0].length());
            data.setUrl(LocalFileUtils.formatSize(result[0].length()));
            // Type 1 makes this a checkable file row in the adapter.
            data.setType(1);
            data.setProgress(16);
            // getFileFlag returns 0 for every file.
            data.setRetryCount(getFileFlag(result[0]));
            data.setDownloadedSize(result[0].lastModified());
            sortAndUpdateData(data);
        }

        private int getFileFlag(File file) {
            return 0;
        }

        protected void finishScan(List<DownloadTask> result) {
            hideLoadingDialog();
            // With the flag set, the next back press closes the screen.
            stopScan = true;
            checkShowEmptyView();
        }
    }

    private class ViewHolder2 {
        private int viewType;
        private TextView nameView;
        private TextView sizeView;
        private CheckBox checkBox;

        public int getViewType() {
            return viewType;
        }
    }

    private boolean matchRule(File file) {
        try {
            String filePath = file.getAbsolutePath().toLowerCase();
            // A file is listed when its name passes fileMatchs, its lower-cased full path holds
            // none of the excluded words, and its stored id is not already in LocalNovelTable. Any
            // exception on the way rejects the file.
            return fileMatchs(file, filePath) && !inBlackList(filePath)
                    && !LocalNovelTable.exists(LocalNovelTable.toStoredId(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean fileMatchs(File file, String filePath) {
        // getBookName matches ".txt" case-sensitively, so a name like NOVEL.TXT gives null, the
        // length call throws, and matchRule rejects the file. Names of exactly 32 characters are
        // excluded, and the size must exceed 3,072 bytes.
        return filePath.endsWith(".txt")
                && LocalFileUtils.getBookName(file).length() != 32
                && file.length() > 3 * 1024L;
    }

    private boolean inBlackList(String dirName) {
        return dirName.contains("novelcache") || dirName.contains("log") || dirName.contains("crash") ||
                dirName.contains("activity") || dirName.contains("report");
    }

    private void sortAndUpdateData(final DownloadTask data) {
        // Each new file re-sorts both groups and rebuilds the flat list, so rows stay ordered
        // while the scan runs.
        if (isTodayFile(data)) {
            mRecommendLocalNovelList.add(data);
        } else {
            mAllNovelList.add(data);
        }
        try {
            Collections.sort(mRecommendLocalNovelList, new Comparator<DownloadTask>() {
                @Override
                public int compare(DownloadTask lhs, DownloadTask rhs) {
                    // The recent group puts newer modification times first, then larger files,
                    // then names that isChineseText accepts before the rest. For example, two
                    // files modified at the same moment, of 5 MB and 1 MB, list the 5 MB one
                    // first.
                    if (lhs.getDownloadedSize() < rhs.getDownloadedSize())
                        return 1;
                    if (lhs.getDownloadedSize() > rhs.getDownloadedSize())
                        return -1;
                    if (lhs.getTotalSize() < rhs.getTotalSize())
                        return 1;
                    if (lhs.getTotalSize() > rhs.getTotalSize())
                        return -1;
                    if (!FileCopyUtils.isChineseText(lhs.getBookName()) && FileCopyUtils.isChineseText(rhs.getBookName()))
                        return 1;
                    if (FileCopyUtils.isChineseText(lhs.getBookName()) && !FileCopyUtils.isChineseText(rhs.getBookName()))
                        return -1;
                    return 0;
                }
            });
            Collections.sort(mAllNovelList, new Comparator<DownloadTask>() {
                @Override
                public int compare(DownloadTask lhs, DownloadTask rhs) {
                    // The all-files group ignores time: larger files come first, then names judged
                    // Chinese.
                    if (lhs.getTotalSize() < rhs.getTotalSize())
                        return 1;
                    if (lhs.getTotalSize() > rhs.getTotalSize())
                        return -1;
                    if (!FileCopyUtils.isChineseText(lhs.getBookName()) && FileCopyUtils.isChineseText(rhs.getBookName()))
                        return 1;
                    if (FileCopyUtils.isChineseText(lhs.getBookName()) && !FileCopyUtils.isChineseText(rhs.getBookName()))
                        return -1;
                    return 0;
                }
            });
        } catch (Exception e) {
            // A sorting exception is printed, and the flat list is still rebuilt from the lists as
            // they stand.
            e.printStackTrace();
        }
        mScanLocalNovelList.clear();
        // An empty group gets no header row.
        if (mRecommendLocalNovelList.size() > 0) {
            mScanLocalNovelList.add(mRecommendGroupItem);
            for (DownloadTask i : mRecommendLocalNovelList) {
                mScanLocalNovelList.add(i);
            }
        }
        if (mAllNovelList.size() > 0) {
            mScanLocalNovelList.add(mAllGroupItem);
            for (DownloadTask i : mAllNovelList) {
                mScanLocalNovelList.add(i);
            }
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private boolean isTodayFile(DownloadTask data) {
        // This is a rolling window of 86,400,000 ms, not a calendar day: a file changed 23 hours
        // ago counts as recent even if that was yesterday.
        return System.currentTimeMillis() - data.getDownloadedSize() < 24 * 60
                * 60 * 1000;
    }

    private void showUpdateData(final DownloadTask data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mScanLocalNovelList.add(data);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class ScanListAdapter extends BaseAdapter implements
            PinnedSectionListView.PinnedSectionListAdapter {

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

        @Override
        public int getViewTypeCount() {
            // The two view types are the row types 0 (header) and 1 (file) that getItemViewType
            // returns.
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Rows of type 0 stay pinned at the top while their group scrolls.
            return viewType == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            ViewHolder2 viewHolder;
            // A recycled view is reused only when its holder reports the same view type; otherwise
            // a view is inflated for the row's type.
            if (convertView == null || viewType != ((ViewHolder2) convertView.getTag()).getViewType()) {
                viewHolder = new ViewHolder2();
                if (viewType == 0) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_local_novel_group, parent, false);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                } else if (1 == viewType) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_local_novel_item, parent, false);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_status);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            final DownloadTask item = mScanLocalNovelList.get(position);
            if(viewType == 0){
                viewHolder.nameView.setText(item.getBookName());
            } else if (1 == viewType) {
                viewHolder.nameView.setText(item.getBookName());
                viewHolder.sizeView.setText(item.getUrl());
                // The check state is set from mNeedAddNovelList on every bind, because a recycled
                // view keeps the state of its previous row.
                if (mNeedAddNovelList.contains(item)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                // A new listener on each bind captures this row's item, so a recycled checkbox
                // never edits its earlier row.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean checked = ((CheckBox)(v)).isChecked();
                            if(checked){
                                mNeedAddNovelList.add(item);
                            }else{
                                mNeedAddNovelList.remove(item);
                            }
                            checkShowAddBtn();
                        }
                    });
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type is returned as it stands, so every item in the flat list must be 0 or
            // 1 to fit getViewTypeCount.
            return mScanLocalNovelList.get(position).getType();
        }
    }
}
