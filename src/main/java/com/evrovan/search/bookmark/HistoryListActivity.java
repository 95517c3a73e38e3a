/*
 * Shows the history list as an expandable list backed by HistoryExpandableListAdapter. fillData
 * builds that adapter in onCreate and again whenever a broadcast with ACTIONS_UPDATE_HISTORY_DATA
 * arrives. A click or the long-press "open" choice routes each HistoryItem by its type: "0" starts
 * SogouSearchActivity with the url and search words, and any other type opens the item's
 * NewsEntity through ArticleRouter. The long-press menu can also add or remove a web favorite
 * through FavorDao, or delete the row through CardDbAdapter, then refreshes the list and the
 * empty/edit state. clear() asks for confirmation, wipes all history, and reports back through
 * mHandler.
 */
package com.evrovan.search.bookmark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseExpandableListActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

public class HistoryListActivity extends BaseExpandableListActivity implements LongClickDialog.OnLongClickItemListener, HistoryExpandableListAdapter.HistoryItemListener {

    /**
     * Any instance registered in onCreate rebuilds its whole adapter through fillData when it
     * receives an intent with this action.
     */
    public static final String ACTIONS_UPDATE_HISTORY_DATA = "actions.update.history.data";

    /**
     * Menu ids go into the long-press dialog and come back in onLongClickItem. Only one of
     * ADD_BOOKMARK and DELETE_BOOKMARK is offered per item, chosen by isBookmark.
     */
    private static final int MENU_ID_OPEN = 1001;
    private static final int MENU_ID_ADD_BOOKMARK = 1002;
    private static final int MENU_ID_DELETE_BOOKMARK = 1003;
    private static final int MENU_ID_DELETE = 1004;
    /**
     * Sent after clearHistory so the list refresh, edit-button update and toast run from mHandler.
     */
    private static final int MSG_ID_CLEAR_ALL_HISTORY = 1;

    /**
     * Replaced by a new instance on every fillData call. The current one is destroyed in
     * onDestroy.
     */
    private HistoryExpandableListAdapter mHistoryListAdapter;
    /**
     * Read from the "from" extra, and -1 when that extra is absent. Only the value 2 makes search
     * pages open with show.index.window set to true.
     */
    private int mFrom = -1;
    private View emptyView;

    /**
     * Created with the default constructor, so it handles messages on the thread that creates the
     * activity. The only message it handles is the clear-all completion.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case MSG_ID_CLEAR_ALL_HISTORY:
                        mHistoryListAdapter.notifyDataSetChanged();
                        refreshDeleteModeBtn();
                        ToastUtils.showToast(HistoryListActivity.this, R.string.activity_historylist_clear_history_successed);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so updates are received
     * only while the activity exists.
     */
    private BroadcastReceiver mUpdateHistoryDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTIONS_UPDATE_HISTORY_DATA.equals(intent.getAction())) {
                fillData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        DataSend.sendAction("33", "48");
        // Stored before fillData so it is available to every later navigation.
        mFrom = getIntent().getIntExtra("from", -1);
        emptyView = findViewById(R.id.fav_list_empty_view);
        fillData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTIONS_UPDATE_HISTORY_DATA);
        registerReceiver(mUpdateHistoryDataReceiver, filter);
    }

    /**
     * Builds a fresh adapter rather than reloading the existing one. It expands only group 0, and
     * only when at least one group exists, then syncs the empty view and the parent's edit button.
     */
    private void fillData() {
        mHistoryListAdapter = new HistoryExpandableListAdapter(this, this);
        setListAdapter(mHistoryListAdapter);
        if (getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            getExpandableListView().expandGroup(0);
        }
        refreshDeleteModeBtn();
    }

    /**
     * Re-notifies the adapter each time the activity returns to the foreground. Any exception is
     * only printed, so resuming continues to the stats call.
     */
    protected void onResume() {
        super.onResume();
        try {
            if (mHistoryListAdapter != null) {
                mHistoryListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmengStat.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        UmengStat.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mHistoryListAdapter != null) {
            mHistoryListAdapter.destroy();
        }
        if (mUpdateHistoryDataReceiver != null) {
            unregisterReceiver(mUpdateHistoryDataReceiver);
        }
    }

    /**
     * Back finishes the activity, and the event is still passed on to super afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * data is the HistoryItem handed to showLongClickMenuDialog. Anything else, including null, is
     * ignored. "Open" uses the one-argument search overload, so no search words are sent.
     */
    public void onLongClickItem(int menuId, Object data) {
        if (data != null && data instanceof HistoryItem) {
            HistoryItem historyItem = (HistoryItem) data;
            switch (menuId) {
                case MENU_ID_OPEN:
                    DataSend.sendAction("4", "7");
                    if (historyItem.getType().equals("0")) {
                        loadSearchResultPageUrl(historyItem.getUrl());
                    } else {
                        loadWeixinPage(historyItem);
                    }
                    break;
                case MENU_ID_ADD_BOOKMARK:
                    DataSend.sendAction("4", "9");
                    // The in-memory flag is set before the favorite is written, so the adapter
                    // redraw shows the new state without re-reading the database.
                    historyItem.setBookmark(true);
                    FavorDao.addWebFavor(this, historyItem.getTitle(), historyItem.getUrl(), historyItem.getQuery());
                    ToastUtils.showToast(HistoryListActivity.this, R.string.activity_historylist_add_bookmark_successed);
                    mHistoryListAdapter.notifyDataSetChanged();
                    break;
                case MENU_ID_DELETE_BOOKMARK:
                    DataSend.sendAction("4", "9");
                    historyItem.setBookmark(false);
                    FavorDao.replaceWebFavorWithoutSummary(this, historyItem.getTitle(), historyItem.getUrl());
                    ToastUtils.showToast(this, R.string.activity_historylist_delete_bookmark_successed);
                    mHistoryListAdapter.notifyDataSetChanged();
                    break;
                case MENU_ID_DELETE:
                    DataSend.sendAction("4", "8");
                    // Deletes by row id, then notifies the adapter. refreshDeleteModeBtn comes
                    // last, so deleting the final item reveals the empty view and hides the
                    // parent's edit button.
                    CardDbAdapter.getInstance(getApplicationContext()).deleteHistory(historyItem.getId());
                    String pre_str = getString(R.string.activity_historylist_yijingjiang);
                    String post_str = getString(R.string.activity_historylist_delete_from_history);
                    // The toast text is pre_str + title + post_str; for example, a title "Foo"
                    // yields pre_str + "Foo" + post_str.
                    ToastUtils.showToast(this, pre_str + historyItem.getTitle() + post_str);
                    mHistoryListAdapter.notifyDataSetChanged();
                    refreshDeleteModeBtn();
                    break;
            }
        }
    }

    /**
     * An adapter that is null or has a count of 0 shows emptyView and hides the edit button.
     * Otherwise the reverse happens. The parent is touched only when it is a
     * BookmarkHistoryActivity.
     */
    private void refreshDeleteModeBtn() {
        if (mHistoryListAdapter == null || mHistoryListAdapter.getCounts() == 0) {
            if (getParent() instanceof BookmarkHistoryActivity) {
                ((BookmarkHistoryActivity) getParent()).setEditVisible(false);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (getParent() instanceof BookmarkHistoryActivity) {
                ((BookmarkHistoryActivity) getParent()).setEditVisible(true);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The left button only dismisses the dialog, and the right button clears. The dialog cannot be
     * dismissed by touching outside it, so the user must pick one.
     */
    public void clear() {
        DataSend.sendAction("4", "18");
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show1("确认要清除所有历史吗？", null, 0, "取消", "清除", new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                // The dialog is dismissed first. The clear is then posted on a new Handler as a
                // later message on the clicking thread, and it in turn sends
                // MSG_ID_CLEAR_ALL_HISTORY for the UI refresh.
                dialog.dismiss();
                (new Handler()).post(new Runnable() {

                    public void run() {
                        CardDbAdapter.getInstance(getApplicationContext()).clearHistory();
                        mHandler.sendEmptyMessage(MSG_ID_CLEAR_ALL_HISTORY);
                    }

                });
            }

        });

    }

    // 按分组位置统计展开与收起
    private void sendDataByPosition(int position) {
        // Only group positions 0, 1 and 2 send a stat, and any other position sends nothing.
        // Expand and collapse send the same ids.
        switch (position) {
            case 0:
                DataSend.sendAction("4", "25");
                break;
            case 1:
                DataSend.sendAction("4", "26");
                break;
            case 2:
                DataSend.sendAction("4", "27");
                break;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        sendDataByPosition(groupPosition);
        super.onGroupExpand(groupPosition);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        sendDataByPosition(groupPosition);
        super.onGroupCollapse(groupPosition);
    }

    /**
     * Delegates to the parent activity instead of finishing this one, so the host handles back
     * navigation.
     */
    @Override
    public void onBackPressed() {
        final Activity parent = getParent();
        parent.onBackPressed();
    }

    /**
     * Clears the launching intent's data before finishing.
     */
    public void back(View v) {
        getIntent().setData(null);
        finish();
    }

    /**
     * Builds a three-entry menu in the fixed order open, add-or-remove bookmark, delete. The add
     * or remove entry depends on historyItem.isBookmark(). The item itself is passed as the dialog
     * data and returns in onLongClickItem.
     */
    @Override
    public void onHistoryItemLongClicked(HistoryItem historyItem) {
        DialogListClickItem itemOpen = new DialogListClickItem(MENU_ID_OPEN, getString(R.string.open));
        DialogListClickItem itemBookmark = null;
        if (!historyItem.isBookmark()) {
            itemBookmark = new DialogListClickItem(MENU_ID_ADD_BOOKMARK, getString(R.string.add_bookmark));
        } else {
            itemBookmark = new DialogListClickItem(MENU_ID_DELETE_BOOKMARK, getString(R.string.delete_bookmark));
        }
        DialogListClickItem itemDelete = new DialogListClickItem(MENU_ID_DELETE, getString(R.string.delete));
        ArrayList<DialogListClickItem> longClickItems = new ArrayList<DialogListClickItem>();
        longClickItems.add(itemOpen);
        longClickItems.add(itemBookmark);
        longClickItems.add(itemDelete);
        LongClickDialog.showLongClickMenuDialog(this, longClickItems, historyItem);
    }

    /**
     * Uses different stat ids from the long-press "open" action: 24 for type "0" and 28 otherwise,
     * versus 7. The web branch also forwards title and query as search words.
     */
    @Override
    public void onHistoryItemClicked(HistoryItem historyItem) {
        //打印数据
        if (DebugLog.debugEnabled) {
            DebugLog.log("Robin", "title : " + historyItem.getTitle());
            if (historyItem.getEntity() == null) {
                DebugLog.log("Robin", "entity is null.");
            } else {
                DebugLog.log("Robin", "entity is not null.");
            }
        }
        if (historyItem.getType().equals("0")) {//网页
            DataSend.sendAction("4", "24");
            loadSearchResultPageUrl(historyItem.getUrl(), historyItem.getTitle(), historyItem.getQuery());
        } else {//微信
            DataSend.sendAction("4", "28");
            loadWeixinPage(historyItem);
        }
    }

    public void loadSearchResultPageUrl(final String url, String title, String query) {
        Intent intent = new Intent(this, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        intent.putExtra("key.from", 8);
        // The search words are the query when it is non-empty, otherwise the title. For example,
        // query "" and title "Foo" gives "Foo". The extra is omitted when both are empty.
        if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(title)) {
            intent.putExtra("key.search.words", TextUtils.isEmpty(query) ? title : query);
        }
        intent.putExtra("search.source.from", 4);
        // Only mFrom == 2 yields true; the default of -1 yields false.
        if (mFrom == 2) {
            intent.putExtra("show.index.window", true);
        } else {
            intent.putExtra("show.index.window", false);
        }
        // The transition is stored on BookmarkHistoryActivity before startActivity.
        BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
        startActivity(intent);
    }

    /**
     * Passes empty title and query, so the search-words extra is never added.
     */
    public void loadSearchResultPageUrl(final String url) {
        loadSearchResultPageUrl(url, "", "");
    }

    /**
     * Does nothing when the item has no entity. Otherwise it opens the article with source code
     * 11.
     */
    public void loadWeixinPage(HistoryItem item) {
        NewsEntity entity = item.getEntity();
        if (entity != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("entity : " + entity.toJson().toString());
            }
            BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
            ArticleRouter.openArticleDefault(this, entity, 11);
        }
    }

    /**
     * Uses the same emptiness test as refreshDeleteModeBtn.
     */
    public boolean isEmpty() {
        return mHistoryListAdapter == null || mHistoryListAdapter.getCounts() == 0;
    }
}
