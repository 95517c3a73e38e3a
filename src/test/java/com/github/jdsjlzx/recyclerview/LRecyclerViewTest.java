package com.github.jdsjlzx.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pull-to-refresh and load-more list used by the feed, focus and voucher screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LRecyclerViewTest {

    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void wrapsHeadersItemsAndFooters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Items items = new Items(3);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(items);
        adapter.addHeaderView(new View(activity));
        list.setAdapter(adapter);
        // refresh header + 1 header + 3 items + load-more footer
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, adapter.getAdapterPosition(3));
        assertEquals(-1, adapter.getAdapterPosition(0));
        assertTrue(adapter.getFooterView() instanceof LoadingFooter);
        list.setPullRefreshEnabled(false);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void refreshRunsOnceAndFooterStatesGateLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LRecyclerViewAdapter(new Items(2)));
        final int[] refreshes = {0};
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        list.setRefreshing(true);
        list.forceToRefresh();           // already refreshing: ignored
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        list.refreshComplete();
        assertFalse(list.isRefreshing());

        final int[] clicks = {0};
        RecyclerViewStateUtils.setFooterViewState(activity, list, 0, LoadingFooter.State.NetWorkError,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                    }
                });
        LoadingFooter footer = (LoadingFooter) ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertEquals(LoadingFooter.State.NetWorkError, footer.getState());
        footer.performClick();
        assertEquals(1, clicks[0]);
        // fewer items than the page size: left as it is
        RecyclerViewStateUtils.setFooterViewState(activity, list, 10, LoadingFooter.State.NoMore, null);
        assertEquals(LoadingFooter.State.NetWorkError, footer.getState());
        list.setNoMore(true);
        assertEquals(LoadingFooter.State.NoMore, footer.getState());
        final int[] loads = {0};
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);
    }

    private static void relayout(LRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void pullingTheHeaderDownAndReleasingRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LRecyclerViewAdapter(new Items(20)));
        final int[] refreshes = {0};
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        activity.setContentView(list);
        relayout(list);

        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
            relayout(list);   // the header reports the height of the last layout pass
        }
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());

        // a short pull does not refresh
        list.refreshComplete();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        t += 5000;
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 16, android.view.MotionEvent.ACTION_MOVE, 100, 110, 0));
        relayout(list);
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 32, android.view.MotionEvent.ACTION_UP, 100, 110, 0));
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void stoppingAtTheBottomLoadsMoreOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LRecyclerViewAdapter(new Items(20)));
        final int[] loads = {0};
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        activity.setContentView(list);
        relayout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);              // still at the top

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        relayout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        LoadingFooter footer = (LoadingFooter) ((LRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertEquals(LoadingFooter.State.Loading, footer.getState());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);              // already loading

        RecyclerViewStateUtils.setFooterViewState(list, LoadingFooter.State.Normal);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    @Test
    public void removingTheFirstOfTwoShownHeadersShowsTheSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(new Items(3));
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        adapter.addHeaderView(first);
        adapter.addHeaderView(second);
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout(list);
        assertTrue(first.getParent() == list && second.getParent() == list);

        adapter.removeHeaderView();
        relayout(list);
        assertTrue(second.getParent() == list);
        assertFalse(first.getParent() == list);
    }

    @Test
    public void pullingTheDefaultHeaderPastItsHeightReadiesTheRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRecyclerView list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LRecyclerViewAdapter(new Items(20)));
        activity.setContentView(list);
        relayout(list);

        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
            relayout(list);
        }
        assertEquals(com.github.jdsjlzx.interfaces.IHeaderView.STATE_RELEASE_TO_REFRESH, list.getRefreshHeader().getState());
    }
}
