/*
 * Builds and shows a loading dialog whose view comes from the dialog_loading layout: the Builder
 * keeps a context and message, attaches the view to a new dialog with the toast_dialog style,
 * shows it, then fills in the message and dims the Lottie animation in night mode. The
 * constructors are private, so instances come from the Builder.
 */
package com.evrovan.search.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class SkinAlertDialog extends BaseDialog {
	private SkinAlertDialog skinAlertDailog;

	private SkinAlertDialog(Context context, int theme) {
		super(context, theme);

	}

	private SkinAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View loadingView;
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public SkinAlertDialog show() {
			// The view is inflated per builder and cached until a dialog holds it. The text and
			// animation lookups below go through this same view, not through the dialog.
			if (loadingView == null || loadingView.getParent() != null) {
				loadingView = LayoutInflater.from(context).inflate(
						R.layout.dialog_loading, null, false);
			}

			SkinAlertDialog mSkinAlertDialog = new SkinAlertDialog(context, R.style.toast_dialog);
			mSkinAlertDialog.setCanceledOnTouchOutside(false);
			mSkinAlertDialog.addContentView(loadingView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// show() runs before the text and alpha are set; both are written to the view the
			// dialog already holds, so they apply while it is on screen.
			mSkinAlertDialog.show();
			TextView tView = (TextView) loadingView.findViewById(com.video.R.id.message);
			tView.setText(message);
			LottieAnimationView lottieAnimationView = (LottieAnimationView) loadingView.findViewById(R.id.lav_loading);
			// Night mode halves the animation's alpha; otherwise its alpha stays as inflated.
			if(NightModeHelper.isNightModeOn()){
				lottieAnimationView.setAlpha(0.5f);
			}

			return mSkinAlertDialog;

		}
	}

}
