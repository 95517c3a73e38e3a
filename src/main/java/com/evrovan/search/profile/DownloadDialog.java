/*
 * Bottom dialog that shows the download layout. Its only wired control is the dismiss view, which
 * closes it.
 */
package com.evrovan.search.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.evrovan.base.view.dlg.BaseAniBottomToTop;
import com.evrovan.webview.R;

public class DownloadDialog extends BaseAniBottomToTop {

    public DownloadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set after super.onCreate, and initView must come after it or its
        // findViewById lookup finds nothing.
        setContentView(R.layout.dialog_download);
        initView();
    }

    private void initView() {
        findViewById(R.id.niv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
