/*
 * Base container for a microphone entry button that starts speech search on press and hands the
 * rest of a long-press gesture to a shared touch dispatcher. Subclasses create the button in init,
 * and setClickListener wires it up. A press-down enters speech search with no event. A long press
 * installs a touch listener on the button, makes this view the dispatcher owner and posts the last
 * motion event on the EventBus. Later events then go through the dispatcher until the up event,
 * which removes the listener and clears the owner. An optional interceptor can swallow events
 * before they reach the children.
 */
package com.evrovan.speech.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.base.view.TouchEventDispatcher;
import com.evrovan.base.view.TouchHandler;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.speech.SpeechConfig;
import com.evrovan.speech.event.SpeechTouchEvent;
import com.evrovan.utils.DebugLog;

import org.greenrobot.eventbus.EventBus;

public abstract class MikEntryBaseView extends NightLinearLayout {
    protected LongClickImageView mIvMik;
    protected MikViewCallback mMikViewCallback;

    public MikEntryBaseView(Context context) {
        super(context);
        init(context);
    }

    public MikEntryBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMikViewCallback(MikViewCallback callback) {
        this.mMikViewCallback = callback;
    }

    /**
     * Precondition: mIvMik must already be assigned, typically by the subclass's init.
     */
    protected void setClickListener() {
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer index, so only the primary pointer's up ends the
                // takeover; a secondary pointer's up does not.
                boolean isUpEvent = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
                // The event is dispatched first, so the final up event still reaches the
                // dispatcher before ownership is cleared.
                boolean isHandled = TouchEventDispatcher.getInstance().dispatchTouchEvent(event);
                if (isUpEvent) {
                    if (SpeechConfig.isDebug) {
                        DebugLog.log("speechTouch", "isUp");
                    }
                    // Removing the listener returns the button to its own tap and long-press
                    // handling for the next gesture.
                    mIvMik.setOnTouchListener(null);
                    TouchEventDispatcher.getInstance().setOwner(null);
                }
                return isHandled;
            }
        };
        // Fires on every press, before it is known whether the gesture becomes a tap or a long
        // press.
        mIvMik.setMikViewCallback(new LongClickImageView.MikViewTouchCallback() {
            @Override
            public void onPressdown() {
                if (mMikViewCallback != null ) {
                    mMikViewCallback.enterSpeechSearch(null);
                }
            }
        });

        mIvMik.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a callback the long press is declined; returning false lets the button's
                // later up event still fire a click.
                if (mMikViewCallback != null) {
                    // 延迟取消按下状态
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created on the thread running the long-press check,
                            // and the pressed state is cleared 300 ms after the long press.
                            try {
                                if (mIvMik != null) {
                                    mIvMik.setPressed(false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 300);

                    // 如果是长按住的，则接管MIK 的Touch事件
                    mIvMik.setOnTouchListener(onTouchListener);
                    // Installing the listener and claiming ownership together means every event
                    // from here to the up event is routed through the dispatcher to this view.
                    TouchEventDispatcher.getInstance().setOwner(MikEntryBaseView.this);

                    // 将最后一次触摸事件传出去
                    EventBus.getDefault().post(new SpeechTouchEvent(mIvMik.getLastMotionEvent()));
                    // True marks the long press as performed in the button, so no click follows on
                    // up.
                    return true;
                }
                return false;
            }
        });
    }

    public interface MikViewCallback {
        void enterSpeechSearch(@Nullable MotionEvent event);
    }

    /**
     * Called from both constructors, before any subclass field initializers have run.
     */
    protected abstract void init(Context context);

    private TouchHandler touchEventInterceptor;

    public void setTouchEventInterceptor(TouchHandler interceptor) {
        this.touchEventInterceptor = interceptor;
    }

    /**
     * When the interceptor reports the event handled, children never see it and this container
     * returns false to its parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventInterceptor != null && touchEventInterceptor.handleTouch(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
