/*
 * Shows the user's followed items in a pull-to-refresh list, with a summary card as header, a
 * classify filter panel and an "add" footer. On create it registers itself and the loader's store
 * as listeners of the focus service and may start an add-focus request from the intent. It then
 * loads the first page and afterwards refreshes from the network. Pull-down replaces the adapter's
 * items through pullDownCallBack, and pull-up appends the page after the last item through
 * pullUpCallBack; both go through loadDataFromNet, which does nothing while the loader is busy.
 * The isAddFocus and isLoadCache flags hold off network refreshes until the add request or first
 * load ends.
 */
package com.evrovan.focus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.github.jdsjlzx.view.LoadingFooter;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.titlebar2.TitleBarView;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.FocusRefreshEvent;
import com.evrovan.data.MyFocusDestroyEvent;
import com.evrovan.focus.adapter.FocusAdapter;
import com.evrovan.focus.adapter.FocusClassifyAdapter;
import com.evrovan.focus.adapter.FocusClassifyHolder;
import com.evrovan.focus.allfocus.AllFocusActivity;
import com.evrovan.focus.api.FocusApi;
import com.evrovan.focus.data.FocusDataLoader;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.data.FocusStoreBase;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.focus.entity.FocusTopData;
import com.evrovan.focus.entity.FocusType;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFocusActivity extends BaseActivity implements View.OnClickListener,
        FocusApi.FocusChangeListener, FocusClassifyHolder.FocusClassifyListener {

    /**
     * Intent extra keys read back in onCreate and processAddFocus; ADD_FOCUS carries a
     * serializable FocusId, the others booleans that default to false.
     */
    public static final String IS_SHOW_DELIVERY_ALERT = "IS_SHOW_DELIVERY_ALERT";
    public static final String KEY_GOTO_PROFILE = "KEY_GOTO_PROFILE";
    public static final String KEY_ONLY_SHOW_WEATHER = "KEY_ONLY_SHOW_WEATHER";
    public static final String ADD_FOCUS = "ADD_FOCUS";

    /**
     * Static, so shared by every open instance: onCreate adds one, onDestroy removes one, and
     * onBackImpl sends the user home once it reaches 3 or more.
     */
    private static int instanceNum;//标记当前打开的我的关注页面数量

    private LRecyclerViewAdapter mRecyclerViewAdapter;
    private LRecyclerView mRecyclerView;
    private FocusAdapter mAdapter;
    private FocusDataLoader mDataLoader;
    /**
     * Both callbacks are built in initCallBack and must exist before initListData or any load
     * runs, since loads hand them to the loader.
     */
    private ResponseCallback<FocusData> pullDownCallBack;
    private ResponseCallback<FocusData> pullUpCallBack;
    /**
     * Footer row that is collapsed to zero height rather than removed, so it stays in the adapter
     * and only its height toggles.
     */
    private View addFocusView;
    /**
     * While true, checkNeedRefresh skips network loads and initListData does not force the refresh
     * state; cleared when the add request answers, whether or not it succeeded.
     */
    private boolean isAddFocus;//是否添加关注中
    private Handler handler;
    /**
     * Set for the whole first-page load in initListData so that refresh events arriving meanwhile
     * do not start a second load.
     */
    private boolean isLoadCache;//标记是否正在读取缓存

    /**
     * Selected classify codes used to filter every load; onCreate seeds it with one entry, and the
     * same list object is handed to FocusClassifyAdapter.
     */
    private List<String> currentClassifys = new ArrayList<>();
    TitleBarView titleBar;
    private View typeContainer;
    private FocusClassifyAdapter focusTypeAdapter;
    /**
     * Snapshot of currentClassifys taken when the filter panel opens, compared on close to decide
     * whether to reload.
     */
    private List<String> lastClassifys = new ArrayList<>();
    /**
     * Built lazily by getAllType; its empty classify is the default filter entry and it heads the
     * filter list.
     */
    private FocusType allType;
    private boolean isToProfile;//返回时是否回到个人中心

    ArrowRefreshHeader refreshHeader;//下拉刷新头布局
    private boolean isNeedShowDeliveryFocusDialog;//是否展示物流订阅成功的弹窗

    private ImageView isNewImg;
    private LinearLayout linearFocusTop;
    private TextView findMore;
    private TextView findContent;
    private RecyclingImageView imgTop;

    private FrameLayout iconLayout;
    private FooterClickListener footerOnClickListener;

    /**
     * 跳转Activity
     *
     * @param context
     */
    public static void startAct(Context context) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the
        // slide-in transition can only be applied when the caller is an Activity.
        Intent intent = new Intent(context, MyFocusActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.no_move);
        }
    }

    /**
     * 跳转Activity，可选择只显示天气
     *
     * @param context
     */
    public static void startAct(Context context, boolean onlyShowWeather) {
        // Delegates with isToProfile false, so back navigation only goes to the profile when a
        // caller asks for it.
        startAct(context, onlyShowWeather, false);
    }

    public static void startAct(Context context, boolean onlyShowWeather, boolean isToProfile) {
        Intent intent = new Intent(context, MyFocusActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ONLY_SHOW_WEATHER, onlyShowWeather);//只显示天气
        intent.putExtra(KEY_GOTO_PROFILE, isToProfile);//返回时是否回到个人中心
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.no_move);
        }
    }

    /**
     * 跳转Activity，并可新增关注
     *
     * @param focusId
     */
    public static void startActAndAddFocus(FocusId focusId, Activity activity) {
        startActAndAddFocus(focusId, activity, false);
    }

    /**
     * 跳转Activity，并可新增关注
     *
     * @param focusId
     */
    public static void startActAndAddFocus(FocusId focusId, Activity activity, boolean isNeedShowDeliveryFocusDialog) {
        Intent intent = new Intent(activity, MyFocusActivity.class);
        // setFlags replaces any existing flags and adds NEW_TASK even though the caller here is
        // always an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ADD_FOCUS, focusId);
        intent.putExtra(IS_SHOW_DELIVERY_ALERT, isNeedShowDeliveryFocusDialog);//设置是否需要展示物流订阅的弹窗
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.no_move);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted before anything else so onBackImpl sees this page among the open ones.
        instanceNum++;
        setContentView(R.layout.activity_my_focus);
        Intent intent = getIntent();
        isNeedShowDeliveryFocusDialog = intent.getBooleanExtra(IS_SHOW_DELIVERY_ALERT,false);
        // Main-looper handler used by onFocus and onUnFocus to move list edits onto the UI thread.
        handler = new Handler(Looper.getMainLooper());
        FocusManager.getService().addListener(this);
        // The loader must be created before its store is registered, so that store also hears
        // focus and unfocus changes.
        mDataLoader = new FocusDataLoader();
        FocusManager.getService().addListener(mDataLoader.getStore());
        boolean isShowWeather = intent.getBooleanExtra(KEY_ONLY_SHOW_WEATHER, false);
        // With the weather-only flag the filter starts at the fixed code "110001"; otherwise at
        // the all-types entry, whose classify is empty.
        if (isShowWeather) {
            currentClassifys.add("110001");
        } else {
            currentClassifys.add(getAllType().classify);
        }
        this.isToProfile = intent.getBooleanExtra(KEY_GOTO_PROFILE, false);
        // Order matters: initView creates mRecyclerView and mAdapter used by the callbacks,
        // initCallBack must precede initListData whose first-page callback calls pullDownCallBack,
        // and processAddFocus must set isAddFocus before initListData checks it.
        initView();
        initCallBack();
        processAddFocus(savedInstanceState);
        initListData();
        initTitleBar();
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the all-types entry once and returns that same instance afterwards.
     */
    private FocusType getAllType() {
        if (null == allType) {
            allType = new FocusType("", "", "", "全部类别");
        }
        return allType;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a log pair on every resume, not only the first one.
        DataSend.sendLogPair("65", "37");
    }

    /**
     * Shown only if the activity is still alive; any dismissal marks the "wx_collection" guide as
     * shown, and both close and button dismiss only while the dialog is still showing.
     */
    private void showDeliveryFocusAlert() {
        if (!isFinishOrDestroy()) {
            final CustomDialog1 dialog = new CustomDialog1(this, false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CreditTaskManager2.setGuideShown(true, "wx_collection");
                }
            });
            dialog.show("物流订单号已订阅成功", "可在 我 > 我的关注 中查看", R.drawable.dialog_focus_suc_icon, "知道了", new ActionCallback() {
                @Override
                public void onCloseClick() {
                    if (!isFinishOrDestroy()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onButtonClick() {
                    DataSend.sendLogPair("39", "28");
                    if (!isFinishOrDestroy()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    private void processAddFocus(Bundle savedInstanceState) {
        // Runs only on a fresh start, so recreating the activity after a configuration change does
        // not send the add request again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            final FocusId focusId = (FocusId) intent.getSerializableExtra(ADD_FOCUS);
            if (focusId != null) {//添加关注操作
                isAddFocus = true;
                FocusManager.getService().addFocus(focusId, new ResponseCallback<FocusDetail>() {
                    @Override
                    public void onResponse(HttpResponse2<FocusDetail> response) {
                        FocusDetail focusDetail = response.getBody();
                        // On success the added item is reported and either the delivery dialog or
                        // a toast is shown, depending on the intent flag; on failure nothing is
                        // shown.
                        if (response.isSuccess()) {
                            reportFocusVr(focusDetail);
                            if (isNeedShowDeliveryFocusDialog) {
                                showDeliveryFocusAlert();
                            } else {
                                ToastUtils.showToast(MyFocusActivity.this, FocusHelper.getFocusText(response.isSuccess()));
                            }
                        }
                        // Cleared on any response so refreshes are no longer blocked even after a
                        // failed add.
                        isAddFocus = false;
                        // Checks for a refresh 450 ms later on the main looper; if the first-page
                        // load is still running then, isLoadCache makes it skip and that load's
                        // own callback refreshes instead.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkNeedRefresh();
                            }
                        }, 450L);
                    }
                });
            }
        }
    }

    /**
     * Sends the added item's type, classify and keyword as log parameters; called only after a
     * successful response.
     */
    private void reportFocusVr(FocusDetail focusDetail) {
        Map<String, String> vr = new HashMap<>();
        vr.put("type", focusDetail.type.type);
        vr.put("classify", focusDetail.type.classify);
        vr.put("keyword", focusDetail.keyword);
        DataSend.sendWithParams("65", "40", vr);
    }

    /**
     * 收到刷新事件后检查是否需要刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FocusRefreshEvent event) {
        // Delivered on the main thread; any non-null event reruns the same gated check used after
        // adding and after the first load.
        if (event != null) {
            checkNeedRefresh();
        }
    }

    /**
     * 是否需要刷新
     */
    private void checkNeedRefresh() {
        // Loads from the network only when neither an add request nor the first-page load is in
        // progress; for example, an event during the first load does nothing, and the load's
        // callback checks again when done.
        if (!isAddFocus && !isLoadCache) {
            loadDataFromNet(true);
        }
    }

    private void initView() {
        mRecyclerView = (LRecyclerView) findViewById(R.id.lv_news);//1.获取控件
        // Inflated with no parent, so it has no layout params until initTopFocusViewParams sets
        // them below.
        linearFocusTop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_top_focus, null);
        initTopFocusViewParams();
        linearFocusTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("65", "87");
                AllFocusActivity.gotoActivity(MyFocusActivity.this);
            }
        });
        findMore = (TextView) linearFocusTop.findViewById(R.id.find_more);
        findContent = (TextView) linearFocusTop.findViewById(R.id.find_content);
        imgTop = (RecyclingImageView) linearFocusTop.findViewById(R.id.img_top);
        iconLayout = (FrameLayout) linearFocusTop.findViewById(R.id.icon_layout);//缺图时，控制布局缩小
        isNewImg = (ImageView) linearFocusTop.findViewById(R.id.is_new);

        refreshHeader = new ArrowRefreshHeader(this);
        refreshHeader.setProgressStyle(22);
        refreshHeader.setJson(com.github.jdsjlzx.refresh.LottieConfig.loadingJsonPath);
        // Re-reads night mode on every header offset change so the pull header's colors follow the
        // current mode while dragging.
        refreshHeader.setOnMoveListener(new ArrowRefreshHeader.OnMoveListener() {
            @Override
            public void onOffsetChanged(float offSet, float scale) {
                refreshHeader.setNight(NightModeHelper.isNightModeOn());
            }
        });
        mRecyclerView.setRefreshHeader(refreshHeader);
        mAdapter = new FocusAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);//4.为LRecyclerView设置继承LRecyclerViewAdapter的Adapter
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        //底部添加关注item视图必要信息
        addFocusView = getLayoutInflater().inflate(R.layout.focus_item_add_focus, mRecyclerView,
                false);
        // Starts collapsed; updateFooter expands it once a page has loaded.
        updateAddFocusView(false);
        addFocusView.findViewById(R.id.add_focus).setOnClickListener(this);
        // The add row is a footer and the summary card a header of the wrapping adapter, so
        // FocusAdapter holds only the followed items.
        mRecyclerViewAdapter.addFooterView(addFocusView);

        mRecyclerViewAdapter.addHeaderView(linearFocusTop);

        setFooterColor();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {//5.为LRecyclerView设置下拉刷新和加载更多的监听
            @Override
            public void onRefresh() {
                // If the loader is already busy the refresh is ended at once so the spinner does
                // not stay up with no request of its own to end it.
                mRecyclerViewAdapter.notifyDataSetChanged();

                if (mDataLoader.isLoading()) {
                    mRecyclerView.refreshComplete();
                    return;
                }
                loadDataFromNet(true);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored while any load runs; the running request's callback updates the footer.
                if (mDataLoader.isLoading()) {
                    return;
                }
                loadDataFromNet(false);
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);//6.为LRecyclerView设置LRecyclerViewAdapter
    }

    private void initTopFocusViewParams() {
        // 60 dp tall and full width, with 10 dp top, left and right margins, as RelativeLayout
        // params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(60.0F));
        params.topMargin = ScreenUtils.dp2px(10.0F);
        params.leftMargin = ScreenUtils.dp2px(10.0F);
        params.rightMargin = ScreenUtils.dp2px(10.0F);
        linearFocusTop.setLayoutParams(params);
    }

    /**
     * 设置是否显示AddFocusView。
     *
     * @param show 是否显示add_focus_view
     */
    private void updateAddFocusView(boolean show) {
        // Height 0 hides the row while keeping it in the adapter; requestLayout applies the
        // changed height.
        addFocusView.getLayoutParams().height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        addFocusView.requestLayout();

    }

    @Override
    public void onClick(View v) {
        // Only the add button inside the footer uses this listener.
        switch (v.getId()) {
            case R.id.add_focus:
                onAddFocusBtnClicked();
                DataSend.sendLogPair("65", "19");
                break;
        }
    }

    private void onAddFocusBtnClicked() {
        AllFocusActivity.gotoActivity(this);
    }

    private void showSelectTypeView() {
        // Toggles the filter panel: it snapshots the current selection, builds the panel views and
        // adapter on first use, then either closes the open panel (reloading if the selection
        // changed) or opens it with fresh types.
        final List<FocusType> types = getFocusTypes();
        if (ListUtils2.isEmpty(types)) {
            ToastUtils.showToast(MyFocusActivity.this, "暂无分类！");
            return;
        }
        lastClassifys.clear();
        lastClassifys.addAll(currentClassifys);
        if (typeContainer == null) {
            typeContainer = findViewById(R.id.typeContainer);
            typeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataAndCloseSelectView();
                }
            });
            RecyclerView rvSelectType = (RecyclerView) findViewById(R.id.rvSelectType);
            rvSelectType.setLayoutManager(new LinearLayoutManager(this));
            focusTypeAdapter = new FocusClassifyAdapter(this, currentClassifys);
            rvSelectType.setAdapter(focusTypeAdapter);
        }
        if (typeContainer.getVisibility() == View.VISIBLE) {
            loadDataAndCloseSelectView();
        } else {
            updateBtnFilterState();
            typeContainer.setVisibility(View.VISIBLE);
            focusTypeAdapter.replaceItems(types);
        }
    }

    @NonNull
    private List<FocusType> getFocusTypes() {
        // Puts the all-types entry at index 0 of the list returned by getClassifyTypes.
        final List<FocusType> types = FocusManager.getService().getFocusList().getClassifyTypes();
        types.add(0, getAllType());
        return types;
    }

    private void loadDataAndCloseSelectView() {
        // Only a changed selection clears the list and forces a refresh, which reloads with the
        // new filter; closing with the same codes keeps the loaded items.
        if (!isSame(currentClassifys, lastClassifys)) {
            // 关注种类筛选发生改变，重新加载数据
            mAdapter.clearItems();
            mRecyclerView.forceToRefresh();
        }
        closeSelectView();
    }

    private void closeSelectView() {
        titleBar.filterButton.setSelected(false);
        // The icon depends on whether any code is selected; the default selection holds one entry
        // (possibly the empty all-types code), so it gives the second icon.
        titleBar.filterButton.setImageResource(currentClassifys.isEmpty() ?
                R.drawable.selector_title_bar_btn_focus_filter : R.drawable.selector_title_bar_btn_focus_filter2);
        typeContainer.setVisibility(View.GONE);
    }

    /**
     * Order-insensitive check by size, then containment: [a, b] against [b, a] is the same, while
     * [a] against [a, b] differs by size.
     */
    private boolean isSame(List<String> list1, List<String> list2) {
        boolean isSame = true;
        if (list1.size() == list2.size()) {
            for (String classify : list1) {
                if (!list2.contains(classify)) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = false;
        }
        return isSame;
    }

    private void initTitleBar() {
        ViewGroup titlebarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        // Back, add and filter actions of the title bar are routed into this activity's own
        // handlers.
        titleBar = new TitleBarView(this, 0, titlebarContainer) {
            @Override
            public void onBack() {
                finishWithDefaultAnim();
                DataSend.sendLogPair("65", "35");
                onBackImpl();
            }

            @Override
            public void onAddClick() {
                onAddFocusBtnClicked();
                DataSend.sendLogPair("65", "36");
            }

            @Override
            public void onFilterClick() {
                showSelectTypeView();
                DataSend.sendLogPair("65", "33");
            }
        };
        titleBar.getMenu().init().back();
        titleBar.setTitle("我的关注");
    }

    /**
     * Back goes to the profile home when requested; otherwise, with three or more of these pages
     * open, it goes to the home page before finishing this one.
     */
    private void onBackImpl() {
        if (isToProfile) {
            EntryActivity.gotoHomeInProfile(this, true);
        } else if (instanceNum >= 3) {
            EntryActivity.goHome(this, true);
        }
        finishWithDefaultAnim();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same navigation rules as the title bar's
        // back button.
        super.onBackPressed();
        onBackImpl();
    }

    private void initCallBack() {
        // Ends the refresh on every response; on success it refreshes the top card, replaces all
        // items and sets the footer from the enabled flag, and on failure it shows a toast.
        pullDownCallBack = new ResponseCallback<FocusData>() {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                endRefresh();
                if (response != null && response.isSuccess()) {
                    FocusData focusData = response.getBody();
                    List<FocusDetail> focusDatas = focusData.getVrDataList();
                    updateTopFocusCard(focusData);
                    mAdapter.replaceItems(focusDatas);
                    updateFooter(focusData.enabled);
                } else {
                    ToastUtils.showToast(MyFocusActivity.this, "刷新失败！");
                }
            }

            private void updateTopFocusCard(FocusData focusData) {
                FocusTopData focusTopData = focusData.getTopData();
                // The card is updated only when title and subtitle are both non-empty; otherwise
                // it keeps its previous text and icon.
                if (TextUtils.isEmpty(focusTopData.title) || TextUtils.isEmpty(focusTopData.subtitle)) {
                    return;
                }
                findMore.setText(focusTopData.title);
                findContent.setText(focusTopData.subtitle);
                // Only the first abbreviated item is used; without an icon the icon area is
                // hidden, and the new badge shows only when tag equals 1, using INVISIBLE so its
                // space is kept.
                if (focusTopData.abbreviateItems != null && focusTopData.abbreviateItems.size() > 0) {
                    FocusTopData.AbbreviateItem abbreviateItem = focusTopData.abbreviateItems.get(0);
                    if (!TextUtils.isEmpty(abbreviateItem.icon)) {

                        ImageCache.create(abbreviateItem.icon).placeholder(R.drawable.shape_circle)
                                .build().into(imgTop);
                        iconLayout.setVisibility(View.VISIBLE);
                        isNewImg.setVisibility(abbreviateItem.tag == 1 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        iconLayout.setVisibility(View.GONE);
                    }
                } else {
                    iconLayout.setVisibility(View.GONE);
                }
            }
        };

        footerOnClickListener = new FooterClickListener();
        pullUpCallBack = new ResponseCallback<FocusData>() {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                // On success the page is appended to the adapter's own list in place; on failure
                // the footer shows a network error whose click handler retries.
                boolean success = response != null && response.isSuccess();
                if (success) {
                    FocusData focusData = response.getBody();
                    List<FocusDetail> focusDatas = focusData.getVrDataList();
                    if (!ListUtils2.isEmpty(focusDatas)) {
                        mAdapter.getItems().addAll(focusDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    updateFooter(focusData.enabled);
                } else {
                    com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(MyFocusActivity.this, mRecyclerView, 0, LoadingFooter.State.NetWorkError, footerOnClickListener);
                }
            }
        };
    }

    /**
     * @param isEnd 是否已无更多数据
     */
    private void updateFooter(boolean isEnd) {
        // The enabled flag is passed as isEnd, so true gives the NoMore footer; the add row shows
        // at the end of data or whenever the adapter asks for it.
        com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(MyFocusActivity.this, mRecyclerView, 0, isEnd ?
                LoadingFooter.State.NoMore : LoadingFooter.State.Normal, null);
        if (isEnd || mAdapter.needShowAddFocus()) {
            updateAddFocusView(true);
        } else {
            updateAddFocusView(false);
        }
    }

    /**
     * The refresh state is forced only when no add is pending; isLoadCache stays set until the
     * first page arrives, is shown as a pull-down result, and then checkNeedRefresh may fetch from
     * the network.
     */
    private void initListData() {
        if (!isAddFocus) {
            mRecyclerView.forceToRefresh();
        }
        isLoadCache = true;
        mDataLoader.loadFirstPage(new ResponseCallback<FocusData>() {
            @Override
            public void onResponse(HttpResponse2<FocusData> response) {
                pullDownCallBack.onResponse(response);
                isLoadCache = false;
                checkNeedRefresh();
            }
        });
    }

    /**
     * Applied at setup and again on every night mode change so the footer colors stay in step.
     */
    private void setFooterColor() {
        if (mRecyclerView != null) {
            mRecyclerView.setFooterViewColor(R.color.color_accent,
                    R.color.color_accent, com.video.R.color.transparent);
        }
    }

    /**
     * @param pullDown 下拉刷新为true，上拉刷新为false
     */
    private void loadDataFromNet(boolean pullDown) {
        // Returns at once while a load runs, so at most one request is started from here at a
        // time.
        if (mDataLoader.isLoading()) {
            return;
        }
        if (pullDown) {
            loadPullDownData();
        } else {
            // The footer is switched to Loading before the request so the user sees progress
            // during pull-up.
            com.github.jdsjlzx.util.RecyclerViewStateUtils.setFooterViewState(MyFocusActivity.this, mRecyclerView, 0, LoadingFooter.State.Loading, null);
            loadPullUpData();
        }
    }

    /**
     * 设置下拉刷新中callback，以及调用刷新获取数据
     */
    private void loadPullDownData() {
        // Always loads the first page filtered by the current classify selection.
        mDataLoader.loadFirstPageByClassify(pullDownCallBack, currentClassifys);
    }

    /**
     * 加载更多，设置上拉加载更多中callback，以及调用刷新获取数据
     */
    private void loadPullUpData() {
        List<FocusDetail> tmpList = mAdapter.getItems();
        // The last loaded item is the cursor for the next page; with an empty list it is null, and
        // a false result marks the list as ended.
        FocusDetail lastItem = ListUtils2.isNotEmpty(tmpList) ? tmpList.get(tmpList.size() - 1) : null;
        boolean isCanLoadNextPage = mDataLoader.loadFocusList(pullUpCallBack, lastItem, currentClassifys);
        if (!isCanLoadNextPage) {
            updateFooter(true);
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        setFooterColor();
    }

    @Override
    public void onFocus(final FocusDetail focusDetail) {
        // Posted to the main thread; the new item goes to the top only if the filter counts as
        // empty or includes its classify, and duplicates are then removed from the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FocusHelper.isKeywordListEmpty(currentClassifys)
                        || currentClassifys.contains(focusDetail.type.classify)) {
                    List<FocusDetail> tmpList = mAdapter.getItems();
                    tmpList.add(0, focusDetail);
                    FocusStoreBase.removeDuplicates(tmpList);//去重
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUnFocus(final FocusId focusId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removes the item in place, then queues a scroll-state reset as a separate
                // message so it runs after this edit has been handled.
                FocusData.removeById(mAdapter.getItems(), focusId);
                mAdapter.notifyDataSetChanged();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.onScrollStateChanged(0,
                                false);//删除后重置列表滚动状态
                    }
                });
            }
        });
    }

    @Override
    public void onFocusClassifySelected(FocusType focusType) {
        loadDataAndCloseSelectView();
    }

    // 更新关注界面筛选按钮状态
    private void updateBtnFilterState() {
        // The filter button shows as selected whenever any classify code is selected.
        titleBar.filterButton.setSelected(!currentClassifys.isEmpty());
    }

    private void endRefresh() {
        // Stops the pull-down indicator; pullDownCallBack calls this before checking the result so
        // it ends on failure too.
        mRecyclerView.refreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanceNum--;
        FocusManager.getService().removeListener(this);
        FocusManager.getService().removeListener(mDataLoader.getStore());
        if (null != mAdapter.getHolders() && mAdapter.getHolders().size() > 0) {
            for (int i = 0; i < mAdapter.getHolders().size(); i++) {
                ((BaseHolder) mAdapter.getHolders().get(i)).onDestroy();
            }
        }
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new MyFocusDestroyEvent());
    }

    /**
     * Clicking the error footer retries the next page when idle; if a load is already running it
     * forces the refresh state instead.
     */
    private class FooterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!mDataLoader.isLoading()) {
                loadDataFromNet(false);
            } else {
                mRecyclerView.forceToRefresh();
            }
        }
    }
}
