/*
 * Bottom sheet where the user marks what they dislike about an article. The entity's dislike
 * reasons are laid out as toggle buttons, two per row, and toggling updates the confirm label.
 * Confirming calls the commit listener and sends every reason with a 1 or 0 for its toggle state
 * along with the entity. It then shows a toast, records that confirm was clicked and cancels the
 * dialog. Every dismiss passes the recorded click state to the dismiss listener, and the report
 * button hands off to the report listener.
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WeixinPageNoLikeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Codes for the click state passed to DismissListener.onDismiss.
     */
    public final static int NOLIKE_NO_CLICK = 0;
    public final static int NOLIKE_HAS_CLICK = 1;
    public final static int NOLIKE_DEFALUT_VALUE = -2;
    public final static int NOLIKE_NO_DATA = -1;

    private Context mContext;
    private NewsEntity mEntity = null;
    private TextView mPopConfirmText;

    private DismissListener onDialogDismissListener;
    private ReportListener onDialogReportListener;
    private CommitListener onCommitListener;

    /**
     * Starts at -2 and becomes 1 only when confirm is clicked, so a dialog closed any other way
     * reports -2 to the dismiss listener.
     */
    private int mClickNolikeType = NOLIKE_DEFALUT_VALUE;

    public interface DismissListener {
        void onDismiss(int value);
    }

    public interface ReportListener {
        void onReport();
    }

    public interface CommitListener {
        void onCommit();
    }

    /**
     * The context serves for inflating, resources and toasts. cancelNoLikeDialog closes the dialog
     * only when this context is a BaseActivity.
     */
    public WeixinPageNoLikeDialog(@NonNull Context context, NewsEntity entity) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        mContext = context;
        mEntity = entity;
    }


    private LinearLayout mPopItemLayout;
    /**
     * Holds one toggle per non-empty reason, in list order; getUnlikeList and
     * checkMorePopItemsState read it.
     */
    private ArrayList<ToggleButton> mMorePopItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinpage_nolike_dialog);
        // initView must run before refreshMorePopView, which fills the container and sets the
        // confirm text that initView looks up.
        initDialogWindow();
        initView();
        refreshMorePopView();
    }

    /**
     * Bottom edge, full screen width, bottom-entry animation.
     */
    private void initDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            params.width = ScreenUtils.getScreenWidth();
            window.setAttributes(params);
            window.setWindowAnimations(R.style.dialogAnimBottomEnter);
        }
    }

    private void initView() {
        mPopItemLayout = (LinearLayout) findViewById(R.id.items_container);
        mPopConfirmText = (TextView) findViewById(R.id.confirm_text);
        mPopConfirmText.setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.bt_dismiss).setOnClickListener(this);
    }

    /**
     * 返回选中的拉黑的信息列表，结果值为1表示选中该信息
     */
    private HashMap<String, Integer> getUnlikeList() {
        // Keys are the button texts, so two reasons with the same text share one entry and the
        // later button's state wins. Empty reasons have no button and are absent. With reasons A
        // and B and only B checked, the map is {A=0, B=1}.
        HashMap<String, Integer> resultMap = new HashMap<String, Integer>();
        if (mMorePopItems != null) {
            for (ToggleButton item : mMorePopItems) {
                resultMap.put(item.getText().toString(), item.isChecked() ? 1 : 0);
            }
        }
        return resultMap;
    }

    /**
     * 调整对话框的内部布局
     */
    private void refreshMorePopView() {
        // With no reasons the method returns before touching the layout, leaving the container and
        // the confirm text as inflated.
        ArrayList<String> unlikeList = mEntity.getUnlikeList();
        if (unlikeList == null || unlikeList.size() <= 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Clearing both the container and the toggle list keeps the two in step if this runs
        // again.
        mPopItemLayout.removeAllViews();
        mMorePopItems.clear();
        mPopConfirmText.setText(R.string.weixin_no_like_title);

        LinearLayout lineLayout = null;
        LinearLayout.LayoutParams params;
        View toAddView;
        int count = 0;
        for (String unlikeStr : unlikeList) {
            if (!TextUtils.isEmpty(unlikeStr)) {
                toAddView = inflater.inflate(R.layout.weixin_no_like_dig_item, null);
                ToggleButton toggleView = (ToggleButton)
                        toAddView.findViewById(R.id.item_text);
                toggleView.setText(unlikeStr);
                // The same text for on and off means toggling changes only the color, not the
                // label.
                toggleView.setTextOn(unlikeStr);
                toggleView.setTextOff(unlikeStr);
                toggleView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mContext != null && buttonView != null) {
                            if (isChecked) {
                                buttonView.setTextColor(mContext.getResources().getColor(R.color.dialog_checked_btn_text_checked));
                            } else {
                                buttonView.setTextColor(mContext.getResources().getColor(R.color.dialog_checked_btn_text_unchecked));
                            }
                        }

                        if (mPopConfirmText != null) {
                            // The label reads as a block confirmation while any toggle is checked
                            // and falls back to the title when none is.
                            mPopConfirmText.setText(mContext.getText(
                                    checkMorePopItemsState() ? R.string.weixin_read_confirm_block :
                                            R.string.weixin_no_like_title));
                        }
                    }
                });
                mMorePopItems.add(toggleView);
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            } else {
                // An empty reason still takes a slot, as a blank one-pixel view of equal weight,
                // so later reasons keep their row and column.
                toAddView = new View(mContext);
                params = new LinearLayout.LayoutParams(0, 1, 1);
            }

            // The slot index count decides placement. Each even slot opens a new row, odd slots
            // get a left gap, and slots from the second row on get a top gap. With five reasons,
            // the rows hold slots 0-1, 2-3 and 4.
            if (count % 2 == 0) {
                lineLayout = new LinearLayout(getContext());
                mPopItemLayout.addView(lineLayout);
            }
            if (count % 2 != 0) {
                params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_15);
            }
            if (count > 1) {
                params.topMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_15);
            }
            lineLayout.addView(toAddView, params);
            count++;
        }
        // An odd count leaves the last row with one slot. An invisible filler with the same weight
        // and gaps is added so that slot keeps half the width: five reasons give a filler beside
        // slot 4.
        if (unlikeList.size() % 2 != 0) {
            params = new LinearLayout.LayoutParams(0, 1, 1);
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_15);
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_15);
            lineLayout.addView(new FrameLayout(getContext()), params);
        }
    }

    /**
     * @return 查看拉黑的信息是否有被选中
     */
    private boolean checkMorePopItemsState() {
        // Becomes true at the first checked toggle found.
        boolean isNoLikeTagSelected = false;
        for (ToggleButton item : mMorePopItems) {
            if (item.isChecked()) {
                isNoLikeTagSelected = true;
                break;
            }
        }
        return isNoLikeTagSelected;
    }

    /**
     * Does nothing unless the context is a BaseActivity that is neither finishing nor destroyed
     * and the dialog is showing. With any other context, confirm does not close the dialog.
     */
    public void cancelNoLikeDialog() {
        if (mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            if (activity != null && !activity.isFinishOrDestroy()) {
                if (isShowing()) {
                    cancel();
                }

            }
        }
    }

    public void setOnDialogDismissListener(DismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public void setOnDialogReportListener(ReportListener onDialogReportListener) {
        this.onDialogReportListener = onDialogReportListener;
    }

    public void setOnCommitListener(CommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dismiss:
                dismiss();
                break;
            case R.id.confirm_text:
                //提交黑名单信息
                if (onCommitListener != null) {
                    onCommitListener.onCommit();
                }
                // The commit listener runs before the stats log and the send.
                DataSend.sendLogPair("39", "60");
                HashMap<String, Integer> resultMap = getUnlikeList();

                ArticleFavorHelper.sendReadRecordWithMap(mEntity, resultMap);
                ToastUtils.showToast(mContext, R.string.weixin_reduce_content);
                // Set before closing so the dismiss listener receives 1 for this close.
                mClickNolikeType = NOLIKE_HAS_CLICK;
                cancelNoLikeDialog();

                break;
            case R.id.report:
                // Without a report listener the click does nothing, not even the stats log. The
                // dialog stays open either way.
                if (onDialogReportListener != null) {
                    DataSend.sendLogPair("39", "61");
                    onDialogReportListener.onReport();
                }
                break;
        }
    }

    /**
     * Both cancel and dismiss report the current mClickNolikeType to the listener once after
     * closing: the platform's cancel closes through dismiss, which reports it.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * The listener is called after the dialog has closed, on every dismiss call, with the value
     * current at that moment.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss(mClickNolikeType);
        }
    }


}
