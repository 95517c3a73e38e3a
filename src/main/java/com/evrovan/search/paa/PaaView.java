/*
 * Drives a floating answer panel made of a banner, an icon and a cover sheet holding a PaaWebView,
 * and switches it between five integer view types: 1 banner, 2 icon, 3 collapsed sheet, 4 expanded
 * sheet, and 0, the starting type that also marks the hop through the hidden sheet. typeSwitch is
 * the entry point. The PaaTypeStrategy may correct the requested type; the code then either
 * animates banner and icon through PaaBannerControl or moves the CusBottomSheetBehavior. The
 * sheet's state callback records the new type, sends DataSend logs and can replay a pending
 * target. Leaving the sheet for banner or icon first passes through the hidden state, with
 * typeTarget and typeToTarget carrying the real destination and source across that hop. View
 * types, sheet states, stats flags and WebView history survive through SavedState.
 */
package com.evrovan.search.paa;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.activity.src.R;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.night.widget.NightImageView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import com.evrovan.weixintopic.read.view.FailedView2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONObject;

/**
 * Implements BannerCallback so the PaaBannerView built in initBannerAnimController reports banner,
 * icon and close clicks back here, and asks nextWord for the banner text.
 */
public class PaaView extends FrameLayout implements PaaBannerControl.BannerCallback {

    //顶部分割线view，位于webview顶部，目前是线状需求随便改
    private View dividerView;

    /**
     * Receives onProgress, onTypeChanged, onSizeChanged and onClose; it may be null, and every use
     * is null-checked.
     */
    private PaaViewListener mCallBack;

    //cover预留的
    private View coverView;
    //悬浮按钮
    protected View iconView;
    //悬浮泡泡
    protected View bannerView;
    //整个cover的toolbar，用于点击回复
    private View toolBar;

    //执行动画的
    private PaaBannerControl bannerAnimController;


    /**
     * Taken from cover_view's CoordinatorLayout params in init; the BottomSheetBehavior states
     * used are 1 dragging, 2 settling, 3 expanded, 4 collapsed and 5 hidden.
     */
    private CusBottomSheetBehavior<View> mCoverBehavior;
    /**
     * Kept as a field so onRestoreInstanceState can replay onSlide with the saved offset.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;


    //wavbview
    private PaaWebView mWebView;

    //屏幕按下的时候DragHelper会先根据标记进行拦截判定，而此时距移动尚远尚未判定，所以该标记不完全等同于
    //bottomSheetCallback中的STATE_DRAGGING
    private boolean isDragging;

    //当前slideoff
    private float slideCur;

    //控件状态
    private int stateCur;
    /**
     * Together with stateCur, holds the latest and previous sheet state as written by updateState;
     * both go to onSizeChanged and into SavedState.
     */
    private int stateLast;



    //临时状态，将要到达的动画状态，clapse,分析可知只需记住这一个，不需要栈
    @Nullable
    @ViewType
    private Integer typeTarget;


    //以下部分可被同步的状态变量
    //上一次泡泡类型
    @ViewType
    private int typeBannerLast = 0;
    //上一次控件类型
    @ViewType
    private int typeLast = 0;
    //当前控件类型
    @ViewType
    private int typeCur = 0;


    //实际状态变化引起的真实跳转目标，无法回到参数预给target
    @Nullable
    @ViewType
    private Integer typeToTarget;

    /**
     * Becomes true at the end of onRestoreInstanceState; callers can clear it through the setter.
     */
    public boolean typeIsRestored() {
        return typeIsRestored;
    }

    public void setTypeIsRestored(boolean typeIsRestored) {
        this.typeIsRestored = typeIsRestored;
    }

    /**
     * dsFrom is the value attached to most DataSend logs in this class and is saved with the view
     * state.
     */
    public void setDsFrom(String from) {
        dsFrom = from;
    }

    /**
     * Index of the next question nextWord will return; after nextWord returns questions.get(0) it
     * is 1, so onBannerClicked then logs dsFrom + "-2".
     */
    int indexCur;

    public PaaView(@NonNull Context context) {
        this(context, null);
    }

    public PaaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads four dimensions by index from the PaaView styleable, falling back to the PaaViewStyle
     * attr and PaaView style: index 3 is divider height, 2 bottom bar height, 0 icon bottom margin
     * and 1 banner bottom margin.
     */
    public PaaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PaaView,
                com.evrovan.webview.R.attr.PaaViewStyle, com.evrovan.webview.R.style.PaaView);
        topDividerHeight = array.getDimensionPixelSize(3, 0);
        bottomBarHeight = array.getDimensionPixelSize(2, 0);
        iconBottomMargin = array.getDimensionPixelSize(0, 0);
        bannerBottomMargin = array.getDimensionPixelSize(1, 0);
        array.recycle();
        // Must run after the dimensions are read, because init applies them to the divider,
        // banner, icon and peek height.
        init();
    }

    private PaaTypeStrategy mTypeController;

    /**
     * With no controller, typeSwitch uses the requested type unchanged; the sheet callback calls
     * pickType and checkType without a null check for states 5 and 1, so a controller must be set
     * before the sheet is hidden or dragged.
     */
    public void setTypeController(PaaTypeStrategy controller) {
        mTypeController = controller;
    }

    public PaaTypeStrategy getTypeController() {
        return mTypeController;
    }

    @ViewType
    public int getTypeCur() {
        return typeCur;
    }

    /**
     * typeTarget is a nullable Integer; the null check comes first so the comparison never unboxes
     * null.
     */
    public boolean isTargetType(@ViewType int targetType) {
        return typeTarget != null && typeTarget == targetType;
    }

    @ViewType
    public int getTypeLast() {
        return typeLast;
    }

    @ViewType
    public int getTypeBannerLast() {
        return typeBannerLast;
    }

    //同步埋点状态
    private boolean needPvCard = true;

    /**
     * Re-arms the one-shot stats: needPvCard gates reportExposure in notifyTypeChange, and the
     * other four gate the first-show logs in dsType, so passing true lets each fire once more.
     */
    void setNeedDsType(boolean needDS) {
        //重置一次埋点状态
        needPvCard = needDS;
        needDsIcon = needPvCard;
        needDsBanner = needPvCard;
        needDsBottomBar = needPvCard;
        needDsCorver = needPvCard;
    }

    /**
     * Uses the current type as both the source and the type stored as last.
     */
    public void typeSwitch(@ViewType int destType) {
        typeSwitch(typeCur, destType);
    }

    /**
     * 对外主要入口
     * @param targetType
     * 切换的起始类型，同时作为保存的上一次类型
     * @param requestType
     * 外部默认请求的跳转目标状态，主要想要状态，有条件判断
     */
    public void typeSwitch(@ViewType int targetType, @ViewType int requestType) {
        // The source type is also the one stored as typeLast when the switch is recorded.
        typeSwitch(targetType, requestType, targetType);
    }

    /**
     * Pass sourceType and storeType separately when the type to record as last differs from the
     * branch source, as the hidden-state callback does after it has already set typeCur to 0.
     */
    private void typeSwitch(@ViewType int sourceType, @ViewType int origDestType, @ViewType int storeType) {
        //根据策略矫正状态，第一次打开默认进入的泡泡也是根据策略来的，指代一样
        final int destType = mTypeController == null ? origDestType : mTypeController.checkType(mPaa, sourceType, origDestType);

        // A corrected target equal to the current type moves nothing; for the banner it only
        // restarts flipping, which covers the first open that lands on the banner.
        if (destType == getTypeCur()) {

            //如果是第一次打开到泡泡，就是这里
            if (destType == 1) {
                bannerAnimController.startFlipping();
            }
            return;
        }
        // Called before any banner animation or new sheet state is requested below.
        mCoverBehavior.stopSettling();
        //类型中转
        if (!((sourceType == 3 || sourceType == 4)
                && (destType == 1 || destType == 2))) {
            // Leaving the sheet (3 or 4) for banner or icon (1 or 2) is not recorded here; that
            // path hides the sheet first and the STATE_HIDDEN callback records it. All other pairs
            // are recorded at once, with storeType as the last type.
            updateViewType(storeType, destType);//注意，保存的是storeType的类型
        }

        switch (destType) {
            // Going to 0 from banner or icon runs showFromIcon(true); from the sheet it hides the
            // sheet, and because typeTarget was cleared by updateViewType, the hidden callback
            // replays nothing.
            case 0: {
                //类型中转
                switch (sourceType) {
                    case 1://泡泡没有回答，直接收起到图标
                    case 2://泡泡没有回答，直接收起到图标
                        bannerAnimController.showFromIcon(true);
                        break;
                    case 3://cover中转一次到引导图标弹出
                    case 4://cover中转一次到引导图标弹出
                        bannerAnimController.showFromIcon(false);
                        mCoverBehavior.setState(5);
                        break;
                }
            }
            break;
            // Banner target: from 0 the banner expands and the icon hides, from the icon the
            // banner is forced open, and from the sheet the switch goes through the hidden state.
            case 1: {
                switch (sourceType) {
                    case 0://直接弹出
                        bannerAnimController.expandBanner(false);
                        bannerAnimController.hideToIcon(true);
                        break;
                    case 2://直接弹出,回答强制展开
                        bannerAnimController.expandBanner(true);
                        break;
                    case 3: // cover中转到图标错开一次用于争取时间弹出展开动画
                    case 4:// collapsed 中转到图标错开一次用于争取时间弹出展开动画
                        // Silent step to 0, so the intermediate type triggers no stats, listener
                        // call or strategy show.
                        updateViewType(getTypeCur(), 0, false);
                        // Read by the next updateViewType so the recorded last type is the sheet
                        // type (3 or 4), not the transit 0.
                        typeToTarget = sourceType;
                        //结果类型退回来,比较特殊的是这个,因为后续还是要回到sourceType,而同时由于需要中转一次所以需要覆盖一次状态
                        typeTarget = destType;//坑,新判断的结果保存在,状态学习
                        // Hiding the sheet triggers the callback that completes the switch to the
                        // saved typeTarget.
                        mCoverBehavior.setState(5);
                        break;
                }
            }
            break;
            // Icon target mirrors the banner case. Example: from 3 to 2, typeCur becomes 0
            // silently, typeToTarget is 3 and typeTarget 2. On STATE_HIDDEN, typeSwitch(2) runs as
            // (0, 2, 0), updateViewType records 3 to 2, and the banner collapses while the icon
            // shows.
            case 2: {
                switch (sourceType) {
                    case 0://直接收起，
                        bannerAnimController.collapseBanner(false);
                        bannerAnimController.hideToIcon(true);
                        break;
                    case 1:
                        bannerAnimController.collapseBanner(true);
                        break;
                    case 3:
                    case 4:
                        updateViewType(getTypeCur(), 0, false);
                        typeToTarget = sourceType;
                        typeTarget = destType;//坑,新判断的结果保存在,状态学习
                        mCoverBehavior.setState(5);
                        break;
                }
            }
            break;
            // Collapsed-sheet target; the type was already recorded above, so the STATE_COLLAPSED
            // callback's own type update is skipped.
            case 3: {
                switch (sourceType) {
                    case 0://收起
                    case 1://收起泡泡和图标
                    case 2://收起泡泡和图标
                    case 4://收起泡泡和图标
                        mCoverBehavior.setState(4);
                        break;
                }
            }
            break;
            // Expanded-sheet target from any other type; recorded above, so the STATE_EXPANDED
            // callback does not record it again.
            case 4: {
                switch (sourceType) {
                    case 0://直接弹出
                    case 1://收起冒泡，弹出答案卡片
                    case 2://收起图标，弹出答案卡片
                    case 3://收起cover，弹出问题卡片
                        mCoverBehavior.setState(3);
                        break;
                }
            }
            break;
        }
    }

    /**
     * Order matters: the layout is inflated and views found before the behavior and listeners are
     * wired, the web view is set up, and only then is the sheet forced hidden and its state and
     * type recorded silently.
     */
    private void init() {

        LayoutInflater.from(getContext()).inflate(getContentView(), this);
        dividerView = findViewById(com.evrovan.webview.R.id.divider_view);
        // Divider height comes from the styled attribute, not the layout.
        dividerView.getLayoutParams().height = topDividerHeight;

        toolBar =  findViewById(com.evrovan.webview.R.id.toolbar);
        coverView = findViewById(com.evrovan.webview.R.id.cover_view);


        // The layout must attach a CusBottomSheetBehavior to cover_view; any other behavior type
        // makes this cast throw ClassCastException.
        mCoverBehavior = (CusBottomSheetBehavior)(((CoordinatorLayout.LayoutParams) coverView.getLayoutParams()).getBehavior());
        bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Runs first so stateCur, stateLast, draggability and the touch interceptor match
                // the new state before the type logic below.
                updateState(newState, true);

                if (newState == 4) {
                    // skipCollapsed is set true on expand, so with the sheet hideable a release
                    // from expanded can go straight to hidden; here it is cleared so the sheet can
                    // rest collapsed.
                    mCoverBehavior.setSkipCollapsed(false);

                    // Catches up the type when the collapse came from a drag or fling instead of
                    // typeSwitch.
                    if (getTypeCur() != 3) {
                        updateViewType(getTypeCur(), 3);
                    }

                    bannerAnimController.showFromIcon(false);
                    isDragging = false;
                } else if (newState == 3) {
                    // Logs only when a user drag took the sheet from the collapsed type to
                    // expanded.
                    if (isDragging && getTypeCur() == 3) {
                        DataSend.sendLogWithValue("76", "26", dsFrom);
                    }
                    // Stop then start so the card frames replay from the start even if the
                    // drawable is still running.
                    dogCard.setImageResource(com.evrovan.webview.R.drawable.paa_card_out);
                    AnimationDrawable background = (AnimationDrawable) dogCard.getDrawable();
                    background.stop();
                    background.start();

                    // Set while expanded so a downward release skips the collapsed state.
                    mCoverBehavior.setSkipCollapsed(true);


                    if (getTypeCur() != 4) {
                        updateViewType(getTypeCur(), 4);
                    }
                    bannerAnimController.showFromIcon(false);
                    isDragging = false;
                } else if (newState == 5) {
                    // A non-zero type here means the sheet was hidden without typeSwitch first
                    // recording 0, so the strategy picks banner or icon from the last types.
                    // Example: typeCur 4 and pick 1 logs "30", sets typeCur 0 and typeLast 4
                    // silently, then typeSwitch(0, 1, 4) records 4 to 1 and expands the banner.
                    if (getTypeCur() != 0) {
                        @ViewType int destType = mTypeController.pickType(typeLast, typeBannerLast);
                        if (getTypeCur() == 3 && destType == 2) {
                            DataSend.sendLogWithValue("76", "24", dsFrom);
                        } else if (getTypeCur() == 3 && destType == 1) {
                            DataSend.sendLogWithValue("76", "34", dsFrom);
                        } else if (destType == 2 && getTypeCur() == 4) {
                            DataSend.sendLogWithValue("76", "28", dsFrom);
                        } else if (destType == 1 && getTypeCur() == 4) {
                            DataSend.sendLogWithValue("76", "30", dsFrom);
                        }
                        // The silent step sets typeLast to the pre-hide type, which the next line
                        // passes as storeType.
                        updateViewType(getTypeCur(), 0,false);
                        typeSwitch(0, destType, getTypeLast());

                        // Tests the picked type, not the strategy-corrected one inside typeSwitch.
                        if (destType == 1) {
                            bannerAnimController.startFlipping();
                        }
                    } else {
                        // Type 0 means the hide was the hop of a sheet-to-banner/icon switch, so
                        // the pending typeTarget decides what comes next.
                        if (isTargetType(1)) {//从拖拽到隐藏后再弹出冒泡，updateType:将过渡状态存为目标
                            updateViewType(getTypeLast(), 1, true);
                            bannerAnimController.startFlipping();
                        } else if (typeTarget != null) {
                            typeSwitch(typeTarget);
                        }
                    }
                } else if (newState == 1) {
                    // Predicts the post-drag type with the same strategy calls and shows the
                    // banner or icon early, so it is already visible if a fast fling hides the
                    // sheet.
                    @ViewType int destType = mTypeController.checkType(mPaa, getTypeCur(), mTypeController.pickType(typeLast, typeBannerLast));
                    //提前将泡泡展现出来，防止快速划动后泡泡消失
                    if (destType == 1) {
                        bannerAnimController.expandBanner(false);
                        bannerAnimController.hideToIcon(false);
                    } else if (destType == 2) {
                        bannerAnimController.collapseBanner(false);
                        bannerAnimController.showFromIcon(false);
                    }
                    isDragging = true;
                } else if (newState == 2){
                    // While settling toward hidden for a pending banner target, the banner is
                    // shown before the sheet finishes.
                    if (isTargetType(1)) {//从拖拽到隐藏后再弹出冒泡，updateType:将过渡状态存为目标
                        bannerAnimController.expandBanner(false);
                        bannerAnimController.hideToIcon(false);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
                // Passes the offset to onSlideChanged, which updates slideCur, the listener and
                // the cover alpha.
                onSlideChanged(slideOffset);
            }
        };
        mCoverBehavior.setBottomSheetCallback(bottomSheetCallback);
        mCoverBehavior.setTapListener(new CusBottomSheetBehavior.TapListener() {
            @Override
            public void onTap() {
                if (getTypeCur() == 3) {
                    DataSend.sendLogWithValue("76", "25", dsFrom);
                    typeSwitch(4);
                }
            }
        });
        mCoverBehavior.setTapListener(null);

        // Tapping the toolbar while collapsed logs "25" and expands the sheet; in other types the
        // tap does nothing.
        toolBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTypeCur() == 3) {
                    DataSend.sendLogWithValue("76", "25", dsFrom);
                    typeSwitch(4);
                }
            }
        });

        bannerView = findViewById(com.evrovan.webview.R.id.banner_view);

        //矫正margin值
        ((ViewGroup.MarginLayoutParams)bannerView
                .getLayoutParams()).bottomMargin = bannerBottomMargin;

        //泡泡点击事件
        findViewById(com.evrovan.webview.R.id.btn_banner_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button is routed through the same BannerCallback method PaaBannerView
                // uses.
                onBannerCloseBtnClicked();
            }
        });

        //图标点击事件
        iconView = findViewById(com.evrovan.webview.R.id.icon_view);
        // The icon click is routed through the BannerCallback method onIconViewClicked.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconViewClicked();
            }
        });

        //矫正margin值
        ((ViewGroup.MarginLayoutParams)iconView
                .getLayoutParams()).bottomMargin = iconBottomMargin;

        //绑定泡泡动画到slide,近似移除底部a5行为
        ((AlphaBehavior5)((CoordinatorLayout.LayoutParams)findViewById(com.evrovan.webview.R.id.banner_view_container)
                .getLayoutParams()).getBehavior()).setAlphaMapper(new SlideAlphaFunction() {
            @Override
            public float getAlpha(float slideOffset) {
                // Alpha is 0 above slideMin and grows linearly below it, reaching 1 at slideMin
                // minus 1/slideRatio. With slideMin -0.8 and slideRatio 33.3, an offset of -0.83
                // gives about 1.
                return slideOffset >= slideMin ? 0 : -1 * (slideOffset - slideMin) * slideRatio;
            }
        });

        // Must run before the sheet state and type are set below, because updateState uses
        // webContainer.
        initWebView();

        //先清楚容错性，强制排除掉不在顶部的可能性,以便保守计算高度
        mCoverBehavior.setHideable(true);
        // The sheet must be hideable with skipCollapsed off before it is forced hidden; peek
        // height is the bottom bar plus the divider.
        mCoverBehavior.setSkipCollapsed(false);
        //默认隐藏
        mCoverBehavior.setState(5);
        //bar高度被BottomBehavior分摊了，这里需要减去
        mCoverBehavior.setPeekHeight(bottomBarHeight + topDividerHeight);
        //更新一次状态
        updateState(5, false);
        // Silent, so construction sends no stats, listener call or strategy show.
        updateViewType(getTypeCur(), 0, false);
        // Looked up last; it is used only by the STATE_EXPANDED callback, which runs after init.
        dogCard = (NightImageView) findViewById(com.evrovan.webview.R.id.icon_card);
    }

    /**
     * Between hidden (-1) and collapsed (0), the cover alpha fades from 0 to 1; for example,
     * offset -0.25 gives alpha 0.75.
     */
    private void onSlideChanged(float slideOffset) {
        slideCur = slideOffset;
        if (mCallBack != null) {
            mCallBack.onProgress(slideOffset);
        }
        coverView.setAlpha(1 + slideOffset);
    }

    /**
     * Mirrors the view's type, state and stats fields; writeToParcel must write in exactly the
     * order the Parcel constructor reads.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        @ViewType
        private int typeBannerLast;
        @ViewType
        private int typeLast;
        @ViewType
        private int typeCur;
        private int stateCur;
        private int stateLast;
        private float slideCur;
        @DsFrom
        private String dsFrom;
        private boolean needDsIcon = true;
        private boolean needDsBanner = true;
        private boolean needDsBottomBar = true;
        private boolean needDsCorver = true;
        private BeanKey key;

        private Bundle webState = new Bundle();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * BaseSavedState(Parcel, ClassLoader) exists only from API 24, hence the TargetApi; the
         * one-argument constructor passes a null loader.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public SavedState(Parcel parcel, ClassLoader loader) {
            super(parcel, loader);
            typeBannerLast = parcel.readInt();
            typeLast = parcel.readInt();
            typeCur = parcel.readInt();
            stateCur = parcel.readInt();
            stateLast = parcel.readInt();
            slideCur = parcel.readFloat();
            dsFrom = parcel.readString();
            needDsIcon = parcel.readByte() != 0;
            needDsBanner = parcel.readByte() != 0;
            needDsBottomBar = parcel.readByte() != 0;
            needDsCorver = parcel.readByte() != 0;
            // The web state bundle is read without a class loader; its contents come from
            // WebView.saveState.
            webState = parcel.readBundle();
            // BeanKey is read with its own class loader so the Parcelable can be recreated.
            key = parcel.readParcelable(BeanKey.class.getClassLoader());
        }

        public SavedState(Parcel parcel) {
            this(parcel, null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(typeBannerLast);
            dest.writeInt(typeLast);
            dest.writeInt(typeCur);
            dest.writeInt(stateCur);
            dest.writeInt(stateLast);
            dest.writeFloat(slideCur);
            dest.writeString(dsFrom);
            dest.writeByte((byte) (needDsIcon ? 1 : 0));
            dest.writeByte((byte) (needDsBanner ? 1 : 0));
            dest.writeByte((byte) (needDsBottomBar ? 1 : 0));
            dest.writeByte((byte) (needDsCorver ? 1 : 0));
            dest.writeBundle(webState);
            dest.writeParcelable(key, flags);
        }
    }

    /**
     * The framework calls this only for views with an id. The PaaResult is not saved; only mKey
     * is, and restore looks the result up again.
     */
    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.typeBannerLast = typeBannerLast;
        ss.typeLast = typeLast;
        ss.typeCur = typeCur;
        ss.stateCur = stateCur;
        ss.stateLast = stateLast;
        ss.slideCur = slideCur;
        ss.dsFrom = dsFrom;
        ss.needDsIcon = needDsIcon;
        ss.needDsBanner = needDsBanner;
        ss.needDsBottomBar = needDsBottomBar;
        ss.needDsCorver = needDsCorver;
        ss.key = mKey;
        // Stores the WebView's back/forward state into the bundle that travels in the parcel.
        mWebView.saveState(ss.webState);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        typeBannerLast = ss.typeBannerLast;
        typeLast = ss.typeLast;
        typeCur = ss.typeCur;
        // Restores both states without notifying, which also reapplies draggability, the
        // interceptor and the divider click for the saved state.
        updateState(ss.stateLast, ss.stateCur, false);
        // Replays the saved offset so the cover alpha and the listener's progress match the saved
        // sheet position.
        bottomSheetCallback.onSlide(coverView, ss.slideCur);
        dsFrom = ss.dsFrom;
        needDsIcon = ss.needDsIcon;
        needDsBanner = ss.needDsBanner;
        needDsBottomBar = ss.needDsBottomBar;
        needDsCorver = ss.needDsCorver;
        mKey = ss.key;
        // With no key, mPaa stays as it was; otherwise it is replaced by whatever PaaManager
        // returns for the key.
        if (mKey != null) {
            mPaa = PaaManager.getInstance().getQuestion(mKey);
        }
        mWebView.restoreState(ss.webState);
        // Set last, after all fields and the web state are back in place.
        typeIsRestored = true;
    }

    /**
     * Subclasses may supply another layout, but it must contain every id that init and initWebView
     * look up.
     */
    protected
    @LayoutRes
    int getContentView() {
        return com.evrovan.webview.R.layout.paa;
    }

    private void updateState(int newState, boolean notify) {
        updateState(stateCur, newState, notify);
    }

    /**
     * Expanded: the sheet cannot be dragged and only the divider click leaves it. Other states: it
     * is draggable, but the behavior only takes gestures that start in the divider strip at the
     * sheet's top.
     */
    private void updateState(int typeCurLast, int newState, boolean notify) {
        this.stateLast = typeCurLast;
        this.stateCur = newState;

        // Reset to draggable first so only the expanded branch turns it off.
        mCoverBehavior.setDraggable(true);//默认为true

        if (newState == 3) {
            mCoverBehavior.setDraggable(false);

            mCoverBehavior.setInterceptor(null);
            dividerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is picked as if leaving the expanded type; checkType is called
                    // here only to choose the log, and typeSwitch checks the target again.
                    @ViewType int destType = getTypeController().pickType(4 , typeBannerLast);
                    @ViewType int type = getTypeController().checkType(mPaa, 4, destType);
                    if (type == 2) {
                        DataSend.sendLogWithValue("76", "27", dsFrom);
                    } else if (type == 1) {
                        DataSend.sendLogWithValue("76", "29", dsFrom);
                    }
                    typeSwitch(4, destType);
                }
            });

            webContainer.setTouchInterceptor(null);

        } else {
            //只拦截分割线区域内按下的触摸
            mCoverBehavior.setInterceptor(new CusBottomSheetBehavior.TouchInterceptor<View>() {

                // Remembered across the events of one gesture, so interception set on the down
                // event lasts until it ends.
                boolean touchInDivider;

                @Override
                public boolean intercept(CoordinatorLayout parent, View child, MotionEvent ev) {
                    // For moves the previous value is returned, and UP/CANCEL return it before
                    // clearing. Example: child top 0 and divider 40, a down at y 30 returns true,
                    // moves return true, and up returns true and resets.
                    boolean last = touchInDivider;
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //拦截就在分割窗（x轴）,下方(y轴),动态计算一次
                            touchInDivider = ev.getY() - child.getTop() <= topDividerHeight;
                            return touchInDivider;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            touchInDivider = false;
                            break;
                    }
                    return last;
                }
            });
            // The divider is not clickable outside the expanded state, so taps there are left to
            // the sheet's drag handling.
            dividerView.setOnClickListener(null);
            dividerView.setClickable(false);
            webContainer.setTouchInterceptor(new EventInterceptAbleFrameLayout.EventInterceptor() {
                @Override
                public boolean intercept(MotionEvent ev) {
                    return true;
                }
            });
            webContainer.setTouchInterceptor(null);
        }

        // Restore calls pass false so the listener's onSizeChanged does not fire.
        if (notify) {
            notifyStateChange(typeCurLast, newState);
        }
    }

    private void updateViewType(@ViewType int lastType, @ViewType int curType) {
        updateViewType(lastType, curType, true);
    }

    /**
     * Does nothing when the type is unchanged; otherwise it records last and current, clears the
     * pending target and, if notify is set, logs, tells the listener and calls the strategy's
     * show.
     */
    private void updateViewType(@ViewType int sourType, @ViewType int destType, boolean notify) {
        if (getTypeCur() != destType) {
            //统计cur切换的时候的last状态
            if (getTypeCur() == 2 || getTypeCur() == 1) {
                typeBannerLast = getTypeCur();
            }
            // A pending source from a transit hop replaces the given source once, then is cleared.
            if (typeToTarget != null) {
                sourType = typeToTarget;
                typeToTarget = null;
            }

            typeTarget = null;//记得销毁变量
            this.typeLast = sourType;
            this.typeCur = destType;
            if (notify) {
                dsType(sourType, destType);
                notifyTypeChange(sourType, destType);
                if (mTypeController != null) {
                    mTypeController.show(mPaa, destType);
                }
            }
        }
    }

    /**
     * The listener gets every recorded change; an exposure goes to the page once, on the first
     * switch to 4 ("0") or 3 ("1"), until setNeedDsType re-arms it.
     */
    private void notifyTypeChange(@ViewType int lastType, @ViewType int typeCur) {
        if (mCallBack != null) {
            mCallBack.onTypeChanged(lastType, typeCur);
        }
        if (needPvCard) {
            if (typeCur == 4) {
                needPvCard = false;
                PaaJsBridge.reportExposure(mWebView, "0");
            } else if (typeCur == 3) {
                needPvCard = false;
                PaaJsBridge.reportExposure(mWebView, "1");
            }
        }
    }

    /**
     * Forwards the old and new sheet states, not view types, despite the parameter names.
     */
    private void notifyStateChange(int typeCurLast, int typeCur) {
        if (mCallBack != null) {
            mCallBack.onSizeChanged(typeCurLast, typeCur);
        }
    }

    /**
     * The four dimensions below are read in the constructor; a missing attribute gives 0.
     */
    private int topDividerHeight;
    private int bottomBarHeight;
    private int iconBottomMargin;
    private int bannerBottomMargin;
    /**
     * The banner height, slideMin and slideRatio are recomputed on every layout from measured
     * sizes.
     */
    private int bannerHeight;
    private float slideMin;
    private float slideRatio;
    /**
     * The banner controller needs measured views, so it is created on the first layout with flags
     * from the current type, which may already be restored.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //依赖布局完成后的尺寸，所以在这里初始化动画控制
        if (bannerAnimController == null) {
            bannerAnimController = initBannerAnimController(getTypeCur() == 1,
                    getTypeCur() == 1 || getTypeCur() == 2);
        }
        bannerHeight = bannerView.getHeight();
        //-(( 到cover顶部的距离 − 泡泡高度 − 下边距 − 分割线高度 − 20dp) / (到cover顶部的距离)) ＝ 截距,容错顶部留出20dp
        int safeHeight = ScreenUtils.dp2px(20.0F);
        // Example: parent 2000, banner 200, margin 100, divider 40 and safe 60 px give slideMin =
        // -(2000-200-100-40-60)/2000 = -0.8.
        slideMin = -1.0F * (mCoverBehavior.getParentHeight() - bannerHeight - bannerBottomMargin - topDividerHeight - safeHeight)
                / mCoverBehavior.getParentHeight();
        // Parent 2000 and safe 60 give about 33.3, so the banner alpha goes from 0 to 1 over 60 px
        // of sheet travel.
        slideRatio = 1.0F * mCoverBehavior.getParentHeight() / safeHeight;
    }

    /**
     * Overridable factory; the anonymous PaaBannerView returns this view as its host for click and
     * text callbacks.
     */
    @NonNull
    protected PaaBannerControl initBannerAnimController(boolean banneropen, boolean isBanner) {
        return new PaaBannerView(bannerView, iconView, banneropen, isBanner) {
            @Override
            public PaaBannerControl.BannerCallback getHost() {
                return PaaView.this;
            }
        };
    }

    /**
     * WEBVIEW
     */

    private EventInterceptAbleFrameLayout webContainer;

    private FailedView2 mFailView;

    //加载过程覆盖组件
    private View mLoadingView;

    /**
     * The context is cast to both Activity and BaseActivity, so the view must be hosted in a
     * BaseActivity or these casts throw.
     */
    private void initWebView() {
        webContainer = (EventInterceptAbleFrameLayout) findViewById(com.evrovan.webview.R.id.fl_webview_container);
        mWebView = (PaaWebView) findViewById(com.evrovan.webview.R.id.wb_content);
        JsInvoker mInvoker = new JsInvoker((Activity) getContext(), mWebView);
        // Pages call the invoker through the JavaScript name "JSInvoker".
        mWebView.addJavascriptInterface(mInvoker, "JSInvoker");

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) getContext()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView webView, String url, WebResourceRequest request) {
                // A link whose host matches mPaa.url's host, compared case-insensitively, loads
                // here; any other link goes to an ACTION_VIEW intent, and a missing handler is
                // ignored. With mPaa null, every link goes out. Returning true stops the WebView's
                // own load.
                Uri target = Uri.parse(url);
                String pageHost = mPaa == null ? null : Uri.parse(mPaa.url).getHost();
                if (pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
                    mWebView.loadUrl(url);  //同域url在该webview中打开
                } else {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                super.onPageCommitVisible(webView, url);
                // The loading cover is hidden at first visible commit and again at page finish.
                mLoadingView.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String des, String url) {
                // Any load error hands display over to the fail view.
                mFailView.onReceiveErr();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mLoadingView.setVisibility(View.GONE);
            }

        });
        mWebView.setIsEnableJSNightMode(false);

        //contextmenu

        mWebView.setOnLongClickListener(new OnLongClickListener() {
            // Consumes every long press so the WebView starts no default long-press handling.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        mFailView = (FailedView2) findViewById(com.evrovan.webview.R.id.failed_view);
        mFailView.setCallBack(new FailedView2.RefreshCallBack() {
            @Override
            public void onRetry() {
                onRefreshBtnClicked();
            }
        });

        // The loading view covers the web content until a page commits or finishes.
        mLoadingView = findViewById(com.evrovan.webview.R.id.loading_view);

        //初次加载
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // Only sets the initial overlay; the page itself is loaded by setPaa.
            ToastUtils.showToast(getContext(), com.evrovan.base.R.string.no_network_alert);
            mFailView.onNetInvalid();
        } else {
            mFailView.hide();
            mLoadingView.setVisibility(View.VISIBLE);
        }


        // Consumes every touch so touches on the fail or loading overlay do not reach views below.
        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        //防止移除到webview上的事件穿透到主页面
        mFailView.setOnTouchListener(listener);
        mLoadingView.setOnTouchListener(listener);

    }

    public void setCallBack(PaaViewListener callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Saved in onSaveInstanceState and used on restore to fetch mPaa from PaaManager.
     */
    private BeanKey mKey;
    private PaaResult mPaa;

    /**
     * Reloads when the fail view is showing or the URL differs from the loaded one. The same URL
     * with no failure keeps the page, and null changes nothing but the field.
     */
    public void setPaa(PaaResult paa) {
        mPaa = paa;
        if (mPaa != null && (mFailView.isShowing() || !mPaa.url.equals(mWebView.getUrl()))) {
            mWebView.loadUrl(paa.url);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    public PaaResult getPaa() {
        return mPaa;
    }

    /**
     * Without a network it shows the toast and the network-invalid view; otherwise it shows
     * loading and reloads the current page.
     */
    private void onRefreshBtnClicked() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            //未联网
            ToastUtils.showToast(getContext(), com.evrovan.base.R.string.no_network_alert);
            mFailView.onNetInvalid();
        } else {
            //联网
            mLoadingView.setVisibility(View.VISIBLE);
            mFailView.hide();
            mWebView.reload();
        }
    }

    /**
     * icon、banner、cover接口回调
     */

    @Override
    public void onBannerClicked() {
        // The label pairs dsFrom with indexCur + 1, which nextWord has already advanced past the
        // shown question.
        DataSend.sendLogWithValue("76", "13", dsFrom + "-" + (indexCur + 1));
        UmengStat.onEventWithLabel("PAA_bubble_click", dsFrom + "-" + (indexCur + 1));
        typeSwitch(1, 4);
    }

    /**
     * Switches from the icon type to the expanded sheet.
     */
    @Override
    public void onIconViewClicked() {
        DataSend.sendLogPair("76", "11");
        typeSwitch(2, 4);
    }

    @Override
    public void onBannerCloseBtnClicked() {
        DataSend.sendLogWithValue("76",
                "21", dsFrom);
        // Moves from banner to icon before the listener and strategy are told the banner was
        // dismissed.
        typeSwitch(1, 2);
        if (mCallBack != null) {
            mCallBack.onClose();
        }
        if (mTypeController != null) {
            mTypeController.dismiss(mPaa, 1);
        }
    }

    /**
     * Round-robin over mPaa.questions: with 3 questions and indexCur 3, it wraps to 0, returns
     * questions.get(0) and leaves indexCur at 1. With null or empty questions it returns null and
     * leaves indexCur unchanged.
     */
    @Nullable
    @Override
    public PaaQuestion nextWord() {
        PaaQuestion first = null;
        if (mPaa != null && !ListUtils2.isEmpty(mPaa.questions)) {
            if (indexCur >= mPaa.questions.size()) {
                indexCur = 0;
            }
            first = mPaa.questions.get(indexCur);
            indexCur++;

            onWordChanged(first);
        }
        return first;
    }

    private void onWordChanged(@NonNull PaaQuestion question) {
        // JSONObject.quote turns the text into a JSON string literal before it goes to the page.
        PaaJsBridge.pushQuestions(mWebView, JSONObject.quote(question.text));
    }

    private boolean typeIsRestored = false;
    private boolean needDsIcon = true;
    private boolean needDsBanner = true;
    private boolean needDsBottomBar = true;
    private boolean needDsCorver = true;

    @DsFrom
    private String dsFrom;

    /**
     * For each new type, the first-show log fires once per re-arm; for the banner, collapsed and
     * expanded types, a second log marks the source type.
     */
    private void dsType(@ViewType int lastType, @ViewType int typeCur) {
        switch (typeCur) {
            case 1:
                if (needDsBanner) {
                    DataSend.sendLogWithValue("76", "12", dsFrom);
                    needDsBanner = false;
                }
                switch (lastType) {
                    case 2:
                        DataSend.sendLogWithValue("76", "18", dsFrom);
                        break;
                }
                break;
            case 2:
                if (needDsIcon) {
                    DataSend.sendLogWithValue("76", "10", dsFrom);
                    needDsIcon = false;
                }
                break;
            case 3:
                if (needDsBottomBar) {
                    DataSend.sendLogWithValue("76", "14", dsFrom);
                    needDsBottomBar = false;
                }
                switch (lastType) {
                    case 1:
                        DataSend.sendLogWithValue("76", "22", dsFrom);
                        break;
                    case 2:
                        DataSend.sendLogWithValue("76", "19", dsFrom);
                        break;
                }
                break;
            case 4:
                if (needDsCorver) {
                    DataSend.sendLogWithValue("76", "16", dsFrom);
                    needDsCorver = false;
                }
                switch (lastType) {
                    case 1:
                        DataSend.sendLogWithValue("76", "23", dsFrom);
                        break;
                    case 2:
                        DataSend.sendLogWithValue("76", "20", dsFrom);
                        break;
                }
                break;
        }

    }

    /**
     * Card image on the icon; its animation is restarted each time the sheet reaches the expanded
     * state.
     */
    private NightImageView dogCard;

}
