/*
 * Static helpers that show a one-time confirmation dialog after a comment or a collect action,
 * using SogouPrefs flags so each dialog appears only while its flag is still unset. Both build a
 * CustomDialog1 that ignores outside touches. Either its button or its close control runs the
 * optional CompletionCallback first and then dismisses the dialog if the activity is still alive.
 * The flag is saved right after show is called, so it is set even if the user never taps anything.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.content.DialogInterface;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

/**
 * 微信集合相关的dialog通用类
 */
public class WeixinDialogs {

	/**
	 * isWrapGuide only chooses which statistics are sent; the dialog is the same in both cases.
	 * activity must be a BaseActivity, because the click handlers cast it to call
	 * isFinishOrDestroy.
	 */
	public static void showCommentSuccess(final Activity activity, final CompletionCallback callback, boolean isWrapGuide) {
		// After the comment alert has been shown once, later calls show only a toast and never run
		// callback.
		if(!SogouPrefs.getInstance().isCommentAlertShowed()) {
			if (isWrapGuide) {
				DataSend.sendLogPair("49", "49");
			} else {
				DataSend.sendLogPair("38", "232");
				UmengStat.onEvent("weixin_comment_guidance_show");
			}
			final CustomDialog1 dialog = new CustomDialog1(activity, false);
			dialog.setCanceledOnTouchOutside(false);
			// Runs on every dismissal, whichever control closed the dialog, and records the guide
			// as shown through CreditTaskManager2.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					CreditTaskManager2.setGuideShown(true, "wx_collection");
				}
			});
			dialog.show(activity.getString(R.string.comment_success), activity.getString(R.string.comment_guide_subtitle),
					R.drawable.comment_pop_image, "知道了", new ActionCallback() {
						@Override
						public void onButtonClick() {
							// callback runs before any dismissal check, so it is called even when
							// the activity is finishing or destroyed; in that case dismiss is
							// skipped.
							if (callback != null)
								callback.onComplete();
							if(!((BaseActivity)activity).isFinishOrDestroy())
								if(dialog.isShowing())
									dialog.dismiss();
						}
						@Override
						public void onCloseClick() {
							if (callback != null)
								callback.onComplete();
							if(!((BaseActivity)activity).isFinishOrDestroy())
								if(dialog.isShowing())
									dialog.dismiss();
						}
					});
			// Saved right after show, not on a tap, so a dialog closed without any click still
			// counts as shown.
			SogouPrefs.getInstance().setCommentAlertShowed(true);
		}else{
			// This branch shows only the toast and does not call callback.
			ToastUtils.showToast(activity, R.string.comment_submit_success);
		}
	}

	/**
	 * Same pattern as showCommentSuccess, but with no statistics and no dismiss listener.
	 */
	public static void showWeixinCollect(final Activity activity, final CompletionCallback callback) {
        // Once the collect alert has been shown, the method does nothing at all: no toast, and
        // callback is not called.
        if (!SogouPrefs.getInstance().isCollectAlertShowed()) {
            final CustomDialog1 dialog = new CustomDialog1(activity, false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(activity.getString(R.string.weixin_collect_succ),
                        activity.getString(R.string.weixin_collect_check),
                        R.drawable.collection_suc_dialog_img,
                        "知道了",
                        new ActionCallback() {
                            @Override
                            public void onButtonClick() {
                                if (callback != null)
                                    callback.onComplete();
                                if(!((BaseActivity)activity).isFinishOrDestroy())
                                    if(dialog.isShowing())
                                        dialog.dismiss();
                            }
                            @Override
                            public void onCloseClick() {
                                if (callback != null)
                                    callback.onComplete();
                                if(!((BaseActivity)activity).isFinishOrDestroy())
                                    if(dialog.isShowing())
                                        dialog.dismiss();
                            }
                        });
            // As in showCommentSuccess, the flag is saved as soon as the dialog is shown.
            SogouPrefs.getInstance().setCollectAlertShowed(true);
        }
	}
}
