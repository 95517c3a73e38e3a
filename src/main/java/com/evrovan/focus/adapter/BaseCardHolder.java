/*
 * Base row holder for focus cards in a ListBaseAdapter: initView wires the delete button, the
 * whole-row click and the red marker, and bindView stores the FocusDetail that later clicks read
 * from mBean. A row click hides the marker, reports the click through FocusManager's service and
 * hands the content to the subclass's onCardClick. The delete button opens a bottom menu, and
 * choosing its single entry logs by card style, shows a loading dialog and asks the service to
 * remove the focus. The card leaves the adapter's items only when that reply succeeds.
 */
package com.evrovan.focus.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.SelectListBottomDialog;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

public abstract class BaseCardHolder extends BaseHolder<FocusDetail> implements View.OnClickListener{

    /**
     * Set by bindView; null until the first bind, and each click handler returns early while it is
     * null.
     */
    protected FocusDetail mBean;
    /**
     * Looked up once in initView, so initView must run before bindView or bindView dereferences
     * null.
     */
    private View redIcon;

    public BaseCardHolder(View itemView, ListBaseAdapter<FocusDetail> mAdapter) {
        super(itemView, mAdapter);
    }

    public void initView() {
        findViewById(R.id.btnDelete).setOnClickListener(new CancelFocusClickListener());
        itemView.setOnClickListener(this);
        redIcon = findViewById(R.id.red_icon);
    }

    @Override
    public void bindView(FocusDetail bean) {
        this.mBean = bean;
        // The marker shows only when isRead() is true; otherwise it is INVISIBLE and keeps its
        // layout space.
        redIcon.setVisibility(bean.isRead() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mBean == null){
            return;
        }
        // Marks the bean through markUnread and hides the marker at once, so the row updates
        // without a rebind.
        mBean.markUnread();
        if (redIcon != null) {
            redIcon.setVisibility(View.INVISIBLE);
        }
        FocusManager.getService().reportCardClick(mBean);
        // Only the row itself opens the card; other views routed here still get the marker reset
        // and the report.
        if (v == itemView) {
            onCardClick(mBean.content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (redIcon != null) {
            redIcon.setVisibility(View.INVISIBLE);
        }
        if (mBean != null){
            // Stores false under the card's key in the focus preferences, then reports the card
            // the same way a click does.
            PrefManager.getFocusPref().putBoolean(mBean.getKey(), false);
            FocusManager.getService().reportCardClick(mBean);
        }
    }

    abstract void onCardClick(FocusContent content);


    /**
     * Inner, non-static class, so it reads mBean, mAdapter and getActivity of the holder it
     * belongs to.
     */
    class CancelFocusClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Copied to a final local so the menu and network callbacks act on the tapped card
            // even if the holder is rebound meanwhile.
            final FocusDetail focus = mBean;
            if (focus == null){
                return;
            }
            // The cast assumes the host is a BaseActivity; a null activity ends the click quietly.
            final BaseActivity activity = (BaseActivity)getActivity();
            if (activity == null){
                return;
            }
            ArrayList<DialogListClickItem> items = new ArrayList<>();
            items.add(new DialogListClickItem(1, activity.getString(R.string.focus_cancle_focus)));
            SelectListBottomDialog.showMenuDialog(activity, items,
                    new SelectListBottomDialog.MenuClickListener() {
                        @Override
                        public void onItemSelected(int pos) {
                            // Only a selection equal to 1, the id given to the single menu entry,
                            // starts the removal; any other value does nothing.
                            switch (pos) {
                                case 1:
                                {
                                    // Each listed style sends its own log pair under the same
                                    // first key; unlisted styles send no log but still go on to
                                    // removal.
                                    if (focus.style == 3) {
                                        DataSend.sendLogPair("65", "7");
                                    } else if (focus.style == 4) {
                                        DataSend.sendLogPair("65", "10");
                                    } else if (focus.style == 8) {
                                        DataSend.sendLogPair("65", "5");
                                    } else if (focus.style == 7) {
                                        DataSend.sendLogPair("65", "3");
                                    } else if (focus.style == 5) {
                                        DataSend.sendLogPair("65", "44");
                                    } else if (focus.style == 9) {
                                        DataSend.sendLogPair("65", "51");
                                    } else if (focus.style == 11) {
                                        DataSend.sendLogPair("65", "58");
                                    } else if (focus.style == 12) {
                                        DataSend.sendLogPair("65", "86");
                                    }
                                    // The dialog is dismissed on every response, success or
                                    // failure, before the result is checked.
                                    final LoadingDialog2 loadingDialog = new LoadingDialog2(activity, new Handler(Looper.getMainLooper()), "取消关注中...", 1000);
                                    loadingDialog.showLoading();
                                    FocusManager.getService().removeFocus(focus, new ResponseCallback<Boolean>() {
                                        @Override
                                        public void onResponse(HttpResponse2<Boolean> response) {
                                            loadingDialog.dismissLoading();
                                            if (response.isSuccess()){
                                                // Removes the card from the adapter's own item list
                                                // and refreshes the whole list; on failure the card
                                                // stays and a toast is shown.
                                                FocusData.removeById(mAdapter.getItems(), focus);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                ToastUtils.showToast(activity, "取消关注失败");
                                            }
                                        }
                                    });
                                    break;
                                }
                            }

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
    }
}
