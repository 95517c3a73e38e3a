package com.evrovan.base.view.titlebar2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用标题栏：把布局加到调用方给的容器里，按需显示左侧返回/关闭、标题、右侧文字按钮/搜索/刷新/分享/菜单。
 * 调用方用匿名子类覆写 onBack、onClose 等回调，再链式调用 back().title(..).right(..) 等配置。
 */
public class TitleBar {

    protected Context mContext;
    protected int mType;
    protected ViewGroup mContainer;
    protected View mRootView;

    private View mBtnBack;
    private View mBtnClose;
    private TextView mTvTitle;
    private LinearLayout mRightContainer;
    private View mBtnSearch;
    private View mBtnRefresh;
    private View mBtnShare;
    private View mBtnMenu;
    private View mBottomDivider;

    private final List<String> mMenus = new ArrayList<>();
    private PopupWindow mMenuPopup;

    /**
     * @param type 样式类型，决定布局与按钮配色（0为默认）
     * @param container 标题栏布局被加入的容器
     */
    public TitleBar(Context context, int type, ViewGroup container) {
        mContext = context;
        mType = type;
        mContainer = container;
        initView();
    }

    /**
     * 加载 getLayout() 的布局到容器中，并找出各个按钮。子类可在此之后找自己的控件。
     */
    public View initView() {
        mRootView = LayoutInflater.from(mContext).inflate(getLayout(), mContainer, false);
        if (mContainer != null) {
            mContainer.addView(mRootView);
        }
        mBtnBack = mRootView.findViewById(R.id.iv_btn_back);
        mBtnClose = mRootView.findViewById(R.id.iv_btn_close);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mRightContainer = (LinearLayout) mRootView.findViewById(R.id.ll_right_container);
        mBottomDivider = mRootView.findViewById(R.id.v_bottom_divider);
        if (mBtnBack != null) {
            mBtnBack.setVisibility(View.GONE);
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.GONE);
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }
        return mRootView;
    }

    protected int getLayout() {
        return R.layout.titlebar_default_new;
    }

    public View getRootView() {
        return mRootView;
    }

    public View getBtnBack() {
        return mBtnBack;
    }

    // ---------------- 配置（链式） ----------------

    public TitleBar back() {
        if (mBtnBack != null) {
            mBtnBack.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBar closeLeft() {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBar title(String title) {
        setTitle(title);
        return this;
    }

    /**
     * 右侧加一个文字按钮，点击回调 onTextBtnClick(text)。
     */
    public TitleBar right(final String text) {
        TextView button = TitleBarResourceHelper.createTextButton(mContext, text, mType);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextBtnClick(text);
            }
        });
        return right(button, TitleBarResourceHelper.createRightParams(mContext));
    }

    /**
     * 右侧加一个调用方自己的控件。
     */
    public TitleBar right(View view, ViewGroup.LayoutParams params) {
        if (mRightContainer != null && view != null) {
            if (params != null) {
                mRightContainer.addView(view, params);
            } else {
                mRightContainer.addView(view);
            }
        }
        return this;
    }

    public TitleBar searchRight() {
        if (mBtnSearch == null) {
            mBtnSearch = addIconButton(R.drawable.icon_title_bar_menu_search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearch();
                }
            });
        }
        return this;
    }

    public TitleBar refreshRight() {
        if (mBtnRefresh == null) {
            mBtnRefresh = addIconButton(R.drawable.icon_titlebar_menu_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
        return this;
    }

    public TitleBar shareRight() {
        if (mBtnShare == null) {
            mBtnShare = addIconButton(R.drawable.selector_pop_webpage_share_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }
        return this;
    }

    /**
     * 右侧显示菜单按钮，点击弹出这些菜单项；点菜单项回调 onMenuItemClick(item)。
     */
    public TitleBar menus(@Menu String... menus) {
        return menus(menus == null ? null : Arrays.asList(menus));
    }

    public TitleBar menus(List<String> menus) {
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        mMenuPopup = null;
        if (mMenus.isEmpty()) {
            if (mBtnMenu != null) {
                mBtnMenu.setVisibility(View.GONE);
            }
            return this;
        }
        if (mBtnMenu == null) {
            mBtnMenu = addIconButton(R.drawable.bottom_bar_search_result_menu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenu();
                    showMenu();
                }
            });
        }
        mBtnMenu.setVisibility(View.VISIBLE);
        return this;
    }

    private View addIconButton(int iconRes, View.OnClickListener listener) {
        View button = TitleBarResourceHelper.createIconButton(mContext, iconRes, mType);
        button.setOnClickListener(listener);
        right(button, TitleBarResourceHelper.createIconParams(mContext));
        return button;
    }

    private void showMenu() {
        if (mMenuPopup == null) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(0xFFFFFFFF);
            for (final String item : mMenus) {
                TextView tv = TitleBarResourceHelper.createMenuItem(mContext, item);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenuPopup != null) {
                            mMenuPopup.dismiss();
                        }
                        onMenuItemClick(item);
                    }
                });
                list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        TitleBarResourceHelper.getMenuItemHeight(mContext)));
            }
            mMenuPopup = new SogouPopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            mMenuPopup.setOutsideTouchable(true);
        }
        int[] location = new int[2];
        mRootView.getLocationInWindow(location);
        mMenuPopup.showAtLocation(mRootView, Gravity.RIGHT | Gravity.TOP, 0, location[1] + mRootView.getHeight());
    }

    // ---------------- 状态 ----------------

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public String getTitle() {
        return mTvTitle == null || mTvTitle.getText() == null ? "" : mTvTitle.getText().toString();
    }

    public void setRefreshAble(boolean able) {
        if (able) {
            refreshRight();
        }
        if (mBtnRefresh != null) {
            mBtnRefresh.setVisibility(able ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 只在 menus() 给过菜单项时才能显示菜单按钮。
     */
    public void setMenuAble(boolean able) {
        if (mBtnMenu != null) {
            mBtnMenu.setVisibility(able && !mMenus.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomDividerEnable(boolean enable) {
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
    }

    public int getVisibility() {
        return mRootView.getVisibility();
    }

    public boolean hasMenu(String item) {
        return !TextUtils.isEmpty(item) && mMenus.contains(item);
    }

    // ---------------- 回调，子类按需覆写 ----------------

    public void onBack() {
    }

    public void onClose() {
    }

    public void onSearch() {
    }

    public void onRefresh() {
    }

    public void onShare() {
    }

    /**
     * 菜单按钮被点击，弹出菜单之前调用。
     */
    public void onMenu() {
    }

    public void onMenuItemClick(@Menu String menu) {
    }

    public void onTextBtnClick(String text) {
    }

    /**
     * 菜单项的文字，也是 onMenuItemClick 收到的值。
     */
    public @interface Menu {
        String REFRESH = "刷新页面";
        String SHARE = "分享";
        String FEEDBACK = "意见反馈";
        String SHARE_ACCOUNT = "分享账号";
    }
}
