/*
 * A fragment that shows a promotion panel with close, repeat and four share buttons above a grid
 * of items from MarketManager. The host activity must implement OnFragmentInteractionListener:
 * onAttach stores it both as the listener and as a BaseActivity, and onDetach clears both. Once
 * the activity is created, the buttons are wired to the listener or to onShareBtnClicked, the grid
 * adapter is installed, and the top spacer is sized to the status bar. A share click checks that a
 * client is available, logs stats through statusShare, builds ShareParams for the chosen target
 * and passes them to ShareUtils.
 */
package com.evrovan.search.result.market;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBarUtils;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.search.result.market.data.TrailerItem;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.HashMap;
import java.util.List;

public class MarketPromoteFragment extends Fragment {
    /**
     * Sets no arguments Bundle, so the fragment carries no state of its own between recreations.
     */
    public static MarketPromoteFragment newInstance() {
        MarketPromoteFragment fragment = new MarketPromoteFragment();
        return fragment;
    }

    /**
     * The host activity as callback target; it is set in onAttach and is null after onDetach, and
     * every click handler dereferences it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set only in onCreateView, so both init methods check it for null before use.
     */
    @Nullable
    private View mContentView;
    /**
     * The same object as mListener, cast to BaseActivity; used as the Context for inflation,
     * share-client checks and resource decoding.
     */
    private BaseActivity mActivity;

    public MarketPromoteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_market_promote, container, false);

        return mContentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast, so a host without the interface crashes on attach rather than on the first
        // click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mActivity = (BaseActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references stops the detached fragment from holding the old activity.
        mListener = null;
        mActivity = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because by now onCreateView has set mContentView and onAttach has set
        // mActivity, both of which the init methods read.
        initPromoteView();

        initImmersionBar();
    }

    private void initPromoteView() {
        if (mContentView != null) {
            mContentView.findViewById(R.id.btn_promote_view_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCloseBtnClicked();
                }
            });

            mContentView.findViewById(R.id.btn_repeat_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepeatBtnClicked();
                }
            });

            // Each share button passes a fixed target name. The same strings must match the cases
            // in onShareBtnClicked and statusShare and the name given to ShareUtils and
            // ShareSDK.getPlatform, or a target silently loses its text, stats or platform.
            mContentView.findViewById(R.id.btn_share_to_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareBtnClicked("朋友圈");
                }
            });

            mContentView.findViewById(R.id.btn_share_to_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareBtnClicked("微信");
                }
            });

            mContentView.findViewById(R.id.btn_share_to_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareBtnClicked("QQ");
                }
            });

            mContentView.findViewById(R.id.btn_share_to_weibo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareBtnClicked("新浪微博");
                }
            });

            // A raw List whose elements getView casts to TrailerItem. If the list is null, the
            // grid gets no adapter and stays empty.
            final List beans = MarketManager.getAllBeans();
            if (beans != null) {
                GridView gridView = (GridView) mContentView.findViewById(R.id.promote_gridview);
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // The captured list is read on every call, so size changes in it show up
                        // on the next layout pass.
                        return beans.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return beans.get(i);
                    }

                    @Override
                    public long getItemId(int i) {
                        // The position doubles as the id, so ids are not stable across data
                        // changes.
                        return i;
                    }

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        // A recycled view carries its holder as a tag and is rebound to the new
                        // item; otherwise a fresh cell is inflated and tagged. For example, a cell
                        // that scrolls off and back as position 7 keeps its views while bind swaps
                        // in item 7's name and icon.
                        MarketStarViewHolder holder = null;
                        if (view != null) {
                            holder = (MarketStarViewHolder) view.getTag();
                        }
                        final TrailerItem item = (TrailerItem) beans.get(i);
                        if (holder != null) {
                            holder.bind(item);
                        } else {
                            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.market_star_item, viewGroup, false);
                            TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
                            RecyclingImageView iconView = (RecyclingImageView) itemView.findViewById(R.id.iv_icon);
                            holder = new MarketStarViewHolder(item, itemView, nameView, iconView);
                            itemView.setTag(holder);
                        }

                        // The click listener is replaced on every call so a recycled cell reports
                        // the name of the item it now shows, not the final item captured the last
                        // time.
                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onMarketClicked(item.getName());
                            }
                        });

                        return holder.rootView;
                    }
                };

                gridView.setAdapter(adapter);
                // Adapter data comes from the same list set just above.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initImmersionBar() {
        // Only on API 23 and above is the spacer view resized to the status bar height, for
        // example 24dp tall when the bar is 24dp; on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContentView != null) {
            View immersionBar = mContentView.findViewById(R.id.immersion_bar);
            int statusBarHeight = ImmersionBarUtils.getStatusBarHeight(mActivity);
            ViewGroup.LayoutParams layoutParams = immersionBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            immersionBar.setLayoutParams(layoutParams);
        }
    }

    private void onShareBtnClicked(String platName) {
        // When no client exists for the target, nothing happens: no stats are logged and no share
        // starts.
        if (ShareUtils.isShareClientAvailable(mActivity, platName)) {
            ShareUtils.ShareResultListener resultListener = new ShareUtils.ShareResultListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    super.onComplete(platform, i, hashMap);
                }
            };

            // Stats are logged before sharing begins, so they count attempts whatever the share
            // outcome.
            statusShare(platName);

            ShareParams params = new ShareParams();
            // The URL comes from MarketManager.getSessionKey(), and a shortened link is requested
            // for it.
            params.setUrl(MarketManager.getSessionKey());
            // The bundled share image is decoded anew on every click.
            params.setImageLocalBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.star_chat_share_img));
            params.setNeedTinyUrl(true);
            // The first two targets share the same title, text and image; the third uses the same
            // title and text with its own image; the fourth gets no title, only the title and text
            // joined into one string. Any other name leaves just the URL and bitmap.
            switch (platName) {
                case "朋友圈":
                case "微信":
                    params.setTitle("搜最强大脑 接女神来电-用星点搜索APP搜女神姓名，接听心动来电！");
                    params.setText("下载星点搜索APP，可以搜索女神姓名，为你爱的女神打Call，快来参加吧");
                    params.setImageUrl("http://cdn.example/pic/007.png");
                    break;
                case "QQ":
                    params.setTitle("搜最强大脑 接女神来电-用星点搜索APP搜女神姓名，接听心动来电！");
                    params.setText("下载星点搜索APP，可以搜索女神姓名，为你爱的女神打Call，快来参加吧");
                    params.setImageUrl("http://cdn.example/search/Android_Share_QQ%402x.png");
                    break;
                case "新浪微博":
                    params.setText("搜最强大脑 接女神来电-用星点搜索APP搜女神姓名，接听心动来电！下载星点搜索APP，可以搜索女神姓名，为你爱的女神打Call，快来参加吧");
                    params.setImageUrl("http://cdn.example/pic/007.png");
                    break;
                default:
                    break;
            }
            // The platform object is looked up by the same name string that chose the parameters
            // above.
            ShareUtils.shareWithProcessing(mActivity, ShareSDK.getPlatform(platName), params, resultListener);
        }
    }

    private void statusShare(String platName) {
        // The value from getMarket().getName() is the label for both stats calls. getMarket()
        // must not return null.
        String sessionKey = mListener.getMarket().getName();
        // Each target sends its own event id and a distinct second code, from "16" to "19", under
        // the first code "12". An unknown name logs nothing.
        switch (platName) {
            case "微信":
                UmengStat.onEventWithLabel("search_StarvideocEnd_WeChat", sessionKey);
                DataSend.sendLogWithValue("12", "16", sessionKey);
                break;
            case "朋友圈":
                UmengStat.onEventWithLabel("search_StarvideocEnd_Circle", sessionKey);
                DataSend.sendLogWithValue("12", "17", sessionKey);
                break;
            case "QQ":
                UmengStat.onEventWithLabel("search_StarvideocEnd_QQ", sessionKey);
                DataSend.sendLogWithValue("12", "18", sessionKey);
                break;
            case "新浪微博":
                UmengStat.onEventWithLabel("search_StarvideocEnd_WeBlog", sessionKey);
                DataSend.sendLogWithValue("12", "19", sessionKey);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity. The three click callbacks forward user actions, and
     * getMarket is read only by statusShare to label stats.
     */
    public interface OnFragmentInteractionListener {
        void onCloseBtnClicked();

        void onRepeatBtnClicked();

        void onMarketClicked(String name);

        StarCallBean getMarket();
    }

    /**
     * Keeps a cell's child views so rebinding a recycled cell needs no findViewById lookups.
     */
    private static class MarketStarViewHolder {
        @NonNull
        TrailerItem item;
        @NonNull
        View rootView;
        @NonNull
        TextView nameView;
        @NonNull
        RecyclingImageView iconView;

        MarketStarViewHolder(@NonNull TrailerItem item, @NonNull View rootView, @NonNull TextView nameView, @NonNull RecyclingImageView iconView) {
            this.item = item;
            this.rootView = rootView;
            this.nameView = nameView;
            this.iconView = iconView;
            // Binding in the constructor means a newly inflated cell shows its item before getView
            // returns it.
            bind(item);
        }

        public void bind(@NonNull TrailerItem item) {
            this.item = item;

            nameView.setText(item.getName());
            // The placeholder is shown until the image addressed by getAndroidTrailer loads into
            // the recycling view.
            ImageCache.create(item.getAndroidTrailer()).placeholder(R.drawable.ic_market_star_def_icon).into(iconView);
        }
    }
}
