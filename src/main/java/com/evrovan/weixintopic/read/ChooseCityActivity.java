/*
 * Lets the user pick a city. A header shows the located city and the recently chosen cities, above
 * a full city list read from a bundled asset, with a letter bar for jumping between sections.
 * onCreate builds the views, including the header, before it starts the background list load and
 * the first location. A tap on the header city, a list row or a history item all go through
 * switchCity. switchCity reports the city id to the remote service, saves the city to history and
 * finishes with it as the result. mLocateHandler holds every delayed location UI update, and it is
 * cleared before a manual relocation and on destroy.
 */
package com.evrovan.weixintopic.read;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ChooseCityListAdapter;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.evrovan.weixintopic.read.model.CityHistoryTable;
import com.evrovan.weixintopic.read.view.LetterSortView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCityActivity extends SwipeBackActivity {
    /**
     * Extra key under which exitWithResult puts the chosen CityEntity into the result intent.
     */
    public static final String INTENT_KEY_CITY_ENTITY = "intent_key_city_entity";

    /**
     * Milliseconds a manual relocation keeps showing its in-progress state, and the extra delay
     * before the relocate button reappears after the result.
     */
    private static final long LOCATE_DELAY_DURATION = 2000l;

    private ListView mListView = null;
    private LetterSortView mLetterSortView = null;
    private ChooseCityListAdapter mListAdapter = null;

    private TextView mTvCurCity = null;
    private TextView mTvLocatingState = null;
    private LinearLayout mLlUsuallyChooseCityArea = null;
    private LinearLayout mLlUsuallyChooseCityContainer = null;

    private CityEntity mCurCityEntity;

    private LoadingView mLoadingView = null;

    /**
     * Runs the delayed location updates; all of its callbacks are dropped before a new manual
     * relocation and in onDestroy.
     */
    private Handler mLocateHandler = new Handler();

    /**
     * Created on the first switch and reused after that.
     */
    private LoadingDialog2 mSwitchCityDialog = null;

    /**
     * Opens the picker for a result delivered to the fragment; does nothing if the fragment is
     * null or has no activity, since the intent needs that activity as context.
     */
    public static void gotoActivityForResult(NewsFragment fragment, int requestCode) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), ChooseCityActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_choose_city);

        // Must run before locate and loadCityData, because both write to views that initView and
        // genHeaderView look up.
        initView();
        loadCityData();
        // false means the first location result is shown as soon as it arrives, without the
        // minimum delay.
        locate(false);

        DataSend.sendLogPair("38", "27");
        UmengStat.onEvent("weixin_local_citypage_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed updates would otherwise touch views after the activity is gone, and an
        // open dialog would outlive its window.
        mLocateHandler.removeCallbacksAndMessages(null);
        hidenSwitchCityLoadingDialog();
        super.onDestroy();
    }

    private void initView() {
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(R.string.change_city_title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        mListView = (ListView) findViewById(R.id.lv_read_choose_city_list);
        // Added before setAdapter, which ListView requires on older platform versions.
        mListView.addHeaderView(genHeaderView());
        mListAdapter = new ChooseCityListAdapter(this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so adapter positions are shifted by one
                CityEntity cityEntity = mListAdapter.getItem(position - 1);
                switchCity(cityEntity);

                DataSend.sendLogPair("38", "30");
                UmengStat.onEvent("weixin_local_citypage_allcity");
            }
        });

        mLetterSortView = (LetterSortView) findViewById(R.id.lsv_read_choose_city_right_letter);
        mLetterSortView.setOnTouchingLetterChangedListener(new LetterSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mListView != null && mListAdapter != null) {
                    // Returns the adapter position of the first city under that letter, or -1 when
                    // none exists. Adding the header count turns it into a list position: adapter
                    // position 10 with one header selects list row 11.
                    int position = mListAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position + mListView.getHeaderViewsCount());
                    }
                }
            }

            @Override
            public void onTouchingLetterReleased() {
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loadingview_read_list_citys);
        // The list and letter bar stay hidden behind the loading view until showCityData runs.
        mLetterSortView.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private View genHeaderView() {
        View headerView = LayoutInflater.from(ChooseCityActivity.this).inflate(R.layout.adapter_read_choose_city_list_header, null);
        mTvCurCity = (TextView) headerView.findViewById(R.id.tv_read_city_list_header_current_city);
        // genHeaderView runs only from onCreate, before any location result, so this branch is
        // skipped and locate fills the text later.
        if (mCurCityEntity != null) {
            mTvCurCity.setText(String.format(getString(R.string.current_location_city), mCurCityEntity.getCity()));
        }
        // switchCity ignores null, so tapping before any location succeeds does nothing.
        ClickGuard.setDebouncedClickListener(mTvCurCity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCity(mCurCityEntity);
            }
        });

        mTvLocatingState = (TextView) headerView.findViewById(R.id.tv_read_city_list_header_locate_state);
        mTvLocatingState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "28");
                UmengStat.onEvent("weixin_local_citypage_relocate");
                // Cancels a delayed result or button reveal left over from an earlier relocation
                // before starting a new one.
                mLocateHandler.removeCallbacksAndMessages(null);

                if (NetworkUtils.isNetworkAvailable(ChooseCityActivity.this)) {
                    locate(true);
                } else {
                    ToastUtils.showToast(ChooseCityActivity.this, R.string.network_error_please_retry);
                }
            }
        });
        mLlUsuallyChooseCityArea = (LinearLayout) headerView.findViewById(R.id.ll_read_city_list_header_usually_choosed_city_area);
        mLlUsuallyChooseCityContainer = (LinearLayout) headerView.findViewById(R.id.ll_read_city_list_header_usually_choosed_city);
        loadUsuallyChoosedCityList();
        return headerView;
    }

    /**
     * Shows the relocating text and hides the relocate button, then asks the service for the
     * current city. A manual relocation shows its result no sooner than LOCATE_DELAY_DURATION
     * after the request. A reply after 500 ms is held for another 1500 ms; a reply after 2500 ms
     * is shown at once.
     */
    private void locate(final boolean isRelocate) {
        final long startTime = System.currentTimeMillis();

        mTvCurCity.setText(R.string.change_city_relocating);
        mTvLocatingState.setVisibility(View.GONE);
        ServiceLocator.getWeixinTopicService().fetchLocation(this, new ResponseCallback<CityEntity>() {
            @Override
            public void onResponse(final HttpResponse2<CityEntity> response) {
                if (isRelocate) {
                    final long cost = System.currentTimeMillis() - startTime;
                    if (cost >= LOCATE_DELAY_DURATION) {
                        showLocateResult(response.isSuccess(), response.getBody(), true);
                    } else {
                        // 如果小于两秒，采用延迟
                        mLocateHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLocateResult(response.isSuccess(), response.getBody(), true);
                            }
                        }, LOCATE_DELAY_DURATION - cost);
                    }
                } else {
                    showLocateResult(response.isSuccess(), response.getBody(), false);
                }
            }
        });
    }

    /**
     * Shows the city or a failure message, then brings the relocate button back. It returns at
     * once after the first location, but after a manual relocation only after another
     * LOCATE_DELAY_DURATION, so the button stays hidden for at least about 4 s in total.
     */
    private void showLocateResult(boolean isSuccess, CityEntity cityEntity, boolean isRelocate) {
        if (isSuccess) {
            // The located city becomes the current one, used by the header tap and by
            // exitWithResult; a failed location keeps the previous value.
            mCurCityEntity = cityEntity;
            mTvCurCity.setText(String.format(getString(R.string.current_location_city), mCurCityEntity.getCity()));

            if (isRelocate) {
                mLocateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvLocatingState.setVisibility(View.VISIBLE);
                    }
                }, LOCATE_DELAY_DURATION);
            } else {
                mTvLocatingState.setVisibility(View.VISIBLE);
            }
        } else {
            mTvCurCity.setText(getString(R.string.change_city_locate_failed));
            if (isRelocate) {
                mLocateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvLocatingState.setVisibility(View.VISIBLE);
                    }
                }, LOCATE_DELAY_DURATION);
            } else {
                mTvLocatingState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null cities are ignored. The dialog stays up until the service answers. On success the city
     * becomes current, is saved to history and is returned. On failure the user stays on the page
     * and sees a toast.
     */
    private void switchCity(final CityEntity cityEntity) {
        if (cityEntity != null) {
            showSwitchCityLoadingDialog();
            ServiceLocator.getWeixinTopicService().updateLocation(this, cityEntity.getCityId(), new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(HttpResponse2<Boolean> response) {
                    if (response.isSuccess()) {
                        DebugLog.log("switchCity -> success.");
                        mCurCityEntity = cityEntity;
                        // The history row reloads asynchronously while the activity finishes right
                        // after.
                        addUsuallyChooseCity(cityEntity);
                        hidenSwitchCityLoadingDialog();
                        exitWithResult();
                    } else {
                        hidenSwitchCityLoadingDialog();
                        ToastUtils.showToast(ChooseCityActivity.this, R.string.change_city_switch_failed);
                    }
                }
            });
        }
    }

    /**
     * Built once with its own Handler and message text, then shown again on later switches.
     */
    private void showSwitchCityLoadingDialog() {
        if (mSwitchCityDialog == null) {
            mSwitchCityDialog = new LoadingDialog2(this, new Handler(), getString(R.string.change_city_hint_switching));
        }
        mSwitchCityDialog.show();
    }

    private void hidenSwitchCityLoadingDialog() {
        if (mSwitchCityDialog != null) {
            mSwitchCityDialog.dismiss();
        }
    }

    /**
     * Saves the city to the history table and then rereads the whole table to refresh the header
     * row.
     */
    private void addUsuallyChooseCity(CityEntity cityEntity) {
        if (cityEntity != null) {
            CityHistoryTable.saveChoosedCity(cityEntity);
            loadUsuallyChoosedCityList();
        }
    }

    /**
     * Rebuilds the history row from scratch on each call; a null or empty list hides the whole
     * area.
     */
    private void showUsuallyChoosedCityList(ArrayList<CityEntity> cityEntities) {
        if (cityEntities != null && cityEntities.size() > 0) {
            mLlUsuallyChooseCityArea.setVisibility(View.VISIBLE);
            mLlUsuallyChooseCityContainer.removeAllViews();
            for (int i = 0; i < cityEntities.size(); i++) {
                View v = genUsuallyChoosedCityItemView(cityEntities.get(i));
                if (v != null) {
                    mLlUsuallyChooseCityContainer.addView(v);

                    // Only the first item hides its divider, so dividers appear only between
                    // items.
                    if (i == 0) {
                        v.findViewById(R.id.view_read_city_item_middle_divider).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mLlUsuallyChooseCityArea.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the full list's row layout with its group letter title hidden. Returns null for a
     * null entity, and the caller skips it.
     */
    private View genUsuallyChoosedCityItemView(final CityEntity cityEntity) {
        View v = null;
        if (cityEntity != null) {
            v = LayoutInflater.from(this).inflate(R.layout.adapter_read_choose_city_list_item, null, false);
            v.findViewById(R.id.tv_read_city_item_group_title).setVisibility(View.GONE);

            TextView tvTitle = (TextView) v.findViewById(R.id.tv_read_city_item_column_title);
            tvTitle.setText(cityEntity.getCity());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "29");
                    UmengStat.onEvent("weixin_local_citypage_latecity");
                    switchCity(cityEntity);
                }
            });
        }
        return v;
    }

    /**
     * Reads the history table off the main thread, then fills the header row on the main thread in
     * onPostExecute.
     */
    private void loadUsuallyChoosedCityList() {
        new AsyncTask<Void, Void, ArrayList<CityEntity>>() {

            @Override
            protected ArrayList<CityEntity> doInBackground(Void... result) {
                return loadChoosedCities(result);
            }

            @Override
            protected void onPostExecute(ArrayList<CityEntity> result) {
                showChoosedCities(result);
            }

            protected ArrayList<CityEntity> loadChoosedCities(Void... result) {
                return CityHistoryTable.getChoosedCities();
            }

            protected void showChoosedCities(ArrayList<CityEntity> result) {
                showUsuallyChoosedCityList(result);
            }
        }.execute();
    }

    /**
     * Parses the bundled city list off the main thread; onPostExecute then reveals the list with
     * whatever was parsed.
     */
    private void loadCityData() {
        new AsyncTask<Object, Object, ArrayList<CityEntity>>() {

            @Override
            protected ArrayList<CityEntity> doInBackground(Object... params) {
                return loadCities(params);
            }

            @Override
            protected void onPostExecute(ArrayList<CityEntity> result) {
                showCities(result);
            }


            protected ArrayList<CityEntity> loadCities(Object... params) {
                ArrayList<CityEntity> ret = new ArrayList<CityEntity>();
                try {
                    String data = getCityDataFromAssets();

                    // Expects a JSON object whose "citys" array holds one object per city; a
                    // missing array yields an empty list.
                    JSONArray cityArray = new JSONObject(data).optJSONArray("citys");
                    if (cityArray != null) {
                        int size = cityArray.length();
                        for (int i = 0; i < size; i++) {
                            ret.add(CityEntity.parser.parse(cityArray.optJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops parsing and keeps the cities parsed so far, possibly
                    // none, so the list still appears.
                    ;
                }
                return ret;
            }

            protected void showCities(ArrayList<CityEntity> result) {
                showCityData(result);
            }

        }.execute();
    }

    /**
     * Reads the whole "city" asset as UTF-8 text and returns null if opening or reading throws.
     * The buffer is sized by available() and filled by a single read.
     */
    private String getCityDataFromAssets() {
        String ret = null;
        InputStream inputStream = null;
        try {
            AssetManager am = getResources().getAssets();
            inputStream = am.open("city");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            ret = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
        } finally {
            // Closed in finally so the stream is released whether or not the read succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
        return ret;
    }

    /**
     * Swaps the loading view for the list and letter bar even when the list is empty.
     */
    private void showCityData(ArrayList<CityEntity> cityEntitys) {
        mLetterSortView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        if (mListAdapter != null) {
            mListAdapter.setCityData(cityEntitys);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way as the title back button, without setting a result.
        exit();
    }

    private void exit() {
        finishWithDefaultAnim();
    }

    /**
     * The city and fragment index go into the intent only when a current city exists, but
     * RESULT_OK is set either way.
     */
    private void exitWithResult() {
        Intent data = new Intent();
        if (mCurCityEntity != null) {
            data.putExtra(INTENT_KEY_CITY_ENTITY, mCurCityEntity);
            saveFragmentIndexToIntent(data);
        }
        setResult(RESULT_OK, data);
        finishWithDefaultAnim();
    }
}
