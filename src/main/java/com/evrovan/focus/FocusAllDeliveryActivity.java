/*
 * Lists the user's followed parcel tracking numbers; tapping a row searches that number's
 * tracking, and a long press deletes it. onCreate builds the title bar and an overlay holding a
 * loading view and an error page, then fetches the list, and each fetch replaces the items and
 * installs a new adapter. After a successful delete, the list is fetched again in refresh mode,
 * which keeps the current rows on failure and posts DeliveryListEmptyEvent when no parcels remain.
 * The delete also posts DeliveryDeletedEvent on the default EventBus.
 */
package com.evrovan.focus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.data.DeliveryDeletedEvent;
import com.evrovan.data.DeliveryListEmptyEvent;
import com.evrovan.focus.allfocus.FocusDeliveryResponse;
import com.evrovan.focus.api.FocusApiImpl;
import com.evrovan.focus.entity.FocusDeliveryContent;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 关注页 - 快递单列表页
 */
public class FocusAllDeliveryActivity extends SwipeBackActivity implements LoadingView2.RefreshListener {

    private Context mContext;

    /**
     * Null until the first successful fetch; the adapter treats null as an empty list.
     */
    private ArrayList<FocusDeliveryContent.DeliveryItem> mDeliveryItems = null;
    private ListView deliveryListView;

    /**
     * Replaced on every fetch; the delete call in the adapter uses whichever instance was created
     * last.
     */
    private FocusApiImpl mFocusNetImpl;

    private FrameLayout hintViewContainer;
    private LoadingView loadingView;
    private LoadingView2 errorPage;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FocusAllDeliveryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_all_delivery);
        mContext = this;

        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        TitleBar titleBar = new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                // Back in the title bar takes the same path as the hardware back key.
                FocusAllDeliveryActivity.this.onBackKeyDown();
            }
        };
        titleBar.back().title("快递查询");

        deliveryListView = (ListView) findViewById(R.id.delivery_list);
        initHintView();
        // Called with refresh false so that a failed first load shows the error page.
        loadAllDeliverysFromNet(false);
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    /**
     * 从网络拉取快递单列表信息
     */
    private void loadAllDeliverysFromNet(final boolean refresh) {
        mFocusNetImpl = new FocusApiImpl();
        mFocusNetImpl.queryDefaultFocus(new ResponseCallback<FocusDeliveryResponse>() {
            @Override
            public void onResponse(HttpResponse2<FocusDeliveryResponse> focusDeliveryContentHttpResponse2) {
                // On failure, refresh mode only hides the overlay and keeps the current rows,
                // while a normal load shows the error page with its retry.
                if(focusDeliveryContentHttpResponse2.isSuccess()) {
                    updateHintView(false, false);
                    // A new adapter is set each time instead of notifying the old one, so the list
                    // is rebuilt from the new items.
                    mDeliveryItems = focusDeliveryContentHttpResponse2.getBody().getItems();
                    deliveryListView.setAdapter(new DeliveryAdapter());

                    // Only refresh loads post the empty event, that is, after a deletion has left
                    // no parcels.
                    if(refresh && mDeliveryItems.size() == 0) {
                        EventBus.getDefault().post(new DeliveryListEmptyEvent());
                    }
                } else {
                    if(refresh) {
                        updateHintView(false, false);
                    } else {
                        updateHintView(false, true);
                    }
                }
            }
        });
    }

    private void initHintView() {
        hintViewContainer = (FrameLayout) findViewById(R.id.fl_hint_view_container);
        // Returning true consumes every touch on the overlay, so rows beneath cannot be tapped
        // while loading or the error page is shown.
        hintViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingView = new LoadingView(this);
        hintViewContainer.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        errorPage = new LoadingView2(mContext, hintViewContainer, this);
        // Starts in the loading state because onCreate fetches right after this.
        updateHintView(true, false);
    }

    private void updateHintView(boolean loading, boolean error) {
        // The overlay shows when either flag is true; with both false everything is hidden and the
        // list shows. Example: (false, true) shows the container with only the error page.
        hintViewContainer.setVisibility((loading || error) ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (error) {
            errorPage.show();
        } else {
            errorPage.hide();
        }
    }

    @Override
    public void onRefresh() {
        updateHintView(true, false);
        loadAllDeliverysFromNet(false);
    }

    class DeliveryViewHolder {
        TextView titleView;
        TextView numberView;
        TextView addressView;
        TextView statusView;
        View lineView;
    }

    private class DeliveryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeliveryItems != null ? mDeliveryItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDeliveryItems != null ? mDeliveryItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the items supply no stable id.
            return mDeliveryItems != null && mDeliveryItems.size() > 0 ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when there is no view to recycle; the holder kept in the tag
            // saves repeated findViewById calls.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_focus_delivery, null);
                DeliveryViewHolder viewHolder = new DeliveryViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.delivery_title);
                viewHolder.numberView = (TextView) convertView.findViewById(R.id.delivery_num);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.delivery_address);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.delivery_status);
                viewHolder.lineView = convertView.findViewById(R.id.view_line2);
                convertView.setTag(viewHolder);
            }

            DeliveryViewHolder holder = (DeliveryViewHolder) convertView.getTag();
            final FocusDeliveryContent.DeliveryItem item = mDeliveryItems.get(position);

            holder.titleView.setText(item.getTitle());
            holder.numberView.setText("运单编号 " + item.getDeliveryNumber());
            holder.addressView.setText(item.getAddress());
            holder.addressView.setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
            holder.statusView.setText(item.getStatus());
            // The divider is hidden on the last row; with 3 items, only positions 0 and 1 show it.
            holder.lineView.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);
            // A status equal to the in-transit text gets one colour and any other status gets the
            // other, applied through the night-mode helper.
            NightViewUtils.applyTextColor(holder.statusView, "运输中".equals(item.getStatus()) ? R.color.focus_all_page_text_not_focus : R.color.focus_all_page_text_search_btn);

            // 点击item查询物流信息
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a statistic, then opens a search for the tracking number followed by
                    // the words for a parcel query.
                    DataSend.sendLogPair("65", "60");
                    SogouSearchActivity.gotoSearch(mContext, item.getDeliveryNumber() + "快递查询", 307);
                }
            });

            // 长按item删除快递单
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The deletion runs only after the user confirms in the dialog; cancel does
                    // nothing.
                    showNormalAlertDialog(mContext, "是否删除", R.string.ok,
                            R.string.login_dialog_cancel, new BaseActivity.DialogCallback() {
                                @Override
                                public void onPositiveButtonClick() {

                                    DataSend.sendLogPair("65", "61");
                                    // The loading dialog is dismissed in the response callback
                                    // whether the deletion succeeded or not.
                                    final LoadingDialog2 loadingDialog = new LoadingDialog2((BaseActivity) mContext, new Handler(Looper.getMainLooper()), "删除快递单中...", 1000);
                                    loadingDialog.show();
                                    mFocusNetImpl.removeSearchFocus(item.getDeliveryNumber(), new ResponseCallback<Boolean>() {

                                        @Override
                                        public void onResponse(HttpResponse2<Boolean> response) {
                                            loadingDialog.dismiss();
                                            if(!response.isSuccess()) {
                                                ToastUtils.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtils.showToast(mContext, "删除成功", Toast.LENGTH_SHORT);
                                                updateHintView(true,false);
                                                // The reload uses refresh mode, so a failed reload
                                                // keeps the old rows rather than showing the error
                                                // page.
                                                loadAllDeliverysFromNet(true);
                                                EventBus.getDefault().post(new DeliveryDeletedEvent());
                                            }
                                        }
                                    });
                                }

                                @Override public void onNegativeButtonClick() {
                                }
                            });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

            return convertView;
        }
    }
}
