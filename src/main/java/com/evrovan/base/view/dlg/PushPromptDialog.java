/*
 * Shows a CustomDialog2 asking the user to turn on push notifications, and records in a static
 * flag whether that prompt is up. showPushPrompt sends a DataSend pair when the prompt is shown
 * and another on each of the two buttons. It sets showing to true after show1 returns and clears
 * it on a cancel or on either button. Only the right button calls listener.onAccept().
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.content.DialogInterface;

import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;

public class PushPromptDialog {
	
	/**
	 * Shared by all calls; an exception before the dialog is shown leaves it unchanged.
	 */
	private static boolean showing = false;

	public static boolean isShowing() {
		return showing;
	}
	
	public static void showPushPrompt(Context context, PushPromptListener listener) {
		try {
			DataSend.sendLogPair("40", "4");
			final CustomDialog2 dialog = new CustomDialog2(context);
			// Outside touches do not cancel the prompt; the cancel listener below resets showing
			// for any cancel that does occur.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					showing = false;
				}
			});
			dialog.show1("开启推送通知", "随时了解新闻、小说更新、福利活动",
					R.drawable.homepush_open_remind,
					"以后再说","立即开启",
					new DialogButtonListener() {
						public void onRightBtnClicked() {
							DataSend.sendLogPair("40", "5");
							showing = false;
							dialog.dismiss();
							// Runs after the dialog is dismissed, and listener must be non-null
							// when this button is tapped.
							listener.onAccept();
						}

						@Override
						public void onCancelBtnClicked() {
							
						}

						@Override
						public void onLeftBtnClicked() {
							DataSend.sendLogPair("40", "6");
							showing = false;
							dialog.dismiss();
						}

					});
			// Reached only if creating and showing the dialog threw nothing, so showing is true
			// only after a successful show.
			showing = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface PushPromptListener {
		void onAccept();
	}
}
