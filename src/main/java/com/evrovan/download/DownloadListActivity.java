package com.evrovan.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CheckDialogActionCallBack;
import com.evrovan.base.view.dlg.CustomDialog2C;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarResourceHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import java.util.Map;

/**
 * The download manager screen: the unfinished downloads, then the finished ones
 * (PicDownloadManager.queryAllDownloading, shown by DownloadListAdapter). The list follows the
 * download broadcasts; "编辑" lets the user select rows and delete them, with or without their
 * files. Opened with "from_begin_download" and "download_url" it scrolls to that download.
 */
public class DownloadListActivity extends BaseActivity implements DownloadSelectionListener {
    public static final String ACTION_REFRESH = "com.evrovan.activity.src.action.REFRESH_DOWNLOAD_LIST";

    private PicDownloadManager mDownloadManager;
    private DownloadListAdapter mAdapter;
    private ListView mListView;
    private TitleBar titleBar;
    private TextView editBtn;
    private View editLayout;
    private View btnDelete;
    private boolean isInEditMode;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInEditMode) {
                refreshList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        mDownloadManager = PicDownloadManager.getInstance(getApplicationContext());
        initTitleBar();
        initDeleteViews();
        mListView = (ListView) findViewById(R.id.download_list);
        mListView.setEmptyView(findViewById(R.id.download_empty));
        mAdapter = new DownloadListAdapter(this, mDownloadManager.queryAllDownloading(), this, mDownloadManager);
        mListView.setAdapter(mAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadInfo.ACTION_DOWNLOADING);
        filter.addAction(DownloadInfo.ACTION_DOWNLOADED);
        filter.addAction(ACTION_REFRESH);
        registerReceiver(refreshReceiver, filter);

        if (getIntent().getBooleanExtra("from_begin_download", false)) {
            scrollToDownload(getIntent().getStringExtra("download_url"));
        }
    }

    private void initTitleBar() {
        ViewGroup container = (ViewGroup) findViewById(R.id.title_bar_container);
        container.removeAllViews();
        titleBar = new TitleBar(this, 0, container) {
            @Override
            public void onBack() {
                DownloadListActivity.this.finishWithDefaultAnim();
            }
        };
        titleBar.title("下载管理").back();
        editBtn = TitleBarResourceHelper.createTextButton(this, "编辑", 0);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode(!isInEditMode);
            }
        });
        titleBar.right(editBtn, TitleBarResourceHelper.getRightButtonLayoutParams(this));
    }

    private void initDeleteViews() {
        editLayout = findViewById(R.id.download_done_menu);
        findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.selectAll(true);
                refreshDeleteBtn();
            }
        });
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog2C dialog = new CustomDialog2C(DownloadListActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show2("删除所选的下载任务", "同时删除对应文件", "取消", "删除",
                        new CheckDialogActionCallBack() {
                            @Override
                            public void onPositiveClick(boolean cb1State) {
                                dialog.dismiss();
                                mAdapter.deleteSelectedFromList(cb1State);
                                switchEditMode(false);
                                ToastUtils.showToast(DownloadListActivity.this, R.string.delete_succeed);
                            }

                            @Override
                            public void onNegativeClick(boolean cb1State) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /** Each real toggle clears the selection; the back button hides while editing. */
    private void switchEditMode(boolean editMode) {
        if (isInEditMode != editMode) {
            isInEditMode = editMode;
            editBtn.setText(editMode ? "取消" : "编辑");
            titleBar.getBtnBack().setVisibility(editMode ? View.GONE : View.VISIBLE);
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            mAdapter.setDeleteMode(editMode);
            mAdapter.selectAll(false);
            refreshList();
            refreshDeleteBtn();
        }
    }

    private void refreshList() {
        mAdapter.changeCursor(mDownloadManager.queryAllDownloading());
    }

    /** Delete is enabled only while a row is selected. */
    private void refreshDeleteBtn() {
        boolean any = false;
        for (Map.Entry<Long, Boolean> e : mAdapter.getSelectStateMap().entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                any = true;
                break;
            }
        }
        btnDelete.setEnabled(any);
    }

    private void scrollToDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long id = mDownloadManager.findDownloadingIdByUrl(url);
        Cursor cursor = mAdapter.getCursor();
        if (id <= 0 || cursor == null) {
            return;
        }
        int idColumn = cursor.getColumnIndexOrThrow("_id");
        for (int pos = 0; cursor.moveToPosition(pos); pos++) {
            if (cursor.getLong(idColumn) == id) {
                mListView.setSelection(pos);
                return;
            }
        }
    }

    @Override
    public void onDownloadItemSelectionChanged(long downloadId, boolean isSelected) {
        refreshDeleteBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected boolean onBackKeyDown() {
        if (isInEditMode) {
            switchEditMode(false);
        } else {
            finishWithDefaultAnim();
        }
        return true;
    }
}
