/*
 * Shows a one-time hint bubble above an anchor view, grows it in with a scale animation, and
 * removes it after a delay or on tap. Only one hint exists at a time. Static flags track whether
 * one is scheduled (pending), on screen (visible) or running an enter or exit animation
 * (animating), and the static current instance holds its view and window. show builds the popup
 * and posts its placement to the anchor. When the enter animation ends, a shared Handler schedules
 * dismissWithAnimation and the preference key is written so the same hint is not shown again.
 * dismiss resets all of this static state so a later show starts fresh.
 */
package com.evrovan.weixintopic.read;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.lang.reflect.Method;

/**
 * 评论引导提示，弹出后默认3秒自动消失
 */
public class CommentGuideToast {
    /**
     * Shared by every hint. It is true from onAnimationStart to onAnimationEnd of the enter or
     * exit animation, and dismissWithAnimation skips its own animation while it is set.
     */
    private static boolean animating = false;
    private static boolean visible = false;
    /**
     * Set when show has prepared a popup but the posted runnable has not placed it yet. Clearing
     * it makes that runnable return without showing.
     */
    private static boolean pending = false;
    private static CommentGuideToast current;
    private static Handler dismissHandler;

    private View contentView;
    private SogouPopupWindow popupWindow;
    /**
     * Scale pivot as fractions of the content's own size, x then y. The enter and exit animations
     * share it, so both scale about the same point.
     */
    private float[] pivot = new float[2];

    /**
     * @param dontShowKey 已显示过的标记键，设置后不再显示
     * @param hint 提示信息
     */
    public static void show(final BaseActivity activity, final View anchor, final String dontShowKey, final String hint) {
        show(activity, anchor, dontShowKey, hint, -1);
    }

    /**
     * @param dontShowKey 已显示过的标记键，设置后不再显示
     * @param hint        提示信息
     * @param dismissTime 自动消失时长，毫秒，-1表示默认3秒
     */
    public static void show(final BaseActivity activity, final View anchor, final String dontShowKey, final String hint, final int dismissTime) {
        // A new hint is refused while another is scheduled or showing, and for any key already
        // stored as true.
        if (activity != null && anchor != null && !SogouPrefs.getInstance().readBoolean(dontShowKey, false)
                && !pending && !visible) {

            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", hint);
            }

            pending = true;
            current = new CommentGuideToast();
            current.contentView = LayoutInflater.from(activity).inflate(R.layout.comment_guide_toast, null);
            ((TextView) current.contentView.findViewById(R.id.tv_comment_hint_text)).setText(hint);
            current.popupWindow = new SogouPopupWindow(current.contentView, -2, -2, true);
            // The window takes no focus, so the activity keeps receiving keys while the hint is
            // up.
            current.popupWindow.setFocusable(false);
            current.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithAnimation();
                }
            });
            // 通过反射关闭弹窗的触摸模态
            try {
                // getMethod also finds public methods inherited from PopupWindow. Any failure is
                // only printed, and the window keeps its default touch handling.
                Method method = current.popupWindow.getClass().getMethod("setTouchModal", boolean.class);
                method.invoke(current.popupWindow, false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // A dismiss before this runs clears pending, and a finishing activity must not
                    // get a window, so either ends the attempt here.
                    if (activity.isFinishOrDestroy() || !pending) {
                        return;
                    }

                    pending = false;
                    visible = true;

                    int[] loc = new int[2];
                    int height = current.contentView.getMeasuredHeight();
                    int width = current.contentView.getMeasuredWidth();
                    // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural
                    // size when it has not been measured yet.
                    if (height <= 0 || width <= 0) {
                        current.contentView.measure(0, 0);
                        height = current.contentView.getMeasuredHeight();
                        width = current.contentView.getMeasuredWidth();
                    }
                    anchor.getLocationInWindow(loc);
                    // Pivot x is a fixed dimension expressed as a fraction of the width: a 30 px
                    // dimension on a 200 px wide bubble gives 0.15. Pivot y of 1 is the bottom
                    // edge.
                    current.pivot[0] = activity.getResources().getDimension(R.dimen.dimen_25d5) / width;
                    current.pivot[1] = 1f;
                    // Centres the bubble over the anchor and puts its bottom 8 dp above the
                    // anchor's top. With the anchor at x 100 and 40 wide, and the bubble 120 wide,
                    // x = 100 - (120 - 40) / 2 = 60.
                    int x = loc[0] - (current.contentView.getMeasuredWidth() - anchor.getWidth()) / 2;
                    int y = loc[1] - height - ScreenUtils.dp2px(8.0F);//8dip

                    current.popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);

                    // 尝试使用布局动画，但是每次用完都要及时清理
                    ScaleAnimation sizeAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, current.pivot[0], Animation.RELATIVE_TO_SELF, current.pivot[1]);
                    sizeAnimation.setDuration(300);
                    LayoutAnimationController controller = new LayoutAnimationController(sizeAnimation);
                    final ViewGroup layout = (ViewGroup) current.contentView;
                    layout.setLayoutAnimation(controller);
                    layout.setLayoutAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            // One Handler is created lazily and kept until dismiss. Its message
                            // with what 1 triggers the animated dismissal.
                            if (dismissHandler == null) {
                                dismissHandler = new Handler(new Handler.Callback() {

                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        dismissWithAnimation();
                                        return true;
                                    }
                                });
                            }
                            // The countdown starts only after the grow animation ends, and the key
                            // is stored only then. A hint closed before the animation ends can
                            // therefore appear again later.
                            dismissHandler.sendEmptyMessageDelayed(1, dismissTime != -1 ? dismissTime : 3000L);
                            // only show once in its life cycle
                            SogouPrefs.getInstance().commitBoolean(dontShowKey, true);
                        }
                    });
                    layout.startLayoutAnimation();
                }
            });
        }
    }

    /**
     * Tears down at once, without animation, from either the pending or the visible state. In the
     * pending case the posted runnable then sees pending false and bails out. With nothing
     * scheduled or shown it does nothing.
     */
    public static void dismiss() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "dismiss");
        }

        if ((visible || pending)) {
            pending = false;
            visible = false;
            current.contentView.clearAnimation();
            current.animating = false;
            current.popupWindow.dismiss();
            current.contentView = null;
            current.popupWindow = null;
            current = null;
            // Removes any scheduled auto-dismiss and drops the handler, so the next hint creates a
            // new one.
            if (dismissHandler != null) {
                dismissHandler.removeMessages(1);
                dismissHandler = null;
            }
        }
    }

    /**
     * Called by a tap, by the timer and from outside. If an enter or exit animation is already
     * running, the hint is closed at once instead of starting a second animation.
     */
    public static void dismissWithAnimation() {
        if ((visible || pending)) {
            if (animating) {
                dismiss();
            } else {
                // The reverse of the enter animation, around the same pivot. fillAfter keeps the
                // bubble at zero size until dismiss removes the window, so it does not jump back
                // to full size in between.
                ScaleAnimation sizeAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, current.pivot[0], Animation.RELATIVE_TO_SELF, current.pivot[1]);
                sizeAnimation.setDuration(300);
                sizeAnimation.setFillAfter(true);
                LayoutAnimationController controller = new LayoutAnimationController(sizeAnimation);
                final ViewGroup layout = (ViewGroup) current.contentView;
                layout.setLayoutAnimation(controller);
                layout.setLayoutAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        dismiss();
                    }
                });
                // 添加再移除一个子View，触发重新布局以启动布局动画
                View temp = new View(layout.getContext());
                layout.addView(temp);
                layout.removeView(temp);
                layout.startLayoutAnimation();
            }
        }
    }
}
