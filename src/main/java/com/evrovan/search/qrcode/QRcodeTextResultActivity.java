/*
 * Shows a scanned code's content as plain text, with buttons to copy it to the clipboard or to
 * search for it in SogouSearchActivity. The text comes trimmed from the launching intent under
 * KEY_QRCODE_CAPTURE_RESULT. Each button tap also sends a stats log pair.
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

public class QRcodeTextResultActivity extends BaseActivity {
    public static final String KEY_QRCODE_CAPTURE_RESULT = "key.qrcode.capture.result";

    /**
     * Empty unless the intent carried non-empty text; in that case the copy and search buttons
     * work with the empty string.
     */
    private String qrcodeString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result_text);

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
                .setText(getString(R.string.activity_qrcode_result_title_text));

        TextView tv_result = (TextView) findViewById(R.id.result);
        // With no text, the TextView keeps whatever the layout gives it.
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
                // Copies the trimmed string held in qrcodeString, which may differ from the text
                // the TextView shows when the string is empty.
                ClipboardUtils.copyText(getApplicationContext(), qrcodeString);
                ToastUtils.showToast(QRcodeTextResultActivity.this, "成功复制到粘贴板");
                DataSend.sendLogPair("24", "14");
            }
        });

        findViewById(R.id.bt_search).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("24", "15");
                gotoSearch();
            }
        });
    }

    /**
     * Passes the text as search words with source value 12 and channel 0, and sets
     * show.index.window to true, unlike the card screen's web address path.
     */
    private void gotoSearch() {
        Intent intent = new Intent(QRcodeTextResultActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.from", 12);
        intent.putExtra("key.search.words", qrcodeString);
        intent.putExtra("show.index.window", true);
        intent.putExtra("key.channel", 0);
        startActivity(intent);
    }
}
