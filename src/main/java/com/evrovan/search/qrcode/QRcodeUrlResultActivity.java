/*
 * Shows a scanned web address, with buttons to copy it or to open it in SogouSearchActivity. It
 * works like the plain-text result screen, except that the address goes out as a jump URL instead
 * of search words and its copy toast uses a string resource. The address arrives trimmed from the
 * launching intent, and each button tap sends a stats log pair first.
 */
package com.evrovan.search.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

public class QRcodeUrlResultActivity extends BaseActivity {

    public static final String KEY_QRCODE_CAPTURE_RESULT = "key.qrcode.capture.result";

    /**
     * Empty unless a non-empty extra arrived. Trimming strips the whitespace around the address
     * before it is shown, copied or opened.
     */
    private String qrcodeString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result_url);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String string = bundle.getString(KEY_QRCODE_CAPTURE_RESULT);
                if (!TextUtils.isEmpty(string)) {
                    qrcodeString = string.trim();
                }
            }
        }

        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_tv))
                .setText(getString(R.string.activity_qrcode_result_title_url));

        TextView tv_result = (TextView) findViewById(R.id.result);
        // When the string is empty, the view keeps its layout text.
        if (!TextUtils.isEmpty(qrcodeString)) {
            tv_result.setText(qrcodeString);
        }

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        findViewById(R.id.bt_copy).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(getApplicationContext(), qrcodeString);
                ToastUtils.showToast(QRcodeUrlResultActivity.this,
                        R.string.copy_to_clipboard_succeed);
                DataSend.sendLogPair("24", "8");
            }
        });

        findViewById(R.id.bt_open).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("24", "9");
                gotoSearch();
            }
        });
    }

    /**
     * Forwards the address as it is under the jump-url extra, with source value 11, channel 0 and
     * show.index.window set to true.
     */
    private void gotoSearch() {
        Intent intent = new Intent(QRcodeUrlResultActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.from", 11);
        intent.putExtra("key.jump.url", qrcodeString);
        intent.putExtra("key.channel", 0);
        intent.putExtra("show.index.window", true);
        startActivity(intent);
    }
}
