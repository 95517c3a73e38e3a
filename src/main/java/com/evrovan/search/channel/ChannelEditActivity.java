/*
 * Runs a channel management screen. startAct passes the Editable list as a parcelable extra,
 * onCreate splits it into selected and unselected lists, and both lists go to a DragChannelView
 * for the user to rearrange. On save or back, getEditResult rebuilds one ordered list from the
 * view and renumbers it. Only a changed result is handed to HomeChannelSorter.saveChannelSort.
 * Back with pending changes first asks in a dialog whether to discard or save.
 */
package com.evrovan.search.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.DragChannelView;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class ChannelEditActivity extends BaseActivity {

    private static String KEY_CHANNEL_LIST = "key_channel_list";
    List<Editable> mEditableList;
    List<Editable> mSelectedList;
    List<Editable> mMoreList;
    private TitleBar mTitleBar;
    DragChannelView mDragChannelView;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Only an
     * Activity context gets the bottom slide-in transition, because overridePendingTransition is
     * an Activity method.
     */
    public static void startAct(Context context, ArrayList<Editable> editableList) {
        Intent intent = new Intent(context, ChannelEditActivity.class);
        intent.putParcelableArrayListExtra(KEY_CHANNEL_LIST, editableList);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_edit);

        // parseIntent has to run before initView, since initView hands mSelectedList and mMoreList
        // to the drag view. An empty list closes the screen at once.
        if (!parseIntent()) {
            finish();
            return;
        }

        initTitleBar();

        initView();
    }

    private void initView() {
        mDragChannelView = (DragChannelView) findViewById(R.id.widget_main_channel_view);
        mDragChannelView.setData(mSelectedList, mMoreList, null);

    }

    private boolean parseIntent() {
        Intent i = getIntent();

        mEditableList = i.getParcelableArrayListExtra(KEY_CHANNEL_LIST);

        getDataList();
        return !ListUtils2.isEmpty(mEditableList);
    }

    /**
     * Keeps input order within each half. For example, A(selected), B(unselected), C(selected)
     * gives selected [A, C] and more [B].
     */
    private void getDataList() {
        mSelectedList = new ArrayList<>();
        mMoreList = new ArrayList<>();
        for (int i = 0; i < mEditableList.size(); i++) {
            if (mEditableList.get(i).isSelected()) {
                mSelectedList.add(mEditableList.get(i));
            } else {
                mMoreList.add(mEditableList.get(i));
            }
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy",
                    "sel " + mSelectedList.size() + " mEditableList " + mEditableList.size() + " mMoreList " + mMoreList.size());
        }

    }

    private void initTitleBar() {
        FrameLayout fl_title_container = (FrameLayout) findViewById(R.id.fl_title_bar_container);
        mTitleBar = new TitleBar(this, 0, fl_title_container) {
            @Override
            public void onClose() {
                onBackBtnClick();
            }

            @Override
            public void onTextBtnClick(String text) {
                onSaveBtnClicked();
            }
        };
        mTitleBar.closeLeft().right("保存").title("频道管理");
    }

    /**
     * Saves only when something changed, but logs the event pair and closes the screen either way.
     */
    private void onSaveBtnClicked() {
        EditResult editResult = getEditResult();
        if (editResult.changed) {
            HomeChannelSorter.saveChannelSort(editResult.channels);
        }

        DataSend.sendLogPair("2", "331");
        finishWith2BottomAnim();
    }

    private static class EditResult {
        boolean changed = false;
        List<Editable> channels;
    }

    /**
     * Positions are assigned over the combined list, selected items first. For example, 3 selected
     * and 2 more give positions 0 to 4, with the unselected items at 3 and 4. setPosition runs
     * before isEditMode is read, so for ChannelEditBean, whose isEditMode compares the new index
     * with the original, a pure move counts as a change.
     */
    private EditResult getEditResult() {
        EditResult editResult = new EditResult();
        List<Editable> list = new ArrayList<>();

        if (ListUtils2.isNotEmpty(mDragChannelView.getSelectList())) {
            list.addAll(mDragChannelView.getSelectList());
        }
        if (ListUtils2.isNotEmpty(mDragChannelView.getMoreList())) {
            list.addAll(mDragChannelView.getMoreList());
        }

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPosition(i);
            if (list.get(i).isEditMode()) {
                editResult.changed = true;
            }
        }
        editResult.channels = list;
        return editResult;
    }

    /**
     * Returning true consumes the key, so every back press goes through onBackBtnClick and its
     * unsaved-change prompt.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClick();
        return true;
    }

    /**
     * The result is computed once, before the dialog, and the save button writes that same list.
     * The left button discards and closes. A touch outside cannot dismiss the dialog, so the user
     * must pick one of the two buttons.
     */
    private void onBackBtnClick() {
        DataSend.sendLogPair("2", "330");
        EditResult editResult = getEditResult();
        if (editResult.changed) {
            final CustomDialog2 dialog = new CustomDialog2(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show2(getResources().getString(R.string.leave_alert), null, 0, "取消", "保存", new DialogButtonListener() {
                @Override
                public void onLeftBtnClicked() {
                    dialog.dismiss();
                    finishWith2BottomAnim();
                }

                @Override
                public void onRightBtnClicked() {
                    dialog.dismiss();
                    HomeChannelSorter.saveChannelSort(editResult.channels);
                    finishWith2BottomAnim();
                }
            });
        } else {
            finishWith2BottomAnim();
        }
    }

}
