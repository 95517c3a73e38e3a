/*
 * Builds a title bar holding a pair of text tabs in a horizontal container and keeps each tab view
 * in a map keyed by its type string. initView must run first, because it binds the container that
 * addTabs fills. addTabs discards any earlier tabs, creates both views through
 * TitleBarResourceHelper, lays them out between spacers and applies the initial selection. A click
 * on a tab marks it selected, clears the other and then calls the onTabSelected hook. selectTab
 * and setHintVisible find their views by type in the same map.
 */
package com.evrovan.base.view.titlebar2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.HashMap;

public class TextTabTitleBar extends TitleBar {

    public TextTabTitleBar(Context context, int type, ViewGroup container) {
        super(context, type, container);
    }

    private LinearLayout tabContainer;
    /**
     * Holds only the views from the latest addTabs call; if both types are equal, the second view
     * replaces the first here.
     */
    private HashMap<String, View> tabViews = new HashMap<>();

    @Override
    public View initView() {
        View view = super.initView();
        // tabContainer stays null until this runs, so calling addTabs earlier throws a
        // NullPointerException.
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.tabs_titlebar_default_new;
    }

    /**
     * Every stored tab whose key equals type becomes selected and every other one is cleared; an
     * unknown type leaves all tabs unselected, and a null type throws.
     */
    public void selectTab(@Tab String type) {
        for (String tabType : tabViews.keySet()) {
            updateTabState(getTabView(tabType), type.equals(tabType));
        }
    }

    public TextTabTitleBar addTabs(@Tab String tab1, @Tab String tab2) {
        // The first tab starts out selected.
        return addTabs(tab1, tab2, tab1);
    }

    public TextTabTitleBar addTabs(@Tab String tab1type, @Tab String tab2type, @Tab String selected) {
        // The default content size is 16 dp converted to pixels.
        return addTabs(tab1type, tab2type, selected, ScreenUtils.dp2px(16.0F));
    }

    public TextTabTitleBar addTabs(@Tab final String tab1type, @Tab final String tab2type, @Tab String selected, int contentSize) {
        // Clearing first makes repeated calls replace the tabs instead of appending more.
        tabViews.clear();
        tabContainer.removeAllViews();
        final View tab1View = TitleBarResourceHelper.createTabView(mContext, tab1type, mType, null, contentSize);
        final View tab2View = TitleBarResourceHelper.createTabView(mContext, tab2type, mType, null, contentSize);
        tabViews.put(tab1type, tab1View);
        tabViews.put(tab2type, tab2View);
        tab1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener changes the two captured views directly rather than going through
                // the map, then notifies the hook.
                updateTabState(tab1View, true);
                updateTabState(tab2View, false);
                onTabSelected(tab1type);
            }
        });
        tab2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabState(tab1View, false);
                updateTabState(tab2View, true);
                onTabSelected(tab2type);
            }
        });
        // spacers around and between the two tabs
        TitleBarResourceHelper.addSpacer(mContext, 0, 123, tabContainer);
        tabContainer.addView(tab1View, TitleBarResourceHelper.getTabLayoutParams(mContext));
        TitleBarResourceHelper.addSpacer(mContext, 0, 57, tabContainer);
        tabContainer.addView(tab2View, TitleBarResourceHelper.getTabLayoutParams(mContext));
        TitleBarResourceHelper.addSpacer(mContext, 0, 123, tabContainer);
        // The initial selection does not call onTabSelected; only a click does.
        selectTab(selected);
        return this;
    }

    /**
     * A null view is ignored, but a view without tv_tab_name would throw; the flag sets the
     * selected state and bold text.
     */
    private void updateTabState(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
            TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
            tv_tab_name.getPaint().setFakeBoldText(selected);
        }
    }

    // hook for subclasses, called when a tab is clicked
    public void onTabSelected(@Tab String tabType) {

    }

    public void setHintVisible(@Tab String tabType, boolean show) {
        View tabview = getTabView(tabType);
        if (tabview != null) {
            try {
                // INVISIBLE keeps the hint's space in the layout; failures such as a missing
                // v_hint are caught and printed.
                tabview.findViewById(R.id.v_hint).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    private View getTabView(@Tab String tabType) {
        return tabViews.get(tabType);
    }

    public @interface Tab {
        String COLLECT = "收藏";
        String HISTORY = "历史";
        String GET_COMMENT = "评论回复";
        String SEND_COMMENT = "我的评论";
        String ZHANGHAO = "账号";
        String HUATI = "话题";
    }
}
