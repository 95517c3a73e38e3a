/*
 * Lists the hot focus categories fetched from the server and lets the user follow or unfollow each
 * one, or open the full category list. onCreate builds the list, its footer, the title bar and an
 * overlay container holding a loading view and an error page. onResume and the error page's
 * onRefresh both check the network, show loading and call loadFromNet. The callback from
 * loadFromNet either fills the ListView with a FocusHotAdapter or shows the error page.
 * updateHintView is the one switch between the loading, error and content states. The adapter
 * reads each row's follow state from FocusManager when it binds the row, and asks FocusManager's
 * API to change that state when the state button is tapped.
 */
package com.evrovan.focus.allfocus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.app.stat.ActionLogger;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ErrorPageHelper;
import com.evrovan.base.view.dlg.WaitDialog;
import com.evrovan.base.view.titlebarnew.TitleBar;
import com.evrovan.focus.api.FocusApi;
import com.evrovan.focus.manager.FocusManager;
import com.evrovan.focus.entity.FocusRequest;
import com.evrovan.focus.entity.FocusResult;
import com.evrovan.focus.entity.FocusTarget;
import com.evrovan.night.widget.NightUtils;
import com.evrovan.sgsa.novel.R;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.network.http.callback.Response;
import com.taltevel.common.network.http.callback.ResponseCallback;
import com.taltevel.common.utils.ListUtils2;
import com.taltevel.common.utils.NetworkUtils;
import com.taltevel.common.utils.TimeUtils;
import com.taltevel.common.utils.ToastUtils;

import java.util.ArrayList;

public class HotFocusActivity extends BaseActivity implements ErrorPageHelper.ErrorPageListener {

    /**
     * Holds the activity itself, so anonymous listeners and the adapter can start activities from
     * it.
     */
    private Context mContext;

    private LoadingView loadingView;
    private ErrorPageHelper errorPage;
    private ListView focusHotList;
    private LinearLayout allCategory;
    private FrameLayout hintViewContainer;

    public static void gotoActivity(Context context) {
        Intent intent = new Intent(context, HotFocusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionLogger.log("65", "38");

        mContext = this;
        setContentView(R.layout.activity_hot_focus);
        focusHotList = (ListView) findViewById(R.id.focus_hot_list);
        allCategory = (LinearLayout) findViewById(R.id.all_category);
        // Both this header row and the footer below open AllFocusActivity, and each logs its own
        // event code.
        allCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionLogger.log("65","20");
                Intent intent = new Intent(mContext,AllFocusActivity.class);
                mContext.startActivity(intent);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 17 dp into pixels for the device's density, giving the margin above the footer.
        params.topMargin = TimeUtils.dip2px(17f);
        FocusFooterView focusFooterView = new FocusFooterView(this, null, "查看全部类别");
        focusFooterView.getView().setLayoutParams(params);
        focusFooterView.setOnMoreClickListener(new FocusFooterView.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                ActionLogger.log("65", "23");
                AllFocusActivity.gotoActivity(mContext);
            }
        });
        // The footer is added here, before loadFromNet sets an adapter. On older Android versions,
        // adding a footer after setAdapter is rejected.
        focusHotList.addFooterView(focusFooterView.getFooter());
        initTitleBar();
        // initHintView must run before onResume, because updateHintView uses hintViewContainer,
        // loadingView and errorPage without null checks.
        initHintView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the screen comes back to the foreground, so the list is reloaded
        // and follow states are bound again. When offline, the error page shows and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            updateHintView(false, true);
        } else {
            updateHintView(true, false);
            loadFromNet();
        }
    }

    private void loadFromNet() {
        FocusApi focusApi = new FocusApi();
        focusApi.requestHotFocus(new ResponseCallback<HotFocusResponse>() {
            @Override
            public void onResponse(Response<HotFocusResponse> response) {
                // A successful response shows the list or the error page. Otherwise the error page
                // shows.
                if (response.isSuccess()) {
                    HotFocusResponse.FocusHot focusHot = response.getData().getHot();
                    // The filter replaces the item list before the emptiness check, so the adapter
                    // only gets titled items. For example, titles "A", "", "B" become A and B, the
                    // filter returns true, and the list is shown. If every title is blank, the
                    // list ends up empty, the filter returns false, and the error page shows.
                    boolean shouldShowHevaHot = filterHotItems(focusHot);
                    if (!ListUtils2.isEmpty(focusHot.getHotItems()) && shouldShowHevaHot) {
                        updateHintView(false, false);
                        focusHotList.setAdapter(new FocusHotAdapter(mContext, focusHot.getHotItems()));
                    } else {
                        updateHintView(false, true);
                    }
                } else {
                    updateHintView(false, true);
                }
            }

            private boolean filterHotItems(HotFocusResponse.FocusHot focusHot) {
                // Blank-title items are removed from a copy while the loop walks the original
                // list, so the removals never shift the loop index.
                ArrayList<HotFocusResponse.FocusHotItem> hotItems = new ArrayList<>();
                hotItems.addAll(focusHot.getHotItems());
                int size = focusHot.getHotItems().size();
                boolean shouldShowHevaHot = false;
                for (int i = 0; i < size; i++) {
                    HotFocusResponse.FocusHotItem focusHotItem = focusHot.getHotItems().get(i);
                    if (!TextUtils.isEmpty(focusHotItem.getTitle())) {
                        shouldShowHevaHot = true;
                    } else {
                        hotItems.remove(focusHotItem);
                    }
                }
                focusHot.setHotItems(hotItems);
                return shouldShowHevaHot;
            }
        });
    }

    private void initHintView() {
        hintViewContainer = (FrameLayout)findViewById(R.id.fl_hint_view_container);
        // Returning true consumes every touch on the overlay, so the list underneath cannot be
        // touched while loading or the error page is shown.
        hintViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        loadingView = new LoadingView(this);
        hintViewContainer.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The loading view is added first, and then the error page helper attaches to the same
        // container.
        errorPage = new ErrorPageHelper(this, hintViewContainer, this);
        updateHintView(true, false);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        TitleBar titleBar = new TitleBar(this, TitleBar.TitleBarStyle.NORMAL, titleBarContainer) {
            @Override
            public void onBack() {
                // The title bar's back goes through onBackKeyDown, so both ways out finish with
                // the same transition.
                onBackKeyDown();
            }
        };
        titleBar.back().title("添加分类");
    }

    /**
     * (true, false) shows the loading overlay. (false, true) shows the error page inside the
     * overlay. (false, false) hides the overlay and leaves the list visible.
     */
    private void updateHintView(boolean isLoading, boolean isError) {
        hintViewContainer.setVisibility(isLoading || isError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isError) {
            errorPage.showError();
        } else {
            errorPage.hideError();
        }
    }


    /**
     * Called when the user retries from the error page. It does the same network check and reload
     * as onResume.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            updateHintView(false, true);
        } else {
            updateHintView(true, false);
            loadFromNet();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    @Override
    public void finishWithDefaultAnim() {
        finish();
        // The transition is overridden right after finish(), which is when it takes effect for
        // this exit.
        overridePendingTransition(R.anim.activity_scale2, R.anim.activity_out_to_right);
    }

    /**
     * Adapter over the filtered hot items. Recycled rows keep their child views in a ViewHolder
     * stored as the view's tag.
     */
    private class FocusHotAdapter extends BaseAdapter {

        private Context context;
        ArrayList<HotFocusResponse.FocusHotItem> items = new ArrayList<>();

        public FocusHotAdapter(Context context, ArrayList<HotFocusResponse.FocusHotItem> items) {
            this.context = context;
            // The constructor argument replaces the field's initial list. getCount treats a null
            // list as empty.
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return items != null ? items.size() : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when there is no recycled view to reuse. Later binds read the
            // views from the tag instead of calling findViewById again.
            if (view == null) {
                ViewHolder newHolder = new ViewHolder();
                view = View.inflate(context, R.layout.adapter_focus_hot_focus, null);
                newHolder.titleView = (TextView) view.findViewById(com.video.R.id.title);
                newHolder.introView = (TextView) view.findViewById(R.id.intro);
                newHolder.stateView = (TextView) view.findViewById(R.id.tv_focus_state);
                view.setTag(newHolder);
            }

            final HotFocusResponse.FocusHotItem item = items.get(i);
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(item.getTitle());
            holder.introView.setText(item.getSubtitle());

            // The follow state is read from FocusManager each time the row is bound, so a rebind
            // shows the manager's current answer.
            final boolean isFollowed = FocusManager.getInstance().isFollowed(item.getType(), item.getKeyword());
            setFollowState(holder.stateView, isFollowed);

            // Listeners are set on every bind because a recycled row may now show a different
            // item. Each new listener captures this bind's item and holder.
            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read again at tap time instead of using isFollowed from bind
                    // time, so the choice between follow and cancel uses the manager's state at
                    // that moment.
                    boolean isFollowedNow = FocusManager.getInstance().isFollowed(item.getType(), item.getKeyword());
                    reportItemClick(item, 0);

                    // The waiting text depends on whether this tap cancels or follows.
                    final WaitDialog dialog = new WaitDialog((BaseActivity) context, new Handler(Looper.getMainLooper()), isFollowedNow ? "取消关注中..." : "关注中...", 1000);
                    dialog.showDialog();

                    FocusRequest request = new FocusRequest();
                    // The request carries the item's type with an empty second argument, plus the
                    // item's classify and keyword.
                    request.target = new FocusTarget(item.getType(), "");
                    request.target.classify = item.getClassify();
                    request.keyword = item.getKeyword();
                    if (isFollowedNow) {
                        FocusManager.getApi().cancelFollow(request, new ResponseCallback<Boolean>() {
                            @Override
                            public void onResponse(Response<Boolean> response) {
                                // The dialog is dismissed on every response before the result is
                                // checked. On failure, only the toast shows and the button keeps
                                // its old look.
                                dialog.dismissDialog();
                                boolean isCancelFollowSucess = response.isSuccess();
                                ToastUtils.show(context, isCancelFollowSucess ? "已取消关注" : "取消关注失败", Toast.LENGTH_SHORT);
                                if (isCancelFollowSucess) {
                                    setFollowState(holder.stateView, false);
                                }
                            }
                        });
                    } else {
                        FocusManager.getApi().follow(request, new ResponseCallback<FocusResult>() {
                            @Override
                            public void onResponse(Response<FocusResult> response) {
                                // This mirrors the cancel path: dismiss, show a toast, and restyle
                                // the button only on success.
                                dialog.dismissDialog();
                                boolean isFocusSuccess = response.isSuccess();
                                ToastUtils.show(context, isFocusSuccess ? "关注成功" : "关注失败", Toast.LENGTH_SHORT);
                                if (isFocusSuccess) {
                                    setFollowState(holder.stateView, true);
                                }
                            }
                        });
                    }
                }
            });
            // Tapping anywhere else in the row opens AllFocusActivity for this item's classify.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportItemClick(item, 1);
                    AllFocusActivity.gotoActivity(mContext, item.getClassify());
                }
            });
            return view;
        }

        /**
         * Maps the three known type strings to index 0, 1 or 2, and anything else, including
         * empty, to -1. Type 0 means the follow button was tapped and type 1 means the row was
         * tapped. For example, "搜索appcp" tapped on the button logs event 21 with " 1".
         */
        private void reportItemClick(HotFocusResponse.FocusHotItem item, int type) {
            String categoryType = item.getType();
            int index = -1;
            if (!TextUtils.isEmpty(categoryType) && categoryType.equals("搜索apptq")) {
                index = 0;
            } else if (!TextUtils.isEmpty(categoryType) && categoryType.equals("搜索appcp")) {
                index = 1;
            } else if (!TextUtils.isEmpty(categoryType) && categoryType.equals("搜索appsp")) {
                index = 2;
            }
            if (type == 0) {
                ActionLogger.log("65", "21", " " + index);
            } else if (type == 1) {
                ActionLogger.log("65", "22", " " + index);
            }
        }

        /**
         * Text, night-mode-aware colour and background all switch together on the same flag, so
         * the button's look always matches its label.
         */
        private void setFollowState(TextView followStateView, boolean isFollowing) {
            followStateView.setText(isFollowing ? "已关注" : "关注");
            NightUtils.setTextColor(followStateView, isFollowing ? R.color.focus_all_page_text_has_focused : R.color.focus_all_page_text_not_focus);
            followStateView.setBackgroundResource(isFollowing ? R.drawable.concern_follow_button02 : R.drawable.concern_follow_button01);
        }

        private class ViewHolder {
            TextView titleView;
            TextView introView;
            TextView stateView;
        }
    }

}
