/*
 * Shows a translation status bar over a page: a hint text, a clickable bar and a close icon,
 * driven by a state number held in mCurState. Hosts open it with showTransBanner or
 * showForceTransOrAutoTransBanner, then report progress through updateTransStatus. That method
 * rewrites the hint, retags the bar so a click calls translate, reset or retry on the
 * TranslateBannerListener, and sends timing stats when translation ends. Scroll handlers hide and
 * restore the bar with animations while keeping its state, and closeBanner returns it to the
 * default state.
 */
package com.evrovan.search.translate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

public class TranslateBanner extends NightLinearLayout implements View.OnClickListener {
    public interface TranslateBannerListener{
        void onTranslateClick();
        void onResetClick();
        void onRetryClick();
    }

    /**
     * Banner states; only states 1 to 5 change the hint text in updateTransStatus, and any
     * non-default state lets a scroll bring the banner back.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SHOWBANNER = 1;
    public static final int STATE_TRANSLATING = 2;
    public static final int STATE_RESETING = 3;
    public static final int STATE_TRANS_SUCCEED = 4;
    public static final int STATE_TRANS_FAILED = 5;

    /**
     * Values stored as the bar view's tag; onClick reads the tag to choose the listener callback,
     * and an untagged bar ignores clicks.
     */
    private static final int TAG_TRANS = 1;
    private static final int TAG_RESET = 2;
    private static final int TAG_RETRY = 3;

    public int mCurState = STATE_DEFAULT;

    private TextView mTvStatusHint;
    private LinearLayout mTransBanner;
    private ImageView mIvClose;

    private TransWebInfo mTransWebInfo;

    private TranslateBannerListener mTransBannerListener;

    /**
     * Record which path opened the banner, so closing and finishing send the stats event for
     * force, auto or manual translation.
     */
    private boolean isForceTrans = false;
    private boolean isAutoTrans = false;

    private Animation mShowAnim;
    private Animation mHideAnim;

    /**
     * Set on entering STATE_TRANSLATING; success and failure report the milliseconds elapsed since
     * then.
     */
    private long startTransTimeAnchor = 0;

    public TranslateBanner(Context context) {
        super(context);
        initView();
    }

    public TranslateBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_translate_banner, this);

        mTvStatusHint = (TextView)findViewById(R.id.tv_status_hint);
        mTransBanner = (LinearLayout)findViewById(R.id.ll_trans_banner);
        mTransBanner.setOnClickListener(this);

        mIvClose = (ImageView)findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);

        mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_open);
        mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.window_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                DataSend.sendLogPair("3", "108");
                closeBanner();
                break;
            case R.id.ll_trans_banner:
                // The tag is set by showTransStatus, showResetStatus or showRetryStatus; before
                // any of them runs it is null and the click does nothing.
                Object tag = v.getTag();
                if (tag != null) {
                    int type = (Integer) tag;
                    if (type == TAG_TRANS) {
                        if (mTransBannerListener != null) {
                            mTransBannerListener.onTranslateClick();
                        }
                        // Only a tap on the translate tag starts the auto-translate session; the
                        // reset tag ends it, and retry leaves it as is.
                        WebTranslateHelper.startAutoTransSession();
                        DataSend.sendLogWithValue("3", "106", mTransWebInfo == null ? "" : mTransWebInfo.getLanguageId());
                    } else if (type == TAG_RESET) {
                        if (mTransBannerListener != null) {
                            mTransBannerListener.onResetClick();
                        }
                        WebTranslateHelper.endAutoTransSession();
                        DataSend.sendLogPair("3", "107");
                    } else if (type == TAG_RETRY) {
                        if (mTransBannerListener != null) {
                            mTransBannerListener.onRetryClick();
                        }
                        DataSend.sendLogPair("3", "109");
                    }
                }
                break;
        }
    }

    public void showTransBanner(int curStatus, TransWebInfo webInfo, boolean enableAnim, TranslateBannerListener listener) {
        // Clears the force and auto flags so end-of-translation stats fall into the manual branch.
        isForceTrans = false;
        isAutoTrans = false;
        show(curStatus, webInfo, enableAnim, listener);
    }

    /**
     * Opens straight into STATE_TRANSLATING with animation and fires onTranslateClick itself,
     * without a tap and without starting the auto-translate session.
     */
    public void showForceTransOrAutoTransBanner(TransWebInfo webInfo, boolean forceTrans, boolean autoTrans, TranslateBannerListener listener) {
        isForceTrans = forceTrans;
        isAutoTrans = autoTrans;
        show(STATE_TRANSLATING, webInfo, true, listener);

        if (mTransBannerListener != null) {
            mTransBannerListener.onTranslateClick();
        }
    }

    private void show(int curStatus, TransWebInfo webInfo, boolean enableAnim, TranslateBannerListener listener) {
        // Listener and info are stored before updateTransStatus, which reads the info to name the
        // language.
        mTransBannerListener = listener;
        mTransWebInfo = webInfo;
        updateTransStatus(curStatus);
        DataSend.sendLogWithValue("3", "105", mTransWebInfo == null ? "" : mTransWebInfo.getLanguageId());
        // The open animation plays only when the banner was not already visible, so repeated calls
        // just refresh the text.
        if (getVisibility() != View.VISIBLE) {
            if (enableAnim) {
                startAnimation(mShowAnim);
            }
            setVisibility(View.VISIBLE);
        }
    }

    public void showBannerWhenWebScroll() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // Only a GONE banner with a live state comes back. closeBanner resets the state to
        // default, so a closed banner stays closed while scrolling, and an INVISIBLE one is not
        // restored.
        if (getVisibility() == View.GONE && mCurState != STATE_DEFAULT) {
            startAnimation(mShowAnim);
            setVisibility(View.VISIBLE);
        }
    }

    public void hideBannerWhenWebScroll() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(mHideAnim);
        }
        // Visibility becomes GONE even when no animation ran, while mCurState is kept for
        // showBannerWhenWebScroll.
        setVisibility(View.GONE);
    }

    public void closeBanner() {
        // Closing during translation sends one stats event for forced translation and another for
        // every other path.
        if (mCurState == STATE_TRANSLATING) {
            if (isForceTrans) {
                DataSend.sendLogPair("3", "181");
            } else {
                DataSend.sendLogPair("3", "182");
            }

        }

        mCurState = STATE_DEFAULT;
        setVisibility(View.GONE);
    }

    public void showTransStatus() {
        mTransBanner.setTag(TAG_TRANS);
    }

    public void showResetStatus() {
        mTransBanner.setTag(TAG_RESET);
    }

    public void showRetryStatus() {
        mTransBanner.setTag(TAG_RETRY);
    }

    public void updateTransStatus(int status) {
        mCurState = status;
        String lang = "";
        // Language name for the hint; an undetectable page (-1) or a missing info leaves it empty.
        if (mTransWebInfo != null) {
            if (mTransWebInfo.isEnglish()) {
                lang = getContext().getResources().getString(R.string.trans_lang_en);
            } else {
                int lan = mTransWebInfo.detectLanguage();
                switch (lan) {
                    case 1:
                        lang = getContext().getResources().getString(R.string.trans_lang_en);
                        break;
                    case 2:
                        lang = getContext().getResources().getString(R.string.trans_lang_ja);
                        break;
                    case 3:
                        lang = getContext().getResources().getString(R.string.trans_lang_ko);
                        break;
                }
            }
        }

        switch (mCurState) {
            case STATE_SHOWBANNER:
                String showingHint = getContext().getResources().getString(R.string.trans_banner_trans_hint);
                // The hint resource is a format string that gets the language name filled in.
                mTvStatusHint.setText(String.format(showingHint, lang));
                showTransStatus();
                break;
            case STATE_TRANSLATING:
                startTransTimeAnchor = System.currentTimeMillis();
                mTvStatusHint.setText(R.string.trans_banner_transing_hint);
                break;
            case STATE_RESETING:
                mTvStatusHint.setText(R.string.trans_banner_hint_reseting);
                break;
            case STATE_TRANS_SUCCEED:
                String showingSucceedHint = getContext().getResources().getString(R.string.trans_banner_hint_trans_success);
                mTvStatusHint.setText(showingSucceedHint);
                showResetStatus();

                // Elapsed time since the last switch to STATE_TRANSLATING; entering at 1000 ms and
                // succeeding at 3500 ms gives "2500".
                String delay = "" + (System.currentTimeMillis() - startTransTimeAnchor);
                // Force takes priority over auto when both flags are set.
                if (isForceTrans) {
                    DataSend.sendLogWithValue("3", "180", delay);
                } else if (isAutoTrans) {
                    DataSend.sendLogWithValue("3", "191", delay);
                } else {
                    DataSend.sendLogWithValue("3", "175", delay);
                }
                break;
            case STATE_TRANS_FAILED:
                mTvStatusHint.setText(R.string.trans_banner_hint_trans_failed);
                showRetryStatus();

                String delay2 = "" + (System.currentTimeMillis() - startTransTimeAnchor);
                if (isForceTrans) {
                    DataSend.sendLogWithValue("3", "179", delay2);
                } else if (isAutoTrans) {
                    DataSend.sendLogWithValue("3", "192", delay2);
                } else {
                    DataSend.sendLogWithValue("3", "176", delay2);
                }
                break;

            default:
                break;
        }

        if (mTransWebInfo != null) {
            // For auto-translated pages that are not English, ignored or blocked, an undetectable
            // language hides the banner, except while translating, so the progress hint stays up.
            if (!mTransWebInfo.isEnglish() && !mTransWebInfo.isIgnored() && !mTransWebInfo.isBlocked() && mTransWebInfo.isAutoTrans()) {
                int detected = mTransWebInfo.detectLanguage();
                if (detected == -1 && mCurState != STATE_TRANSLATING) {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean isShowing() {
        // INVISIBLE counts as not showing; only VISIBLE returns true.
        return (getVisibility() == View.VISIBLE) ? true : false;
    }

    public boolean isTransSucceed() {
        return  (mCurState == STATE_TRANS_SUCCEED) ? true : false;
    }

    public boolean isTransFailed() {
        return  (mCurState == STATE_TRANS_FAILED) ? true : false;
    }
}
