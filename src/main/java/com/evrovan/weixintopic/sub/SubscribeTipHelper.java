/*
 * Shows a confirmation dialog after the first successful subscribe, at most once per stored
 * preference flag.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicFlags;

public class SubscribeTipHelper {

	public static boolean showFirstSubscribeTipIfNeeded(final Context context) {
		boolean hasShownTip = false;
		// The flag defaults to true, so the first call shows the dialog. It is then committed as
		// false, and every later call returns false without showing anything.
		if (SogouPrefs.getInstance().readBoolean("weixin_first_sub2", true)) {
			showFirstSubscribeDialog(context);
			hasShownTip = true;
			SogouPrefs.getInstance().commitBoolean("weixin_first_sub2", false);
		}
		return hasShownTip;
	}

	private static void showFirstSubscribeDialog(final Context context) {
		DataSend.sendLogPair("38", "338");
		final CustomDialog1 dialog = new CustomDialog1(context, true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show("订阅成功", "可在订阅频道查看相关内容", R.drawable.sub_success_display_icon, "去看看",
				new ActionCallback() {

					@Override
					public void onCloseClick() {
						DataSend.sendLogPair("38", "340");
						dialog.dismiss();
					}

					// The action button logs, sets TopicFlags.gotoSubChannel, and returns to entry
					// tab 1 before closing the dialog.
					@Override
					public void onButtonClick() {
						DataSend.sendLogPair("38", "339");
						TopicFlags.gotoSubChannel = true;
						EntryActivity.backToEntry(context, 1, -1);
						dialog.dismiss();
					}

				});
	}
}
