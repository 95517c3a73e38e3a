/*
 * Shows the user's make-up check-in cards: the current count, how many came from deposits and from
 * invites, and the invite code with copy and share actions. Callers start the screen through
 * openAct, passing a source and a back action as intent extras. initData reads these extras and
 * decides whether the count should animate from an old value to a new one. Counts come from
 * CreditApi's cached task info and refresh through a CreditObserver, which is registered in
 * onCreate and removed in onDestroy. needUpdateBQKNumWithAnim stops refreshes from overwriting the
 * meter until the delayed animation, started after the first draw, completes.
 */
package com.evrovan.credit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.credit.task.ContinuousSignInfo;
import com.evrovan.credit.task.QuotaInfo;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.QQPlatformPassport;
import com.evrovan.sharelib.core.QzonePlatformPassport;
import com.evrovan.sharelib.core.SinaPlatformPassport;
import com.evrovan.sharelib.core.WeixinFriendPlatformPassport;
import com.evrovan.sharelib.core.WeixinPlatformPassport;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;

import java.util.HashMap;

/**
 * 我的补签卡界面
 */
public class BQKActivity extends BaseActivity {
    /**
     * Values for the back-action extra, handled in onBackBtnClicked. DEFAULT goes to the entry
     * screen when this is the only activity and finishes otherwise. BACK_TO_CREDIT_CENTER
     * finishes. OPEN_CREDIT_CENTER opens the credit center.
     */
    @interface BackAction {
        int DEFAULT = 0;
        int BACK_TO_CREDIT_CENTER = 1;
        int OPEN_CREDIT_CENTER = 2;
    }

    /**
     * The source-screen extra. The two result-view values are the only ones that can enable the
     * count animation. CREDIT_CENTER makes the use button simply finish.
     */
    @interface From {
        int UNKNOWN = 0;
        int CREDIT_CENTER = 1;
        int OBTAIN_BQK_BY_INVITE_RESULT_VIEW = 2;
        int OBTAIN_BQK_BY_DEPOSIT_RESULT_VIEW = 3;
    }

    public static final String KEY_FROM = "key_from";

    /**
     * The counts travel as strings because formatCredit and the meter take strings. openAct
     * converts its ints by string concatenation.
     */
    public static final String KEY_NUM_FROM = "key_num_from";
    public static final String KEY_NUM_TO = "key_num_to";

    private TextView mBqkNumDeposit;
    private TextView mBqkDes;

    private TextView mBqkNumShare;
    private TextView mInviteCode;
    private View mBqkObtainViewDeposit;
    private View mBqkObtainViewShare;

    private NumMeter2 mNumMeter;

    private ImageView mHeaderBg;
    private View btnUseBQK;
    private String numFrom;
    private String numTo;
    /**
     * True while the meter waits for or runs its animation. While it is set, refreshBQKInfo leaves
     * the meter text alone.
     */
    private boolean needUpdateBQKNumWithAnim;
    private CreditObserver mCreditObserver;
    /**
     * Views of the share card. onCreate and refreshInviteCode fill them, and onShareCodeBtnClicked
     * renders them to a bitmap.
     */
    private View shareView;
    private TextView shareNick;
    private TextView shareDes;
    private TextView shareInviteCode;
    private ImageView shareAvatar;

    @From
    private int mFrom;


    public static final String KEY_BACK_ACTION = "key_back_action";
    @BackAction
    private int mBackAction;

    public static void openAct(Context context, @From int from, @BackAction int backAction) {
        // Passing zero for both counts makes numFrom equal numTo, so no animation runs.
        openAct(context, 0, 0, from, backAction);
    }

    public static void openAct(Context context, int numFrom, int numTo, @From int from, @BackAction int backAction) {
        Intent intent = new Intent(context, BQKActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_BACK_ACTION, backAction);
        intent.putExtra(KEY_NUM_FROM, "" + numFrom);
        intent.putExtra(KEY_NUM_TO, "" + numTo);
        // An activity gets a slide-in transition. Any other context needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bqk);
        if (!initData(getIntent())) {
            finish();
            return;
        }
        initView();
        if (LoginManager.getInstance().isLoggedIn()) {

            // The share card is personalised only for a logged-in account. Its description
            // includes the continuous sign-in day count from CreditApi.
            ImageCache.create(LoginManager.getInstance().getCurrentAccount().getMidAvatar())
                    .into(shareAvatar);
            shareNick.setText(LoginManager.getInstance().getCurrentAccount().getUserName());
            ContinuousSignInfo taskStatus = CreditApi.getTaskStatus(LoginManager.getInstance().getUserIdOrDefault(), System.currentTimeMillis());
            shareDes.setText("“我在搜狗搜索已连续签到" + taskStatus.continuousDays + "天，请输入我的邀请码，帮我领一张补签卡吧！”");
        }
        // Show the old count first, so that the animation after the first draw runs from numFrom
        // to numTo.
        if (needUpdateBQKNumWithAnim) {
            mNumMeter.setText(formatCredit(numFrom), false, null);
        }
        refreshBQKInfo();
        refreshInviteCode();

        mCreditObserver = new CreditObserver() {

            @Override
            public void onCreditChanged(int unCreditTaskQuantity, int allSignAsones, int ab) {
                refreshBQKInfo();
            }

            @Override
            public void onInviteCodeChanged() {
                refreshInviteCode();
            }
        };
        CreditApi.addListener(mCreditObserver);

        // The observer is registered first, so any change notification this request produces can
        // reach refreshBQKInfo.
        CreditApi.requestTaskInfo(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getUserId(), null);

        if (LoginManager.getInstance().isLoggedIn()) {
            // Logs stats value 1 when the cached count is zero or less and 2 otherwise. Nothing is
            // logged when no task info is cached.
            QuotaInfo taskInfo = CreditApi.getTaskInfo(LoginManager.getInstance().getUserIdOrDefault());
            if (taskInfo != null) {
                if (taskInfo.currentQuantity <= 0) {
                    DataSend.sendLogWithValue("67", "45", "1");
                } else {
                    DataSend.sendLogWithValue("67", "45", "2");
                }
            }
        }
    }

    /**
     * Caps the display at 999+: "1000" becomes "999+", while "999" stays "999". Text that is not a
     * number, including null, is returned unchanged after the exception is printed.
     */
    private String formatCredit(String numTo) {
        try {
            if (Long.valueOf(numTo) > 999) {
                return "999+";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numTo;
    }


    private void initView() {

        initTitleBar();

        mHeaderBg = (ImageView) findViewById(R.id.iv_header_bg);
        mNumMeter = (NumMeter2) findViewById(R.id.bqk_num);
        mBqkDes = (TextView) findViewById(R.id.tv_bqk_des);
        btnUseBQK = findViewById(R.id.btn_use_bqk);
        btnUseBQK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseBtnClicked();
            }
        });

        mBqkObtainViewDeposit = findViewById(R.id.ll_obtain_by_deposit);
        mBqkNumDeposit = (TextView) findViewById(R.id.tv_bqk_num_by_deposit);
        findViewById(R.id.tv_btn_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDepositBtnClicked();
            }
        });

        mBqkObtainViewShare = findViewById(R.id.ll_obtain_by_share);
        mBqkNumShare = (TextView) findViewById(R.id.tv_bqk_num_by_invite);
        findViewById(R.id.tv_btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareCodeBtnClicked();
            }
        });

        mInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        findViewById(R.id.btn_invite_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopyCodeBtnClicked();
            }
        });
        initShareView();
    }


    private void initShareView() {
        shareView = findViewById(R.id.share_view);
        shareAvatar = (ImageView) findViewById(R.id.share_avatar);
        shareNick = (TextView) findViewById(R.id.tv_share_nick);
        shareDes = (TextView) findViewById(R.id.tv_share_des);
        shareInviteCode = (TextView) findViewById(R.id.tv_share_invite_code);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                onBackBtnClicked();
            }
        }.back().title("我的补签卡");
    }

    private void onBackBtnClicked() {
        // Any unknown back action does nothing, so the screen stays open.
        switch (mBackAction) {
            case BackAction.DEFAULT:
                // With one activity or fewer in the list there is nothing underneath to return to,
                // so the entry screen is opened instead.
                if (SogouApplication.getInstance().getActivityListSize() <= 1) {
                    EntryActivity.backToEntry(BQKActivity.this, 2, 105);
                } else {
                    finishWithDefaultAnim();
                }
                break;
            case BackAction.BACK_TO_CREDIT_CENTER:
                finishWithDefaultAnim();
                break;
            case BackAction.OPEN_CREDIT_CENTER:
                CreditCenterActivity.gotoCreditCenter(this, "from_bqk_page", R.anim.activity_in_from_left, R.anim.activity_out_to_right, 1);
                break;
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer, so CreditApi stops calling refresh methods on this destroyed
        // screen.
        CreditApi.removeListener(mCreditObserver);
    }

    @Override
    protected void onFirstDrawn() {
        super.onFirstDrawn();
        if (needUpdateBQKNumWithAnim) {
            // Waits 300 ms after the first draw, then animates the meter from numFrom to numTo.
            // The flag is cleared only in the completion callback, so refreshes before then leave
            // the meter alone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needUpdateBQKNumWithAnim) {
                        mNumMeter.setText(formatCredit(numTo), true, new NumMeter2.CompletionCallback() {
                            @Override
                            public void onComplete() {
                                needUpdateBQKNumWithAnim = false;
                            }
                        });
                    }
                }
            }, 300);
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshBQKInfo() {
        // Without cached task info the screen shows zero cards and hides both source rows. The use
        // button keeps whatever visibility it already had.
        QuotaInfo taskInfo = CreditApi.getTaskInfo(LoginManager.getInstance().getUserId());
        if (taskInfo != null) {
            int credit = taskInfo.currentQuantity;

            if (!needUpdateBQKNumWithAnim) {
                mNumMeter.setText(formatCredit("" + credit), false, null);
            }


            // Zero cards disables the header background, shows the no-card text and hides the use
            // button. Negative counts take the other branch.
            if (credit == 0) {
                mHeaderBg.setEnabled(false);
                mBqkDes.setText("您还没有补签卡");
                btnUseBQK.setVisibility(View.GONE);
            } else {
                mHeaderBg.setEnabled(true);
                mBqkDes.setText("补签卡");
                btnUseBQK.setVisibility(View.VISIBLE);
            }

            int totalFromPay = taskInfo.totalFromPay;
            mBqkNumDeposit.setText("" + totalFromPay);
            // Each source row is shown only when its total is non-zero, for example a deposit
            // total of 0 hides the deposit row.
            if (totalFromPay == 0) {
                mBqkObtainViewDeposit.setVisibility(View.GONE);
            } else {
                mBqkObtainViewDeposit.setVisibility(View.VISIBLE);
            }

            int totalFromInvite = taskInfo.totalFromInvite;
            mBqkNumShare.setText("" + totalFromInvite);
            if (totalFromInvite == 0) {
                mBqkObtainViewShare.setVisibility(View.GONE);
            } else {
                mBqkObtainViewShare.setVisibility(View.VISIBLE);
            }
        } else {
            mHeaderBg.setEnabled(false);
            if (!needUpdateBQKNumWithAnim) {
                mNumMeter.setText(formatCredit("0"), false, null);
            }
            mBqkDes.setText("您还没有补签卡");
            mBqkObtainViewDeposit.setVisibility(View.GONE);
            mBqkObtainViewShare.setVisibility(View.GONE);
        }
    }

    private void refreshInviteCode() {
        // The value from getTaskUrl serves as the invite code on both the page and the share card.
        // It is empty when none is cached.
        String url = getInviteCode();
        mInviteCode.setText(url);
        shareInviteCode.setText(url);
    }

    @NonNull
    private String getInviteCode() {
        String url = CreditApi.getTaskUrl(LoginManager.getInstance().getUserId());
        if (url == null) {
            url = "";
        }
        return url;
    }

    private void onUseBtnClicked() {
        // Opened from the credit center, finishing returns there. From anywhere else, the credit
        // center is opened.
        if (mFrom == From.CREDIT_CENTER) {
            finishWithDefaultAnim();
        } else {
            CreditCenterActivity.gotoCreditCenter(this, "from_bqk_page");
        }
    }

    private void onDepositBtnClicked() {
        DataSend.sendLogPair("67", "46");

        NovelPayUtils.rechargeWithCheck(this);
    }

    private void onShareCodeBtnClicked() {
        DataSend.sendLogPair("67", "47");

        // Renders the share card at its current size into a bitmap. A width or height of zero, as
        // when the view has not been laid out, makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shareView.draw(canvas);

        ShareUtils.shareImageWithItems(this, bitmap, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String name) {
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                // Logs stats values 1 to 5 by share platform type. Any other platform logs
                // nothing.
                if (platform instanceof WeixinPlatformPassport) {
                    DataSend.sendLogWithValue("67", "48", "1");
                } else if (platform instanceof WeixinFriendPlatformPassport) {
                    DataSend.sendLogWithValue("67", "48", "2");
                } else if (platform instanceof QQPlatformPassport) {
                    DataSend.sendLogWithValue("67", "48", "3");
                } else if (platform instanceof QzonePlatformPassport) {
                    DataSend.sendLogWithValue("67", "48", "4");
                } else if (platform instanceof SinaPlatformPassport) {
                    DataSend.sendLogWithValue("67", "48", "5");
                }
            }
        });


    }

    private void onCopyCodeBtnClicked() {
        DataSend.sendLogPair("67", "49");

        // The code copied is the same value shown on the page. Clipboard or toast failures are
        // printed and ignored.
        try {
            ClipboardUtils.setClipboardText(this, getInviteCode());
            ToastView toastView = new ToastView(this);
            toastView.showMessage("复制成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean initData(Intent intent) {
        mFrom = intent.getIntExtra(KEY_FROM, From.UNKNOWN);
        numFrom = intent.getStringExtra(KEY_NUM_FROM);
        numTo = intent.getStringExtra(KEY_NUM_TO);
        // Animates only when arriving from a deposit or invite result view with a known old count
        // that differs from the new one. For example, "3" to "4" animates, while "4" to "4" does
        // not.
        needUpdateBQKNumWithAnim = (mFrom == From.OBTAIN_BQK_BY_DEPOSIT_RESULT_VIEW
                || mFrom == From.OBTAIN_BQK_BY_INVITE_RESULT_VIEW)
                && numFrom != null && !numFrom.equals(numTo);
        // A stats event sent only for arrivals from the deposit result view.
        if (mFrom == From.OBTAIN_BQK_BY_DEPOSIT_RESULT_VIEW) {
            DataSend.sendLogPair("67", "52");
        }

        mBackAction = intent.getIntExtra(KEY_BACK_ACTION, BackAction.DEFAULT);
        return true;
    }
}
