/*
 * Builds and shows a long-press dialog for one comment with two entries, and the listener switches
 * on 2 and 3, the same numbers passed as each entry's first argument. Case 2 opens the report
 * dialog for the comment and case 3 copies the text view's text to the clipboard. Each choice
 * sends one DataSend pair, picked by whether NovelUtils.isSpecialTopicComment accepts the comment,
 * and then an Umeng event.
 */
package com.evrovan.weixintopic.read.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.base.view.dlg.ReportDialog;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CommentEntity;

import java.util.ArrayList;

public class CommentLongClickMenu {

    public static void showCommentMenu(final Activity activity, final CommentEntity onItem, final CollapsibleTextView textView){
        ArrayList<DialogListClickItem> list4show = new ArrayList<>();
        list4show.add(new DialogListClickItem(2, "\u4e3e\u62a5", R.drawable.comment_pop_report_ic));
        list4show.add(new DialogListClickItem(3, "\u590d\u5236", R.drawable.comment_pop_copy_ic));

        LongClickDialog dialog = new LongClickDialog(activity, list4show, new LongClickDialog.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int position, Object data) {
                switch (position) {
                    // report
                    case 2:
                        ReportDialog.showReportDialog(activity, onItem);
                        if (NovelUtils.isSpecialTopicComment(onItem)) {
                            DataSend.sendLogPair("49", "45");
                        } else {
                            DataSend.sendLogPair("38", "225");
                        }
                        UmengStat.onEvent("weixin_comment_report_click");
                        break;
                    // copy
                    case 3:
                        ClipboardManager c = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies what the CollapsibleTextView currently holds, not a field of
                        // onItem.
                        c.setText(textView.getText());
                        if (NovelUtils.isSpecialTopicComment(onItem)) {
                            DataSend.sendLogPair("49", "46");
                        } else {
                            DataSend.sendLogPair("38", "226");
                        }
                        UmengStat.onEvent("weixin_comment_copy_click");
                        break;
                }
            }
        });
        dialog.show();
        // These logs are sent once the dialog is shown and are the same for every kind of comment,
        // unlike the choice logs above, which depend on the comment.
        DataSend.sendLogPair("38", "224");
        UmengStat.onEvent("weixin_comment_long_press_show");
    }

}
