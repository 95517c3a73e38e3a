/*
 * A curtain-style panel for editing and picking feed channels in a four-column grid. setData
 * snapshots the selected list for a later comparison, then builds the adapter, the drag helper and
 * the span rules. Adapter callbacks update selectChannel, and an item click also hides the panel.
 * On close, closeChannelView pushes the adapter's selected and unselected lists to ChannelManager,
 * then tells the listener which channel is chosen and whether the selected list differs from the
 * snapshot. expandCondition and closeCondition notify the listener and log how long the panel
 * stayed open.
 */
package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.ChannelPageBinding;
import com.evrovan.app.stats.LogUtils;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.model.ChannelManager;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedChannelPageView extends CurtainView implements View.OnClickListener {

	private ChannelPageBinding mBinding;

	private List<ChannelEntity> sourceChannelList;
	private FeedChannelAdapter channelAdapter;

	public static final int CHANNEL_COLUMN_NUM = 4;

	private ChannelChangeListener onChannelChangeListener;

	private ChannelEntity selectChannel;

	private Context context;
	private long openStartTime;

	public FeedChannelPageView(Context context) {
		this(context, null);
	}

	public FeedChannelPageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FeedChannelPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public void setData(List<ChannelEntity> selectedChannels, List<ChannelEntity> unselectedChannels, ChannelEntity defaultSelectChannel) {
		// A copy is kept so isEditListChanged compares against the list as it was passed in, even
		// if the adapter's list is reordered later.
		sourceChannelList = new ArrayList<>(selectedChannels);
		selectChannel = defaultSelectChannel;
		initRecyclerView(selectedChannels, unselectedChannels);
	}

	private void init(Context context) {
		// Inflated without attaching, then added explicitly once the status bar placeholder is
		// sized.
		mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_channel_page, this, false);
		mBinding.closeButton.setOnClickListener(this);
		initStatusBar();
		addView(mBinding.getRoot());
	}

	private void initStatusBar() {
		//判断androidM或更高的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only on API 23 and above is the placeholder given the real status bar height; below
			// that it keeps the height from the layout.
			int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mBinding.statusBar.getLayoutParams());
			layoutParams.height = statusBarHeight;
			mBinding.statusBar.setLayoutParams(layoutParams);
		}
	}

	private void initRecyclerView(List<ChannelEntity> selectedChannels, List<ChannelEntity> unselectedChannels) {

		final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, CHANNEL_COLUMN_NUM);
		mBinding.channelRecycler.setLayoutManager(gridLayoutManager);

		// The callback turns off long-press drag and swipe. The helper is handed to the adapter,
		// through which a drag can still be started.
		final ItemDragHelperCallback callback = new ItemDragHelperCallback();
		final ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(mBinding.channelRecycler);

		channelAdapter = new FeedChannelAdapter(context, helper, selectedChannels, unselectedChannels);

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				final int spanSize = 1;
				// View types 2 and 4 take one of the four columns. Every other type spans 4 / 1 =
				// 4 columns, which is a full row.
				final int viewType = channelAdapter.getItemViewType(position);

				// 频道项占一列，其余占满一行
				return (viewType == 2 || viewType == 4) ?
						spanSize : CHANNEL_COLUMN_NUM / spanSize;
			}
		});
		channelAdapter.setSelectChannel(selectChannel);
		mBinding.channelRecycler.setAdapter(channelAdapter);

		channelAdapter.setChannelAdapterListener(new FeedChannelAdapter.ChannelAdapterListener() {
			@Override
			public void onItemClick(View v, int position) {

				// A click records the channel, sends the click log and event, then hides the
				// panel.
				final ChannelEntity entity = channelAdapter.getChannel(position);
				if (entity != null) {
					selectChannel = entity;

					LogUtils.sendLog("38","11#" + entity.getName());

					HashMap<String, String> map = new HashMap<>();
					map.put("channel_name", entity.getName());
					UmengStat.onEventWithMap("weixin_topic_channel_click", map);
					hide();
				}
			}

			@Override
			public void onItemSelect(View v, int position) {

				final ChannelEntity channelEntity = channelAdapter.getChannel(position);
				if (channelEntity != null) {
					selectChannel = channelEntity;
				}
			}

			@Override
			public void onChannelSwitch(int position) {
				final ChannelEntity channelEntity = channelAdapter.getChannel(position);
				if (DebugLog.debugEnabled && channelEntity != null)
					DebugLog.log("position:" + position + ",name:" + channelEntity.getName());
				if (channelEntity != null && onChannelChangeListener != null) {
					onChannelChangeListener.onChannelSelect(channelEntity);
				}
			}

			@Override
			public void onSelectChanged(ChannelEntity channelEntity) {
				if (channelEntity != null) {
					selectChannel = channelEntity;
				}
			}
		});

		mBinding.channelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				// AbsListView's idle constant has the same value, 0, as RecyclerView's. The
				// adapter's scrolling flag is cleared only once motion stops.
				if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					channelAdapter.setScrolling(false);
				}
			}
		});
	}

	public void setChannelViewStatusChangeListener(ChannelChangeListener listener) {
		onChannelChangeListener = listener;
	}

	@Override
	protected void expandCondition() {
		// Runs each time the panel opens. It scrolls back to the top and records the open time
		// used by the duration log on close.
		if (onChannelChangeListener != null) {
			onChannelChangeListener.onOpen();
		}
		if (mBinding != null) {
			mBinding.channelRecycler.scrollToPosition(0);
		}
		openStartTime = System.currentTimeMillis();
	}

	@Override
	protected void closeCondition() {
		// The lists are saved and onChannelListChanged is sent before onClose, so the listener
		// sees ChannelManager already updated.
		closeChannelView();
		if (onChannelChangeListener != null) {
			onChannelChangeListener.onClose();
		}
		// openStartTime stays 0 until the first open, so a close before any open logs no duration.
		if (openStartTime > 0) {
			//页面展示时长
			LogUtils.sendPingBackWithValue("38", "323", (System.currentTimeMillis() - openStartTime) + "");
		}
	}

	public void reset() {
		if (channelAdapter != null) {
			channelAdapter.resetState();
		}
	}

	private void closeChannelView() {
		// Skipped when there is no current channel. Clearing it at the end keeps a second close
		// from saving and notifying again.
		if (selectChannel != null) {
			ChannelManager.getInstance().setSelectedChannels((ArrayList<ChannelEntity>) channelAdapter.getSelectedChannels());
			ChannelManager.getInstance().setUnselectedChannels((ArrayList<ChannelEntity>) channelAdapter.getUnselectedChannels());
			channelAdapter.resetState();
			if (onChannelChangeListener != null) {
				onChannelChangeListener.onChannelListChanged(selectChannel, isEditListChanged());
			}
			selectChannel = null;
		}
	}

	private boolean isEditListChanged() {

		boolean flag = false;
		List<ChannelEntity> currentChannels = channelAdapter.getSelectedChannels();
		// List equality goes element by element through ChannelEntity.equals, which looks only at
		// names. So a reorder counts as a change, but swapping in a channel with the same name
		// does not.
		if (sourceChannelList.size() != currentChannels.size() || !sourceChannelList.equals(currentChannels)) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	public interface ChannelChangeListener {
		void onOpen();

		void onChannelSelect(ChannelEntity channel);

		void onChannelListChanged(ChannelEntity selectedChannel, boolean isEditChanged);

		void onClose();
	}
}
