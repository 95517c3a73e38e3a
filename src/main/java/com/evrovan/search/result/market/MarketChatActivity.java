/*
 * Hosts a star video chat screen as a small state machine over three fragments that share one
 * container: chat, screenshot share and end promotion. openAct starts it with a market id.
 * onCreate resolves that id through MarketManager to a StarCallBean and finishes the activity when
 * the bean is missing, unavailable or not loaded, or when the fragments cannot be set up.
 * switchState shows and hides fragments for NONE, CHAT, SHARE or PROMOTE and records mState, which
 * back handling, onResume and getShareImage read to decide what to do. The chat fragment supplies
 * every capture bitmap and the share image, and the other two fragments report back through their
 * listener interfaces.
 */
package com.evrovan.search.result.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrovan.base.BaseActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;

public class MarketChatActivity extends BaseActivity implements
        CaptureShareFragment.ShareListener,
        MarketPromoteFragment.OnFragmentInteractionListener,
        StarChatFragment.ChatListener{

    /**
     * Read from either the start intent or the saved state bundle. onSaveInstanceState writes only
     * KEY_MARKET_ID, so after recreation KEY_FROM reads back as From.UNKNOWN.
     */
    public static final String KEY_FROM = "key_from";

    public static final String KEY_MARKET_ID = "key_market_id";

    /**
     * UNKNOWN is the only constant, and initData also uses it as the default when the extra is
     * absent.
     */
    @interface From {
        int UNKNOWN = 0;
    }

    /**
     * NONE hides all three fragments and CHAT shows only chat. SHARE and PROMOTE each show chat
     * together with the share or the promote fragment.
     */
    @interface State {
        int NONE = 0;
        int CHAT = 1;
        int SHARE = 2;
        int PROMOTE = 3;
    }

    private StarChatFragment chatFragment;
    private CaptureShareFragment shareFragment;
    private MarketPromoteFragment promoteFragment;


    /**
     * From a BaseActivity it starts with the no_move animation on both sides. Any other context
     * gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside
     * an activity.
     */
    public static void openAct(Context context, String marketId, @From int from) {
        Intent intent = new Intent(context, MarketChatActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_MARKET_ID, marketId);

        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.no_move, R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Lays content under a transparent status bar with fitsSystemWindows off, which is why
     * CaptureShareFragment adds its own status bar spacer. Dark status bar text is requested only
     * outside night mode.
     */
    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar == null) return;
        mImmersionBar.fitsSystemWindows(false)
                .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                .keyboardEnable(true).transparentStatusBar().init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_chat);
        // A saved state wins over the intent extras, so a recreated activity finds its market
        // again by key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        boolean available = initData(bundle);
        if (!available) {
            finish();
        } else {
            boolean ready = initFragment(savedInstanceState);
            if (!ready) {
                finish();
            } else {
                // The show event is sent only after both setup steps succeed, with the market name
                // as its label.
                String msg = mStarCallMarket.getName();
                UmengStat.onEventWithLabel("search_Starvideo_show", msg);
                DataSend.sendLogWithValue("12", "4", msg);
            }
        }

    }

    /**
     * Only the market key is saved. The FragmentManager restores the fragments itself, and
     * initFragment finds them again by tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MARKET_ID, marketKey);
    }

    /**
     * The chat fragment hears about every pause, but onResume passes the resume on only in CHAT,
     * so chat is not resumed while the share or promote panel is showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        chatFragment.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mState == State.CHAT) {
            chatFragment.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // chatFragment is still null here when onCreate finished early, before initFragment ran.
        if (chatFragment != null) {
            chatFragment.onActivityDestroy();
        }

    }

    /**
     * Called from the promote fragment. The screen finishes after starting the search, so back
     * does not return to this screen.
     */
    @Override
    public void onMarketClicked(String query) {
        UmengStat.onEventWithLabel("search_StarvideocEnd_Star", query);
        DataSend.sendLogWithValue("12", "22", query);
        SogouSearchActivity.gotoSearch(this, query, 0);
        finish();
    }

    private String marketKey;
    private StarCallBean mStarCallMarket;

    /**
     * Returns true only when the key maps to a StarCallBean that passes both checkAvailable and
     * checkLoaded. A null bundle returns false straight away, and a missing key or another
     * MarketBean subtype leaves mStarCallMarket unset before the checks.
     */
    private boolean initData(Bundle bundle) {

        boolean available = false;

        if (bundle != null) {
            mFrom = bundle.getInt(KEY_FROM, From.UNKNOWN);
            marketKey = bundle.getString(KEY_MARKET_ID);
            if (marketKey != null) {
                MarketBean marketBean = MarketManager.findBean(marketKey);
                if (marketBean instanceof StarCallBean) {
                    mStarCallMarket = (StarCallBean) marketBean;
                }
            }
            available = MarketBean.checkAvailable(mStarCallMarket)
                    && MarketBean.checkLoaded(mStarCallMarket);
        }

        return available;
    }

    /**
     * On a fresh start, new fragments are created and added with shouldReplace false. After
     * recreation, the existing fragments are found by the class-name tags used when they were
     * added and are only shown or hidden. Success is judged by mState, because switchState catches
     * its own exceptions: if a step throws, mState stays NONE, this method returns false and
     * onCreate finishes.
     */
    private boolean initFragment(Bundle bundle) {
        mState = State.NONE;
        try {
            if (bundle == null) {
                chatFragment = StarChatFragment.newInstance();
                shareFragment = CaptureShareFragment.newInstance();
                promoteFragment = MarketPromoteFragment.newInstance();
                switchState(State.CHAT, false);
            } else {
                FragmentManager fm = getSupportFragmentManager();
                chatFragment = (StarChatFragment) fm.findFragmentByTag(
                        StarChatFragment.class.getName());
                shareFragment = (CaptureShareFragment) fm.findFragmentByTag(
                        CaptureShareFragment.class.getName());
                promoteFragment = (MarketPromoteFragment) fm.findFragmentByTag(
                        MarketPromoteFragment.class.getName());
                switchState(State.CHAT, true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
        return mState == State.CHAT;
    }


    @State
    private int mState;

    @From
    private int mFrom;


    /**
     * Every back press goes through onBackBtnClicked, and true is returned to report it handled.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    /**
     * Back closes the screen in NONE or CHAT. In SHARE it logs, returns to CHAT and resumes the
     * chat fragment that onCaptureBtnClicked paused. In PROMOTE it logs and closes. The share
     * panel's close button takes this same path.
     */
    private void onBackBtnClicked() {
        String msg = mStarCallMarket.getName();
        switch (mState) {
            case State.NONE:
            case State.CHAT:
                finish();
                break;
            case State.SHARE:
                UmengStat.onEventWithLabel("search_StarScreenshot_close", msg);
                DataSend.sendLogWithValue("12", "9", msg);
                switchState(State.CHAT);
                chatFragment.resume();
                break;
            case State.PROMOTE:
                UmengStat.onEventWithLabel("search_StarvideocEnd_close", msg);
                DataSend.sendLogWithValue("12", "15", msg);
                finish();
                break;
        }
    }

    @Override
    public void onCloseBtnClicked() {
        onBackBtnClicked();
    }

    @Override
    public void onRepeatBtnClicked() {
        String msg = mStarCallMarket.getName();
        UmengStat.onEventWithLabel("search_StarvideocEnd_Replay", msg);
        DataSend.sendLogWithValue("12", "20", msg);
        // The switch to CHAT comes first so that the chat fragment is visible when repeat starts.
        switchState(State.CHAT);
        chatFragment.repeat();
    }

    @Override
    public void onCaptureBtnClicked() {
        // Ignored outside CHAT, so a second tap while the share panel is open does nothing.
        if (mState == State.CHAT) {
            chatFragment.pause();
            Bitmap videoCapture = getVideoCapture();
            Bitmap previewCapture = getPreviewCapture();
            // The same two bitmaps go to the share panel for display and to the chat fragment,
            // which getShareImage later asks for the share image.
            shareFragment.setCaptureBitmap(videoCapture, previewCapture);
            chatFragment.setCaptureBitmap(videoCapture, previewCapture);
            switchState(State.SHARE);
        }
    }

    @Override
    public StarCallBean getMarket() {
        return mStarCallMarket;
    }

    @Override
    public void onChatComplete() {
        String msg = mStarCallMarket.getName();
        UmengStat.onEventWithLabel("search_StarvideocEnd_show", msg);
        DataSend.sendLogWithValue("12", "14", msg);
        switchState(State.PROMOTE);
    }

    /**
     * Returns null in NONE and CHAT. In SHARE it reuses the image from the capture and takes a
     * fresh capture only when the chat fragment has none. In PROMOTE it always captures first,
     * because entering that state takes no capture.
     */
    @Nullable
    @Override
    public Bitmap getShareImage() {
        if (chatFragment == null) {
            return null;
        }

        switch (mState) {
            case State.NONE:
            case State.CHAT:
                return null;
            case State.SHARE: {
                Bitmap bitmap = chatFragment.getShareImage();
                if (bitmap == null) {
                    Bitmap videoCapture = getVideoCapture();
                    Bitmap previewCapture = getPreviewCapture();
                    chatFragment.setCaptureBitmap(videoCapture, previewCapture);
                    bitmap = chatFragment.getShareImage();
                }
                return bitmap;
            }
            case State.PROMOTE:
                chatFragment.setCaptureBitmap(getVideoCapture(), getPreviewCapture());
                return chatFragment.getShareImage();
            default:
                return null;
        }
    }

    /**
     * Used for every change after setup; the fragments are already in the container, so only show
     * and hide are applied.
     */
    private void switchState(@State int state) {
        switchState(state, true);
    }

    // When shouldReplace is false the fragments are first added to the container.
    private void switchState(@State int state, boolean shouldReplace) {
        // Any exception, including one from the commit, is caught and printed, and mState then
        // keeps its old value; initFragment depends on this.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!shouldReplace) {
                transaction
                        .add(R.id.fragment_container, chatFragment, StarChatFragment.class.getName())
                        .add(R.id.fragment_container, shareFragment, CaptureShareFragment.class.getName())
                        .add(R.id.fragment_container, promoteFragment, MarketPromoteFragment.class.getName());
            }
            switch (state) {
                case State.NONE:
                    // commitAllowingStateLoss lets a change run even after the state has been
                    // saved, so such a change can be lost on recreation; initFragment then returns
                    // the screen to CHAT in any case.
                    transaction.hide(chatFragment)
                            .hide(shareFragment)
                            .hide(promoteFragment)
                            .commitAllowingStateLoss();
                    break;
                case State.CHAT:
                    transaction.hide(shareFragment)
                            .hide(promoteFragment)
                            .show(chatFragment)
                            .commitAllowingStateLoss();
                    break;
                case State.SHARE:
                    transaction.hide(promoteFragment)
                            .show(chatFragment)
                            .show(shareFragment)
                            .commitAllowingStateLoss();
                    break;
                case State.PROMOTE:
                    transaction.hide(shareFragment)
                            .show(chatFragment)
                            .show(promoteFragment)
                            .commitAllowingStateLoss();
                    break;
            }

            // Updated only when the transaction was committed without an exception.
            mState = state;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Both capture getters delegate to the chat fragment, the only source of capture bitmaps on
     * this screen.
     */
    @Nullable
    public Bitmap getVideoCapture() {
        return chatFragment.getVideoCapture();
    }

    @Nullable
    public Bitmap getPreviewCapture() {
        return chatFragment.getPreviewCapture();
    }


}
