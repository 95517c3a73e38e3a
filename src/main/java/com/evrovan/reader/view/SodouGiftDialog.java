/*
 * Shows a non-titled, non-cancelable gift dialog whose two buttons forward to a
 * DialogActionListener. The accept button switches the exit animation to a leftward one before
 * calling the positive action. The close button, and Back, which simulates a close click, logs an
 * event, stores the current time under a preferences key and calls the negative action.
 * setDialogCallback must be called before either button can be tapped, because both handlers use
 * the callback without a null check.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.webview.R;

@Deprecated
public class SodouGiftDialog extends BaseDialog {

    private DialogActionListener callback;

    private TextView tvGetSodouGift;


	public SodouGiftDialog(Context context) {
		super(context,R.style.dialog);
        // Only this constructor removes the title and makes the dialog non-cancelable; the other
        // two constructors pass straight to the base dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
    }
	
	public SodouGiftDialog(Context context, int theme) {
		super(context, theme);
	}
	protected SodouGiftDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public void setDialogCallback(DialogActionListener callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sodou_gift);
		initView();
        // This is the default exit animation; the accept handler replaces it just before dismissal
        // starts.
        getWindow().setWindowAnimations(R.style.dialogWindowAnimDownExit);
	}

    @Override
    public void onBackPressed() {
        // Back runs the close button's full click path, so logging, the timestamp and the negative
        // callback happen exactly as for a tap.
        this.findViewById(R.id.iv_close).performClick();
    }
	
	private void initView(){
		tvGetSodouGift = (TextView) findViewById(R.id.get_sodou_gift);
		tvGetSodouGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                getWindow().setWindowAnimations(R.style.dialogWindowAnimLeftExit);
				callback.onPositiveButtonClick();
			}
		});
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataSend.sendLogPair("46", "81");
				// Stores the close time in milliseconds since the epoch under this preferences
				// key.
				ReaderPrefs.getInstance().putLong("last_sodou_gift_view_show_time",System.currentTimeMillis());
				callback.onNegativeButtonClick();
			}
		});
	}

	/**
	 * Has no effect before onCreate has run, because the button view is still null until initView
	 * finds it.
	 */
	public void updateButtonStatus(boolean isShowReadDialog) {
		if (tvGetSodouGift != null) {
			if (isShowReadDialog) {
				tvGetSodouGift.setText("点击查看");
			} else {
				tvGetSodouGift.setText("立即领取");
			}
		}
	}

}
