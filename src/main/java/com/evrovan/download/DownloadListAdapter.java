/*
 * Backs a download list screen with a CursorAdapter: each cursor row becomes a DownloadItem bound
 * to a recycled item view that shows title, icon, size, progress, speed and an action button
 * chosen by status and type. Selection for delete mode lives in an id-to-boolean map that is
 * filled as rows are bound, and selectAll and deleteSelectedFromList then read and change it.
 * Pause, resume and restart taps go through changeStatus, which takes the download id from the
 * view tag and calls the PicDownloadManager. Speed comes from static per-id maps of the last bind
 * time and byte count. For one item type, a thread pool checks in the background whether the
 * downloaded archive's package is installed, and posts the answer back only if the button still
 * belongs to the same bind.
 */
package com.evrovan.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.gamecenter.GameDownloadManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.utils.NumberUnit;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * download列表的ListAdapter
 *
 */
public class DownloadListAdapter extends CursorAdapter {
    private static final String TAG = "DownloadListAdapter";
    /**
     * Attached to the group header views in bindView so a tap on them is handled here and does
     * nothing, instead of reaching the row's own click listener.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Long-click handler that reports every long press as consumed by returning true.
     */
    private View.OnLongClickListener emptyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };
    private LayoutInflater mLayoutInflater;

    /**
     * Receives each checkbox change in delete mode as a download id and a checked flag.
     */
    private DownloadSelectionListener mListener;

    // 删除模式
    private boolean mIsDeleteMode;

    // 下载项ID -> 是否选中
    private HashMap<Long, Boolean> mSelectStateMap;
    /**
     * Static, so every adapter instance shares it: for each download id, the wall-clock time of
     * its last bind, used with the bytes map to derive a speed between two binds.
     */
    static HashMap<Long, Long> times = new HashMap<Long, Long>();
    /**
     * Byte count seen for each id at its last bind; an id leaves both maps once its current bytes
     * equal its total.
     */
    static HashMap<Long, Long> bytes = new HashMap<Long, Long>();

    /**
     * Short locale date used for entries modified before today's local midnight.
     */
    private DateFormat mDateFormat;
    /**
     * Hour and minute used for entries modified today; see getDateString.
     */
    private DateFormat mTimeFormat;

    /**
     * Column indexes are resolved once in the constructor, so any cursor bound later must have
     * these columns at the same positions.
     */
    private int mTitleColumnId;
    private int mStatusColumnId;
    private int mReasonColumnId;
    private int mTotalBytesColumnId;
    private int mCurrentBytesColumnId;
    private int mIdColumnId;
    private int mMediaTypeColumnId;
    private int mDateColumnId;
    private int mLocalUriColumnId;
    private int mIsShowInList;
    /**
     * Used for deletion, status reads, and pause, resume and restart.
     */
    private PicDownloadManager mDownloadManager;
    private Context mContext;

    /**
     * Install state per download id. Pool threads write it and the UI thread reads it during
     * binding, hence the concurrent map; a cached true lets a rebound row show the open label at
     * once.
     */
    private ConcurrentHashMap<Long, Boolean> installStateCache = new ConcurrentHashMap<Long, Boolean>();
    /**
     * Package name read from each downloaded archive. The background check stores it, and the open
     * handlers read it when tapped.
     */
    private ConcurrentHashMap<Long, String> packageNameCache = new ConcurrentHashMap<Long, String>();
    /**
     * Nine worker threads run the package checks started from bindActionBtn, keeping archive
     * parsing off the UI thread.
     */
    private final ExecutorService bindViewService = Executors.newFixedThreadPool(9);

    /**
     * Passing true as autoRequery makes CursorAdapter observe the cursor for content changes. Each
     * getColumnIndexOrThrow throws IllegalArgumentException if the given cursor lacks that column,
     * so a wrong cursor fails here rather than during binding.
     */
    public DownloadListAdapter(Context context, Cursor cursor, DownloadSelectionListener listener, PicDownloadManager downloadManager) {
        super(context, cursor, true);
        mContext = context;
        mSelectStateMap = new HashMap<Long, Boolean>();
        mListener = listener;
        mDownloadManager = downloadManager;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        mTimeFormat = new SimpleDateFormat("HH:mm");
        mIdColumnId = cursor.getColumnIndexOrThrow("_id");
        mTitleColumnId = cursor.getColumnIndexOrThrow("title");
        mStatusColumnId = cursor.getColumnIndexOrThrow("status");
        mReasonColumnId = cursor.getColumnIndexOrThrow("reason");
        mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_size");
        mCurrentBytesColumnId = cursor.getColumnIndexOrThrow("bytes_so_far");
        mMediaTypeColumnId = cursor.getColumnIndexOrThrow("media_type");
        mDateColumnId = cursor.getColumnIndexOrThrow("last_modified_timestamp");
        mLocalUriColumnId = cursor.getColumnIndexOrThrow("local_uri");
        mIsShowInList = cursor.getColumnIndexOrThrow("is_show_in_list");
    }

    /**
     * Builds a DownloadItem from the cursor's current row. The type comes from the local_uri path;
     * the stored file path keeps that directory but uses the title as the file name.
     */
    private DownloadItem parseDownloadItem(Cursor cursor) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setId(cursor.getLong(mIdColumnId));
        String fileName = cursor.getString(mTitleColumnId);
        downloadItem.setFileName(fileName);
        downloadItem.setDownloadTime(cursor.getLong(mDateColumnId));
        downloadItem.setFileType(cursor.getString(mMediaTypeColumnId));
        downloadItem.setFileTotalBytes(cursor.getLong(mTotalBytesColumnId));
        String localUri = cursor.getString(mLocalUriColumnId);
        downloadItem.setLocalUri(localUri);
        String path = (localUri == null ? "" : localUri).trim().replace("file://", "");
        downloadItem.setType(DataType.getTypeByPath(path));
        path = path.substring(0, path.lastIndexOf("/") + 1) + fileName;
        downloadItem.setFilePath(path);
        downloadItem.printInfo();
        return downloadItem;
    }

    /**
     * 设置删除模式
     */
    public void setDeleteMode(boolean isDeleteMode) {
        // Only stored; checkboxes appear or disappear when rows are next bound, and this setter
        // does not trigger that itself.
        mIsDeleteMode = isDeleteMode;
    }

    /**
     * 全选
     */
    public void selectAll(boolean isSelectAll) {
        // Only ids already in the map change. bindView adds an id the first time its row is bound,
        // so a row never bound has no entry and stays unselected. notifyDataSetChanged rebinds
        // visible rows so their checkboxes show the new state.
        if (mSelectStateMap != null && mSelectStateMap.size() > 0) {
            for (Long id : mSelectStateMap.keySet()) {
                mSelectStateMap.put(id, isSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    public List<DownloadItem> getDownloadedDataLists() {
        return mDownloadManager.queryAllDownloaded(false);
    }

    /**
     * 删除选中项
     */
    public void deleteSelectedFromList(boolean isDeleteFiles) {
        // Candidates come from the manager's downloaded list, not the cursor, so a selected id
        // missing from that list is neither removed nor dropped from the map.
        List<DownloadItem> dataLists = getDownloadedDataLists();
        if (dataLists == null || dataLists.size() <= 0) {
            return;
        }
        for (DownloadItem item : dataLists) {
            Long id = item.getId();
            if (mSelectStateMap.containsKey(id) && mSelectStateMap.get(id)) {
                if (isDeleteFiles) {// 删除文件
                    // 游戏中心的下载项需同步状态
                    if (!TextUtils.isEmpty(item.getFileName()) && item.getFileName().startsWith("gamecentre_")) {
                        GameDownloadManager.handleGameInstalled(mContext, item.getFileName(), 5);
                    }
                    // The entry leaves the manager and the selection map before the file at the
                    // derived path is deleted; the two branches differ only in that final file
                    // deletion.
                    mDownloadManager.removeDownloadById(id);
                    mSelectStateMap.remove(id);
                    FileUtils2.deleteFile(item.getFilePath());
                } else { // 不删除文件
                    // 游戏中心的下载项需同步状态
                    if (!TextUtils.isEmpty(item.getFileName()) && item.getFileName().startsWith("gamecentre_")) {
                        GameDownloadManager.handleGameInstalled(mContext, item.getFileName(), 5);
                    }
                    mDownloadManager.removeDownloadById(id);
                    mSelectStateMap.remove(id);
                }
            }
        }
        // Rebinds rows after the removals so visible rows and checkboxes match the updated map.
        notifyDataSetChanged();
    }

    /**
     * Inflates a row and gives the pause button a click handler. The null tags make changeStatus
     * return at once if the button is tapped before bindView stores the download id in it.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.download_list_item, parent, false);
        view.setTag(null);
        View button = view.findViewById(R.id.download_pause);
        button.setTag(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus(v);
                DataSend.sendLogPair("3", "220");
            }
        });
        return view;
    }

    /**
     * Fills a recycled row for the cursor's current position. It sets up the group header area,
     * then reads id and status, updates the speed samples, sets progress texts by status, fills
     * the action button, and finally wires the checkbox or the open-file tap according to delete
     * mode. Any exception while binding is caught and printed, leaving the row bound only as far
     * as it got.
     */
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        try {
        	final View mGroupDivider = view.findViewById(R.id.group_divider);
        	mGroupDivider.setOnClickListener(emptyClickListener);
        	final View mGroupView = view.findViewById(R.id.ll_group_view);
        	mGroupView.setOnClickListener(emptyClickListener);
        	final View mImageLayout = view.findViewById(R.id.image_layout);

            final View mGroupDivider2 = view.findViewById(R.id.group_divider2);
            mGroupDivider2.setOnClickListener(emptyClickListener);
            final View mGroupView2 = view.findViewById(R.id.ll_group_view2);
            mGroupView2.setOnClickListener(emptyClickListener);
            final View mImageLayout2 = view.findViewById(R.id.image_layout2);
            // Only a DownloadCursor knows the grouping; any other cursor takes the last else
            // branch. In every branch the six header views are set GONE. The branches differ in
            // the group title text, the downloaded picture count written, and the click listener
            // attached to an image entry.
            if(cursor instanceof DownloadCursor) {
                // First row of the downloading group. When nothing is downloading and a collapsed
                // downloaded group with saved pictures exists, the second image entry also gets
                // the picture count and a handler that opens DownloadedImageListActivity.
                if(((DownloadCursor) cursor).isFirstDownloading()) {//下载中
                    mGroupDivider.setVisibility(View.GONE);
                    mGroupView.setVisibility(View.GONE);
                    mImageLayout.setVisibility(View.GONE);

                    mGroupDivider2.setVisibility(View.GONE);
                    mGroupView2.setVisibility(View.GONE);
                    mImageLayout2.setVisibility(View.GONE);
                    TextView dlTitle = (TextView)view.findViewById(R.id.tv_group_name);
                    dlTitle.setText("下载中");
                    if(((DownloadCursor) cursor).getDownloadingCount() <= 0) {//下载中数量
                        if(((DownloadCursor) cursor).getDownloadedCount() > 0) {//已下载数量
                            if(((DownloadCursor) cursor).isDownloadedCollapsed()) {//已下载分组是否折叠
                                // countDownloadedPics is asked once for the check and again for
                                // the text, so the shown count is read fresh.
                                if(PicDownloadManager.getInstance(context.getApplicationContext()).countDownloadedPics() >0) {//已下载图片是否有
                                    mGroupDivider2.setVisibility(View.GONE);
                                    mGroupView2.setVisibility(View.GONE);
                                    mImageLayout2.setVisibility(View.GONE);
                                    mImageLayout2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DataSend.sendLogPair("5","7");
                                            DataSend.sendLogPair("3", "217");
                                            Intent dowloadedIntent = new Intent(context, DownloadedImageListActivity.class);
                                            // The activity starts only when the context is a
                                            // BaseActivity, which declares
                                            // startActivityWithDefaultAnim; otherwise the tap only
                                            // sends its logs.
                                            if (context instanceof BaseActivity) {
                                                ((BaseActivity)context).startActivityWithDefaultAnim(dowloadedIntent);
                                            }
                                            DataSend.sendLogPair("3", "220");
                                        }
                                    });
                                    TextView downloadedPicNum2 = (TextView)view.findViewById(R.id.downloaded_image_size2);
                                    downloadedPicNum2.setText(""+PicDownloadManager.getInstance(context.getApplicationContext()).countDownloadedPics());
                                } else {
                                    mGroupDivider2.setVisibility(View.GONE);
                                    mGroupView2.setVisibility(View.GONE);
                                    mImageLayout2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                } else {
                    // First row of the downloaded group: the first image entry gets the current
                    // picture count and a handler only when that count is above zero.
                    if(((DownloadCursor) cursor).isFirstDownloaded()) {//已下载
                        mGroupDivider2.setVisibility(View.GONE);
                        mGroupView2.setVisibility(View.GONE);
                        mImageLayout2.setVisibility(View.GONE);

                        if(((DownloadCursor) cursor).getDownloadedCount() >0) {//已下载数量
                            mGroupDivider.setVisibility(View.GONE);
                        } else {
                            mGroupDivider.setVisibility(View.GONE);
                        }
                        mGroupView.setVisibility(View.GONE);
                        TextView dlTitle = (TextView)view.findViewById(R.id.tv_group_name);
                        dlTitle.setText("已下载");
                        int picSize = PicDownloadManager.getInstance(context.getApplicationContext()).countDownloadedPics();
                        if(picSize > 0) {
                            mImageLayout.setVisibility(View.GONE);
                            mImageLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	DataSend.sendLogPair("5","7");
                                    DataSend.sendLogPair("3", "217");
                                    Intent dowloadedIntent = new Intent(context, DownloadedImageListActivity.class);
                                    if (context instanceof BaseActivity)
                                        ((BaseActivity)context).startActivityWithDefaultAnim(dowloadedIntent);
                                    DataSend.sendLogPair("3", "220");
                                }
                            });
                            TextView downloadedPicNum = (TextView)view.findViewById(R.id.downloaded_image_size);
                            downloadedPicNum.setText(""+picSize);
                        } else{
                            mImageLayout.setVisibility(View.GONE);
                        }
                    } else if (((DownloadCursor) cursor).getDownloadingCount() <= 0 //下载中数量
                            && ((DownloadCursor) cursor).getDownloadedCount() > 0 //已下载数量
                            && ((DownloadCursor) cursor).isDownloadedCollapsed() //已下载分组是否折叠
                            && PicDownloadManager.getInstance(context.getApplicationContext()).countDownloadedPics() >0) {//已下载图片是否有
                        // Reached for a row that starts neither group when nothing is downloading
                        // and the collapsed downloaded group has pictures. The second image entry
                        // is wired as in the downloading-header case.
                        mGroupDivider.setVisibility(View.GONE);
                        mGroupView.setVisibility(View.GONE);
                        mImageLayout.setVisibility(View.GONE);

                        mGroupDivider2.setVisibility(View.GONE);
                        mGroupView2.setVisibility(View.GONE);
                        mImageLayout2.setVisibility(View.GONE);
                        mImageLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataSend.sendLogPair("5","7");
                                DataSend.sendLogPair("3", "217");
                                Intent dowloadedIntent = new Intent(context, DownloadedImageListActivity.class);
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity)context).startActivityWithDefaultAnim(dowloadedIntent);
                                }
                                DataSend.sendLogPair("3", "220");
                            }
                        });
                        TextView downloadedPicNum2 = (TextView)view.findViewById(R.id.downloaded_image_size2);
                        downloadedPicNum2.setText(""+ PicDownloadManager.getInstance(context.getApplicationContext()).countDownloadedPics());
                    } else {
                        mGroupDivider.setVisibility(View.GONE);
                        mGroupView.setVisibility(View.GONE);
                        mImageLayout.setVisibility(View.GONE);

                        mGroupDivider2.setVisibility(View.GONE);
                        mGroupView2.setVisibility(View.GONE);
                        mImageLayout2.setVisibility(View.GONE);
                    }

                }
            } else {
                // A plain cursor carries no grouping, so all six header views are hidden.
                mGroupDivider.setVisibility(View.GONE);
                mGroupView.setVisibility(View.GONE);
                mImageLayout.setVisibility(View.GONE);

                mGroupDivider2.setVisibility(View.GONE);
                mGroupView2.setVisibility(View.GONE);
                mImageLayout2.setVisibility(View.GONE);
            }

            // Status 8 is the successful state, matching the log labels in changeStatus. It
            // decides between the action button and the progress views below.
            final long id = cursor.getLong(mIdColumnId);
            int status = cursor.getInt(mStatusColumnId);
            final boolean isSuccess = status == 8;
            boolean isSelectedState;

            // Each bound id gets an entry, false when new. This is what lets selectAll and
            // deleteSelectedFromList see it later.
            if (mSelectStateMap.containsKey(id)) {
                isSelectedState = mSelectStateMap.get(id);
            } else {
                isSelectedState = false;
                mSelectStateMap.put(id, isSelectedState);
            }

            // 更新item数据
            final DownloadItem item = parseDownloadItem(cursor);
            // DataType.iconResIds is indexed by this type, so every type that getTypeByPath
            // returns needs an icon entry.
            final int type = item.getType();

            // 初始化布局
            final TextView titleText = (TextView) view.findViewById(R.id.download_title);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
            final TextView speedText = (TextView) view.findViewById(R.id.speed_text);
            final TextView pauseText = (TextView) view.findViewById(R.id.pause_text);
            final TextView progressText = (TextView) view.findViewById(R.id.progress_text);
            final TextView lastModifiedText = (TextView) view.findViewById(R.id.last_modified_date);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.download_cb);
            final ImageView iconView = (ImageView) view.findViewById(R.id.download_icon);
            iconView.setImageResource(DataType.iconResIds[type]);
            final TextView pauseButton = (TextView) view.findViewById(R.id.download_pause);
            final LinearLayout ivCancel = (LinearLayout) view.findViewById(R.id.downloading_cancel_ll);
            // The id tags let changeStatus find the download behind a pause-button tap.
            pauseButton.setTag(id);
            view.setTag(id);
            // Resets the bind time kept on the action button to zero. A background install check
            // still pending from this row's previous bind then finds a different time and drops
            // its result.
            view.findViewById(R.id.add_novel_btn).setTag(R.id.tag_key_download_action_btn_time, 0L);
            item.setStatus(status);
            String filetitle = cursor.getString(mTitleColumnId);
            // An empty title falls back to missing_title; a null title throws here, and the outer
            // catch stops the bind.
            titleText.setText(filetitle.length() == 0 ? mContext.getResources().getString(
                R.string.missing_title) : filetitle);
            long total = cursor.getLong(mTotalBytesColumnId);
            long current = cursor.getLong(mCurrentBytesColumnId);

            long downloadTime = 0;
            // Defaults for an id with no earlier sample: downloadTime stays 0, so no rate is
            // computed and the 1-byte default never reaches the division.
            long downloadBytes = 1;
            String downloadRate = null;
            int percent = getProgressValue(total, current);
            // Each bind measures against the previous bind of the same id and then stores the new
            // time and size. The speed is therefore an average over the gap between two binds, not
            // a live rate.
            if (times.containsKey(id)) {
                long nowTime = System.currentTimeMillis();
                downloadTime = nowTime - times.get(id);
                times.remove(id);
                times.put(id, nowTime);
            } else {
                times.put(id, System.currentTimeMillis());
            }

            if (bytes.containsKey(id)) {
                long nowSize = current;
                downloadBytes = nowSize - bytes.get(id);
                bytes.remove(id);
                bytes.put(id, nowSize);
            } else {
                bytes.put(id, current);
            }
            if (downloadTime != 0) {
                // Bytes are scaled to seconds before dividing by the interval, e.g. 5000 bytes
                // over 2000 ms gives 5000 * 1000 / 2000 = 2500 B/s, shown as "2KB/S".
                long speed = downloadBytes * 1000 / downloadTime;
                // A non-positive speed, for example when bytes did not grow between binds, leaves
                // downloadRate null, so the speed text keeps whatever it showed before.
                if (speed > 0) {
                    // Integer division truncates: 1,500,000 B/s shows as 1MB/S and 2,000 B/s as
                    // 1KB/S.
                    if (speed > 1024 * 1024) {
                        downloadRate = (speed / (1024 * 1024)) + "MB/S";
                    } else if (speed > 1024) {
                        downloadRate = (speed / 1024) + "KB/S";

                    } else {
                        downloadRate = speed + "B/S";
                    }
                }
            }
            // Matching sizes drop the samples, so a later bind of the same id starts a fresh
            // measurement.
            if (total == current) {
                times.remove(id);
                bytes.remove(id);

            }

            // Success shows the total size and modified time and hands the action button to
            // bindActionBtn. Status 16 (failed) and status 4 (paused) show current/total with the
            // pause text. Every other status shows current/total with the speed.
            if (isSuccess) {
                pauseButton.setVisibility(View.GONE);
                bindActionBtn(context, id, item, view);
                progressBar.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(NumberFormatUtils.formatCountWithUnits(total, 2, null,
                    NumberUnit.K, NumberUnit.M, NumberUnit.G));
                lastModifiedText.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.GONE);
                pauseText.setVisibility(View.GONE);
            } else if ((status == 16) || (status == 4)) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(NumberFormatUtils.formatCountWithUnits(current, 2, null,
                    NumberUnit.K, NumberUnit.M, NumberUnit.G)
                    + "/" + NumberFormatUtils.formatCountWithUnits(total, 2, null, NumberUnit.K, NumberUnit.M, NumberUnit.G));
                speedText.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                lastModifiedText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(NumberFormatUtils.formatCountWithUnits(current, 2, null,
                    NumberUnit.K, NumberUnit.M, NumberUnit.G)
                    + "/" + NumberFormatUtils.formatCountWithUnits(total, 2, null, NumberUnit.K, NumberUnit.M, NumberUnit.G));
                speedText.setVisibility(View.VISIBLE);
                pauseText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(downloadRate)) {
                    speedText.setText(downloadRate);
                }
                lastModifiedText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Hiding add_novel_btn here clears it on a row recycled from a finished item.
            // getStatusOperationId throws for any status other than 1, 2, 4, 8 and 16, and the
            // outer catch then ends the bind with the remaining views unset.
            if (!isSuccess) {
                progressBar.setProgress(percent);
                pauseButton.setText(getStatusOperationId(cursor, status));
                pauseButton.setVisibility(View.VISIBLE);
                TextView addNovelBtn = (TextView) view.findViewById(R.id.add_novel_btn);
                addNovelBtn.setVisibility(View.GONE);
            }
            lastModifiedText.setText(getDateString(cursor));
            // Set again on every bind, replacing the listener from newView with the same
            // behaviour.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(v);
                    DataSend.sendLogPair("3", "220");
                }
            });
            // Delete mode hides the action button and cancel view and shows the checkbox. The
            // checkbox listener is cleared before setChecked, so restoring this id's state cannot
            // fire the listener left over from the row's previous id.
            if (mIsDeleteMode) {
                view.findViewById(R.id.add_novel_btn).setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isSelectedState);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each change updates the shared map, the item and the selection listener,
                        // keeping the map the state that selectAll and deletion read.
                        mSelectStateMap.put(id, isChecked);
                        item.setSelected(isChecked);
                        mListener.onDownloadItemSelectionChanged(item.getId(), isChecked);
                    }
                });
                view.setLongClickable(false);
                // A row tap in delete mode toggles the checkbox through performClick, which runs
                // the checked-change listener above.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsDeleteMode) {
                            checkBox.performClick();
                        }
                        DataSend.sendLogPair("3", "220");
                    }
                });
            } else {
                // Outside delete mode the cancel view shows only for unfinished downloads. A row
                // tap opens the file at the derived path, or shows a toast when the file no longer
                // exists.
                ivCancel.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                view.setLongClickable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String filePath = item.getFilePath();
                        if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                            IntentUtils.openFile(mContext,filePath);
                        } else {
                            com.evrovan.utils.ToastUtils.showToast("源文件已删除");
                        }
                        DataSend.sendLogPair("3", "220");
                    }
                });
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void cacheInstallState(Long id, boolean installed) {
        installStateCache.put(id, installed);
    }

    /**
     * Returns null for an id whose background check has not yet stored a result.
     */
    private Boolean installedInCache(Long id) {
        return installStateCache.get(id);
    }

    private void cachePkgName(Long id, String pkgName) {
        packageNameCache.put(id, pkgName);
    }

    private String getPkgName(Long id) {
        return packageNameCache.get(id);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that is
     * caught and leaves the result false. A null or empty name counts as not installed without
     * asking the PackageManager.
     */
    private boolean checkAppInstalled(PackageManager packageManager, String packageName) {
        if (packageName == null || packageName.isEmpty() == true) {
            return false;
        }
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Finds the launcher activity of the package and starts it. With no launcher activity the list
     * is empty and iterator().next() throws NoSuchElementException; the Throwable catch swallows
     * it, so the tap then does nothing.
     */
    private void startApp(Context context, String packageName) {
        if (null == packageName) {
            return;
        }

        try {
            Intent mainIntent = new Intent("android.intent.action.MAIN", null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            mainIntent.setPackage(packageName);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            ResolveInfo resolveInfo = apps.iterator().next();
            if (resolveInfo == null) {
                return;
            }

            final String className = resolveInfo.activityInfo.packageName;
            final String activityName = resolveInfo.activityInfo.name;
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(className, activityName);
            // NEW_TASK lets the start work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and labels add_novel_btn for a finished download according to its type. By default the
     * tap opens the file through IntentUtils, or shows a toast when the file is gone. Type 4
     * switches to a bookshelf handler and types 7 and 9 to document translation. Type 5 sets open
     * or install from the cached install state and starts a background check that may relabel the
     * button later.
     */
    private void bindActionBtn(final Context context, final long id, final DownloadItem item, final View view) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String filePath = item.getFilePath();
                if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists()) {
                    IntentUtils.openFile(mContext, filePath);
                } else {
                    com.evrovan.utils.ToastUtils.showToast("源文件已删除");
                }
                DataSend.sendLogPair("3", "220");
            }
        };
        final TextView button = (TextView) view.findViewById(R.id.add_novel_btn);
        button.setVisibility(View.VISIBLE);
        // Only type 4 sets hasDown, and it picks the already-added style in updateActionBtnStyle;
        // every other type gets the default style.
        boolean hasDown = false;
        switch (item.getType()) {
            case 0: {
                button.setText("打开");
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                button.setText("播放");
                break;
            }
            case 3: {
                button.setText("播放");
                break;
            }
            case 4: {
                // The stored id is derived from the file path the same way addLocalNovel derives
                // it, so a novel saved from this row is found here on the next bind.
                hasDown = LocalNovelTable.exists(LocalNovelTable.toStoredId(item.getFilePath()));
                if (hasDown) {
                    button.setText("已加书架");
                } else {
                    button.setText("加书架");
                }
                // Holds the state as of this bind. After a successful add only the label and style
                // change; the listener still takes the not-added path until the row is rebound.
                final boolean wasAdded = hasDown;
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wasAdded) {
                            DataSend.sendLogPair("3", "140");
                            BookRackActivity.gotoBookrackActivity(mContext);
                        } else {
                            if (addLocalNovel(item)) {
                                DataSend.sendLogPair("3", "139");
                                button.setText("已加书架");
                                updateActionBtnStyle(button, true);
                                ToastUtils.showToast(mContext, "加入成功！");
                            } else {
                                ToastUtils.showToast(mContext, "加入失败，请再试试吧！");
                            }
                        }
                        DataSend.sendLogPair("3", "220");
                    }
                };
                break;
            }
            case 5: {
                final long now = System.currentTimeMillis();
                // 记录绑定时间和ID，异步结果返回时用于判断按钮是否已被复用
                button.setTag(R.id.tag_key_download_action_btn_time, now);
                // The bind time and id stored on the button act as a token. The posted result
                // below is applied only if both still match, so a row recycled for another item,
                // or rebound since then (bindView resets the time to 0), ignores the stale answer.
                button.setTag(R.id.tag_key_download_action_btn_id, id);
                // A cached result sets the label at once, without waiting for the background
                // check.
                final Boolean installed = installedInCache(id);
                if (installed != null && installed) {
                    button.setText("打开");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pkgName = getPkgName(id);
                            // When the package is this app itself, tapping open returns to the
                            // entry screen instead of starting it again.
                            if (context.getApplicationContext().getPackageName().equals(pkgName)) {
                                EntryActivity.backToEntry(context, 0, -1);
                            } else {
                                startApp(context, pkgName);
                            }
                            DataSend.sendLogPair("3", "220");
                        }
                    });
                } else {
                    button.setText("安装");
                    button.setOnClickListener(onClickListener);
                }

                final View.OnClickListener activityOnClickListener = onClickListener;
                // Runs on bindViewService. It reads the package name from the downloaded archive,
                // checks whether that package is installed, caches both, and posts the label
                // change to the UI thread through button.post. An unreadable archive caches not
                // installed and leaves the button alone.
                bindViewService.execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean installedFlag;
                        try {
                            PackageManager manager = context.getPackageManager();
                            PackageInfo info = manager.getPackageArchiveInfo(item.getFilePath(), PackageManager.GET_GIDS);
                            if (info != null) {
                                final String packageName = info.applicationInfo.packageName;
                                boolean installed = checkAppInstalled(manager, packageName);
                                installedFlag = installed;
                                cachePkgName(id, packageName);
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        long savedTime = (Long) button.getTag(R.id.tag_key_download_action_btn_time);
                                        long savedId = (Long) button.getTag(R.id.tag_key_download_action_btn_id);
                                        if (savedId == id && savedTime == now) {
                                            if (installedFlag == true) {
                                                button.setText("打开");
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String pkgName = getPkgName(id);
                                                        if (context.getApplicationContext().getPackageName().equals(pkgName)) {
                                                            EntryActivity.backToEntry(context, 0, -1);
                                                        } else {
                                                            startApp(context, pkgName);
                                                        }
                                                        DataSend.sendLogPair("3", "220");
                                                    }
                                                });
                                            } else {
                                                button.setText("安装");
                                                button.setOnClickListener(activityOnClickListener);
                                            }
                                        }
                                    }
                                });
                            } else {
                                installedFlag = false;
                            }
                            // The cache is written after the post is queued, so the next bind of
                            // this id reads the new state even when this post is discarded.
                            cacheInstallState(id, installedFlag);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
                break;
            }
            case 6: {
                button.setText("打开");
                break;
            }
            case 7:{
                button.setText("文档翻译");
                // This log is sent at bind time, whenever a row of this type is shown;
                // openTargetFileWithTrans sends its own log when tapped.
                DataSend.sendLogPair("74", "69");
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTargetFileWithTrans(item);
                    }
                };
                break;
            }
            case 8: {
                button.setText("打开");
                break;
            }
            case 9:{
                button.setText("文档翻译");
                DataSend.sendLogPair("74", "69");
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTargetFileWithTrans(item);
                    }
                };
                break;
            }

            case 10:{
                button.setText("打开");
                break;
            }
            default: {
                break;
            }
        }

        // Style follows hasDown. The handler chosen in the switch is attached last, replacing any
        // handler set earlier in this call.
        updateActionBtnStyle(button, hasDown);
        button.setOnClickListener(onClickListener);
    }

    /**
     * Logs the tap and opens the file for document handling only when the path exists; a missing
     * file shows no toast, unlike the default handler.
     */
    private void openTargetFileWithTrans(final DownloadItem item) {
        DataSend.sendLogPair("74", "70");

        final String path = item.getFilePath();
        if(!TextUtils.isEmpty(path) && new File(path).exists()){
            IntentUtils.openDocumentFile(mContext, path);
        }
    }

    /**
     * hasDown true picks the already-done text colour and background, false the default pair.
     */
    private void updateActionBtnStyle(TextView button, boolean hasDown) {
        if (hasDown) {
            NightViewUtils.applyTextColor(button, R.color.download_item_btn_text_has_down);
            button.setBackgroundResource(R.drawable.shape_download_btn_bg_has_done);
        } else {
            NightViewUtils.applyTextColor(button, R.color.download_item_btn_text);
            button.setBackgroundResource(R.drawable.shape_download_btn_bg);
        }
    }

    /**
     * 获取当前选择
     */
    public HashMap<Long, Boolean> getSelectStateMap() {
        // Returns the live map, not a copy, so callers see and can change the same state the
        // adapter binds from.
        return mSelectStateMap;
    }

    /**
     * Gives the file_deleted string for a missing file, otherwise the file length formatted by
     * formatSize.
     */
    private String getFileSizeText(String filePath) {
        File file = new File(filePath);
        String size;
        if (!file.exists()) {
            size = mContext.getResources().getString(R.string.file_deleted);
        } else {
            size = formatSize((int) file.length());
        }
        return size;
    }

    /**
     * Sizes above 1 MiB use MB and all others KB, both with two decimals in the default locale:
     * 1,572,864 gives 1.50MB and 512 gives 0.50KB.
     */
    private String formatSize(long size) {
        String strSize;
        if (size > 1024 * 1024) {
            strSize = String.format("%.2f", (float) size / (1024 * 1024)) + "MB";
        } else {
            strSize = String.format("%.2f", (float) size / 1024) + "KB";
        }
        return strSize;
    }

    /**
     * 匹配下载manager，切换状态
     */
    private synchronized void changeStatus(final View view) {
        // A null tag means bindView has not yet stored a download id. After each tap the view is
        // disabled for 1000 ms so further taps in that window are ignored; the method is also
        // synchronized on the adapter.
        if (view.getTag() == null) {
            return;
        }
        final long downloadId = (Long) view.getTag();
        DebugLog.log("DownloadingListAdapter -> changeStatus -> downloadId : " + downloadId);
        view.setEnabled(false);
        view.setClickable(false);

        // Status is read from the manager, not the cursor, so the action follows the current state
        // even when the row is stale.
        int status = mDownloadManager.getStatusById(downloadId);
        DownloadItem item = mDownloadManager.getPicById(downloadId);
        // Pending falls through to running, so both pause. Paused resumes, failed restarts, and
        // successful or unknown statuses do nothing.
        switch (status) {
            case 1:
                DebugLog.log("DownloadingListAdapter -> changeStatus -> status : pending");
            case 2:
                DebugLog.log("DownloadingListAdapter -> changeStatus -> status : running");
                mDownloadManager.pauseDownloadById(downloadId);
                break;
            case 4:
                DebugLog.log("DownloadingListAdapter -> changeStatus -> status : paused");
                // Game-centre items notify GameDownloadManager before a resume and before a
                // restart, with a different code in each case.
                if (item != null && !TextUtils.isEmpty(item.getFileName()) && item.getFileName().startsWith("gamecentre_")) {
                    GameDownloadManager.handleGameInstalled(mContext, item.getFileName(), 6);
                }
                mDownloadManager.resumeDownloadById(downloadId);
                break;
            case 8:
                DebugLog.log("DownloadingListAdapter -> changeStatus -> status : successful");
                break;
            case 16:
                DebugLog.log("DownloadingListAdapter -> changeStatus -> status : failed");
                if (item != null && !TextUtils.isEmpty(item.getFileName()) && item.getFileName().startsWith("gamecentre_")) {
                    GameDownloadManager.handleGameInstalled(mContext, item.getFileName(), 1);
                }
                mDownloadManager.restartDownloads(new long[]{downloadId});
                break;
            default:
                break;
        }
        // The view is re-enabled one second later through its message queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                view.setClickable(true);
            }
        }, 1000);
    }

    /**
     * Entries modified before today's local midnight show the short date; today's show HH:mm, so
     * an entry from 09:30 today reads 09:30 while yesterday's reads as a date.
     */
    private String getDateString(Cursor cursor) {
        Date date = new Date(cursor.getLong(mDateColumnId));
        return date.before(getStartOfToday()) ? mDateFormat.format(date) : mTimeFormat.format(date);
    }

    /**
     * Midnight of the current day in the default time zone, found by zeroing the time fields of a
     * calendar set to now.
     */
    private Date getStartOfToday() {
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }

    /**
     * Maps a status to a string resource. Statuses that DownloadStatusHelper marks as errors keep
     * download_error. Pending and running both give download_running. Paused gives download_queued
     * when the reason is 3 and download_paused otherwise. An unknown status throws
     * IllegalStateException.
     */
    private int getStatusStringId(Cursor cursor, int status) {
        int stringId = R.string.download_error;
        DebugLog.log("DownloadingList getStatusStringId status : " + status);
        if (DownloadStatusHelper.isStatusError(status)) {
            // Ignore
        } else {
            switch (status) {
                case 8:
                    stringId = R.string.download_success;
                    break;

                case 2:
                    stringId = R.string.download_running;
                    break;
                case 4:
                    int reason = cursor.getInt(mReasonColumnId);
                    stringId = reason == 3 ? R.string.download_queued
                        : R.string.download_paused;
                    break;
                case 16:
                    stringId = R.string.download_error;
                    break;

                case 1:
                    stringId = R.string.download_running;
                    break;
                default:
                    throw new IllegalStateException("Unknown status: "
                        + cursor.getInt(mStatusColumnId));
            }
        }
        return stringId;
    }

    /**
     * Label for the pause button: pending, running and successful give the pause label, paused and
     * failed give the continue label, and any other status throws IllegalStateException.
     */
    private String getStatusOperationId(Cursor cursor, int status) {
        String stringId;
        switch (status) {
            case 8:
            case 2:
            case 1:
                stringId = "暂停";
                break;
            case 4:
                int reason = cursor.getInt(mReasonColumnId);
                stringId = reason == 3 ? "继续" : "继续";
                break;
            case 16:
                stringId = "继续";
                break;
            default:
                throw new IllegalStateException("Unknown status: "
                    + cursor.getInt(mStatusColumnId));
        }
        return stringId;
    }

    /**
     * Percent as an int, truncated toward zero and computed in long so current * 100 cannot
     * overflow an int. For total 2000 and current 500 it gives 25; a total of -1 yields 0.
     */
    private int getProgressValue(long total, long current) {
        return (total == (-1)) ? 0 : (int) ((current * 100) / total);
    }

    /**
     * Saves a LocalNovelItem keyed by the id derived from the file path and stamped with the
     * current time. Any exception is printed and reported as false, and the bookshelf button then
     * shows the failure toast.
     */
    private boolean addLocalNovel(DownloadItem downloadItem) {
        boolean flag = false;
        try {
            LocalNovelItem item = new LocalNovelItem();
            item.setId(LocalNovelTable.toStoredId(downloadItem.getFilePath()));
            item.setPath(downloadItem.getFilePath());
            item.setName(downloadItem.getFileName());
            item.setTimestamp(System.currentTimeMillis());
            LocalNovelTable.save(item);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


}
