/*
 * Shows a dialog listing interest labels in a two-column grid and submits the user's choice once
 * at least MIN_COUNT are picked. showReportDialog checks that the activity is still alive, then
 * builds and shows the dialog. onCreate inflates the layout and wires the close button, the
 * confirm button and the adapter. The adapter reports the selected count through onCountChanged,
 * which stores mCount and restyles the confirm button. A successful submit stores the
 * "interest_info_submitted" preference, which InterestManager reads to stop fetching interests,
 * and then notifies the InterestChooseListener.
 */
package com.evrovan.weixintopic.interest;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

import java.lang.reflect.Method;
import java.util.List;

public class InterestChooseDialog extends BaseDialog {

    private static final int ITEM_NUM = 2;
    private static final String ENABLED_TEXT = "生成定制";
    private static final String DISABLED_TEXT = "至少选择3个";

    private static final String ENABLED_TEXT_COLOR = "#49528E";
    private static final String DISABLED_TEXT_COLOR = "#999999";

    private static final String ENABLED_TEXT_COLOR_NIGHT = "#7E8288";
    private static final String DISABLED_TEXT_COLOR_NIGHT = "#3A3D40";

    private static final String MIN_COUNT_TIP = "至少选择3个哦";
    private static final int MIN_COUNT = 3;

    private Activity mActivity;
    private List<InterestItem> mList;

    private ImageView mCloseBtn;
    private TextView mTitle;
    public RecyclerView mRecyclerView;
    private InterestDialogAdapter mAdapter;
    private TextView mConfirmTv;

    /**
     * Last count reported by the adapter. It starts at 0, so confirm submits nothing until the
     * adapter has reported at least MIN_COUNT selections.
     */
    private int mCount;

    private InterestChooseListener mListener;

    /**
     * The dialog can be cancelled with back but not by touching outside. requestWindowFeature runs
     * here because Android requires it before the content view is set in onCreate.
     */
    public InterestChooseDialog(Activity activity, List<InterestItem> list, InterestChooseListener listener) {
        super(activity, R.style.dialog);
        this.mActivity = activity;
        this.mList = list;
        this.mListener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Returns without showing anything for a null activity or one that is already destroyed or
     * finishing. Any exception while building or showing the dialog is dropped, and the two log
     * events are sent only after show() returns normally.
     */
    public static void showReportDialog(final Activity activity, final List<InterestItem> list,
                                        final InterestChooseListener listener) {
        if (activity == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // On API 17 and above, isDestroyed is looked up by reflection. If the lookup
                // fails, the trace is printed and the dialog is still shown.
                Method method = Activity.class.getMethod("isDestroyed");
                if (method != null) {
                    if ((Boolean)method.invoke(activity)) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (activity.isFinishing()) return;
        }

        try {
            InterestChooseDialog dialog = new InterestChooseDialog(activity, list, listener);
            dialog.show();
            DataSend.sendLogPair("38", "433");
            UmengStat.onEvent("weixin_intcuspopup_show");
        } catch (Exception e) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interest_layout);

        initDialogWindow();
        init();

    }

    private void initDialogWindow() {
    }




    /**
     * Replaces the listener given to the constructor; the click handlers read mListener only when
     * they fire.
     */
    public void setOnItemClickListener(InterestChooseListener listener) {
        mListener = listener;
    }

    private void init() {
        mTitle = (TextView)findViewById(R.id.dlg_title);
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mConfirmTv = (TextView)findViewById(R.id.confirm_btn);
        mCloseBtn = (ImageView)findViewById(R.id.close_btn);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        // Close dismisses the dialog first, then tells the listener, then logs the click.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissSafe();
                if (mListener != null) {
                    mListener.onClose();
                }
                DataSend.sendLogPair("38", "437");
                UmengStat.onEvent("weixin_intcuspopupclose_click");
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below MIN_COUNT a toast explains the minimum and nothing is sent. The click log
                // at the end fires in both cases.
                if (mCount >= MIN_COUNT) {
                    // getSelectedJson sends every item with its selection flag, not only the
                    // chosen ones.
                    ServiceLocator.getWeixinTopicService().submitHobbyArray(getContext(), mAdapter.getSelectedJson(), new ResponseCallback<Boolean>() {
                        @Override
                        public void onResponse(HttpResponse2<Boolean> response) {
                            if (response.isSuccess()) {
                                // Persisting this flag makes InterestManager.fetchInterests skip
                                // the server request on later calls.
                                PrefManager.getSettingPref().putBoolean("interest_info_submitted", true);
                                dimissSafe();
                                if (mListener != null) {
                                    mListener.onSubmitSuccess();
                                }
                                DataSend.sendLogPair("38", "439");
                                UmengStat.onEvent("weixin_intcussbumit_success");
                            } else {
                                if (mListener != null) {
                                    mListener.onSubmitFailure();
                                }
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(SogouApplication.getInstance(), MIN_COUNT_TIP);
                }
                DataSend.sendLogPair("38", "438");
                UmengStat.onEvent("weixin_intcussubmit_click");
            }
        });


        initRecycleView();
    }

    private void initRecycleView() {
        // 初始化RecycleView
        GridLayoutManager manager = new GridLayoutManager(mActivity, ITEM_NUM);

        // 设置适配器
        mAdapter = new InterestDialogAdapter(mActivity, mList);
        if (mAdapter != null) {
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setSelectionListener(new InterestDialogAdapter.SelectionListener() {
                @Override
                public void onCountChanged(int count) {
                    // Example: a count going from 2 to 3 enables the button and shows
                    // ENABLED_TEXT. Going from 3 back to 2 disables it and shows DISABLED_TEXT.
                    // Each color is picked by the night-mode state at the moment of the change.
                    mCount = count;
                    if (count >= MIN_COUNT) {
                        mConfirmTv.setClickable(true);
                        mConfirmTv.setEnabled(true);
                        mConfirmTv.setText(ENABLED_TEXT);
                        if (NightModeHelper.isNightModeOn()) {
                            mConfirmTv.setTextColor(Color.parseColor(ENABLED_TEXT_COLOR_NIGHT));
                        } else {
                            mConfirmTv.setTextColor(Color.parseColor(ENABLED_TEXT_COLOR));
                        }
                    } else {
                        mConfirmTv.setClickable(false);
                        mConfirmTv.setEnabled(false);
                        mConfirmTv.setText(DISABLED_TEXT);
                        if (NightModeHelper.isNightModeOn()) {
                            mConfirmTv.setTextColor(Color.parseColor(DISABLED_TEXT_COLOR_NIGHT));
                        } else {
                            mConfirmTv.setTextColor(Color.parseColor(DISABLED_TEXT_COLOR));
                        }
                    }
                }
            });
            // Logs every scroll state change, so one drag followed by a fling can log several
            // times (dragging, settling, idle).
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                DataSend.sendLogPair("38", "436");
                                UmengStat.onEvent("weixin_intcus_slide");
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
            });
        }


    }

    /**
     * Callbacks to the host: success or failure of the submit request, and a press of the close
     * button.
     */
    public interface InterestChooseListener {
        void onSubmitSuccess();
        void onSubmitFailure();
        void onClose();
    }

}
