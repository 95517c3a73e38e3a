/*
 * A tab screen with four sub-tabs: tab 1 shows the favorites fragment, and tabs 2 to 4 share one
 * web view fragment that loads a different URL for each tab. The starting tab comes from saved
 * state or the intent, is clamped to 1..4 by switchFrag, and is saved again as "KEY_TAB". Before
 * each web load an auth cookie is set from CartoonManager, and each tab switch restyles the chosen
 * label and reports an event.
 */
package com.evrovan.cartoon.tab;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.base.view.titlebar.TitleBarListener;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.cartoon.CartoonFavoriteFrag;
import com.evrovan.cartoon.WebViewFragment;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.data.FlagHolder;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

public class CartoonHomeTabFragment extends BaseFragment implements View.OnClickListener, TitleBarListener {

    private RelativeLayout flTitlebarContainer;

    private TextView favoriteTv, sugTv, finishTv, rankTv;

    private View layoutView;

    private TextView selectTv;

    private int type;

    private WebViewFragment webViewFrag;
    private CartoonFavoriteFrag favFrag;

    private EntryActivity mActivity = null;

    private CartoonCardEntry.CartoonLinkItem cartoonLinkItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EntryActivity; any other host makes this cast throw.
        mActivity = (EntryActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews uses layoutView, so it relies on onCreateView having run first, which the
        // fragment lifecycle ensures before onActivityCreated.
        initViews();
        initFrags(savedInstanceState);
    }

    private void initFrags(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Fragments are looked up by their class-name tag, the same tag showThisHideOther adds
        // them with, so instances restored after recreation are reused instead of duplicated.
        favFrag = (CartoonFavoriteFrag) fragmentManager.findFragmentByTag(CartoonFavoriteFrag.class.getName());
        if (null == favFrag) {
            favFrag = new CartoonFavoriteFrag();
        }

        webViewFrag = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.class.getName());
        if (null == webViewFrag) {
            webViewFrag = new WebViewFragment();
        }

        switchToIntentTab(savedInstanceState);
    }

    private void switchToIntentTab(Bundle savedState) {
        int tab;
        if (null != savedState) {
            // getInt gives 0 when the key is absent, and switchFrag then clamps that to tab 1.
            tab = savedState.getInt("KEY_TAB");
        } else {
            tab = getIntent().getIntExtra("KEY_TAB", 1);
        }
        switchFrag(tab);
    }


    public void switchFrag(int tab) {

        // Out-of-range values are clamped, not rejected: 0 becomes 1 and 7 becomes 4.
        if (tab < 1) {
            tab = 1;
        } else if (tab > 4) {
            tab = 4;
        }

        setChoosedTabStyle(tab);

        if (tab == 1) {
            showThisHideOther(favFrag);
        } else {
            showThisHideOther(webViewFrag);
            // Each switch to a web tab reloads its URL, even when the web fragment is already
            // showing.
            webViewLoadUrl(getUrl(tab));
        }
        this.type = tab;
        onEvent(tab);
    }

    private void onEvent(int tab) {
        // Tab 1 and any unmatched tab keep the default report id; tabs 2 to 4 each have their own
        // id.
        String actionId = "287";
        switch (tab) {
            case 2:
                actionId = "289";
                break;
            case 3:
                actionId = "288";
                break;
            case 4:
                actionId = "290";
                break;
        }
        EventReporter.report("2", actionId);
    }

    private void webViewLoadUrl(String url) {
        try {
            // The cookie is set before loadUrl so the first page request already carries the auth
            // payload; a failure here is only logged and the page still loads.
            WebViewUtils.setCookieOptional("https://h5.163.bilibili.com/", "/",
                    "x-sogou-app", CartoonManager.getInstance().buildAuthPayload(),
                    true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webViewFrag.loadUrl(url);

    }

    private String getUrl(int tab) {
        // The link item is fetched once and cached; while it stays null, each call asks
        // CartoonManager again.
        if (cartoonLinkItem == null)
            cartoonLinkItem = CartoonManager.getInstance().getCartoonLinkItem();
        String url;
        if (tab == 3) {
            // Each tab uses its server-sent link when one is present and non-empty, and otherwise
            // falls back to a fixed default from UrlUtils2.
            url = (null != cartoonLinkItem && !TextUtils.isEmpty(cartoonLinkItem.getNekketsuUrl())) ? cartoonLinkItem.getNekketsuUrl() : UrlUtils2.getBilibiliCategoryUrl();
        } else if (tab == 2) {
            url = (null != cartoonLinkItem && !TextUtils.isEmpty(cartoonLinkItem.getPopUrl())) ? cartoonLinkItem.getPopUrl() : UrlUtils2.getBilibiliSogouIndexUrl();
        } else {  // tab == 4
            url = (null != cartoonLinkItem && !TextUtils.isEmpty(cartoonLinkItem.getNewUrl())) ? cartoonLinkItem.getNewUrl() : UrlUtils2.getBilibiliSearchBookUrl();
        }
        return url;
    }

    private void showThisHideOther(Fragment frag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!frag.isAdded()) {
            // The first show adds the fragment into the frame container; later shows only unhide
            // it.
            transaction.add(R.id.frameContainer, frag, frag.getClass().getName());
        } else {
            transaction.show(frag);
        }

        // Only the fragment that is both visible and not the target is hidden, so a fragment is
        // never hidden and shown in the same transaction.
        if (favFrag.isVisible() && favFrag != frag) {
            transaction.hide(favFrag);
        }
        if (webViewFrag.isVisible() && webViewFrag != frag) {
            transaction.hide(webViewFrag);
        }
        // Allowing state loss keeps the commit from throwing when a switch happens after the state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setChoosedTabStyle(int tab) {
        View viewGroup = null;
        switch (tab) {
            case 1:
                viewGroup = favoriteTv;
                break;
            case 2:
                viewGroup = sugTv;
                break;
            case 3:
                viewGroup = finishTv;
                break;
            case 4:
                viewGroup = rankTv;
                break;
            default:
                viewGroup = favoriteTv;
                break;
        }
        // The old label goes back to the normal style (14sp, 333333 colour) before the new one is
        // highlighted at 16sp, so only one label looks selected.
        if (selectTv != null) {
            selectTv.setTextColor(getResources().getColor(com.video.R.color.text_333333));
            selectTv.setTextSize(14f);
        }
        selectTv = (TextView) viewGroup;
        selectTv.setTextColor(getResources().getColor(com.video.R.color.text_f54b38));
        selectTv.setTextSize(16f);
    }

    private void initViews() {
        flTitlebarContainer = (RelativeLayout) findViewById(R.id.fl_titlebar_container);
        favoriteTv = (TextView) findViewById(R.id.favoriteTv);
        sugTv = (TextView) findViewById(R.id.sugTv);
        finishTv = (TextView) findViewById(R.id.finishTv);
        rankTv = (TextView) findViewById(R.id.rankTv);
        favoriteTv.setOnClickListener(this);
        sugTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        rankTv.setOnClickListener(this);

        CommonTitleBarView titleBarView = new CommonTitleBarView(getActivity(), CommonTitleBarView.TitleBarStyle.cartoontab, this, flTitlebarContainer);
        titleBarView.setTitle("看漫画");
        titleBarView.setCloseVisible(false);
        titleBarView.setBackVisible(false);
        titleBarView.setMenuItems(null);

        // From API 23 on, the layout is padded by the status bar height so the content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int height = ImmersionBar.getStatusBarHeight(mActivity);
            layoutView.setPadding(0, height, 0, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_cartoon_tab, null, false);
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tab is read back by switchToIntentTab when the fragment is recreated.
        outState.putInt("KEY_TAB", type);
    }

    public void onNightModeChanged() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("hidden : " + hidden);
        }
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteTv:
                switchFrag(1);
                break;
            case R.id.sugTv:
                switchFrag(2);
                break;
            case R.id.finishTv:
                switchFrag(3);
                break;
            case R.id.rankTv:
                switchFrag(4);
                break;
            default:
                break;
        }
    }

    public void refreshFavList(FlagHolder slot) {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onOpenMenu() {

    }

    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType menuType) {

    }

    @Override
    public void onSearch() {
        // Opens the suggestion screen from the title bar search action and reports the search
        // event.
        SuggestionActivity.startAct(getActivity(), 303, 1000000);
        EventReporter.report("2", "286");
    }
}
