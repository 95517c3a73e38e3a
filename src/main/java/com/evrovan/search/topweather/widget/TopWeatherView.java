/*
 * A header view that shows temperature, location with weather name, and an air-quality line from a
 * TopWeatherEntity. It switches between that content and an "open location" prompt that leads to
 * the system location settings. showOrUpdateView must run before doOnClick, because it stores the
 * full location text. doOnClick uses that text to build a weather search keyword, records it in
 * search history unless private mode is on, and opens SogouSearchActivity with an app-card URL.
 * Text colors come either from two color resources via showSkinViewStyle or from a raw color via
 * showSkinViewStyleByColor.
 */
package com.evrovan.search.topweather.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.OnlineSearchHistoryManager;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.search.result.SearchUrlManager;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.topweather.TopWeatherUtils;
import com.evrovan.search.topweather.item.TopWeatherEntity;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.LocationUtils;

public class TopWeatherView extends NightLinearLayout {
    public static final int SKIN_VIEW_STYLE_DARK = 0;
    public static final int SKIN_VIEW_STYLE_LIGHT = 1;
    private TextView txtTemperature;
    private TextView location;
    private TextView pm250;

    private TextView openLocation;
    private RelativeLayout content;

    private Context mContext;
    private TopWeatherEntity mTopWeatherEntity;

    /**
     * Untruncated location saved by setLocationTxt for use in the search keyword.
     */
    private String locationCompleteTxt;
    /**
     * These hold color resource ids, not ARGB values; NightViewUtils.applyTextColor receives the
     * ids.
     */
    private int lightColor;
    private int darkColor;

    private boolean isAnimationWeatherDrawable;
    private AnimationDrawable animationDrawable;


    public TopWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopWeatherView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates layout_top_weather into this view and looks up the child views, so every other
     * method depends on this having run first.
     */
    private void initView(Context context) {
        this.mContext = context;
        darkColor = R.color.weather_txt_color_dark;
        lightColor = R.color.weather_txt_color_light;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(context, R.layout.layout_top_weather, this);
        openLocation = (TextView) findViewById(R.id.open_location);
        content = (RelativeLayout) findViewById(R.id.content);
        txtTemperature = (TextView) findViewById(R.id.temperature);
        location = (TextView) findViewById(R.id.location);
        pm250 = (TextView) findViewById(R.id.pm25);

        openLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openGPSActivity();
            }
        });
    }


    /**
     * Values other than the two style constants leave the colors unchanged.
     */
    public void showSkinViewStyle(int skinViewStyle) {
        if (skinViewStyle == SKIN_VIEW_STYLE_DARK) {
            NightViewUtils.applyTextColor(openLocation, darkColor);
            NightViewUtils.applyTextColor(txtTemperature, darkColor);
            NightViewUtils.applyTextColor(location, darkColor);
            NightViewUtils.applyTextColor(pm250, darkColor);
        } else if (skinViewStyle == SKIN_VIEW_STYLE_LIGHT) {
            NightViewUtils.applyTextColor(openLocation, lightColor);
            NightViewUtils.applyTextColor(txtTemperature, lightColor);
            NightViewUtils.applyTextColor(location, lightColor);
            NightViewUtils.applyTextColor(pm250, lightColor);
        }
    }

    /**
     * Takes a ready color value, not a resource id, and applies it to all four text views.
     */
    public void showSkinViewStyleByColor(int color) {
        openLocation.setTextColor(color);
        txtTemperature.setTextColor(color);
        location.setTextColor(color);
        pm250.setTextColor(color);
    }


    public void doOnClick() {
        DataSend.sendLogPair("2", "251");

        String WEATHER = "天气";
        // The keyword uses the full location text that setLocationTxt stored, before any cut to
        // five characters plus "...".
        String keyword = locationCompleteTxt + WEATHER;

        // Two extra parameters are appended with "&" to whatever buildAppCardUrl returns.
        String url = SearchUrlManager.getInstance().buildAppCardUrl(null, keyword, 0, 0, SogouApplication.getInstance()) + "&v=5&from=appcard";

        //加入搜索历史记录
        if (!SogouPrefs.getInstance().isPrivateMode()) {
            if (LoginManager.getInstance().isLoggedIn()) {
                OnlineSearchHistoryManager.getInstance().addOnlineRecord(mContext, keyword);
            } else {
                SearchHistoryTable.getInstance().insertSearchRecord(keyword, 0);
            }
        }
        gotoSearch(url, 1);

    }

    /**
     * An existing SogouSearchActivity is finished before the URL check, so a null or empty URL
     * still closes it. The slide-in transition is applied only when the context is an Activity.
     */
    public void gotoSearch(String url, int from) {
        SogouSearchActivity.finishIfExist();
        if (url == null || url.equals("")) {
            return;
        }
        Intent intent = new Intent(mContext, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        intent.putExtra("key.from", from);
        intent.putExtra("key.channel", 0);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }


    /**
     * The entity must not be null; it is read directly and kept in mTopWeatherEntity. The view
     * also switches from the prompt to the content.
     */
    public void showOrUpdateView(TopWeatherEntity topWeatherEntity) {
        mTopWeatherEntity = topWeatherEntity;
        showNormalViewStyle();
        txtTemperature.setText(mTopWeatherEntity.getTemperature() + "°");
        setLocationTxt(mTopWeatherEntity);
        setPm250(mTopWeatherEntity);
    }

    /**
     * A reading of 0 or below clears the line. For 120 the line is the index-2 label, prefixed
     * with "空气" if that label is a single character, followed by " 120".
     */
    private void setPm250(TopWeatherEntity entity) {
        if (entity.getPm25() > 0) {
            String pm_level_str = TopWeatherUtils.getPm25Level(mContext, entity.getPm25());
            if (!TextUtils.isEmpty(pm_level_str) && pm_level_str.length() < 2) {
                pm_level_str = "空气" + pm_level_str;
            }
            pm_level_str += " " + entity.getPm25();
            pm250.setText(pm_level_str);
        } else {
            pm250.setText("");
        }
    }


    /**
     * A null location leaves the text and locationCompleteTxt unchanged. Otherwise a 7-character
     * location shows its first 5 characters plus "...", and a weather name longer than 8
     * characters is cut the same way. The weather name must not be null.
     */
    private void setLocationTxt(TopWeatherEntity entity) {
        if (entity.getLocation() != null) {
            locationCompleteTxt = entity.getLocation();
            String locationTxt = locationCompleteTxt;
            if (entity.getLocation().length() > 5) {
                locationTxt = locationTxt.substring(0, 5) + "...";
            }
            String weatherName = entity.getWeatherName();
            if (weatherName.length() > 8) {
                weatherName = weatherName.substring(0, 8) + "...";
            }
            location.setText(locationTxt + " " + weatherName);
        }
    }

    /**
     * True when the entity is null or has an empty temperature.
     */
    private boolean isNeedShowNullView(TopWeatherEntity entity) {
        if (entity == null || !isHaveTemperature(entity)) {
            return true;
        }
        return false;
    }

    /**
     * The prompt is wanted only when location services are off and no location is known. A cached
     * location is still shown even with location services off.
     */
    public boolean isNeedShowOpenLocationViewStyle(TopWeatherEntity entity) {
        if (!isOpenedLocationFunction() &&
                (entity == null || TextUtils.isEmpty(entity.getLocation()))) {
            return true;
        }
        return false;
    }

    /**
     * The whole view stays visible; only the content block is swapped for the prompt.
     */
    public void showOpenLocationViewStyle() {
        setVisibility(VISIBLE);
        content.setVisibility(GONE);
        openLocation.setVisibility(VISIBLE);
    }

    private void showNormalViewStyle() {
        setVisibility(VISIBLE);
        content.setVisibility(VISIBLE);
        openLocation.setVisibility(GONE);
    }

    private boolean isOpenedLocationFunction() {
        return LocationUtils.isLocationOpened(mContext);
    }

    public void openGPSActivity() {
        LocationUtils.openLocationSettings(mContext);
    }

    /**
     * True only for a non-null entity with a non-empty temperature.
     */
    private boolean isHaveTemperature(TopWeatherEntity entity) {
        if (entity != null &&
                TopWeatherUtils.isEntityPresent(entity) &&
                !TextUtils.isEmpty(entity.getTemperature())) {
            return true;
        }
        return false;
    }

}
