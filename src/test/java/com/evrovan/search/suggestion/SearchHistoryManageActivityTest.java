package com.evrovan.search.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManageActivityTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    /** The screens open after the launcher got storage permission and finished the app's setup. */
    @Before
    public void storageGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
    }

    /** Opened the way the suggestion screen's "all history" link opens it. */
    private static SearchHistoryManageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHistoryManageActivity.class)
                .putExtra(SearchHistoryManageActivity.SEARCH_TYPE, SearchHistoryManageActivity.SEARCH_TYPE_NORMAL);
        SearchHistoryManageActivity activity = Robolectric.buildActivity(SearchHistoryManageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyHistoryShowsTheNoRecordHint() {
        SearchHistoryManageActivity activity = Robolectric.buildActivity(SearchHistoryManageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_norecord_hint).getVisibility());
    }

    @Test
    public void savedSearchesAreListedDeletedOneByOneAndCleared() {
        String[] words = {"moon", "tide", "comet", "orbit", "nebula"};
        for (String word : words) {
            SearchHistoryTable.getInstance().insertSearchRecord(word, 0);
        }
        SearchHistoryManageActivity activity = open();
        ListView list = ((com.evrovan.base.view.pullrefreshview.PullToRefreshListView)
                activity.findViewById(R.id.pslv_content)).getRefreshableView();
        assertTrue(list.getHeight() > 0);
        for (String word : words) {
            assertTrue(word, ScreenTestSupport.showsText(list, word));
        }
        // The list's end: its note reads on the page's light grey.
        TextView end = ScreenTestSupport.shownText(list, "搜索历史已显示完毕");
        int page = ((android.graphics.drawable.ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(ScreenTestSupport.readsAtThreeToOne(end.getCurrentTextColor(), page));

        // A long press on "comet" opens the delete popup; its tap removes the row and the record.
        View row = (View) withText(list, "comet").getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ScreenTestSupport.showsText(list, "comet"));
        assertTrue(ScreenTestSupport.showsText(list, "moon"));
        assertEquals(4, SearchHistoryTable.getInstance().queryAllSearchRecords(0).size());

        // "清空" in the title bar asks first; "清除" empties the list.
        withText(activity.getWindow().getDecorView(), "清空").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ScreenTestSupport.showsText(list, "moon"));
        assertTrue(activity.findViewById(R.id.ll_norecord_hint).isShown());
        assertTrue(SearchHistoryTable.getInstance().queryAllSearchRecords(0).isEmpty());
    }

    @Test
    public void signedInTheAccountPageDeletesARowOnTheServerItLoadedItFrom() throws Exception {
        // The history server's requests.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        String rows = "[{\"status\":\"ok\",\"subitem\":[{\"id\":\"7\",\"query_string\":\"comet\","
                + "\"query_time\":\"2026-01-01 10:00:00\"},{\"id\":\"8\",\"query_string\":\"moon\","
                + "\"query_time\":\"2026-01-01 09:00:00\"}]}]";
        com.evrovan.share.SignedInUser.signIn("u76", "comet");
        try (AutoCloseable answered = ScreenTestSupport.answerEveryRequest("application/json", url -> {
            if (url.encodedPath().contains("search/history")) {
                asked.add(url.toString());
            }
            return rows;
        })) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHistoryManageActivity.class)
                    .putExtra(SearchHistoryManageActivity.SEARCH_TYPE, SearchHistoryManageActivity.SEARCH_TYPE_ACCOUNT);
            SearchHistoryManageActivity activity = Robolectric.buildActivity(SearchHistoryManageActivity.class, intent).setup().get();
            ListView list = ((com.evrovan.base.view.pullrefreshview.PullToRefreshListView)
                    activity.findViewById(R.id.pslv_content)).getRefreshableView();
            com.evrovan.reader.Screens.waitFor(() -> ScreenTestSupport.showsText(list, "comet"));
            int loads = asked.size();

            // Deleting "comet" asks the history server, which loaded the row, to drop it.
            View row = (View) withText(list, "comet").getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
            com.evrovan.reader.Screens.waitFor(() -> asked.size() > loads && !ScreenTestSupport.showsText(list, "comet"));
        } finally {
            com.evrovan.share.SignedInUser.signOut();
        }
    }

    @Test
    public void typingAWordKeepsTheNewestFifteenDaysOfHistory() {
        SearchHistoryTable table = SearchHistoryTable.getInstance();
        table.clearSearchRecords();
        // One search a day for 20 days, saved as the days went by.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 12);
        day.add(java.util.Calendar.DAY_OF_MONTH, -19);
        for (int i = 1; i <= 20; i++) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("query", "word" + i);
            row.put("channel", 0);
            row.put("time_stamp", day.getTimeInMillis());
            com.evrovan.base.database.CardDbAdapter.getDbHelper().insert("search_info", null, row);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // Typing "word" lists the newest 15 days first; only the 5 older days are dropped.
        assertEquals("word20", table.querySearchRecords("word", 0).get(0).getQuery());
        assertEquals(15, table.queryAllSearchRecords(0).size());
        table.clearSearchRecords();
    }
}
