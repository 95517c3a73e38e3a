/*
 * Shows a guide tip as a popup bubble pinned to an anchor view, with an arrow on one of four
 * corners and a Lottie animation beside the text. create() picks the corner from the title width
 * and the anchor's screen position, builds the bubble with the matching left- or right-icon layout
 * and fills it through showBubble(). showModule() then waits getLevel() milliseconds before
 * placing the popup, playing the animation and saving the show count. The corner type fixed at
 * construction drives the layout, the background drawable and the popup offsets, so those three
 * must stay in step. delayHandler carries both the delayed show and the optional auto-dismiss, and
 * dismissModule() clears both.
 */
package com.evrovan.guide.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class BubbleGuide implements GuideModule {

    private GuideTactic tacticInfo;
    private GuideModule.ModuleListener listener;

    private View contentView;
    private TextView contentText;
    private LottieAnimationView lottieView;
    private LinearLayout bubbleLayout;

    private SogouPopupWindow popupWindow;
    private View anchorView;

    /**
     * Asset paths chosen by setAnimationSource(). They stay null for any source type other than 0
     * to 2, and then loadAnimation() returns without playing anything.
     */
    String animationPath = null;
    String imageFolder = null;
    /**
     * Types 1 and 2 put the bubble below the anchor and 3 and 4 above it. Odd values put the arrow
     * on the left and even values put it on the right.
     */
    private int bubbleType;

    /**
     * Bound to the Looper of the thread that constructs the bubble. Message 2 is the auto-dismiss
     * posted by scheduleShow, and the delayed show is posted to this handler as a Runnable.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    dismissModule();
                    break;
            }
        }
    };

    /**
     * The type is computed before construction because the constructor picks its layout from it.
     * The returned module is filled in but not shown until showModule().
     */
    public static GuideModule create(Activity activity, GuideTactic tacticInfo, View anchorView,
                                     int position) {
        GuideInfo moduleInfo = (GuideInfo)tacticInfo.getAction();
        int bubbleType = computeBubbleType(moduleInfo.getTitle(), anchorView, position);
        BubbleGuide module = new BubbleGuide(activity, bubbleType);
        module.showBubble(anchorView, tacticInfo);

        return module;
    }

    public BubbleGuide(Activity activity, int bubbleType) {
        this.bubbleType = bubbleType;
        int resId = R.layout.layout_right_icon_bubble;
        // Arrow-left types get the left-icon layout. Every other value, including ones outside 1
        // to 4, gets the right-icon layout.
        if (bubbleType == 1 || bubbleType == 3) {
            resId = R.layout.layout_left_icon_bubble;
        }

        // Inflated with no parent because the view becomes the popup window's content, sized by
        // the window's WRAP_CONTENT params.
        contentView = LayoutInflater.from(activity).inflate(resId, null);
        findViews();

        createPopup();
    }

    /**
     * Flips the requested type horizontally when the bubble would run past a screen edge. It never
     * flips vertically and does not recheck the opposite edge after a flip. Example: popupWidth
     * 450, anchorX 300 and ScreenUtils.dp2px(25.0f) returning 75 give 450 > 375, so type 4 becomes 3.
     */
    private static int computeBubbleType(String content, View anchor,
                                         int position) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dp2px(15.0f));

        float textWidth = textPaint.measureText(content);
        // Estimated bubble width is the title measured at 15dp text size plus a fixed 60dp. For
        // example, text measuring 300px with dp2px(60.0f) at 180 gives 480.
        int popupWidth = (int) (textWidth + ScreenUtils.dp2px(60.0f));
        // Horizontal centre of the anchor on screen. The arrow, 25dp in from a bubble edge, is
        // placed over this point.
        int anchorX = location[0] + anchor.getWidth() / 2;

        // Right-arrow types extend leftward from the anchor centre, so only the left edge is
        // checked here. Every other position value checks the right edge.
        if ((position == 4 || position == 2)) {
            if (popupWidth > anchorX + ScreenUtils.dp2px(25.0f)) { // popup would extend past the screen's left edge
                if (position == 2) {
                    position = 1;
                } else {
                    position = 3;
                }
            }
        } else if (anchorX - ScreenUtils.dp2px(25.0f) + popupWidth > ScreenUtils.getScreenWidth()) {
            // popup right edge is beyond screen's right edge
            if (position == 1) {
                position = 2;
            } else {
                position = 4;
            }
        }

        return position;
    }


    private void findViews() {
        lottieView = (LottieAnimationView) contentView.findViewById(R.id.img);
        contentText = (TextView) contentView.findViewById(R.id.content);
        bubbleLayout = (LinearLayout) contentView.findViewById(R.id.bubble_layout);
    }

    public void showBubble(View anchor, GuideTactic tacticInfo) {
        this.tacticInfo = tacticInfo;
        this.anchorView = anchor;

        GuideInfo moduleInfo = (GuideInfo)tacticInfo.getAction();

        contentText.setText(moduleInfo.getTitle());
        int bubbleBgRes = -1;

        switch (bubbleType) {
            case 1:
                bubbleBgRes = R.drawable.bubble_bg_left_top_arrow;
                break;
            case 2:
                bubbleBgRes = R.drawable.bubble_bg_right_top_arrow;
                break;
            case 3:
                bubbleBgRes = R.drawable.bubble_bg_left_bottom_arrow;
                break;
            case 4:
                bubbleBgRes = R.drawable.bubble_bg_right_bottom_arrow;
                break;
        }

        bubbleLayout.setBackgroundResource(bubbleBgRes);
        // The animation is dimmed to half opacity in night mode, and the else branch restores full
        // opacity.
        if (NightModeHelper.isNightModeOn()) {
            lottieView.setAlpha(0.5f);
        } else {
            lottieView.setAlpha(1f);
        }

        // Only stores the asset paths. The animation is loaded and played later, when the delayed
        // show runs.
        setAnimationSource(moduleInfo.getType());
    }


    private void scheduleShow(final View anchor, final GuideTactic tacticInfo) {
        if (anchor == null) {
            // A null anchor returns before any popup, statistics or listener call.
            DebugLog.log("anchor is null");
            return;
        }

        // Replaces the popup built in the constructor with a new window on the same contentView.
        createPopup();
        // The delay is tacticInfo.getLevel() in milliseconds. Calling dismissModule() before it
        // elapses removes this Runnable, so nothing is shown or counted.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                positionPopup(anchor);

                loadAnimation(lottieView, animationPath, imageFolder);

                // A zero or negative getSortOrder() means no auto-dismiss, and the bubble stays up
                // until dismissModule() is called.
                if (tacticInfo.getSortOrder() > 0) {
                    delayHandler.sendEmptyMessageDelayed(2, tacticInfo.getSortOrder());
                }
                // The show is recorded only when the popup actually appears, and the resulting
                // count is then persisted by tactic id.
                tacticInfo.recordShown();

                TacticDao.INSTANCE.updateShowedTimes(
                        tacticInfo.getId(), tacticInfo.getShowedTimes());
            }
        }, tacticInfo.getLevel());

        // Statistics and onShown fire right away, before the delayed popup appears. The label is
        // getId(), getName(), getWeight() and getTags() concatenated with no separator.
        StringBuilder builder = new StringBuilder();
        builder.append(tacticInfo.getId())
                .append(tacticInfo.getName())
                .append(tacticInfo.getWeight())
                .append(tacticInfo.getTags());
        UmengStat.onEventWithLabel("guide_bubble_show", builder.toString());
        DataSend.sendLogWithValue("75", "9", builder.toString());

        if (listener != null) {
            listener.onShown(this);
        }
    }

    private void createPopup() {
        popupWindow = new SogouPopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    private void positionPopup(View anchor) {
        int offsetX = 0;
        int offsetY = 0;
        // Measured up front because the window is not yet laid out and the offsets below need the
        // bubble's size.
        contentView.measure(ScreenUtils.toMeasureSpec(popupWindow.getWidth()),
                ScreenUtils.toMeasureSpec(popupWindow.getHeight()));
        if (bubbleType == 3) {  // above the anchor, arrow at bottom left
            // showAsDropDown puts the bubble's top-left at the anchor's bottom-left, so this moves
            // the arrow over the anchor centre. For example, anchor width 100 and dp2px(25.0f) at
            // 75 give offsetX -25.
            offsetX = anchor.getWidth() / 2 - ScreenUtils.dp2px(25.0f);
            // Lifts the bubble by its own height plus the anchor's height so that its bottom meets
            // the anchor's top.
            offsetY = -(contentView.getMeasuredHeight() + anchor.getHeight());
        } else if (bubbleType == 4) {   // above the anchor, arrow at bottom right
            // Shifts left by the full bubble width so the right-side arrow lands on the anchor
            // centre. For example, width 400, anchor width 100 and dp2px 75 give -400 + 50 + 75 =
            // -275.
            offsetX = -contentView.getMeasuredWidth() + anchor.getWidth() / 2 + ScreenUtils.dp2px(25.0f);
            offsetY = -(contentView.getMeasuredHeight() + anchor.getHeight());
        } else if (bubbleType == 1) {   // below the anchor, arrow at top left
            offsetX = anchor.getWidth() / 2 - ScreenUtils.dp2px(25.0f);
        } else if (bubbleType == 2) {   // below the anchor, arrow at top right
            offsetX = -contentView.getMeasuredWidth() + anchor.getWidth() / 2 + ScreenUtils.dp2px(25.0f);
        }

        // Types 1 and 2 keep offsetY at 0 and hang from the anchor's bottom edge. Any other type
        // gets no offsets at all.
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void setAnimationSource(int sourceType) {
        switch (sourceType) {
            case 0:
                animationPath = "guide/light/data.json";
                imageFolder = "guide/light/images";
                break;

            case 1:
                animationPath = "guide/finger/data.json";
                imageFolder = "guide/finger/images";
                break;

            case 2:
                animationPath = "guide/bell/data.json";
                imageFolder = "guide/bell/images";
                break;
        }
    }

    /**
     * Loads the composition asynchronously from the application's assets, and the callback plays
     * it once from the start. A null view or a null path returns without loading anything.
     */
    public void loadAnimation(final LottieAnimationView view, final String filePath, final String imgRoot) {
        if (view == null) return;

        if (filePath == null || imgRoot == null) return;

        LottieComposition.Factory.fromAssetFileName(SogouApplication.getInstance(),
                filePath, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        view.setComposition(composition);
                        if (!TextUtils.isEmpty(imgRoot)) {
                            view.setImageAssetsFolder(imgRoot);
                        }
                        view.loop(false);
                        view.setProgress(0);
                        view.playAnimation();
                    }
                });

    }

    @Override
    public int getId() {
        // Returns -1 until showBubble() has stored a tactic.
        return tacticInfo != null ? tacticInfo.getId() : -1;
    }

    @Override
    public void showModule() {
        // Relies on the anchor and tactic stored by showBubble(), so that method must run first,
        // as create() does.
        scheduleShow(anchorView, tacticInfo);
    }

    @Override
    public void dismissModule() {
        // Cancels a pending delayed show and any auto-dismiss. The listener hears onDismissed even
        // if the popup never appeared.
        delayHandler.removeCallbacksAndMessages(null);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    @Override
    public void setListener(GuideModule.ModuleListener listener) {
        this.listener = listener;
    }


}
