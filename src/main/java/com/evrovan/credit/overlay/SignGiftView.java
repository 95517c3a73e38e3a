/*
 * Builds the content of a check-in gift popup on top of SignPopupBase. createView inflates the
 * gift layout, fills in the two names and the credit count, and wires the close button, then hands
 * off to bindAd and bindActionArea. The bottom area shows either a get-credit button or a promoted
 * game card, chosen by showCreditButton. Buttons set resultCode before calling dismiss.
 * getTransViews and getHideViews return the views saved here, so those lists reflect the last
 * createView call.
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

/**
 * 签到并且获取礼物的界面
 */
public class SignGiftView extends SignPopupBase {

	private View transView ;
	private View hideButton;

	@Override
	protected View createView(final Context context, GiftInfo gitf, ViewGroup parent) {
		// Inflating with a parent attaches the layout and returns the parent, so the lookups below
		// search the whole parent.
		View guideView = LayoutInflater.from(context).inflate(R.layout.sign_page_gift, parent);
		transView = guideView.findViewById(R.id.fl_trans_view);

		final TextView tvGift = guideView.findViewById(R.id.tv_left_name);
		tvGift.setText(gitf.getLeftName());

        final TextView tvCredit = guideView.findViewById(R.id.tv_credit_num);
        tvCredit.setText(gitf.getCreditNum());
        tvCredit.setVisibility(View.GONE);

        final TextView tvPrise = guideView.findViewById(R.id.tv_right_name);
        tvPrise.setText(gitf.getRightName());
		
		final View close = guideView.findViewById(R.id.iv_btn_hide);
		hideButton = close;
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing leaves resultCode 0 and the get-credit button sets 1, so code reading it
				// after dismiss can tell which button closed the popup.
				resultCode = 0;
				dismiss();
			}
		});

        bindAd(context,guideView);

        bindActionArea(context, guideView);
		return guideView;
    }

    @SuppressLint("SetTextI18n")
    private void bindActionArea(final Context context, View rootView) {
        // With the credit button shown, the game card is hidden, and the shop button is bound in
        // this branch only.
        if (showCreditButton) {
            rootView.findViewById(R.id.layout_game).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_get_credit).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_get_credit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultCode = 1;
                    dismiss();
                }
            });
            bindShopButton(context, rootView);
        } else {
            // The game card appears only when the review_period switch is off and the game has
            // both a name and an info URL; otherwise the whole bottom bar is hidden.
            final GameBean game = CreditApi.getPopupGame(LoginManager.getInstance().getUserId());
            if (!SwitchConfig.getInstance().isSwitchOn("review_period") && game != null
                    && !TextUtils.isEmpty(game.getGameName()) && !TextUtils.isEmpty(game.getViewGameInfoUrl())) {
                DataSend.sendLogWithValue("67", "26", "1");

                final RecyclingImageView gameLogo = (RecyclingImageView) rootView.findViewById(R.id.iv_game_logo);
                TextView gameName = (TextView) rootView.findViewById(R.id.tv_game_name);
                TextView statsGift = (TextView) rootView.findViewById(R.id.tv_stats_gift);
                TextView receiveButton = (TextView) rootView.findViewById(R.id.btn_receive_gift);
                RecyclingImageView giftPoint = (RecyclingImageView) rootView.findViewById(R.id.iv_gift_icon);

                // A missing icon URL leaves the logo view as it is.
                if (!TextUtils.isEmpty(game.getGameIcon())) {
                    ImageCache.create(game.getGameIcon()).placeholder(R.color.background_f2f2f2).into(gameLogo);
                }
                if (TextUtils.isEmpty(game.getGameName())) {
                    gameName.setVisibility(View.GONE);
                } else {
                    gameName.setText(game.getGameName());
                }

                final int giftCount = game.getGiftCount();
                // A count of zero or less shows fixed hint strings and hides the gift icon; for
                // example, 3 gifts produce the text 共有3个礼包等您领取 with the icon visible.
                if (giftCount <= 0) {
                    statsGift.setText(R.string.game_center_get_gift_hint);
                    receiveButton.setText(R.string.game_center_get_gift_null);
                    giftPoint.setVisibility(View.GONE);
                } else {
                    statsGift.setText("共有" + giftCount + "个礼包等您领取");
                    receiveButton.setText(R.string.game_center_get_gift);
                    giftPoint.setVisibility(View.VISIBLE);
                }

                // Each tap sends a stats log and opens the game's info URL in the game-center web
                // activity, passing 3 as its last argument.
                receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogWithValue("67", "14", "1");
                        GameCenterWebviewActivity.startGameWebviewActivity(context, game.getViewGameInfoUrl(), 3);
                    }
                });
            } else {
                rootView.findViewById(R.id.sign_gift_popup_bottom_bar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public List<View> getTransViews() {
        // Holds the single view saved in createView; before createView runs, the list contains
        // null.
        List<View> views = new ArrayList<View>();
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
