/*
 * Fills a vertical layout with search-suggestion or search-history rows and routes taps on those
 * rows. showSuggestion and showSearchHistory load records from the novel search history table,
 * then renderSuggestionViews rebuilds the container's children, and one inner listener serves
 * every row for clicks, arrow clicks and long clicks. A long click opens a delete popup above or
 * below the row. Deleting removes the row view and the list entry, reports the record to the host,
 * and moves the next stored record up in front of the "more" row. The host must call setCallback
 * before history is shown or deleted, because the history and delete paths call the callback
 * without a null check; private mode suppresses history rows and the clear action.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.reader.storage.NovelSearchHistoryTable;
import com.evrovan.search.BrowserActivity2;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.SuggestionClickListener;
import com.evrovan.search.suggestion.SuggestionHistoryListener;
import com.evrovan.search.suggestion.item.HistorySuggestionItem;
import com.evrovan.search.suggestion.item.MoreSearchHistoryItem;
import com.evrovan.search.suggestion.item.NormalSuggestionItem;
import com.evrovan.search.suggestion.item.ShareSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListManager {

    public static String TAG = "SuggestionListManager";

    /**
     * Replaced by the list passed to showSuggestion only when that list is non-empty and private
     * mode is off; getSuggestionItems returns it.
     */
    private List<SuggestionItem2> suggestionItems = new ArrayList<SuggestionItem2>();
    /**
     * Null until showSuggestion or showSearchHistory loads it; deleteSelectedItem and
     * onHistoryCleared use it without a null check.
     */
    private List<SuggestionItem2> historyItems;
    private LinearLayout listContainer;
    private LinearLayout titleView;
    private Activity activity;
    private SuggestionItemListener itemListener = new SuggestionItemListener();
    /**
     * Created only when more than ten history records exist; refreshMoreItemView uses its view as
     * the insertion point for the record that moves up.
     */
    private MoreSearchHistoryItem moreHistoryItem;
    /**
     * Built once by initPopupWindow; its content view is switched between upPopupView and
     * downPopupView before each show.
     */
    private PopupWindow popupWindow;
    /**
     * Pingbacks for taps on history rows are sent only when this is 1.
     */
    private int sourceType;
    private View upPopupView;
    private View downPopupView;
    /**
     * Set by each long click and read by deleteSelectedItem as the row to remove.
     */
    private SuggestionItem2 selectedItem;
    private SearchHistoryCallback callback;
    /**
     * Null while history is shown. A click of type 0 logs a history position only when this is
     * empty.
     */
    private String currentQuery;

    /**
     * Looks up the container by id in the activity and the title row inside it, so the activity's
     * layout must already be set and must contain sugg_list_title.
     */
    public SuggestionListManager(Activity mActivity, int sourceType, int layoutId) {
        this.activity = mActivity;
        this.sourceType = sourceType;
        listContainer = (LinearLayout) mActivity.findViewById(layoutId);
        titleView = (LinearLayout) listContainer.findViewById(R.id.sugg_list_title);
    }

    public List<SuggestionItem2> getSuggestionItems() {
        return suggestionItems;
    }

    public void setCallback(SearchHistoryCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the popup and both of its content views only on the first call. Both views delete
     * selectedItem when tapped.
     */
    private void initPopupWindow(final View anchor) {
        if (popupWindow == null) {
            upPopupView = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_up_delete, null);
            upPopupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteSelectedItem();
                }
            });
            downPopupView = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_down_delete, null);
            downPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedItem();

                }
            });

            // The popup starts with the upward view; onSuggestionItemLongClicked sets the content
            // it needs before every show.
            popupWindow = new SogouPopupWindow(upPopupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // 特別注意要為popWindow 設置一個背景才有效
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.update();

            popupWindow.setTouchable(true);

            // 这个是为了点击“返回Back”也能使其消失，并且不会影响你的背景
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Clears the highlight on the long-clicked row however the popup closes: by delete,
            // Back, or an outside touch.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (null != itemListener.longClickView) {
                        itemListener.longClickView.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Order matters: the entry leaves historyItems before deleteHistoryItem runs
     * refreshMoreItemView, so index 9 is already the record that should move up. Afterwards the
     * clear control stays visible and is enabled only while records remain.
     */
    private void deleteSelectedItem() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        listContainer.removeView(selectedItem.getView(activity));
        historyItems.remove(selectedItem);
        deleteHistoryItem(selectedItem);
        callback.updateClearAndPrivateModeViewStatus(true, historyItems.size() > 0);
    }

    private void deleteHistoryItem(SuggestionItem2 item) {
        callback.onDeleteSearchHistory(item);
        refreshMoreItemView();
    }

    /**
     * For example, with 12 records, rows 1–10 show plus "more". Deleting one leaves 11, so the
     * record now at index 9 is inserted before "more", which stays. One more delete leaves 10:
     * another record moves up and "more" is removed. Exceptions are only printed.
     */
    private void refreshMoreItemView() {
        try {
            if (moreHistoryItem != null && historyItems.size() >= 10) {
                int index = listContainer.indexOfChild(moreHistoryItem.getView(activity));
                SuggestionItem2 item = historyItems.get(9);
                if (item instanceof NormalSuggestionItem) {
                    ((NormalSuggestionItem) item).setHistoryListener(itemListener);
                }
                View view = item.getView(activity);
                listContainer.addView(view, index);
                if (historyItems.size() <= 10) {
                    listContainer.removeView(moreHistoryItem.getView(activity));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored records that match the query. Suggestions that are HistorySuggestionItem
     * and whose text equals a stored record are marked selected. The incoming list is rendered
     * even when empty or in private mode; an empty list just hides the container.
     */
    public void showSuggestion(String query, List<SuggestionItem2> items) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showSuggestion: ");
        }
        currentQuery = query;
        historyItems = NovelSearchHistoryTable.getInstance().querySearchRecords(query);
        if (items != null && items.size() > 0 && !SogouPrefs.getInstance().isPrivateMode()) {
            if (historyItems != null && historyItems.size() > 0) {
                for (SuggestionItem2 item : historyItems) {
                    for (SuggestionItem2 item2 : items) {
                        if (item2.getText().equals(item.getText()) && item2 instanceof HistorySuggestionItem) {
                            ((HistorySuggestionItem) item2).setSelected(true);
                        }
                    }
                }
            }
            // Empties the previous list object before switching to the new one, so a list returned
            // earlier by getSuggestionItems becomes empty.
            suggestionItems.clear();
            suggestionItems = items;
        }
        // Passes false, so the title row is never shown from this path.
        renderSuggestionViews(items, false, activity);
    }

    /**
     * Clears currentQuery so that taps are handled as history taps, then loads every stored
     * record.
     */
    public void showSearchHistory() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showSearchHistory: ");
        }
        hideHistoryView();
        currentQuery = null;
        historyItems = NovelSearchHistoryTable.getInstance().queryAllSearchRecords();
        createHistoryView();
    }

    public void hideHistoryView() {
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most the first ten records. In private mode the list stays empty, and
     * renderSuggestionViews then hides the container.
     */
    private void createHistoryView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "createHistoryView: ");
        }
        List<SuggestionItem2> items = new ArrayList<>();
        List<ActionItem> data = new ArrayList<>();
        if (historyItems != null && historyItems.size() > 0 && !SogouPrefs.getInstance().isPrivateMode()) {
            // For example, 14 records give rows for indexes 0–9, and updateClearViewStatus then
            // appends the "more" row.
            int count = historyItems.size() < 10 ? historyItems.size() : 10;
            for (int i = 0; i < count; i++) {
                items.add(historyItems.get(i));
                ActionItem item = new ActionItem(historyItems.get(i).getText(), "", i);

                data.add(item);
            }
        }

        updateClearViewStatus(null, items);
        renderSuggestionViews(items, false, activity);
    }

    /**
     * Called here only with a null query, so the first branch runs. It creates a fresh "more" item
     * on each call when more than ten records exist; a non-empty query would instead hide the
     * clear control.
     */
    private void updateClearViewStatus(String query, List<SuggestionItem2> list) {
        if (TextUtils.isEmpty(query)) {
            boolean isClearAvailable = false;
            if (!SogouPrefs.getInstance().isPrivateMode() && historyItems != null && historyItems.size() > 0) {
                isClearAvailable = true;
            }
            callback.updateClearAndPrivateModeViewStatus(true, isClearAvailable);
            if (historyItems != null && historyItems.size() > 10 && !SogouPrefs.getInstance().isPrivateMode()) {
                moreHistoryItem = new MoreSearchHistoryItem();
                list.add(moreHistoryItem);
            }
        } else {
            callback.updateClearAndPrivateModeViewStatus(false, false);
        }
    }

    /**
     * A null or empty list hides the container and returns. Otherwise every child is removed and
     * rebuilt. Rows whose getView returns null are skipped, but the divider is hidden only for
     * index 0, so if that first view is null the next row keeps its divider.
     */
    private void renderSuggestionViews(List<SuggestionItem2> items, boolean isSearching, Activity activity) {
        if (items == null || items.size() == 0) {
            listContainer.setVisibility(View.GONE);
            return;
        }

        listContainer.setVisibility(View.VISIBLE);
        // This also detaches titleView, which is added back only when isSearching is true.
        listContainer.removeAllViews();
        if (isSearching) {
            titleView.setVisibility(View.VISIBLE);
            listContainer.addView(titleView);
        }

        for (int i = 0, len = items.size(); i < len; i++) {
            SuggestionItem2 item = items.get(i);
            View view = item.getView(activity);
            if (view == null) {
                continue;
            }
            if (i == 0) {
                View divider = view.findViewById(R.id.sugg_item_divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            // Every row gets the shared listener. NormalSuggestionItem rows also get the history
            // listener and the history icon.
            item.setListener(itemListener);
            if (item instanceof NormalSuggestionItem) {
                ((NormalSuggestionItem) item).setHistoryListener(itemListener);
                ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_history);
            }
            listContainer.addView(view);
        }
    }

    /**
     * Hides the keyboard, then after 100 ms reuses this activity's own intent. It puts the query
     * under key.jump.url, retargets the intent to the search result activity, and finishes this
     * activity. new Handler() binds to the calling thread's Looper, so this must be called on a
     * thread that has one.
     */
    public void jumpToSearchResult(final String query) {
        KeyboardUtils.hideKeyboard(activity);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = activity.getIntent();
                intent.putExtra("key.jump.url", query);
                intent.setClass(activity, SogouSearchActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }, 100);
    }

    /**
     * A single instance serves every row and the popup's dismiss listener, which reads
     * longClickView.
     */
    public class SuggestionItemListener implements SuggestionClickListener, SuggestionHistoryListener {

        @Override
        public void onSuggestionItemClicked(SuggestionItem2 item) {
            if (DebugLog.debugEnabled) {
                DebugLog.logMessage("SuggestionFragment -> onSuggestionItemClicked.");
            }

            // Branches on the item's type code. Type 300 is cast to ShareSuggestionItem, so that
            // code must come only from that class.
            switch (item.getType()) {
                case 300:
                    BrowserActivity2.openUrlMarket(activity, (ShareSuggestionItem) item);
                    break;
                case 100:
                    DataSend.sendLogPair("18", "29");
                    String realTitle = item.getText().toString().trim();
                    if (callback != null) {
                        callback.onStartSearch(realTitle);
                    }
                    break;
                case 0:
                    // Runs only while history is shown. A NormalSuggestionItem reports
                    // clickPosition − 1 (clickPosition 1 gives 0), and other items report −1;
                    // pingbacks go out only for sourceType 1. The search then starts either way.
                    if (TextUtils.isEmpty(currentQuery)) {
                        int position = -1;
                        if (item instanceof NormalSuggestionItem) {
                            position = ((NormalSuggestionItem) item).clickPosition - 1;
                            if (sourceType == 1) {
                                DataSend.sendLogPair("46", "56");
                                ActionItem actionItem = new ActionItem(item.getText(), "", position);
                                ServiceLocator.getPingbackSender().sendPingback(activity, actionItem, "6_3");
                            }
                        } else {
                            if (sourceType == 1) {
                                ServiceLocator.getPingbackSender().sendPingback(activity, new ActionItem(item.getText(), "", -1), "6_7");
                            }
                        }
                        if (DebugLog.debugEnabled) {
                            DebugLog.logMessage("search history item index : " + position);
                        }

                    }

                    String searchTitle = item.getText().toString().trim();
                    if (callback != null) {
                        callback.onStartSearch(searchTitle);
                    }
                    break;
                // Opens the history manager screen for the novel search type and sends a pingback.
                case -2:
                    openHistoryManage();
                    ServiceLocator.getPingbackSender().sendPingback(activity, new ActionItem("更多搜索历史", ""), "6_6");
                    break;
                default:
                    String url = item.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (!UrlUtils2.isHttpOrHttpsUrl(url)) {
                            url = "http://" + url;
                        }
                        jumpToSearchResult(url);

                        if (!SogouPrefs.getInstance().isPrivateMode()) {
                            String keyword = item.getText().toString().trim();
                            NovelSearchHistoryTable.getInstance().insertSearchRecord(keyword, System.currentTimeMillis());
                        }
                    }

                    break;
            }
        }

        @Override
        public void onSuggestionUpArrowClicked(String item) {
            // Unlike the click path, this does not null-check the callback.
            callback.clickHistoryItemArrowUp(item);
        }

        private View longClickView;

        /**
         * Highlights the row and remembers the item. The threshold is search bar height + status
         * bar height + row height − 6 dp; a row whose top on screen is above it gets the popup
         * below it. For example, 120 + 60 + 150 − 18 = 312 px, so a row at y = 200 shows the popup
         * below. measure(0, 0) measures the unattached view unconstrained, which gives the sizes
         * used to centre it.
         */
        @Override
        public void onSuggestionItemLongClicked(SuggestionItem2 item, View v) {
            longClickView = v;
            longClickView.setSelected(true);
            selectedItem = item;
            try {
                View mView = item.getView(activity);
                int height = callback.getSearchBarHeight() +
                        ScreenUtils.getStatusBarHeight(SogouApplication.getInstance())
                        + mView.getHeight() - ScreenUtils.dp2px(6.0F);

                int[] loc = new int[2];
                mView.getLocationOnScreen(loc);

                initPopupWindow(v);
                if (loc[1] < height) {
                    downPopupView.measure(0, 0);
                    popupWindow.setContentView(downPopupView);
                    popupWindow.showAsDropDown(mView, (mView.getWidth() - downPopupView.getMeasuredWidth()) / 2, 0);
                } else {
                    upPopupView.measure(0, 0);
                    popupWindow.setContentView(upPopupView);
                    // A y offset of −(row height + popup height) moves the popup from below the
                    // row to just above it.
                    popupWindow.showAsDropDown(mView, (mView.getWidth() - upPopupView.getMeasuredWidth()) / 2, -(mView.getHeight() + upPopupView.getMeasuredHeight()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void openHistoryManage() {
        Intent intent = new Intent(activity, SearchHistoryManageActivity.class);
        intent.putExtra(SearchHistoryManageActivity.SEARCH_TYPE, SearchHistoryManageActivity.SEARCH_TYPE_NOVEL);
        activity.startActivity(intent);
    }

    /**
     * historyItems must already be loaded. After it is emptied, the rebuild hides the container
     * and reports clear as unavailable.
     */
    public void onHistoryCleared() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "updateUIAfterClearHistory: ");
        }
        hideHistoryView();
        historyItems.clear();
        createHistoryView();
    }

    /**
     * Implemented by the host screen. isVisible shows the clear and private-mode controls, and
     * isAvailable enables clearing.
     */
    public interface SearchHistoryCallback {
        int getSearchBarHeight();

        void updateClearAndPrivateModeViewStatus(boolean isVisible, boolean isAvailable);

        void onDeleteSearchHistory(SuggestionItem2 item);

        void onStartSearch(String keyword);

        void clickHistoryItemArrowUp(String item);
    }

}
