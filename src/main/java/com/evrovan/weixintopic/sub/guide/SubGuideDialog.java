/*
 * Guide dialog on a transparent theme that a tap outside cannot dismiss. onCreate inflates its
 * layout through data binding and makes this dialog the click listener of both buttons. The close
 * button logs and dismisses. The see button logs, sets TopicFlags.fromSubGuide, returns to
 * EntryActivity and then dismisses.
 */
package com.evrovan.weixintopic.sub.guide;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.activity.src.binding.SubscribeGuideBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicFlags;

public class SubGuideDialog extends BaseDialog implements View.OnClickListener {
    private SubscribeGuideBinding binding;

    public SubGuideDialog(@NonNull Context context) {
        super(context, R.style.Theme_Transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding and its buttons exist only after onCreate, which runs when the dialog is
        // first shown.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.subscribe_guide, null, false);
        setContentView(binding.getRoot());
        binding.closeButton.setOnClickListener(this);
        binding.seeButton.setOnClickListener(this);
    }

    private void updateVideoBg() {
        if (NightModeHelper.isNightMode()) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids btn_close and btn_see, which are the ids behind closeButton and
        // seeButton in the bound layout. Any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_close:
                DataSend.sendLogPair("38", "340");
                dimissSafe();
                break;
            case R.id.btn_see:
                DataSend.sendLogPair("38", "339");
                // The flag is set before navigating, so it is already true when backToEntry runs.
                TopicFlags.fromSubGuide = true;
                // Navigates with 1 and -1 as EntryActivity.backToEntry's arguments, then dismisses
                // this dialog.
                EntryActivity.backToEntry(getContext(), 1, -1);
                dimissSafe();
                break;
        }
    }

    @Override
    public void dimissSafe() {
        super.dimissSafe();
    }
}
