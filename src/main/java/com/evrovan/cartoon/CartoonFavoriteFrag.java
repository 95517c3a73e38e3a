/*
 * Shows the user's favourite cartoons in a three-column pull-to-refresh grid, or an empty view
 * filled with recommended cartoons when there are none. On creation it reads cached items and
 * recommendations from CartoonManager, builds both views and starts a cartoon card request. That
 * request merges the server's card JSON with the stored card array and writes it to
 * CartoonCardStore. It then merges the returned items with the cached ones by id and fetches
 * subscribed cartoons. The fields mCartoonItems and mCartoonRecommendItems are shared by the
 * request callbacks and the StringHolder subscriber, which re-reads CartoonManager whenever that
 * event is posted.
 */
package com.evrovan.cartoon;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.prefs.AppPrefs;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.pullrefreshview.CommonPullToRefreshRecyclerview;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.cartoon.adapter.CartoonNewFavAdapter;
import com.evrovan.cartoon.adapter.SpacesItemDecoration;
import com.evrovan.cartoon.api.ApiResult;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.cartoon.view.CartoonFavEmptyView;
import com.evrovan.data.StringHolder;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用浏览器搜索漫画收藏的UI
 *
 */
public class CartoonFavoriteFrag extends BaseFragment {

    /**
     * Cached favourites taken from CartoonManager. The field can be null, and onEvent replaces it
     * whenever the manager returns a non-null list.
     */
    private ArrayList<CartoonItem> mCartoonItems;
    /**
     * Recommendations shown only by the empty view. At start they are loaded only when there are
     * no cached favourites; onEvent and onSuccess replace them later.
     */
    private ArrayList<CartoonCardEntry.CartoonRecommendItem> mCartoonRecommendItems;

    private Context mContext;
    private CommonPullToRefreshRecyclerview cartoonPullToRefreshRecyclerview;
    private RecyclerView mRecyclerViewFav;

    private CartoonFavEmptyView cartoonFavEmptyView;
    private CartoonNewFavAdapter cartoonFavAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null when the fragment has no activity, and then nothing is built or registered.
        // initData must run before the two init methods because they read the fields it fills.
        View rootView = null;
        mContext = getActivity();
        if (mContext != null) {
            rootView = View.inflate(mContext, R.layout.fragment_cartoon_favorite, null);
            initData();
            initCartoonFavListView(rootView);
            initCartoonEmptyView(rootView);
            shiftFavViewStyle(mCartoonItems);
            // The guard keeps a second onCreateView on the same instance from registering again,
            // which EventBus would reject with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return rootView;
    }

    private void initData() {
        mCartoonItems = CartoonManager.getInstance().getCartoonItems();
        if (mCartoonItems == null || mCartoonItems.size() <= 0) {
            mCartoonRecommendItems = CartoonManager.getInstance().getRecommendItems();
        }
        // The network load starts whether or not cached items were found, so the cache only fills
        // the first frame.
        loadFromNet();
    }

    //监听浏览器推荐漫画发生更新时，收藏界面漫画列表更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        // This runs for every StringHolder post, including those from this class. A null list from
        // the manager leaves the views and the adapter unchanged.
        mCartoonItems = CartoonManager.getInstance().getCartoonItems();
        if (mCartoonItems != null) {
            mCartoonRecommendItems = CartoonManager.getInstance().getRecommendItems();
            shiftFavViewStyle(mCartoonItems);
            cartoonFavAdapter.setItems(mCartoonItems);
            cartoonFavAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更换显示内容
     * @param items
     */
    private void shiftFavViewStyle(ArrayList<CartoonItem> items) {
        // Exactly one of the two views is visible afterwards. The empty view is refreshed with the
        // current recommendations only when it is shown.
        if (ListUtils2.isNotEmpty(items)) {
            cartoonFavEmptyView.setVisibility(View.GONE);
            cartoonPullToRefreshRecyclerview.setVisibility(View.VISIBLE);
        } else {
            cartoonFavEmptyView.setVisibility(View.VISIBLE);
            cartoonPullToRefreshRecyclerview.setVisibility(View.GONE);
            //更新空界面中的内容，完全替换
            cartoonFavEmptyView.showView(mCartoonRecommendItems);
        }
    }

    private void initCartoonEmptyView(View rootView) {
        // The empty view receives the recommendations even when the grid ends up visible, so it is
        // ready if the list later empties.
        cartoonFavEmptyView = (CartoonFavEmptyView) rootView.findViewById(R.id.empty_rec_view);
        cartoonFavEmptyView.showView(mCartoonRecommendItems);
    }

    private void initCartoonFavListView(View rootView) {
        cartoonPullToRefreshRecyclerview = (CommonPullToRefreshRecyclerview) rootView.findViewById(R.id.cartoon_recycler_view);
        initpullToRefreshListener();
        // The grid and adapter are always built. Without cached items the adapter starts with an
        // empty list.
        mRecyclerViewFav = cartoonPullToRefreshRecyclerview.getRefreshableView();
        //设置为3列
        mRecyclerViewFav.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A null cache gives the adapter a fresh empty list, so setItems can fill it later without
        // a null check.
        cartoonFavAdapter = new CartoonNewFavAdapter(mContext,
                mCartoonItems != null ? mCartoonItems : new ArrayList<CartoonItem>());
        // Adds an 8dp gap between grid cells.
        mRecyclerViewFav.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dp2px(8.0f)));
        mRecyclerViewFav.setAdapter(cartoonFavAdapter);
    }

    private void initpullToRefreshListener() {
        cartoonPullToRefreshRecyclerview.onRefreshComplete();
        cartoonPullToRefreshRecyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // With a network, the spinner is stopped by loadFromNet's callbacks: onFailure,
                // onSuccess with a null entry, or refreshEmptyAndList. Without a network, it stops
                // after 200 ms and a toast reports it.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    loadFromNet();
                } else {
                    //延迟取消刷新动画
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cartoonPullToRefreshRecyclerview.onRefreshComplete();
                            ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
                        }
                    }, 200L);
                }
            }
        });
    }

    //从网络拉取和本地缓存比较漫画推荐后更新到本地
    private void mergeNetDataAndLocal(JSONObject rawNetCardData, JSONArray localDataArray) {
        // Rewrites the "carddata" array of rawNetCardData in place. A "nochange" item is replaced
        // by the cached object with the same key. An "ok" item with content becomes the cached
        // object with the net fields copied in, or the net item itself when there is no cached
        // content. Any other item is dropped. Example: net [nochange A, ok B, gone C] with A and B
        // cached gives [cached A, cached B updated from net].
        JSONArray mergedCartoonArray = new JSONArray();
        JSONArray netDataArray = rawNetCardData.optJSONArray("carddata");
        // With no local data the method returns before any change, so the server's array is kept
        // and later inserted as it is.
        if (localDataArray == null || localDataArray.length() == 0) {
            return;
        }
        int beforeMergeNetDataArrayLen = netDataArray.length();
        try {
            for (int i = 0; i < beforeMergeNetDataArrayLen; i++) {
                JSONObject netDataItem = netDataArray.optJSONObject(i);
                String code = netDataItem.optString("code");
                JSONObject netDataContent = netDataItem.optJSONObject("content");
                String cartoonTitle = netDataItem.optString("key");
                // With an empty key this stays an empty object. A "nochange" item then adds an
                // empty entry, and an "ok" item is kept as the net item because it has no
                // "content".
                JSONObject localCartoonObj = new JSONObject();
                if (!TextUtils.isEmpty(cartoonTitle)) {
                    localCartoonObj = CardUtils.getCachedData(localDataArray, cartoonTitle);
                }
                if ("nochange".equals(code)) {
                    // A null lookup result drops the item from the merged array.
                    if (localCartoonObj != null) {
                        mergedCartoonArray.put(mergedCartoonArray.length(), localCartoonObj);
                    }
                } else if (code.equals("ok") && netDataItem.has("content")) {
                    // Raises the new-cartoon flag at most once. An item that is not updated never
                    // clears it.
                    if (netDataContent.optInt("is_updated") == 1 && !AppPrefs.getInstance().isHaveNewCartoon()) {
                        AppPrefs.getInstance().setHaveNewCartoon(true);
                    }

                    if (localCartoonObj == null || !localCartoonObj.has("content")) {
                        // With no cached copy the net item is kept as the server sent it.
                        mergedCartoonArray.put(netDataItem);
                        continue;
                    }
                    //将链接等修改
                    CartoonManager.copyCartoonFields(netDataItem, localCartoonObj);
                    mergedCartoonArray.put(localCartoonObj);
                }
            }

            // The merged array replaces the server's one, so the caller stores the merged cards,
            // not the raw response.
            rawNetCardData.remove("carddata");
            rawNetCardData.put("carddata", mergedCartoonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 浏览器应用内搜索收藏的漫画，也需要网络请求
     */
    private void loadWebSearchFavCartoonsFromNet() {
        // Stores each subscribed cartoon that is returned. It always posts a StringHolder, even
        // for an empty or null body, so onEvent re-reads the manager.
        ServiceLocator.getHttpApi().getSubscribedCartoons(getActivity(), new ResponseCallback<List<CartoonItem>>() {
            @Override
            public void onResponse(HttpResponse2<List<CartoonItem>> response) {
                List<CartoonItem> webSearchFavCartoonsList = response.getBody();
                if (webSearchFavCartoonsList != null && webSearchFavCartoonsList.size() > 0) {
                    for (CartoonItem item : webSearchFavCartoonsList) {
                        CartoonCardStore.insertCartoonItem(item);
                    }
                }
                //监听更新数据
                EventBus.getDefault().post(new StringHolder());
            }
        });
    }

    /*
     * 从网络加载漫画卡片，与本地缓存合并后更新界面
     */
    private void loadFromNet() {
        ServiceLocator.getHttpApi().fetchCartoonCards(getActivity(), new ParsedCallback<ApiResult<CartoonCardEntry>>() {

            @Override
            public void parseInBackground(HttpResponse2<ApiResult<CartoonCardEntry>> response) {
                // The merge must finish before the store call so the merged array is saved. The
                // local array decides between update and insert.
                if (response.isSuccess() && response.getBody() != null) {
                    CartoonCardEntry entry = response.getBody().value;
                    if (entry == null) {
                        // A null entry returns before the subscribed-cartoon fetch, while a failed
                        // response or a null body still reaches it.
                        return;
                    }
                    // 网络返回内容和浏览器系统卡发生有效对比
                    if (entry.toFavCartoonsJArr() != null && entry.getContentJson() != null) {
                        JSONArray localJArr = CartoonCardStore.getCartoonJsonArray();
                        mergeNetDataAndLocal(entry.getContentJson(), localJArr);
                        // 浏览器数据是否存在
                        if (localJArr != null && localJArr.length() > 0) {
                            CartoonCardStore.updateCardData(entry.getContentJson());
                        } else {
                            CartoonCardStore.insertCardData(entry.getContentJson());
                        }
                    }

                    //网络到内存
                    CartoonManager.getInstance().saveCartoonLinks(entry);
                }

                loadWebSearchFavCartoonsFromNet();
            }

            @Override
            public void onSuccess(HttpResponse2<ApiResult<CartoonCardEntry>> response) {
                // A null entry only stops the refresh, and the list and the recommendations stay
                // as they were.
                CartoonCardEntry entry = response.getBody().value;
                if (entry == null) {
                    cartoonPullToRefreshRecyclerview.onRefreshComplete();
                    return;
                }
                mCartoonRecommendItems = entry.getCartoonRecommendItems();
                ArrayList<CartoonItem> items = buildListFromEntry(entry);
                // An empty result leaves the adapter's old items, but shiftFavViewStyle still
                // switches to the empty view.
                showFavGridViewData(items);
                refreshEmptyAndList();
                shiftFavViewStyle(items);
                // The flag is cleared only after buildListFromEntry, because copyItemFields reads
                // it to decide whether to copy reading progress from the server.
                AppPrefs.getInstance().clearNeedRecallCartoon5201New();
            }

            /**
             * 刷新空界面和漫画列表
             */
            private void refreshEmptyAndList() {
                cartoonFavEmptyView.showView(mCartoonRecommendItems);
                cartoonPullToRefreshRecyclerview.onRefreshComplete();
            }

            private ArrayList<CartoonItem> buildListFromEntry(CartoonCardEntry entry) {
                // With both lists empty or null, an empty list is returned.
                ArrayList<CartoonItem> items = new ArrayList<CartoonItem>();
                ArrayList<CartoonItem> netItems = CartoonCardEntry.changeToCartoonItems(entry.getEntryList());
                ArrayList<CartoonItem> localItems = CartoonManager.getInstance()
                        .getCartoonItems();
                if (localItems != null && localItems.size() > 0) {
                    items = mergeWithLocal(netItems, localItems);
                } else if (netItems != null) {
                    items = netItems;
                    notifyUpdatedItems(items);
                }
                return items;
            }

            private void notifyUpdatedItems(ArrayList<CartoonItem> items) {
                // Stops at the first updated item only when the flag was not already set, so at
                // most one event is posted per call. If the flag is already set, the loop has no
                // effect.
                for (int i = 0; i < items.size(); i++) {
                    CartoonItem item = items.get(i);
                    if (item.isUpdated() && !AppPrefs.getInstance().isHaveNewCartoon()) {
                        AppPrefs.getInstance().setHaveNewCartoon(true);
                        EventBus.getDefault().post(new StringHolder());
                        break;
                    }
                }
            }

            private ArrayList<CartoonItem> mergeWithLocal(ArrayList<CartoonItem> netItems, ArrayList<CartoonItem> localItems) {
                // Keeps the local order and edits each matched local object in place. Local items
                // with no match stay unchanged, and server items with no match are appended.
                // Example: local [A, B] and net [B', C] give [A, B with B' fields, C]. A null
                // netItems returns localItems untouched.
                ArrayList<CartoonItem> items = new ArrayList<>();
                ArrayList<CartoonItem> extraItems = new ArrayList<>();
                if (netItems != null) {
                    extraItems.addAll(netItems);
                    for (int i = 0; i < localItems.size(); i++) {
                        CartoonItem tmpLocal = localItems.get(i);
                        for (int j = 0; j < netItems.size(); j++) {
                            CartoonItem tmpNet = netItems.get(j);
                            if (tmpNet.getId().equals(tmpLocal.getId())) {
                                copyItemFields(tmpNet, tmpLocal);
                                // 从extraItems中删除已经合并的项
                                extraItems.remove(tmpNet);
                                // Only the first server item with a matching id is used for each
                                // local item.
                                break;
                            }
                        }
                        items.add(tmpLocal);
                    }
                    // 添加网络上新增的漫画
                    items.addAll(extraItems);
                    localItems = items;
                }
                return localItems;
            }

            private void copyItemFields(CartoonItem tmpNet, CartoonItem tmpLocal) {
                tmpLocal.setTitle(tmpNet.getTitle());
                tmpLocal.setAuthor(tmpNet.getAuthor());
                tmpLocal.setLastest(tmpNet.getLastest());
                tmpLocal.setLastestId(tmpNet.getLastestId());
                tmpLocal.setCover(tmpNet.getCover());
                tmpLocal.setLastestPublishTime(tmpNet.getLastestPublishTime());
                tmpLocal.setType(tmpNet.getType());
                tmpLocal.setIntegrity(tmpNet.getIntegrity());
                tmpLocal.setLink(tmpNet.getLink());
                // Server progress overwrites local progress only while this preference is set, and
                // onSuccess clears it after the merge.
                if (AppPrefs.getInstance().isNeedRecallCartoon5201New()) {
                    tmpLocal.setProgress(tmpNet.getProgress());
                }
                // isUpdated is only ever set to true here and is never cleared by a merge.
                if (tmpNet.isUpdated()) {
                    tmpLocal.setIsUpdated(true);
                    if (!AppPrefs.getInstance().isHaveNewCartoon()) {
                        AppPrefs.getInstance().setHaveNewCartoon(true);
                        EventBus.getDefault().post(new StringHolder());
                    }
                }
                tmpLocal.setLink(tmpNet.getLink());
            }

            @Override
            public void onFailure(HttpResponse2<ApiResult<CartoonCardEntry>> response) {
                // A failed request leaves the list and the empty view as they were and only ends
                // the pull-to-refresh animation.
                cartoonPullToRefreshRecyclerview.onRefreshComplete();
            }
        });
    }

    private void showFavGridViewData(ArrayList<CartoonItem> items) {
        // An empty list leaves the adapter's current items in place.
        if (items.size() > 0) {
            cartoonFavAdapter.setItems(items);
            cartoonFavAdapter.notifyDataSetChanged();
        }
    }

    private void updateByAsync(ArrayList<CartoonItem> netItems) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Calls touchItem for each item marked updated, inside an AsyncTask background
                // task.
                for (int i = 0; i < netItems.size(); i++) {
                    CartoonItem item = netItems.get(i);
                    if (item.isUpdated()) {
                        CartoonManager.getInstance().touchItem(item);
                    }
                }
                return null;
            }
        }.execute();
    }

    public CardItem getAddCardItem() {
        // Each call returns a new CartoonItem whose only set field is the "type_add_cartoon" type.
        CardItem item = new CartoonItem();
        item.setType("type_add_cartoon");
        return item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not when the view is destroyed, keeps the subscription as long as
        // the fragment instance lives.
        EventBus.getDefault().unregister(this);
    }

}
