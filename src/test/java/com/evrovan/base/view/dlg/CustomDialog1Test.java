package com.evrovan.base.view.dlg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialog1Test {

    @Test
    public void buttonsOnlyNotifyTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CustomDialog1 dialog = new CustomDialog1(activity, true);
        final List<String> calls = new ArrayList<>();
        dialog.show("标题", "内容", 0, "知道了", new ActionCallback() {
            @Override
            public void onButtonClick() {
                calls.add("button");
            }

            @Override
            public void onCloseClick() {
                calls.add("close");
            }
        });
        TextView button = (TextView) dialog.findViewById(R.id.tv_btn);
        assertEquals("知道了", button.getText().toString());
        button.performClick();
        View close = dialog.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("[button, close]", calls.toString());
        // Closing is left to the callback.
        assertEquals(true, dialog.isShowing());
    }

    @Test
    public void alertShowsASummaryGivenAsResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setSummary(R.string.download_tts_dialog_msg);
        dialog.show();
        TextView summary = (TextView) dialog.findViewById(R.id.summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals(activity.getString(R.string.download_tts_dialog_msg), summary.getText().toString());
    }

    /** The not-interested sheet tells its listener once when back closes it. */
    @Test
    public void noLikeSheetReportsABackCloseOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeixinPageNoLikeDialog dialog = new WeixinPageNoLikeDialog(activity, new com.evrovan.weixintopic.read.entity.NewsEntity());
        final List<Integer> closes = new ArrayList<>();
        dialog.setOnDialogDismissListener(new WeixinPageNoLikeDialog.DismissListener() {
            @Override
            public void onDismiss(int value) {
                closes.add(value);
            }
        });
        dialog.show();
        dialog.onBackPressed();
        assertEquals("[" + WeixinPageNoLikeDialog.NOLIKE_DEFALUT_VALUE + "]", closes.toString());
    }
}
