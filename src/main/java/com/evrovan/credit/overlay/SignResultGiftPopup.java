/*
 * Builds the two-gift result popup. createView inflates the result layout, fills the left and
 * right names, the hidden credit number and the bottom description, and wires the close button to
 * report 0. It then binds the ad and the action area through SignPopupBase, where showCreditButton
 * picks between the credit and shop buttons and a game-center bar. transView and hideButton are
 * captured during inflation so the base class entrance animations can hide and reveal them.
 */
package com.evrovan.credit.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitchConfig;
import com.evrovan.credit.CreditApi;
import com.evrovan.search.gamecenter.GameCenterWebviewActivity;
import com.evrovan.search.gamecenter.bean.GameBean;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class SignResultGiftPopup extends SignPopupBase {
    /**
     * Set by createView and read by the base animation callbacks through getTransViews.
     */
    private View transView;
    /**
     * Close button; closing through it reports result 0.
     */
    private View hideButton;

    @Override
    protected View createView(final Context context, GiftInfo giftInfo, ViewGroup containerView) {
        // With a non-null containerView, inflate attaches the layout and returns that root, so
        // every lookup below searches the whole container.
        View v = LayoutInflater.from(context).inflate(R.layout.sign_page_result_gift, containerView);
        transView = v.findViewById(R.id.fl_trans_view);

        TextView mLeftName = (TextView) v.findViewById(R.id.tv_left_name);
        mLeftName.setText(giftInfo.getLeftName());
        TextView mCreditNum = (TextView) v.findViewById(R.id.tv_credit_num);
        mCreditNum.setText(giftInfo.getCreditNum());
        // The credit number is filled but stays hidden in this layout.
        mCreditNum.setVisibility(View.GONE);

        // The second gift name is what separates this layout from the one-gift result popup.
        TextView mRightName = (TextView) v.findViewById(R.id.tv_right_name);
        mRightName.setText(giftInfo.getRightName());

        TextView mBottomDes = (TextView) v.findViewById(R.id.tv_bottom_des);
        mBottomDes.setText(giftInfo.getBottomDesc());
        hideButton = v.findViewById(R.id.iv_btn_hide);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 0;
                dismiss();
            }
        });
        bindAd(context, v);
        bindActions(context, v);
        return v;
    }

    @SuppressLint("SetTextI18n")
    private void bindActions(final Context context, View v) {
        // Credit mode: hide the game bar, show the credit button that reports 1, then bind the
        // shop button.
        if (showCreditButton) {
            v.findViewById(R.id.layout_game).setVisibility(View.GONE);
            v.findViewById(R.id.btn_get_credit).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btn_get_credit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultCode = 1;
                    dismiss();
                }
            });
            bindShopButton(context, v);
        } else {
            // The bar is filled only when the review_period switch is off and the game has a name
            // and an info URL; any other case hides the bottom bar.
            final GameBean gameBean = CreditApi.getPopupGame(LoginManager.getInstance().getUserId());
            if (!SwitchConfig.getInstance().isSwitchOn("review_period") && gameBean != null && !TextUtils.isEmpty(gameBean.getGameName()) && !TextUtils.isEmpty(gameBean.getViewGameInfoUrl())) {
                DataSend.sendLogWithValue("67", "26", "1");

                RecyclingImageView gameLogo = (RecyclingImageView) v.findViewById(R.id.iv_game_logo);
                TextView gameName = (TextView) v.findViewById(R.id.tv_game_name);
                TextView tvHint = (TextView) v.findViewById(R.id.tv_stats_gift);
                TextView btnReceiveGift = (TextView) v.findViewById(R.id.btn_receive_gift);
                RecyclingImageView giftCount = (RecyclingImageView) v.findViewById(R.id.iv_gift_icon);

                if (!TextUtils.isEmpty(gameBean.getGameIcon())) {
                    ImageCache.create(gameBean.getGameIcon())
                            .placeholder(R.color.background_f2f2f2)
                            .into(gameLogo);
                }
                gameName.setText(gameBean.getGameName());
                final int count = gameBean.getGiftCount();
                // A count of 0 or less shows the empty-gift hint and button text and hides the
                // gift icon; a count of 2, for example, puts 2 into the hint text and shows the
                // icon.
                if (count <= 0) {
                    tvHint.setText(R.string.game_center_get_gift_hint);
                    btnReceiveGift.setText(R.string.game_center_get_gift_null);
                    giftCount.setVisibility(View.GONE);
                } else {
                    tvHint.setText("共有" + count + "个礼包等您领取");
                    btnReceiveGift.setText(R.string.game_center_get_gift);
                    giftCount.setVisibility(View.VISIBLE);
                }
                btnReceiveGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the click, then opens the game's info page in the game webview.
                        DataSend.sendLogWithValue("67", "14", "1");
                        GameCenterWebviewActivity.startGameWebviewActivity(context,
                                gameBean.getViewGameInfoUrl(),
                                3);
                    }
                });
            } else {
                v.findViewById(R.id.sign_gift_popup_bottom_bar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public List<View> getTransViews() {
        // A new one-element list on each call, holding whatever createView stored, so it is only
        // meaningful after createView.
        List<View> views = new ArrayList<>();
        views.add(transView);
        return views;
    }

    @Override
    public List<View> getHideViews() {
        List<View> views = new ArrayList<>();
        views.add(hideButton);
        return views;
    }
}
