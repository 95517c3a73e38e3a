/*
 * Builds one of several title bar layouts, picked by TitleBarStyle, wires its buttons to a
 * TitleBarListener and mirrors a CommonTitleBarBean into the views. The constructor's varargs
 * reach initParams, which sets style, listener and container. initView then inflates the layout
 * and finds the optional buttons, and refreshView applies the bean's title, flags and menu items.
 * The visibility, title and menu-item setters update the bean and the matching view together. A
 * non-empty item list gives an inner TitleBarMenuPopup, a window of rows just below the bar whose
 * clicks report a MenuType; a shared canOpen flag stops a tap on the menu button from closing the
 * menu and then reopening it.
 */
package com.evrovan.base.view.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

/**
 * Description: 通用TitleBar视图
 */
@Deprecated
@SuppressLint("InflateParams")
public class CommonTitleBarView extends TitleBarBaseView<CommonTitleBarBean, Object> {

    /**
     * The layout is inflated into this group. When it is non-null, LayoutInflater attaches the
     * layout to it and returns it, so mContentView is the container itself and hide()/show()
     * change the container's visibility.
     */
    private ViewGroup container;

    private TitleBarStyle style;
    /**
     * Created lazily for the first non-empty item list and reused afterwards.
     */
    private TitleBarMenuPopup menuPopup;
    private TitleBarListener listener;

    /**
     * Any of these may be null, because not every style's layout contains every view id.
     */
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView searchButton;
    private ImageView searchLeftButton;
    private ImageView menuButton;

    private TextView titleView;

    /**
     * Chooses the layout inflated in initView. noveldetail also hides the close and search buttons
     * as INVISIBLE instead of GONE, and defaulted also lets updateMenuLayout move the search
     * button.
     */
    public enum TitleBarStyle {
        defaulted,
        lbshome,
        /* 小说详情页样式*/
        noveldetail,
        cartoon,
        cartoontab,
        myorder,
        logo_home,
        gamecenter;

    }

    /**
     * Passes false to both the night background and night tint helpers, so the given view keeps
     * its day look; a null view is ignored.
     */
    public void disableNightMode(View view) {
        if (view != null) {
            NightViewUtils.applyNightBackground(view, false);
            NightViewUtils.applyNightTint(view, false);
        }
    }

    public CommonTitleBarView(Context context, TitleBarStyle style, TitleBarListener listener, ViewGroup container) {
        super(context, style, listener, container);
    }

    /**
     * Writes the title into the bean as well as the view, so a later refreshView, which reads from
     * the bean, keeps it.
     */
    public void setTitle(String title) {
        if (mData != null) {
            mData.setTitle(title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only the view changes; the bean keeps its title.
     */
    public void hideTitle() {
        titleView.setVisibility(View.INVISIBLE);
    }

    public void setBackVisible(boolean visible) {
        if (mData != null) {
            mData.setCloseVisible(visible);
        }
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        if (mData != null) {
            mData.setSearchVisible(visible);
        }
        // In the novel detail layout a hidden close button is INVISIBLE and keeps its layout
        // space; in every other style GONE removes it from the layout.
        if (style == TitleBarStyle.noveldetail) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-empty list shows the menu button and hands the items to the popup. A null or empty
     * list hides the button and moves the search button into its place.
     */
    public void setMenuItems(List<CommonTitleBarBean.CommonTitleBarMenuBean> items) {
        if (mData != null) {
            mData.setItems(items);
        }

        if (items != null && items.size() > 0) {
            if (menuPopup == null) {
                menuPopup = new TitleBarMenuPopup(mContext);
            }
            menuPopup.setData(items);

            menuButton.setVisibility(View.VISIBLE);
        } else {
            updateMenuLayout();
        }
    }

    /**
     * The rule is added only when the search button's layout params come from a RelativeLayout
     * parent; params of any other type are left unchanged.
     */
    private void updateMenuLayout() {
        menuButton.setVisibility(View.GONE);
        //search按钮居右
        if ((style == TitleBarStyle.defaulted) || (searchButton != null)) {
            ViewGroup.LayoutParams lp = searchButton.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

    /**
     * Records the hidden state in the bean before the base class sets the content view to GONE.
     */
    @Override
    public void hide() {
        if (mData != null) {
            mData.setBackVisible(false);
        }
        super.hide();
    }

    @Override
    public void show() {
        if (mData != null) {
            mData.setBackVisible(true);
        }
        super.show();
    }

    /**
     * Unpacks the constructor's varargs by position: style, listener, container. initView reads
     * style and container, so the order of arguments passed to super must match these indices.
     */
    @Override
    protected void initParams() {
        this.style = (TitleBarStyle) params[0];
        this.listener = (TitleBarListener) params[1];
        this.container = (ViewGroup) params[2];
    }

    /**
     * Every click handler checks listener for null when it fires, so the bar works without a
     * TitleBarListener.
     */
    @Override
    protected View initView() {
        // Any style without its own case, including defaulted, gets the default layout.
        switch (style) {
            case lbshome:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_lbs_home, container);
                break;
            case noveldetail:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_novel_detail, container);
                break;
            case cartoon:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_cartoon, container);
                break;
            case cartoontab:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.cartoon_tab_titlebar, container);
                break;
            case myorder:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_my_order, container);
                break;
            case logo_home:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.logo_webview_titlebar, container);
                break;
            case gamecenter:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_game_center, container);
                break;
            case defaulted:
            default:
                mContentView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_default, container);
        }

        backButton = (ImageView) mContentView.findViewById(R.id.iv_btn_back);
        if (backButton != null) {
            disableNightMode(backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBack();
                    }
                }
            });
        }

        closeButton = (ImageView) mContentView.findViewById(R.id.iv_btn_close);
        if (closeButton != null) {
            disableNightMode(closeButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }

        titleView = (TextView) mContentView.findViewById(R.id.tv_title);
        disableNightMode(titleView);

        searchButton = (ImageView) mContentView.findViewById(R.id.tv_btn_search);
        if (searchButton != null) {
            disableNightMode(searchButton);
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearch();
                    }
                }
            });
        }
        // Both search buttons report the same onSearch callback.
        searchLeftButton = (ImageView) mContentView.findViewById(R.id.tv_btn_search_left);
        if (searchLeftButton != null) {
            disableNightMode(searchLeftButton);
            searchLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearch();
                    }
                }
            });
        }

        // The menu button's click opens the popup only while canOpen is set; its touch listener
        // re-arms the flag.
        menuButton = (ImageView) mContentView.findViewById(R.id.iv_btn_menu);
        if (menuButton != null) {
            disableNightMode(menuButton);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canOpen is false only when the popup's touch interceptor saw this same tap
                    // land on the menu button while the popup was open. That tap has already
                    // closed the popup, so the click re-arms canOpen instead of reopening the
                    // menu.
                    if (menuPopup != null) {
                        if (menuPopup.canOpen) {
                            menuPopup.show();
                            if (listener != null) {
                                listener.onOpenMenu();
                            }
                        } else {
                            menuPopup.canOpen = true;
                        }
                    }
                }
            });
            // Re-arms canOpen when a touch lands outside the button's bounds, so an abandoned press
            // cannot swallow the next tap. Returning false lets the click still happen.
            menuButton.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                   int x = (int) event.getX();
                   int y = (int) event.getY();
                   if (menuPopup != null && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())) {
                       menuPopup.canOpen = true;
                   }
                   return false;
               }
            });
        }
        return mContentView;
    }

    /**
     * Applies the bean to the views. mData is read without a null check, so it must be set before
     * this runs.
     */
    @Override
    protected void refreshView() {
        if (titleView != null) {
            titleView.setText(mData.getTitle());
        }

        if (backButton != null) {
            backButton.setVisibility(mData.isCloseVisible() ? View.VISIBLE : View.GONE);
        }

        // As in setCloseVisible, noveldetail hides with INVISIBLE to keep each button's space, and
        // other styles use GONE.
        if (style == TitleBarStyle.noveldetail) {
            if (closeButton != null) {
                closeButton.setVisibility(mData.isSearchVisible() ? View.VISIBLE : View.INVISIBLE);
            }
            if (searchButton != null) {
                searchButton.setVisibility(mData.isSearchLeftVisible() ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            if (closeButton != null) {
                closeButton.setVisibility(mData.isSearchVisible() ? View.VISIBLE : View.GONE);
            }
            if (searchButton != null) {
                searchButton.setVisibility(mData.isSearchLeftVisible() ? View.VISIBLE : View.GONE);
            }
        }
        if (searchLeftButton != null) {
            searchLeftButton.setVisibility(mData.isMenuVisible() ? View.VISIBLE : View.GONE);
        }


        // Same branch as setMenuItems: the popup is created once and refilled, or the menu button
        // is hidden.
        if (mData.getItems() != null && mData.getItems().size() > 0) {
            if (menuPopup == null) {
                menuPopup = new TitleBarMenuPopup(mContext);
            }
            menuPopup.setData(mData.getItems());

            menuButton.setVisibility(View.VISIBLE);
        } else {
            updateMenuLayout();
        }
    }

    public ImageView getSearchButton() {
        return searchButton;
    }

    /**
     * Inner class, so it can reach the bar's listener, menuButton and content view. The bar's
     * content view is used to position the window below it.
     */
    public class TitleBarMenuPopup extends TitleBarPopupBase<List<CommonTitleBarBean.CommonTitleBarMenuBean>,
            Object> {
        private LinearLayout itemContainer;
        private PopupWindow popupWindow;
        /**
         * Cleared by the touch interceptor when an outside touch hits the menu button; set again
         * by the menu button's click or touch listeners.
         */
        private boolean canOpen = true;
        private View.OnTouchListener touchInterceptor;


        public TitleBarMenuPopup(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_titlebar_menu, null);
            itemContainer = (LinearLayout) mContentView.findViewById(R.id.ll_menu_container);
            setupPopup();
            return mContentView;
        }

        /**
         * Rebuilds every row from scratch. Null entries are skipped but still count in the index
         * used for dividers and backgrounds.
         */
        @Override
        protected void refreshView() {
            itemContainer.removeAllViews();

            for (int i = 0; i < mData.size(); i++) {
                final CommonTitleBarBean.CommonTitleBarMenuBean item = mData.get(i);
                if (item != null) {
                    LinearLayout itemLayoutLinear = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_titlebar_menu, null);

                    TextView menuTitle = (TextView) itemLayoutLinear.findViewById(R.id.tv_menu);
                    menuTitle.setText(item.getTitle());

                    RecyclingImageView menuIcon = (RecyclingImageView) itemLayoutLinear.findViewById(R.id.iv_menu);
                    // getDrawable serves as an existence check: it throws NotFoundException for id
                    // 0 or any id that does not resolve. An entry from the three-argument
                    // constructor has iconResId 0 and URL "", so the check throws and the fallback
                    // resource is set directly. An entry from the four-argument constructor with a
                    // valid iconResId goes to ImageCache with that resource as placeholder.
                    try {
                        mContext.getResources().getDrawable(item.getIconResId());
                        ImageCache.create(item.getIconUrl())
                                .placeholder(item.getIconResId())
                                .into(menuIcon);
                    } catch (Resources.NotFoundException e) {
                        // iconResId did not resolve: use the URL alone if there is one, otherwise
                        // check fallbackIconResId. If that does not resolve either, the icon stays
                        // empty.
                        if (!TextUtils.isEmpty(item.getIconUrl())) {
                            ImageCache.create(item.getIconUrl()).into(menuIcon);
                        } else {
                            try {
                                mContext.getResources().getDrawable(item.getFallbackIconResId());
                                menuIcon.setImageResource(item.getFallbackIconResId());
                            } catch (Resources.NotFoundException fallbackException) {
                            }
                        }
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) mContext.getResources().getDimension(R.dimen.titlebar_menu_item_height));

                    // Reports the row's type first, then closes the popup.
                    itemLayoutLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (listener != null) {
                                listener.onMenuItemClick(item.getType());
                            }

                            dismiss();
                        }
                    });

                    //插入分割线
                    if (i != 0) {
                        View view = new View(mContext);
                        view.setBackgroundResource(R.color.title_bar_menu_divider);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(0.6f));
                        layoutParams.leftMargin = layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.titlebar_menu_item_icon_padding_left);
                        view.setLayoutParams(layoutParams);
                        itemContainer.addView(view, layoutParams);
                    }

                    // With three rows the backgrounds are top, middle, bottom. A single row counts
                    // as the first and gets the top background.
                    if (i == 0) {
                        itemLayoutLinear.setBackgroundResource(R.drawable.selector_title_bar_menu_item_bg_top);
                    } else if (i == mData.size() - 1) {
                        itemLayoutLinear.setBackgroundResource(R.drawable.selector_title_bar_menu_item_bg_bottom);
                    } else {
                        itemLayoutLinear.setBackgroundResource(R.drawable.selector_title_bar_menu_item_bg_middle);
                    }

                    itemContainer.addView(itemLayoutLinear, lp);
                }
            }
        }

        /**
         * The y offset is the bar's top in the window plus its height minus 3 dp. For example, a
         * bar at 72 px that is 144 px tall, at 3 px per dp, puts the popup's top at 72 + 144 - 9 =
         * 207, overlapping the bar by 3 dp; Gravity.RIGHT with x 0 pins it to the right edge.
         */
        public void show() {
            int[] location = new int[2];
            CommonTitleBarView.this.mContentView.getLocationInWindow(location);
            popupWindow.showAtLocation(CommonTitleBarView.this.mContentView, Gravity.RIGHT | Gravity.TOP, 0, location[1] + CommonTitleBarView.this.mContentView.getHeight() - ScreenUtils.dpToPx(3.0f));
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        /**
         * Creates the window only once; initView calls this after inflating the content.
         */
        private void setupPopup() {
            if (null == popupWindow) {
                popupWindow = new SogouPopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchable(true);
                // Not focusable but outside-touchable, so touches outside the window reach the
                // interceptor below as ACTION_OUTSIDE.
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                touchInterceptor = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // A press inside the window but outside the content's bounds closes the
                        // popup and is consumed.
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                && (x < 0 || x >= mContentView.getWidth() || y < 0 || y >= mContentView.getHeight())) {
                            dismiss();
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            if (ViewUtils.isTouchInside(menuButton, event, false)) {
                                canOpen = false;
                            }
                            dismiss();
                            return true;
                        }
                        return false;
                    }
                };
                popupWindow.setTouchInterceptor(touchInterceptor);
            }
        }
    }
}
