/*
 * Title bar that shows a speech button, a settings button, a back button, an account header with a
 * subscribe toggle, and a push-toast line, and forwards taps to an ItemClickListener or
 * SpeechClickListener set by the host. Each constructor inflates the layout and then calls
 * initView, which finds and wires every child view. setData picks either an empty title or an
 * account header. The host then drives the subscribe toggle through setSubscribeInfo,
 * updateSubscribeState or the setSubBtn methods, and shows or hides the account wrapper through
 * refreshSubView. The speech control moves between a static play icon, a one-shot transition
 * animation and a looping animation. mIsAnimating is shared between refreshSubView and the hide
 * animation's listener.
 */
package com.evrovan.weixintopic.read.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.utils.LottieResources;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubscribeIconToggle;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.Random;

public class ReadFirstTitleBar3 extends FrameLayout {

    private Context context;
    private CertifiedAvatar mIvIcon;
    private TextView mTvTitle;
    private View mSubWrapper;
    private SubscribeIconToggle mSubBtn;
    private ItemClickListener mOnItemClickListener;
    private SpeechClickListener mOnSpeechClickListener;
    /**
     * True while a hide of mSubWrapper is running. Set by refreshSubView and cleared by the hide
     * listener or by a show that supersedes the hide.
     */
    private boolean mIsAnimating;
    public ImageView mBtnBack;
    private LottieAnimationView mSpeechDoing;
    private LottieAnimationView mSpeechChanging;
    /**
     * Kept so startPlayAnimation can detach the previous listener before attaching a new one;
     * otherwise each start would stack another end handler on the same view.
     */
    private Animator.AnimatorListener mChangingListener;
    private NightImageView mSpeechPlay;
    public NightImageView setting;

    public ReadFirstTitleBar3(Context context) {
        super(context);
        inflate(context, R.layout.weixin_read_first_titlebar_layout3, this);
        initView(context);
    }

    public ReadFirstTitleBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.weixin_read_first_titlebar_layout3, this);
        initView(context);
    }

    public ReadFirstTitleBar3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.weixin_read_first_titlebar_layout3, this);
        initView(context);
    }

    /**
     * Plays the transition animation once, and its end handler then starts the looping animation.
     * Both assets are chosen from night mode at the moment of each call, so a mode change applies
     * from the next start.
     */
    private void startPlayAnimation() {
        if (NightModeHelper.isNightModeOn()) {
            mSpeechChanging.setAnimation(LottieResources.SPEECH_CHANGING_NIGHT);
        } else {
            mSpeechChanging.setAnimation(LottieResources.SPEECH_CHANGING);
        }
        mSpeechDoing.loop(false);
        mSpeechChanging.removeAnimatorListener(mChangingListener);
        mChangingListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The static icon is hidden only when the transition actually starts, not at the
                // time of the call.
                mSpeechPlay.setVisibility(GONE);
                mSpeechChanging.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hands over from the one-shot transition to the looping view. loop(true) is set
                // here because startPlayAnimation turned looping off on this view.
                mSpeechChanging.cancelAnimation();
                mSpeechChanging.setVisibility(GONE);
                mSpeechDoing.setVisibility(VISIBLE);
                mSpeechDoing.loop(true);
                if (NightModeHelper.isNightModeOn()) {
                    mSpeechDoing.setAnimation(LottieResources.SPEECH_DOING_NIGHT);
                } else {
                    mSpeechDoing.setAnimation(LottieResources.SPEECH_DOING);
                }
                mSpeechDoing.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        mSpeechChanging.addAnimatorListener(mChangingListener);
        mSpeechChanging.playAnimation();
    }

    /**
     * Returns to the static play icon from whichever phase is running by cancelling and hiding
     * both animation views.
     */
    private void stopPlayAnimation() {
        mSpeechPlay.setVisibility(VISIBLE);

        mSpeechChanging.cancelAnimation();
        mSpeechDoing.cancelAnimation();

        mSpeechChanging.setVisibility(GONE);
        mSpeechDoing.setVisibility(GONE);
    }

    /**
     * Only the exact string "false" stops the animation. Any other value, including null or
     * "true", starts it; for example, refreshSpeechBtn(null) plays the transition.
     */
    public void refreshSpeechBtn(String isSpeaking) {
        if (TextUtils.equals("false", isSpeaking)) {
            stopPlayAnimation();
        } else {
            startPlayAnimation();
        }
    }

    /**
     * mSpeechPlay stays null when initView returned early in the layout editor, hence the check.
     */
    public void setSpeechBtnVisibility(int visibility) {
        if (mSpeechPlay != null) {
            mSpeechPlay.setVisibility(visibility);
        }
    }

    /**
     * Show runs from GONE or while a hide is in progress, which it supersedes. Hide runs only from
     * VISIBLE and when no hide is in progress. The flag is set here and cleared when the hide
     * animation ends or is cancelled, or when a show supersedes it.
     */
    public void refreshSubView(boolean show) {
        if (show) {
            if (mSubWrapper.getVisibility() == GONE || mIsAnimating) {
                // Clearing the flag before the show means a hide still in flight finds it false on
                // end and leaves the wrapper VISIBLE instead of setting it GONE.
                mIsAnimating = false;
                showSubWithAnim();
            }
        } else {
            if (mSubWrapper.getVisibility() == VISIBLE && !mIsAnimating) {
                mIsAnimating = true;
                hideSubWithAnim();
            }
        }
    }

    /**
     * Runs once from each constructor after inflate, so every findViewById resolves against the
     * inflated layout.
     */
    private void initView(final Context context) {
        this.context = context;
        // In the layout editor only context is stored; all view fields stay null.
        if (isInEditMode()) {
            return;
        }
        mSpeechPlay = (NightImageView) findViewById(R.id.speech_play);
        mSpeechChanging = (LottieAnimationView) findViewById(R.id.speech_changing);
        mSpeechDoing = (LottieAnimationView) findViewById(R.id.speech_doing);
        mSpeechPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast: no animation, no callback and no
                // logging.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, context.getString(com.evrovan.base.R.string.no_network_alert));
                } else {
                    // The button switches to its animation before the host is told to start
                    // speaking.
                    startPlayAnimation();
                    if (mOnSpeechClickListener != null) {
                        mOnSpeechClickListener.onSpeechPlay();
                    }
                    DataSend.sendLogPair("38", "431");
                    UmengStat.onEvent("weixin_artclepagetopbartts_click");
                }
            }
        });
        mSpeechDoing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayAnimation();
                if (mOnSpeechClickListener != null) {
                    mOnSpeechClickListener.onSpeechStop();
                }
                DataSend.sendLogPair("38", "432");
                UmengStat.onEvent("weixin_artclepagetopbarttsstop_click");
            }
        });

        mSubWrapper = findViewById(R.id.sub_wrapper);
        mIvIcon = (CertifiedAvatar) findViewById(R.id.weixin_read_first_titlebar_iv_icon);
        mTvTitle = (TextView) findViewById(R.id.weixin_read_first_titlebar_tv_title);
        // Forces a bold face in code regardless of the layout's text style.
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        setting = (NightImageView) findViewById(R.id.setting);
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSettingClick();
                }
            }
        });

        NightImageView ivBtnAdd = (NightImageView) findViewById(R.id.im_subable);
        NightImageView ivBtnCheck = (NightImageView) findViewById(R.id.im_subed);
        LottieAnimationView ivPb = (LottieAnimationView) findViewById(R.id.weixin_sublist_pb);
        // The toggle drives the add icon, check icon and progress animation as one control; it is
        // later switched with setVisible, showAddIcon, showCheckIcon and showLoading.
        mSubBtn = new SubscribeIconToggle(ivPb, ivBtnAdd, ivBtnCheck);
        mBtnBack = (ImageView) findViewById(R.id.bt_back);
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onBackClick();
                }
            }
        });
    }

    /**
     * Fades the wrapper from alpha 1 to 0 while moving it 30 px down, both over 250 ms. The
     * wrapper is set GONE on end only if mIsAnimating is still true, so callers set the flag
     * first, as refreshSubView does.
     */
    public void hideSubWithAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSubWrapper, "alpha", 1f, 0);
        ObjectAnimator trans = ObjectAnimator.ofFloat(mSubWrapper, "translationY", 0, 30f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsAnimating) {
                    mSubWrapper.setVisibility(GONE);
                }
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clears the flag so a cancelled hide no longer counts as in progress, and
                // refreshSubView can start another hide.
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.play(alpha).with(trans);
        set.start();
    }

    /**
     * Reverse of hideSubWithAnim: the wrapper goes from alpha 0 and 30 px down to alpha 1 and 0
     * over 250 ms. It does not read or change mIsAnimating.
     */
    public void showSubWithAnim() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSubWrapper, "alpha", 0f, 1f);
        ObjectAnimator trans = ObjectAnimator.ofFloat(mSubWrapper, "translationY", 30f, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start so the fade-in is seen even when the wrapper was GONE.
                mSubWrapper.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.play(alpha).with(trans);
        set.start();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnSpeechItemClickListener(SpeechClickListener listener) {
        mOnSpeechClickListener = listener;
    }

    /**
     * Hides the icon, title and toggle only; the wrapper's own visibility and the push toast are
     * left as they are.
     */
    public void setStateEmptyTitle() {
        mIvIcon.setVisibility(GONE);
        mTvTitle.setVisibility(GONE);
        mSubBtn.setVisible(false);
    }

    /**
     * Fills the header from one account. Personal accounts get a suffix on the name and separate
     * log codes: 67 on show and 68/69/70 for a title tap, add or check, versus 21/22/23 for other
     * accounts.
     */
    private void setStateGzh(final SubscribeAccount account) {
        final boolean isPersonal = account.isPersonal();
        if (isPersonal) {
            DataSend.sendLogPair("39", "67");
        }
        // The toggle starts hidden and becomes visible only when the host later sets a subscribe
        // state.
        mSubBtn.setVisible(false);
        loadIcon(account);
        String name = account.name;
        if (isPersonal) {
            name = account.name + "话题";
        }
        mTvTitle.setText(name);
        mTvTitle.setVisibility(VISIBLE);
        // Add asks the host to subscribe, while check opens the account, the same as a tap on the
        // icon or title.
        mSubBtn.setListener(new SubscribeIconToggle.ClickListener() {
            @Override
            public void onAdd() {
                DataSend.sendLogPair("39", isPersonal ? "69" : "22");
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onSubscribeClick(account);
            }

            @Override
            public void onCheck() {
                DataSend.sendLogPair("39", isPersonal ? "70" : "23");
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onGzhClick(account);
            }
        });
        // One listener is shared by the icon and the title so that both log and open the account
        // alike.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("39", isPersonal ? "68" : "21");
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onGzhClick(account);
            }
        };
        mIvIcon.setOnClickListener(l);
        mTvTitle.setOnClickListener(l);
    }

    public void setSubBtnSubable() {
        mSubBtn.setVisible(true);
        mSubBtn.showAddIcon();
    }

    public void setSubBtnSubed() {
        mSubBtn.setVisible(true);
        mSubBtn.showCheckIcon();
    }

    public void setSubBtnLoading() {
        mSubBtn.setVisible(true);
        mSubBtn.showLoading();
    }

    /**
     * onBackClick also fires from the push toast, and onGzhClick from the icon, the title and the
     * check icon.
     */
    public interface ItemClickListener {
        void onBackClick();

        void onSettingClick();

        void onSubscribeClick(SubscribeAccount account);

        void onGzhClick(SubscribeAccount account);
    }

    public interface SpeechClickListener {
        void onSpeechPlay();

        void onSpeechStop();
    }

    /**
     * For loaderId 1 or 7 the title is always empty and the push toast is shown, whatever subInfos
     * holds. Otherwise the preferred account is shown only if it exists and has a non-empty name.
     */
    public void setData(NewsEntity newsEntity, int loaderId) {
        if (ListUtils2.isEmpty(newsEntity.subInfos) || loaderId == 1 || loaderId == 7) {
            setStateEmptyTitle();
        } else {
            SubscribeAccount gzhInfo = newsEntity.getPreferredSubInfo();
            if (gzhInfo == null || TextUtils.isEmpty(gzhInfo.name)) {
                setStateEmptyTitle();
            } else {
                setStateGzh(gzhInfo);
            }
        }

        // Looked up on each call rather than cached in a field.
        TextView pushToast = (TextView) findViewById(R.id.push_toast_show);
        if (loaderId == 1 || loaderId == 7) {
            // nextInt(10) yields 0 to 9, so the count shown is 8 to 17; for example, a draw of 4
            // shows 12.
            int rdom = 8 + new Random().nextInt(10);
            pushToast.setText(String.format(context.getString(R.string.update_some_news), rdom));
            pushToast.setVisibility(View.VISIBLE);
            // A tap on the toast is reported to the host as a back click.
            pushToast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBackClick();
                    }
                }
            });
        } else {
            pushToast.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar is shown only for accounts with a non-null tag and accountType 2. For any other
     * account it is hidden, and the title stands alone.
     */
    private void loadIcon(@NonNull SubscribeAccount account) {

        if (account.tag != null && account.accountType == 2) {
            mIvIcon.setData(account);
            mIvIcon.setVisibility(View.VISIBLE);
        } else {
            mIvIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only 1 means subscribed; any other value, including 0, shows the add icon.
     */
    public void setSubscribeInfo(SubscribeInfo info) {
        if (info.getIsSubscribed() == 1) {
            setSubBtnSubed();
        } else {
            setSubBtnSubable();
        }
    }

    /**
     * Returns 0 when mSubBtn was never created, which happens when initView returned early in the
     * layout editor.
     */
    public int getNewsSubStatus() {
        return mSubBtn != null ? mSubBtn.getState() : 0;
    }

    /**
     * Same rule as setSubscribeInfo: 1 shows the check icon, and anything else shows the add icon.
     */
    public void updateSubscribeState(int flag) {
        if (flag == 1)
            setSubBtnSubed();
        else
            setSubBtnSubable();
    }
}
