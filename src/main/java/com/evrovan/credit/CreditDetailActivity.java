/*
 * Shows the logged-in user's credit history as a paged list with date section headers. onCreate
 * reads the user id, builds the list, footer and empty view, then requests the first page.
 * Reaching the last row or tapping the footer requests the next page. Each response in
 * onGetAccStatementListener advances offset, toggles the empty view and footer, and hands the page
 * to notifyDataSetChanged, which appends rows to mCreditBeans and inserts a header row (kind 1)
 * wherever the day changes. CreditDetailAdapter draws kind 0 rows with NormalItemHolder and kind 1
 * rows with the pinned GroupItemHolder.
 */
package com.evrovan.credit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.PinnedSectionListView;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.base.view.pullrefreshview.PullToRefreshListView;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class CreditDetailActivity extends BaseActivity implements
		CreditApi.AccStatementListener {

	/**
	 * 积分记录
	 */
	public static final String TITLE = "积分记录";

	/**
	 * Page size for each request; a page shorter than this is treated as the last one, so the
	 * footer is hidden.
	 */
	public static final int LOAD_NUMBER = 20;

	/**
	 * The slide-in animation is applied only when the context is an Activity; other contexts start
	 * the screen without it.
	 */
	public static void gotoCreditDetailActivity(Context context) {
		Intent intent = new Intent(context, CreditDetailActivity.class);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		} else {
			context.startActivity(intent);
		}
	}

	private String userId;
	/**
	 * Number of records received so far, used as the start position of the next request; e.g.
	 * after two full pages it is 40.
	 */
	private int offset;

	private View emptyView;

	private CreditPageView mFooterView;
	/**
	 * Set while a page request is in flight, so the footer click and the last-item callback cannot
	 * start a second overlapping request.
	 */
	private boolean isRequestRunning = false;

	private CreditDetailAdapter mAdapter;
	/**
	 * Rows shown by the adapter: real records mixed with header rows built by cloneToGroupBean;
	 * nothing here clears it, so it only grows.
	 */
	private List<CreditChange> mCreditBeans = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_detail);

		initData();
		initView();

		getNextPage();
	}

	private void initData() {
		userId = LoginManager.getInstance().getUserId();
	}

	private void initView() {
		initTitleBar();

		PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Pull-to-refresh is disabled, so new rows arrive only through paging at the bottom.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ListView listView = refreshListView.getRefreshableView();

		// 加载更多的底布局
		mFooterView = new LoadMoreFooter(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextPage();
			}
		});
		listView.addFooterView(mFooterView.getView());

		refreshListView.onRefreshComplete();

		mAdapter = new CreditDetailAdapter();
		listView.setAdapter(mAdapter);

		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getNextPage();
			}
		});

		emptyView = findViewById(R.id.ll_empty_view);
		// 拦截列表空白点击
		emptyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initTitleBar() {
		ViewGroup headContainer = (ViewGroup) findViewById(R.id.title_bar_container);
		TitleBar titlebar = new TitleBar(this, 0, headContainer) {
			@Override
			public void onBack() {
				onBackBtnClicked();
			}
		};
		titlebar.back().title(TITLE);
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackBtnClicked();

		return true;
	}

	private void onBackBtnClicked() {
		finishWithDefaultAnim();
	}

	/**
	 * 分页
	 */
	private void getNextPage() {
		// Calls made while a request is running are dropped, not queued.
		if (!isRequestRunning) {
			isRequestRunning = true;

			mFooterView.onShow();
			CreditApi.fetchAccStatement(this, userId, offset, LOAD_NUMBER);
		}
	}

	@Override
	public void onGetAccStatementListener(boolean isSuccess, List<CreditChange> beans) {
		// Cleared before the destroyed check so the flag cannot stay set after a response.
		isRequestRunning = false;

		if (!isDestroyed2()) {
			if (isSuccess) {
				// offset stays 0 only when the first successful response is empty, which is what
				// shows the empty view; e.g. an empty first page leaves offset 0 and the empty
				// view visible.
				offset += beans.size();

				if (offset == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

				notifyDataSetChanged(beans);
				
				// e.g. a page of 7 records with LOAD_NUMBER 20 means no more data, so the footer
				// is hidden.
				if (beans.size() < LOAD_NUMBER) {
					mFooterView.onHide();
				}
			} else {
				// On failure offset is unchanged, so a later request asks for the same page again.
				mFooterView.onDestroy();
			}
		}
	}

	// 按时间分组，时间变化时插入分组头
	private void notifyDataSetChanged(List<CreditChange> beans) {
		// Empty or null pages change nothing. When the list is empty, the page's first record gets
		// a header and becomes lastBean, so comparing it with itself adds no second header.
		// Otherwise lastBean is the last row already shown, so a page starting on the same day
		// continues that section. Trace: rows ending on day A plus a page of A, B gives A, header
		// B, B.
		if (!ListUtils2.isEmpty(beans)) {
			CreditChange lastBean = null;
			int size = mCreditBeans.size();
			if (size > 0) {
				lastBean = mCreditBeans.get(size - 1);
			}
			if (lastBean == null) {
				lastBean = beans.get(0);
				mCreditBeans.add(cloneToGroupBean(lastBean));
			}
			
			for (CreditChange curBean : beans) {
				boolean same = DateUtils.isSameDay(lastBean.timeStamp, curBean.timeStamp);
				if (!same) {
					mCreditBeans.add(cloneToGroupBean(curBean));
				}
				mCreditBeans.add(curBean);

				lastBean = curBean;
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A header row copies userName and timeStamp from the record that starts the day;
	 * GroupItemHolder displays its userName.
	 */
	private CreditChange cloneToGroupBean(CreditChange bean) {
		CreditChange result = new CreditChange();
		result.userName = bean.userName;
		result.timeStamp = bean.timeStamp;
		// 分组头类型
		result.kind = 1;

		return result;
	}

	@Override
	public boolean isShowImgShadow() {
		return false;
	}

	/**
	 * Base of both row holders: the constructor calls createView immediately and stores the holder
	 * as the view's tag so getView can reuse it with a recycled view.
	 */
	public abstract class CreditItemHolder {
		public Context context;
		public View view;

		CreditChange bean;

		public CreditItemHolder(Context context) {
			this.context = context;

			view = createView();
			view.setTag(this);
		}

		public void bindBean(CreditChange bean) {
			this.bean = bean;
			refreshViews();
		}

		public abstract View createView();

		public abstract void refreshViews();
	}

	public class GroupItemHolder extends CreditItemHolder {

		private TextView timeText;

		GroupItemHolder(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View createView() {
			view = LayoutInflater.from(context).inflate(R.layout.item_credit_detail_group, null);

			timeText = (TextView) view.findViewById(R.id.tv_time);

			return view;
		}

		@Override
		public void refreshViews() {
			if (bean != null) {
				timeText.setText(bean.userName);
			}
		}
	}

	public class NormalItemHolder extends CreditItemHolder {

		private TextView actionTypeText;

		private TextView totalText;
		private TextView changeText;

		NormalItemHolder(Context context) {
			super(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View createView() {
			view = LayoutInflater.from(context).inflate(R.layout.item_credit_detail_normal, null);

			actionTypeText = (TextView) view.findViewById(R.id.tv_action_type);
			totalText = (TextView) view.findViewById(R.id.tv_credit_total);
			changeText = (TextView) view.findViewById(R.id.tv_credit_change);

			return view;
		}

		@Override
		@SuppressLint("SetTextI18n")
		public void refreshViews() {
			if (bean != null) {
				actionTypeText.setText(bean.reason);

				totalText.setText("积分剩余" + bean.remainingText);

				changeText.setText(bean.getSignedChanges());
				// Positive changes are drawn red, zero or negative grey.
				if (bean.changes > 0) {
					changeText.setTextColor(Color.parseColor("#ee4035"));
				} else {
					changeText.setTextColor(Color.parseColor("#a4a4a4"));
				}
			}
		}
	}

	public class CreditDetailAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			return mCreditBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mCreditBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// kind doubles as the view type, so it must be 0 or 1 to fit getViewTypeCount.
			int type = getItemViewType(position);

			CreditItemHolder holder;
			// A recycled view already carries the holder for its type in its tag, because the list
			// recycles views only within the same type.
			if (convertView == null) {
				if (type == 0) {
					holder = new NormalItemHolder(CreditDetailActivity.this);
				} else {
					holder = new GroupItemHolder(CreditDetailActivity.this);
				}
			} else {
				holder = (CreditItemHolder) convertView.getTag();
			}

			CreditChange bean = (CreditChange) getItem(position);
			holder.bindBean(bean);

			return holder.view;
		}

		@Override
		public int getItemViewType(int position) {
			CreditChange bean = (CreditChange) getItem(position);
			return bean.kind;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Header rows (kind 1) stay pinned at the top while their section scrolls.
			return viewType == 1;
		}
	}

}
