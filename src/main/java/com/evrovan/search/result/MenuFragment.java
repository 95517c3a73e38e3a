/*
 * Builds, shows and hides a paged grid menu whose origin, search result or channel result, is
 * fixed at creation. show() rebuilds the pages by asking the host, through
 * SearchSuggestionListener, which ids are visible and enabled and what inner text they carry;
 * items are created once per id and cached. Each page is a GridView fed by a MenuAdapter whose
 * clicks reach ViewPagerAdapter.onMenuItemClick, which hides the menu and either handles the item
 * itself or passes its id to the host. Showing and hiding use fragment transactions plus open and
 * close animations, and the host is told of each show and dismiss.
 */
package com.evrovan.search.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.evrovan.activity.src.SearchWidgetHelper;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.credit.PagerStrip;
import com.evrovan.download.DownloadListActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid menu. Which items appear, whether they are enabled and their inner text all come from
 * the host activity through SearchSuggestionListener.
 */
public class MenuFragment extends BaseFragment {

	/**
	 * Set in onAttach only when the activity is a BaseActivity; item titles, the pager adapter and
	 * both animations read it.
	 */
	private BaseActivity mActivity;
	/**
	 * Grid columns per page; together with the 5 * 2 limit in initMenuItems the first page holds
	 * two rows of five.
	 */
	private static final int ITEM_COLUMN = 5;
	private static final int FROM_SEARCH_RESULT = 1;
	private static final int FROM_CHANNEL_RESULT = 2;

	private static String KEY_FROM = "key.from";
	/**
	 * Stays -1 until onActivityCreated reads the arguments, which fall back to FROM_SEARCH_RESULT
	 * when the key is absent.
	 */
	private int mFrom = -1;
	/**
	 * Reset to 0 by each show and set to 1 on the first move from page 0 to page 1, so that log
	 * pair is sent at most once per show.
	 */
	private int currentPageIndex = 0;

	private View layoutView;
	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private SearchSuggestionListener menuFragmentInterface;
	private List<List<MenuItem2>> menuItems = new ArrayList<List<MenuItem2>>();
	private PagerStrip mPagerStrip;
	/**
	 * Caches items by id so each MenuItem2 is created once per fragment; enabled state and inner
	 * text are still refreshed from the host on every rebuild.
	 */
	private SparseArray<MenuItem2> itemSparseArray = new SparseArray<MenuItem2>();

	/**
	 * True from the start to the end of the close animation; only the animated dismiss sets it,
	 * and show clears it.
	 */
	private boolean isDismissAniming = false;

	public static MenuFragment newSearchResultInstance() {
		return newInstance(FROM_SEARCH_RESULT);
	}

	public static MenuFragment newChannelResultInstance() {
		return newInstance(FROM_CHANNEL_RESULT);
	}

	/**
	 * The origin travels in the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	private static MenuFragment newInstance(int from) {
		MenuFragment menuFragment = new MenuFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_FROM, from);
		menuFragment.setArguments(bundle);
		return menuFragment;
	}

	@Override
	public boolean isOpenSogouMTA() {
		return false;
	}
	
	/**
	 * Both casts are optional; without a SearchSuggestionListener every id is filtered out and the
	 * menu has no pages.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BaseActivity) {
			mActivity = (BaseActivity) activity;
		}
		if (activity instanceof SearchSuggestionListener) {
			menuFragmentInterface = (SearchSuggestionListener) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_menu, container, false);
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFrom = getArguments().getInt(KEY_FROM, FROM_SEARCH_RESULT);
		initView();
		// 首次创建（非状态恢复）时直接显示菜单
		if (savedInstanceState == null) {
			show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.niv_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		viewPager = (ViewPager) layoutView.findViewById(R.id.menu_pagger);
		mPagerStrip = (PagerStrip) layoutView.findViewById(R.id.pager_strip);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mPagerStrip.setPageSelected(position);

				if (currentPageIndex == 0 && position == 1) {
					DataSend.sendLogPair("3", "158");
					currentPageIndex = position;
				}
			}
		});
	}

	/**
	 * Splits the visible items into at most two pages: the first ten go on page one and all the
	 * rest on page two, so 13 visible ids give pages of 10 and 3, and 25 give 10 and 15. An empty
	 * list is never added, so zero visible ids leave zero pages.
	 */
	private void initMenuItems() {
		menuItems.clear();
		List<MenuItem2> menuItemLists = new ArrayList<MenuItem2>();
		List<MenuItem2> menuItemLists2 = new ArrayList<MenuItem2>();

		List<Integer> itemIds = null;
		switch (mFrom) {
		case FROM_SEARCH_RESULT:
			itemIds = MenuItem2.getSearchResultMenuIds();
			break;
		case FROM_CHANNEL_RESULT:
			itemIds = MenuItem2.getChannelResultMenuIds();
			break;
		}

		// 第一页最多两行，其余放到第二页
		for (Integer integer : itemIds) {
			MenuItem2 menuItem = genMenuItemById(integer.intValue());
			if (menuItem != null) {
				if (menuItemLists.size() >= 5 * 2) {
					menuItemLists2.add(menuItem);
				} else {
					menuItemLists.add(menuItem);
				}
			}
		}

		if (ListUtils2.isNotEmpty(menuItemLists)) {
			menuItems.add(menuItemLists);

		}
		if (ListUtils2.isNotEmpty(menuItemLists2)) {
			menuItems.add(menuItemLists2);
		}
	}

	/**
	 * Returns null when there is no host listener, when createMenuItem does not know the id, or
	 * when the host reports the id as not visible. Enabled state and inner text are written onto
	 * the cached item before the visibility check.
	 */
	private MenuItem2 genMenuItemById(int id) {
		MenuItem2 menuItem = null;
		if (menuFragmentInterface == null) {
			return null;
		}

		menuItem = itemSparseArray.get(id);
		if (menuItem == null) {
			menuItem = createMenuItem(id);
			if (menuItem != null) {
				itemSparseArray.append(id, menuItem);
			}
		}
		if (menuItem != null) {
			menuItem.setEnabled(menuFragmentInterface.isMenuEnabled(id));
			menuItem.setInnerText(menuFragmentInterface.getInnerText(id));

			if (menuFragmentInterface.isMenuVisible(id)) {
				return menuItem;
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * Maps each id from 0 to 19 to a title string and an icon; any other id yields null and so is
	 * never cached. Needs mActivity to be set.
	 */
	private MenuItem2 createMenuItem(int id) {
		MenuItem2 menuItem = new MenuItem2(id);
		switch (id) {
		case 0:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_addbookmark));
			menuItem.setIcon(R.drawable.selector_pop_webpage_collection_ic);
			break;
		case 1:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_deletebookmark));
			menuItem.setIcon(R.drawable.delete_bookmark_ic);
			break;
		case 2:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_bookmark_history));
			menuItem.setIcon(R.drawable.pop_webpage_bookmarks_ic);
			break;
		case 3:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_refresh));
			menuItem.setIcon(R.drawable.pop_webpage_refresh_ic);
			break;
		case 4:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_download_manager));
			menuItem.setIcon(R.drawable.pop_webpage_download_ic);
			break;
		case 5:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_share_window));
			menuItem.setIcon(R.drawable.selector_pop_webpage_share_ic);
			break;
		case 6:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_feedback));
			menuItem.setIcon(R.drawable.pop_webpage_fankui_ic);
			break;
		case 7:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_setting));
			menuItem.setIcon(R.drawable.pop_webpage_setting_ic);
			break;
		case 8:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_night_mode));
			menuItem.setIcon(R.drawable.pop_webpage_night_ic);
			break;
		case 9:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_day_mode));
			menuItem.setIcon(R.drawable.pop_webpage_day_ic);
			break;
		case 10:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_web_capture));
			menuItem.setIcon(R.drawable.pop_webpage_capture_ic);
			break;
		case 13:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_trans_trans));
			menuItem.setIcon(R.drawable.menu_item_fanyi_icon);
			break;
		case 14:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_trans_reset));
			menuItem.setIcon(R.drawable.pop_webpage_fanyihuanyuan);
			break;
		case 11:
			menuItem.setTitle(mActivity.getResources().getString(R.string.close_menu_private));
			menuItem.setIcon(R.drawable.pop_webpage_guanbiyinsimoshi);
			break;
		case 12:
			menuItem.setTitle(mActivity.getResources().getString(R.string.open_menu_private));
			menuItem.setIcon(R.drawable.pop_webpage_yinsimoshi);
			break;
		case 15:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_multi_window));
			menuItem.setIcon(R.drawable.selector_pop_webpage_multi_window);
			break;
		case 18:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_font_scale));
			menuItem.setIcon(R.drawable.pop_webpage_font_scale);
			break;
		case 16:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_full_screen));
			menuItem.setIcon(R.drawable.pop_webpage_open_full_screen);
			break;
		case 17:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_close_full_screen));
			menuItem.setIcon(R.drawable.pop_webpage_close_full_screen);
			break;
		case 19:
			menuItem.setTitle(mActivity.getResources().getString(R.string.menu_add_widget));
			menuItem.setIcon(R.drawable.img_add_widget);
			break;
		default:
			return null;
		}
		return menuItem;
	}

	public void dismiss() {
		dismiss(true);
	}

	/**
	 * The host hears of the dismissal first, in both modes. Without animation the view is hidden
	 * at once and a transaction hides the fragment; with animation window_close plays and the hide
	 * transaction runs when it ends.
	 */
	public void dismiss(boolean isAnim) {
		if (menuFragmentInterface != null) {
			menuFragmentInterface.onMenuDismiss(this);
		}
		if (!isAnim) {
			layoutView.setVisibility(View.GONE);
			if (getFragmentManager() != null) {
				// commitAllowingStateLoss lets the hide go through even after the activity has
				// saved its state.
				getFragmentManager().beginTransaction().hide(MenuFragment.this).commitAllowingStateLoss();
			}
		} else {
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.window_close);
			layoutView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isDismissAniming = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isDismissAniming = false;
					// The fragment may have been detached while the animation ran, in which case
					// getFragmentManager returns null and the hide is skipped.
					if (getFragmentManager() != null) {
                    	getFragmentManager().beginTransaction().hide(MenuFragment.this).commitAllowingStateLoss();
                    }
				}
			});
		}
	}

	/**
	 * The smooth opening is used only until the first show, since the stored flag defaults to true
	 * and show(boolean) sets it to false.
	 */
	public void show() {
		show(SogouPrefs.getBoolean("menu_fragment_first_display", true));
	}

	/**
	 * Does nothing while the fragment has no activity. Otherwise it rebuilds the pages, installs a
	 * new pager adapter, notifies the host, reverses an earlier hide transaction and plays
	 * window_open.
	 */
	public void show(boolean needSmooth) {
		if (getActivity() != null) {
			SogouPrefs.putBoolean("menu_fragment_first_display", false);
			isDismissAniming = false;
			currentPageIndex = 0;
			
			initMenuItems();
			viewPagerAdapter = new ViewPagerAdapter(mActivity);
			// Example: with two pages and needSmooth the pager opens on page 1; with one page it
			// opens on 0, and with no pages the -1 is clamped to 0.
			int startIndex = needSmooth ? (menuItems.size() - 1) : 0;
			startIndex = Math.max(startIndex, 0);

			mPagerStrip.notifyDataChanged(menuItems.size(), startIndex);
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setCurrentItem(startIndex);
			if (menuFragmentInterface != null) {
				menuFragmentInterface.onMenuShow(MenuFragment.this);
			}
			if (isHidden() && getFragmentManager() != null) {
				getFragmentManager().beginTransaction().show(MenuFragment.this).commitAllowingStateLoss();
			}
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.window_open);
			// Only when opening on a later page: after the open animation ends and a further 600
			// ms pass, the pager scrolls smoothly back to the first page.
			if (needSmooth && startIndex != 0) {
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						viewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								viewPager.setCurrentItem(0, true);
							}
						}, 600);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			layoutView.startAnimation(animation);
			layoutView.setVisibility(View.VISIBLE);
		}
	}

	public void gotoFullscreenMode() {

	}

	public void exitFullscreenMode() {

	}

	public boolean isDismissAniming() {
		return isDismissAniming;
	}

	/**
	 * Creates one GridView of ITEM_COLUMN columns per entry in menuItems and acts as the click
	 * listener for every page's MenuAdapter.
	 */
	class ViewPagerAdapter extends PagerAdapter implements OnMenuItemClickListener {

		private BaseActivity activity = null;
		private LayoutInflater inflater = null;

		public ViewPagerAdapter(BaseActivity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			if (ListUtils2.isNotEmpty(menuItems)) {
				return menuItems.size();
			}
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			GridView view = (GridView) inflater.inflate(R.layout.fragment_menu_page, container, false);
			view.setNumColumns(ITEM_COLUMN);
			MenuAdapter menuAdapter = new MenuAdapter(activity, this);
			view.setAdapter(menuAdapter);
			// The page's list from menuItems is handed over without a copy and the grid is
			// notified right away.
			menuAdapter.setMenuItems(menuItems.get(position));

			addKeyListener(view);

			container.addView(view);
			return view;
		}

		/**
		 * While the fragment is visible, pressing MENU or BACK closes the menu with animation; the
		 * listener returns false, so the key event is never marked consumed here.
		 */
		private void addKeyListener(GridView view) {
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keycode, KeyEvent event) {
					if (isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keycode) {
						case KeyEvent.KEYCODE_MENU:
						case KeyEvent.KEYCODE_BACK:
							dismiss();
							break;
						}
					}
					return false;
				}
			});
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Ignores null and disabled items. Each listed id hides the menu without animation, so the
		 * host's callback or the next activity runs with the menu view already gone.
		 */
		@Override
		public void onMenuItemClick(MenuItem2 itemView) {
			if (itemView == null || !itemView.isEnabled()) {
				return;
			}

			int id = itemView.getId();
			// These ids need no local work: the menu is hidden and the id is passed to the host,
			// with an extra log pair for 13 and 14.
			switch (id) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 13:
			case 14:
			case 15:
				dismiss(false);
				if (id == 13) { // 翻译
					DataSend.sendLogPair("3", "155");
				} else if (id == 14) { // 翻译还原
					DataSend.sendLogPair("3", "156");
				}
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				break;
			// Handled here and not passed to the host: opens DownloadListActivity with the
			// activity's default transition.
			case 4: // 下载管理
				DataSend.sendLogPair("3", "60");
				dismiss(false);
				Intent intent = new Intent(activity, DownloadListActivity.class);
				activity.startActivityWithDefaultAnim(intent);
				break;
			case 11:
				DataSend.sendLogPair("3", "154"); // 点击关闭隐私模式
				dismiss(false);
				// The preference is written before the host callback, so the host reads the new
				// private-mode value.
				SogouPrefs.getInstance().setPrivateMode(false);
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				ToastUtils.showToast(activity, R.string.private_mode_close_tip);
				break;
			case 12:
				DataSend.sendLogPair("3", "153"); // 点击开启隐私模式
				dismiss(false);
				SogouPrefs.getInstance().setPrivateMode(true);
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				// The explanatory dialog appears only while the setting says the tip is due, and
				// markPrivateTipShown is called as soon as it is shown; otherwise a short toast
				// confirms the switch.
				if (PrefManager.getSettingPref().shouldShowPrivateTip()){
					final CustomDialog1 dialog = new CustomDialog1(activity, false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show(getString(R.string.private_mode_tips_title), getString(R.string.private_mode_tips_content), 0, "知道了",
							new ActionCallback() {
								@Override
								public void onButtonClick() {
									if (!activity.isFinishOrDestroy() && dialog.isShowing()) {
										dialog.dismiss();
									}
								}

								@Override
								public void onCloseClick() {
									if (!activity.isFinishOrDestroy() && dialog.isShowing()){
										dialog.dismiss();
									}
								}
							});
					PrefManager.getSettingPref().markPrivateTipShown();
				} else {
					ToastUtils.showToast(activity, R.string.private_mode_open_tip);
				}
				break;
			case 16:
				DataSend.sendLogPair("3", "168"); // 点击进入全屏模式
				dismiss(false);
                // The full-screen setting is stored before the host is told, as with private mode.
                PrefManager.getSettingPref().setFullScreenMode(true);
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				break;
			case 17:
				DataSend.sendLogPair("3", "169"); // 点击退出全屏模式
				dismiss(false);
                PrefManager.getSettingPref().setFullScreenMode(false);
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				break;
			case 18: // 字体大小
				dismiss(false);
				if (menuFragmentInterface != null) {
					menuFragmentInterface.onMenuItemClicked(itemView.getId());
				}
				break;
			case 19: // 添加桌面小部件
				// Pinning a widget and its log need API level 26 (Android O) or higher; on older
				// versions the tap only closes the menu. The host is not told of this item.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					SearchWidgetHelper.pinSearchWidget(activity);
					DataSend.sendLogPair("1", "121");
				}
				dismiss(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Implemented by ViewPagerAdapter and passed into each MenuAdapter, so every page reports taps
	 * to the same handler.
	 */
	interface OnMenuItemClickListener {
		public void onMenuItemClick(MenuItem2 item);
	}
}
