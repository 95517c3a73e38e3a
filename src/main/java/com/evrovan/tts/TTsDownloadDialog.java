/*
 * Non-cancelable prompt asking the user to download the speech package, with a banner chosen by
 * where it was opened from. Each of the two click targets sends a stats pair, dismisses the dialog
 * and then calls the matching callback method. The layout is inflated through data binding in
 * onCreate, where the views are wired.
 */
package com.evrovan.tts;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evrovan.activity.src.binding.DialogTtsDownloadBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.webview.R;

public class TTsDownloadDialog extends BaseDialog {
    DialogTtsDownloadBinding binding;
    private final DialogActionListener callback;
    private final boolean fromReader;

    public TTsDownloadDialog(Activity activity, boolean fromReader, DialogActionListener callback) {
        super(activity, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not dismiss it, so the user leaves through one of the two click
        // targets.
        setCancelable(false);
        this.callback = callback;
        this.fromReader = fromReader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_tts_download, null, false);
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        binding.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("3", "167");
                // Dismissed before notifying, so the callback runs after the dialog has been asked
                // to close.
                dismiss();
                callback.onNegativeButtonClick();
            }
        });
        binding.confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "47");
                dismiss();
                callback.onPositiveButtonClick();
            }
        });
        // fromReader selects the reader banner; otherwise the search banner is shown.
        if (fromReader) {
            binding.banner.setImageDrawable(getContext().getResources().getDrawable(R.drawable.novel_read_voice_banner));
        } else {
            binding.banner.setImageDrawable(getContext().getResources().getDrawable(R.drawable.search_voice_banner));
        }
        // Only these three items get the blue background; the rest keep the layout's own.
        setBtnBgBlue(binding.boyText, binding.wangzaiText, binding.zhinengText);
    }

    void setBtnBgBlue(View... views) {
        for (View view : views) {
            view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_tts_download_item_des_bg_blue));
        }
    }
}
