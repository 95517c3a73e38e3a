/*
 * Manages ad blocking settings: a count of blocked ads with a clear button, an on/off switch bound
 * to the shared "ad_block" switcher, and a list of blocking rules the user can remove one by one.
 * Rules arrive in pages of pageNum from AdBlockManager on a background AsyncTask. They are
 * appended to keyListAll, the single list the adapter reads. start and numDel together decide the
 * next page range, so a removal on screen shifts the offset of later requests. The switch observer
 * is registered in initView and removed in onDestroy.
 */
package com.evrovan.search.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;
import com.evrovan.app.stats.DataSend;
import com.evrovan.adblock.AdBlockManager;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherView;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class AdBlockSettingActivity extends BaseActivity {

    private View emptyView;

    private LRecyclerView mRecyclerView;

    public AdBlockAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private LRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Total number of rules appended to keyListAll by successful page loads; removals never lower
     * it, and numDel accounts for those instead.
     */
    private int start = 0;

    private final int pageNum = 20;

    private TextView adNumTv;

    private View btnAdNumClear;

    /**
     * Backing list for AdBlockAdapter, shared by the paging task, which appends to it, and the
     * remove buttons, which delete from it.
     */
    private List<String> keyListAll = new ArrayList<>();

    private int numDel = 0;/* 用户手动删除的个数 */

    private SwitchObserver adBlockObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_block_setting);
        initView();
        DataSend.sendLogPair("3", "198");
    }

    private void initView() {
        /* titlebar */
        initTitleBar();

        /* 拦截次数 */
        adNumTv = (TextView) findViewById(R.id.adNum);
        btnAdNumClear = findViewById(R.id.btn_num_clear);
        btnAdNumClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog2 dialog = new CustomDialog2(AdBlockSettingActivity.this);
                // Only the right button clears: it writes zero to AdblockConfig, then updateAdNum
                // refreshes the label and disables this button because the count is no longer
                // above zero.
                dialog.show2("确定清零统计结果？", null, 0, "取消", "清零", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        AdblockConfig.getInstance().setAdblockNum(0);
                        updateAdNum();
                    }
                });
            }
        });
        updateAdNum();

        /* 屏蔽广告开关 */
        SwitcherView adBlockSwitcherView = (SwitcherView) findViewById(R.id.cb_adblock);
        // The 2 passed here is the source value the observer below checks, so only toggles made
        // through this view are logged.
        adBlockSwitcherView.setSwitcher(SwitcherRegistry.get("ad_block"), 2);
        adBlockObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String key, boolean state, int source) {
                // Logging happens only for changes coming from this screen's switch, with "1" for
                // on and "2" for off, while the counter is refreshed for every change.
                if (2 == source) {
                    DataSend.sendLogWithValue("8", "41", state ? "1" : "2");
                }
                updateAdNum();
            }
        };
        // Paired with removeItem in onDestroy.
        SwitcherRegistry.get("ad_block").addItem(adBlockObserver);

        emptyView = findViewById(R.id.empty_hint_view);
        initRecyclerView();
        // Loads the first page right away; later pages come from the load-more listener.
        nextPage();
    }

    private void initRecyclerView() {
        mRecyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        // Pull-to-refresh is off and load-more is on, so paging only moves forward through
        // nextPage.
        mRecyclerView.setPullRefreshEnabled(false);
        mAdapter = new AdBlockAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setFooterViewColor(R.color.generic_text_normal, R.color.generic_text_normal, com.video.R.color.transparent);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                nextPage();
            }
        });
    }


    private void nextPage() {
        // The bounds given to execute at the end are start - numDel and that plus pageNum, so
        // removals on this screen shift the window back: with start 40 and numDel 3 the task asks
        // for 37 to 57.
        new AsyncTask<Integer, Integer, List<String>>() {

            @Override
            protected void onPreExecute() {
                // Hides the empty hint while a page is loading and shows the loading footer.
                updateEmptyView(false);
                RecyclerViewStateUtils.setFooterViewState(AdBlockSettingActivity.this,
                        mRecyclerView, 0, LoadingFooter.State.Loading, null);
            }

            @Override
            protected List<String> doInBackground(Integer... params) {
                return loadKeys(params);
            }

            @Override
            protected void onPostExecute(List<String> result) {
                showKeys(result);
            }

            protected List<String> loadKeys(Integer... params) {
                // Runs on the background thread and returns the rules for the two bounds passed to
                // execute.
                return AdBlockManager.getInstance().getRules(params[0], params[1]);
            }

            protected void showKeys(List<String> result) {
                // A null result shows the error footer; keyListAll and start stay as they were, so
                // the next load-more asks for the same range again.
                if (result == null) {
                    RecyclerViewStateUtils.setFooterViewState(AdBlockSettingActivity.this,
                            mRecyclerView, 0, LoadingFooter.State.NetWorkError, null);
                } else if (result.size() == 0) {
                    RecyclerViewStateUtils.setFooterViewState(AdBlockSettingActivity.this,
                            mRecyclerView, 0, LoadingFooter.State.NoMore, null);
                    // The empty hint appears only when keyListAll holds nothing, whether none were
                    // loaded or all were removed.
                    updateEmptyView(keyListAll.size() == 0);
                    // 没满页时，将footer展示为正常状态
                    if (mRecyclerView.getHeight() > 0
                            && getResources().getDimensionPixelSize(R.dimen.ad_block_handle_item) * keyListAll.size()
                            < mRecyclerView.getHeight()) {
                        RecyclerViewStateUtils.setFooterViewState(AdBlockSettingActivity.this,
                                mRecyclerView, 0, LoadingFooter.State.Normal, null);
                    }
                } else {
                    RecyclerViewStateUtils.setFooterViewState(AdBlockSettingActivity.this,
                            mRecyclerView, 0, LoadingFooter.State.Normal, null);
                    // start moves by the number of rules actually returned, not by pageNum, so a
                    // short page still leaves the offset exact.
                    start += result.size();
                    keyListAll.addAll(result);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    updateEmptyView(false);
                }
            }

        }.execute(start - numDel, start - numDel + pageNum);

    }

    private void initTitleBar() {
        ViewGroup container = (ViewGroup) findViewById(R.id.title_bar_container);
        new TitleBar(this, 0, container) {
            @Override
            public void onBack() {
                onBackBtnClicked();
            }
        }.back().title("广告屏蔽");
    }

    private void updateAdNum() {
        int num = AdblockConfig.getInstance().getAdblockNum();
        adNumTv.setText(AdblockConfig.formatCount(num));
        // The clear button is enabled only while the count is above zero.
        btnAdNumClear.setEnabled(num > 0);
    }

    private void updateEmptyView(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onBackBtnClicked() {
        finishWithDefaultAnim();
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance that initView registered.
        SwitcherRegistry.get("ad_block").removeItem(adBlockObserver);
    }

    class AdBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_block_handle, null);
            AdBlockViewHolder holder = new AdBlockViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // keyword is captured per bind so the remove button acts on the rule's text rather
            // than a position that may have shifted.
            final String keyword = keyListAll.get(position);

            TextView nameTv = (TextView) holder.itemView.findViewById(R.id.name);
            nameTv.setText(keyword);

            holder.itemView.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove drops the first equal entry and returns false when none is left, so
                    // numDel and disableRules only follow a real removal.
                    if (keyListAll.remove(keyword)) {
                        DataSend.sendLogPair("3", "199");
                        numDel += 1;
                        mAdapter.notifyDataSetChanged();
                        AdBlockManager.getInstance().disableRules(keyword);
                        // Shows the empty hint once the last row is removed.
                        updateEmptyView(keyListAll.size() == 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return keyListAll.size();
        }
    }

    static class AdBlockViewHolder extends RecyclerView.ViewHolder {

        AdBlockViewHolder(View view) {
            super(view);
        }

    }
}
