/*
 * Bottom sheet for reporting a comment. It lists report reasons in a two-column grid, lets the
 * user select at most one, and on submit sends the comment id with the chosen reason. The reasons
 * come from CommentTipOffs, or from a built-in set of six when that list is empty.
 * ReportDialogAdapter draws the list and calls back into onItemClick, which flips the flags in the
 * shared list and asks the adapter to redraw. Stats events are logged on show, reason click and
 * submit, with separate event pairs for special-topic comments.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.exitstay.CommentTipOffs;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportDialog extends BaseDialog implements ReportDialogAdapter.ItemClickListener{

	/**
	 * Number of columns in the reason grid.
	 */
	private static final int ITEM_NUM = 2;

    private Activity mActivity;
	public RecyclerView mRecyclerView;
	private ReportDialogAdapter mAdapter;
	private ReportItemListener mOnLongClickItemListener = null;
	private List<TextFlagPair> mList;
	private CommentEntity mComment = null;


	public ReportDialog(Context context) {
		super(context, R.style.dialog);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

    /**
     * Skips showing when the activity is null or already gone. On API 17 and up isDestroyed is
     * called through reflection, and if that call throws the dialog is still shown. Any exception
     * while building or showing is swallowed, which also skips the stats calls that follow show.
     */
    public static void showReportDialog(Activity activity, CommentEntity comment) {
        if (null == activity) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method method = Activity.class.getMethod("isDestroyed");
                if (method != null && (Boolean) method.invoke(activity)) {
                    // 该页面已经不显示,不提示了
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }
        try {
            ReportDialog reportDialog = new ReportDialog(activity, comment);
            reportDialog.show();

            if (!NovelUtils.isSpecialTopicComment(comment)) {
                DataSend.sendLogPair("38", "227");
            } else {
                DataSend.sendLogPair("49", "44");
            }

            UmengStat.onEvent("weixin_comment_report_window_show");
        } catch (Exception e) {
            // no-op
        }
    }

	/**
	 * The activity is kept for the network check, the toasts and the grid layout manager.
	 */
	public ReportDialog(Activity activity, CommentEntity comment){
		this(activity);
        mActivity = activity;
		mComment  =comment;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_report_dialog);
		// Window settings come after setContentView, and init needs the content view to find the
		// grid and the buttons.
		initDialogWindow();
		init();
	}


	/**
	 * Pins the window to the bottom edge at full screen width with a bottom-entry animation.
	 */
	private void initDialogWindow() {
		Window window = getWindow();
		if(window != null) {
			WindowManager.LayoutParams params = window.getAttributes(); //获取对话框当前的参值
			window.setGravity(Gravity.BOTTOM);
            params.width = ScreenUtils.getScreenWidth();
			window.setAttributes(params);
			window.setWindowAnimations(R.style.dialogAnimBottomEnter);
		}
	}

	private void init() {
		mRecyclerView = (RecyclerView) findViewById(R.id.report_reason);

		findViewById(R.id.report_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline the user is only told to check the network. Nothing is sent and the
				// dialog stays open.
				if(!NetworkUtils.isNetworkAvailable(mActivity)) {
					ToastUtils.showToast(mActivity,"请检查网络");
				} else {

                    if (!NovelUtils.isSpecialTopicComment(mComment)) {
                        DataSend.sendLogPair("38", "229");
                    } else {
                        DataSend.sendLogPair("49", "48");
                    }

					UmengStat.onEvent("weixin_comment_report_window_submit_click");
					// The reason is the text of the first flagged item, or null when none is
					// selected. onItemClick keeps at most one item flagged.
					String reason = null;
					for (int i = 0 ; i <  mList.size() ; i++ ){
						if(mList.get(i).isFlag() == true){
							reason = mList.get(i).getText();
							break;
						}
					}

					CommentRequestManager.getInstance().reportComment(mComment.getId(),reason,null);
					ToastUtils.showToast(mActivity,"举报成功");
					dismiss();
				}
			}

		});

		findViewById(R.id.bt_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		initRecycleView();
	}

	private void initRecycleView() {
		initListData();

		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,ITEM_NUM);
		mAdapter = new ReportDialogAdapter(mActivity);
		if (mAdapter != null) {
			mAdapter.setItems(mList);
			mAdapter.setItemListener(this);
			mRecyclerView.setLayoutManager(gridLayoutManager);
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * mList becomes the list returned by CommentTipOffs. When that list is empty, the six default
	 * reasons are appended, all unselected.
	 */
	private void initListData() {

			if (ListUtils2.isNotEmpty(mList)) {
				mList.clear();
			}
			mList = new ArrayList<TextFlagPair>();
			mList = CommentTipOffs.getTipOffs();

			if(DebugLog.debugEnabled)
				DebugLog.logInfo("handy 159", "[]  mList "  + mList.size());


			if (ListUtils2.isEmpty(mList)) {
				mList.add(new TextFlagPair("淫秽色情", false));
				mList.add(new TextFlagPair("营销广告", false));
				mList.add(new TextFlagPair("地域攻击", false));
				mList.add(new TextFlagPair("恶意谩骂", false));
				mList.add(new TextFlagPair("反动谣言", false));
				mList.add(new TextFlagPair("其他", false));
			}
		}

	public interface ReportItemListener {

	}

	/**
	 * Toggles the tapped item and clears every other flag, so at most one reason is selected. With
	 * six reasons and item 2 selected, tapping 4 leaves only 4 selected. Tapping 4 again leaves
	 * none, and submit would then send a null reason. The adapter then redraws all rows to show
	 * the new flags.
	 */
	@Override
	public void onItemClick(final int position) {
		// Only special-topic comments log the chosen reason here.
		if (NovelUtils.isSpecialTopicComment(mComment)) {
			DataSend.sendLogPair("49", "47");
			HashMap<String, String> map = new HashMap<>();
			map.put("reason", mList.get(position).getText());
			UmengStat.onEventWithMap("novelreview_reportreason_option_click", map);
		}

		for (int i = 0 ; i < mList.size(); i ++) {
			if (i == position) {
				if (mList.get(position).isFlag())
					mList.get(position).setFlag(false);
				else
					mList.get(position).setFlag(true);
			}else {
                mList.get(i).setFlag(false);
            }
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Long presses forwarded by the adapter have no effect in this dialog.
	 */
	@Override
	public void onItemLongClick(int position) {

	}
}
