/*
 * An article title bar that shows the posting account's icon and name with a subscribe button,
 * plus back and settings buttons, reporting user actions to a TitleBarActionListener and logging
 * them through DataSend. initView builds the widgets once; setData then chooses between an empty
 * title and the account state from the news entity and fromType, and shows or hides a push toast.
 * setStateGzh leaves the subscribe button hidden, so its visibility and state are driven
 * separately through setSubscribeInfo, updateSubscribeState or the setSubBtn methods.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubscribeButton;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.evrovan.weixintopic.sub.SubscribeTextButton;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.util.Random;

/**
 * 如果文章是公众号发送的
 * 主栏目：[<   公众号logo   公众号名字] [订阅]   [设置]
 * 订阅过的状态：[<   公众号logo   公众号名字] [取消订阅]   [设置]
 */
public class ReadFirstTitleBar2 extends FrameLayout {

    public ImageView mBtnBack;
    private RecyclingImageView mIvIcon;
    private TextView mTvTitle;
    public SubscribeButton mSubBtn;

    /**
     * May be null; every callback site checks it, so actions without a listener are only logged.
     */
    private TitleBarActionListener mOnItemClickListener;
    /**
     * Kept for the string lookup in setData.
     */
    private Context context;

    public View llSub;

    public NightImageView setting;

    public void setOnItemClickListener(TitleBarActionListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ReadFirstTitleBar2(Context context) {
        super(context);
        View.inflate(context, R.layout.weixin_read_first_titlebar_layout2, this);
        initView(context);
    }

    public ReadFirstTitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.weixin_read_first_titlebar_layout2, this);
        initView(context);
    }

    public ReadFirstTitleBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.weixin_read_first_titlebar_layout2, this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // In the layout editor this returns before any view lookup, so the fields stay null there
        // and the setters below cannot be used.
        if (isInEditMode()) {
            return;
        }
        mIvIcon = (RecyclingImageView) findViewById(R.id.weixin_read_first_titlebar_iv_icon);
        mTvTitle = (TextView) findViewById(R.id.weixin_read_first_titlebar_tv_title);

        setting = (NightImageView) findViewById(R.id.setting);
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onSettingClick();
            }
        });
        ((TextView) findViewById(R.id.weixin_sublist_btn)).setVisibility(View.GONE);
        TextView tvSubBtn = (TextView) findViewById(R.id.tv_sub_news);
        View ivSubIcon = findViewById(R.id.im_sub_news);
        llSub = findViewById(R.id.sub_ll_news);
        // Forced visible here; showing the button's state is then left to mSubBtn.
        llSub.setVisibility(VISIBLE);
        LottieAnimationView pb = (LottieAnimationView) findViewById(R.id.weixin_sublist_pb);
        // Declared as SubscribeButton but created as SubscribeTextButton, which the cast on the
        // following line relies on.
        mSubBtn = new SubscribeTextButton(getContext(), tvSubBtn, pb, true, llSub,ivSubIcon);
        ((SubscribeTextButton) mSubBtn).setIconEnabled(true);
        mBtnBack = ((ImageView) findViewById(R.id.bt_back));
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onBackClick();
            }
        });
    }


    /**
     * Only hides views; listeners attached by an earlier setStateGzh stay registered on the icon
     * and title.
     */
    public void setStateEmptyTitle() {
        mIvIcon.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        mSubBtn.setVisible(false);
    }

    /**
     * Personal accounts get "话题" appended to the name and a separate set of log codes; showing a
     * personal account logs one pair each time this runs.
     */
    private void setStateGzh(final SubscribeAccount account) {
        boolean personal = account.isPersonal();
        if (personal) {
            DataSend.sendLogPair("39", "67");
        }
        mIvIcon.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        // The button stays hidden until a setSubBtn method or subscribe-state update makes it
        // visible.
        mSubBtn.setVisible(false);

        loadIcon(account);

        String content = account.name;
        if (personal) {
            content += "话题";
        }
        mTvTitle.setText(content);
        // Subscribe reports onSubscribeClick, while unsubscribe reports onGzhClick, the same
        // callback as tapping the icon or title.
        mSubBtn.setListener(new SubscribeButton.ActionListener() {
            @Override
            public void onSubscribe() {
                DataSend.sendLogPair("39", personal ? "69" : "22");
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onSubscribeClick(account);
            }

            @Override
            public void onUnsubscribe() {
                DataSend.sendLogPair("39", personal ? "70" : "23");
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onGzhClick(account);
            }
        });

        // One listener is shared by the icon and title, so both log the same code and open the
        // same account.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("39", personal ? "68" : "21");
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGzhClick(account);
                }
            }
        };
        mIvIcon.setOnClickListener(listener);
        mTvTitle.setOnClickListener(listener);
    }

    public void setSubBtnSubable() {
        mSubBtn.setVisible(true);
        mSubBtn.showUnsubscribed();
    }

    public void setSubBtnSubed() {
        mSubBtn.setVisible(true);
        mSubBtn.showSubscribed();
    }

    public void setSubBtnLoading() {
        mSubBtn.setVisible(true);
        mSubBtn.showLoading();
    }

    /**
     * news must be non-null. fromType 1 or 7 always gives the empty title and shows the push
     * toast; otherwise the preferred account is shown only when it exists and has a non-empty
     * name.
     */
    public void setData(NewsEntity news, int fromType) {
        if (ListUtils2.isEmpty(news.subInfos) || fromType == 1
                || fromType == 7) {
            setStateEmptyTitle();
        } else {
            SubscribeAccount account = news.getPreferredSubInfo();
            boolean hasAccount = (account != null && !TextUtils.isEmpty(account.name)) ? true : false;
            if (!hasAccount) {
                setStateEmptyTitle();
            } else {
                setStateGzh(account);
            }
        }
        final TextView push_toast_show = (TextView) findViewById(R.id.push_toast_show);
        if (fromType == 1 || fromType == 7) {
            // nextInt(10) yields 0 to 9, so the formatted count is 8 to 17; tapping the toast acts
            // like the back button.
            push_toast_show.setText(String.format(context.getString(R.string.update_some_news), new Random().nextInt(10) + 8));
            push_toast_show.setVisibility(View.VISIBLE);
            push_toast_show.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBackClick();
                    }
                }
            });
        } else {
            push_toast_show.setVisibility(View.GONE);
        }
    }

    private void loadIcon(@NonNull SubscribeAccount account) {
        // Only type-2 accounts with a tag show an icon; all others hide it, overriding the VISIBLE
        // set just before in setStateGzh.
        if (account.tag != null && account.accountType == 2) {
            mIvIcon.setVisibility(View.VISIBLE);
            // A null icon URL becomes an empty string; pic_default03 shows while loading and
            // pic_default04 only when the load fails with HttpFileNotFound.
            ImageCache.create(account.tag.icon == null ? "" : account.tag.icon)
                    .placeholder(R.drawable.pic_default03)
                    .setFailureResIdFor(R.drawable.pic_default04, new ImageLoadError[]{ImageLoadError.HttpFileNotFound}).build()
                    .into(mIvIcon);
        } else {
            mIvIcon.setVisibility(View.GONE);
        }

    }


    /**
     * 1 means subscribed; any other value shows the button as subscribable.
     */
    public void setSubscribeInfo(SubscribeInfo subInfo) {
        if (subInfo.getIsSubscribed() == 1) {
            setSubBtnSubed();
        } else {
            setSubBtnSubable();
        }
    }


    /**
     * Same mapping as setSubscribeInfo for a raw flag: 1 is subscribed, anything else
     * subscribable.
     */
    public void updateSubscribeState(int isSubed) {
        if (isSubed == 1) {
            setSubBtnSubed();
        } else {
            setSubBtnSubable();
        }
    }


    /**
     * Actions raised by the title bar; the account passed is the one given to setStateGzh.
     */
    public interface TitleBarActionListener {
        public void onBackClick();

        public void onSettingClick();

        void onGzhClick(SubscribeAccount primarySubInfo);

        void onSubscribeClick(SubscribeAccount primarySubInfo);

    }
}
