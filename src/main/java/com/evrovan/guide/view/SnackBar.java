/*
 * Shows a guide or push message as a bar added directly onto the activity's decor view, at the top
 * or the bottom, with an optional background image, action button and operation icon. create()
 * inflates the view and fills it from the tactic's GuideIconItem. showModule() then sends message
 * 1 after getLevel() milliseconds; handling it adds the view, updates tactic storage and may
 * schedule message 2 to auto-dismiss after getSortOrder() milliseconds. A click either dismisses
 * the bar and runs the configured action through GuideActions, or only cancels it, and each path
 * reports statistics. Real-time tactics are deleted after showing instead of having their count
 * saved, and they log under separate push event names.
 */
package com.evrovan.guide.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.guide.GuideActions;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideIconItem;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

public class SnackBar implements View.OnClickListener, GuideModule {

    private GuideIconItem moduleInfo;
    private GuideTactic tacticInfo;
    private GuideModule.ModuleListener listener;

    private Activity activity;
    private ViewGroup mParentView;
    private View mContentView;
    private RecyclingImageView bgImg;
    private ImageView operationBtn;
    private TextView button;
    private TextView title;
    
    /**
     * Bound to the main Looper, so showing and removing the bar happen on the UI thread whichever
     * thread posts. Message 1 shows the bar and message 2 dismisses it.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    show();

                    // A real-time tactic is removed from storage once shown rather than having its
                    // show counted.
                    if (tacticInfo.isRealTime()) {
                        TacticDao.INSTANCE.deleteTactic(tacticInfo.getId());
                    } else {
                        tacticInfo.recordShown();

                        TacticDao.INSTANCE.updateShowedTimes(
                                tacticInfo.getId(), tacticInfo.getShowedTimes());
                    }

                    // A value of zero or less means no auto-dismiss, and the bar stays until it is
                    // clicked or dismissed.
                    if (tacticInfo.getSortOrder() > 0) {
                        delayHandler.sendEmptyMessageDelayed(2, tacticInfo.getSortOrder());
                    }
                    break;
                case 2:
                    dismissModule();
                    break;
            }
        }
    };
    
    /**
     * Gravity must be set before showModule() because show() reads it when the bar is added.
     */
    public static GuideModule create(Activity activity, GuideTactic tacticInfo, int gravity) {
        SnackBar module = new SnackBar(activity, tacticInfo);
        module.setGravity(gravity);
        module.setData();
        
        return module;
    }
    
    public SnackBar(Activity activity, GuideTactic tacticInfo) {
        this.activity = activity;
        // The decor view serves both as the inflation parent, which gives mContentView matching
        // layout params, and as the container for the later addView in show().
        mParentView = (ViewGroup) activity.getWindow().getDecorView();
        this.tacticInfo = tacticInfo;
        // Throws ClassCastException if the tactic's action is not a GuideIconItem.
        moduleInfo = (GuideIconItem) tacticInfo.getAction();
        
        // An empty getTitle() selects the text-only layout. bgImg may then be null, which setData()
        // allows for.
        if (TextUtils.isEmpty(moduleInfo.getTitle())) {
            mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_snakebar_module, mParentView, false);
        } else {
            mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_img_snakebar_module,
                    mParentView, false);
        }

        initView();
    }

    private void initView() {
        bgImg = (RecyclingImageView) mContentView.findViewById(R.id.bg_img);
        title = (TextView) mContentView.findViewById(com.video.R.id.title);
        button = (TextView) mContentView.findViewById(R.id.button);
        operationBtn = (ImageView) mContentView.findViewById(R.id.operation_btn);
    }
    
    /**
     * Gravity.BOTTOM gets a bottom margin clear of the navigation bar. Any other value gets a top
     * margin equal to the status bar height.
     */
    private int mGravity;
    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }
    
    public void setData() {
        if (bgImg != null) {
            // The background image is loaded from the getTitle() string, while the shown text
            // comes from getContent() and the button label from getUrl().
            ImageCache.create(moduleInfo.getTitle()).reset(bgImg);
            bgImg.setOnClickListener(this);
        }
        
        title.setText(moduleInfo.getContent());
        title.setOnClickListener(this);
        
        // A tap anywhere on the bar, not only on its children, reaches onClick's default branch
        // and runs the action.
        mContentView.setOnClickListener(this);
        
        if (TextUtils.isEmpty(moduleInfo.getUrl())) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(moduleInfo.getUrl());
            button.setOnClickListener(this);
        }
        
        // -1 means no operation icon. The tag getType() is read back in onClick to choose between only
        // closing and running the action.
        int resId = moduleInfo.getIconResId();
        if (resId != -1) {
            operationBtn.setImageResource(resId);
            operationBtn.setTag(moduleInfo.getType());
            operationBtn.setOnClickListener(this);
        } else {
            operationBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Moves popView to sit just above downView by giving it a bottom margin. Nothing changes
     * unless downView's top is at least 52 + y pixels down. Example: heightPixels 1920, top 1500
     * and ScreenUtils.getNavigationBarHeightIfShown(activity) 60 give a bottom margin of 480. popView's params must be
     * MarginLayoutParams.
     */
    public void above(View popView, View downView, int y, Activity activity) {
        if (popView == null) return;
        int[] location = new int[2];
        downView.getLocationOnScreen(location);

        if (location[1] >= 52 + y) {
            ViewGroup.LayoutParams params = popView.getLayoutParams();
            DisplayMetrics dm = popView.getResources().getDisplayMetrics();
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0,
                    dm.heightPixels - location[1] + ScreenUtils.getNavigationBarHeightIfShown(activity));
            popView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operation_btn:
                // a tag value of 1 means the button only closes the snackbar
                if (moduleInfo.getType() != 1) {
                    // Dismissal comes first, so the bar is removed and the listener sees
                    // onDismissed before the action is handled.
                    dismissModule();
                    GuideActions.handleAction(activity, moduleInfo.getLevel(), moduleInfo.getActionText());
                } else {
                    // Only closes the bar, and the listener gets onFailed(1) rather than
                    // onDismissed.
                    cancelModule();
                }

                // The label is tactic getId(), getName(), getWeight() and getTags() joined with no separator, followed by
                // 0 for the operation icon or 1 for any other click.
                StringBuilder builder = new StringBuilder();
                builder.append(tacticInfo.getId())
                        .append(tacticInfo.getName())
                        .append(tacticInfo.getWeight())
                        .append(tacticInfo.getTags())
                        .append("0");
                UmengStat.onEventWithLabel("guide_snackbar_click_0", builder.toString());
                DataSend.sendLogWithValue("75", "6", builder.toString());
                break;

            default:
                dismissModule();
                GuideActions.handleAction(activity, moduleInfo.getLevel(), moduleInfo.getActionText());

                builder = new StringBuilder();
                builder.append(tacticInfo.getId())
                        .append(tacticInfo.getName())
                        .append(tacticInfo.getWeight())
                        .append(tacticInfo.getTags())
                        .append("1");

                // Real-time tactics log under push event names with a different DataSend value.
                if (tacticInfo.isRealTime()) {
                    UmengStat.onEventWithLabel("push_snackbar_click_1", builder.toString());
                    DataSend.sendLogWithValue("75", "8", builder.toString());
                } else {
                    UmengStat.onEventWithLabel("guide_snackbar_click_1", builder.toString());
                    DataSend.sendLogWithValue("75", "6", builder.toString());
                }

                break;
        }
    }

    @Override
    public int getId() {
        return tacticInfo != null ? tacticInfo.getId() : -1;
    }

    @Override
    public void showModule() {
        // The listener hears onShown now, before the delayed show. Calling dismissModule() within
        // the delay removes message 1, so the bar never appears.
        delayHandler.sendEmptyMessageDelayed(1, tacticInfo.getLevel());

        if (listener != null) {
            listener.onShown(this);
        }
    }

    private void show() {
        mParentView.addView(mContentView);
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        // Gravity and margins are applied only if the decor view produced FrameLayout params;
        // otherwise the bar keeps its inflated params.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.gravity = mGravity;
            if (mGravity == Gravity.BOTTOM) {
                // For example, a navigation bar of 126px and dp2px(46.0f) at 138 give a bottom
                // margin of 264px.
                params.bottomMargin = ScreenUtils.getShownNavigationBarHeight(activity) + ScreenUtils.dp2px(46.0f);
            } else {
                params.topMargin = ImmersionBar.getStatusBarHeight(activity);
            }

            mContentView.setLayoutParams(params);
        }

        // Moves the bar to the end of the decor view's children so it draws over views added after
        // it.
        mContentView.bringToFront();
        mContentView.requestLayout();
        mParentView.invalidate();
        StringBuilder builder = new StringBuilder();
        builder.append(tacticInfo.getId())
                .append(tacticInfo.getName())
                .append(tacticInfo.getWeight())
                .append(tacticInfo.getTags());

        if (tacticInfo.isRealTime()) {
            UmengStat.onEventWithLabel("push_snackbar_show", builder.toString());
            DataSend.sendLogWithValue("75", "7", builder.toString());
        } else {
            UmengStat.onEventWithLabel("guide_snackbar_show", builder.toString());
            DataSend.sendLogWithValue("75", "5", builder.toString());
        }
    }

    @Override
    public void dismissModule() {
        // Cancels a pending show or auto-dismiss before removing the view.
        delayHandler.removeCallbacksAndMessages(null);
        mParentView.removeView(mContentView);

        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    /**
     * Does the same teardown as dismissModule(), but the listener receives onFailed with code 1.
     */
    public void cancelModule() {
        delayHandler.removeCallbacksAndMessages(null);
        mParentView.removeView(mContentView);

        if (listener != null) {
            listener.onFailed(1, this);
        }
    }

    @Override
    public void setListener(GuideModule.ModuleListener listener) {
        this.listener = listener;
    }
}
