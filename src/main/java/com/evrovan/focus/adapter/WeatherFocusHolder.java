/*
 * Binds a weather card. It shows the current temperature, a conditions line, the location with any
 * warning, and a background chosen from the weather and the night-mode state, followed by one
 * column per future day. initView registers a night-mode listener that re-applies the background
 * from mCurrent, which bindView keeps up to date. The listener stays registered until onDestroy
 * removes it, so onDestroy must be called when the holder is no longer used. A click on the card
 * searches the location name followed by a weather suffix.
 */
package com.evrovan.focus.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusWeatherContent;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.topweather.TopWeatherUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class WeatherFocusHolder extends BaseCardHolder {

    private TextView temp;
    private TextView intro1;
    private TextView intro2;
    private RelativeLayout currentWeatherContainer;
    private LinearLayout futureWeatherContainer;

    /**
     * Holds the current conditions bound most recently. It is null before the first bind, and the
     * night-mode listener checks for that.
     */
    private FocusWeatherContent.Current mCurrent;

    private NightModeListener mNightModeObserver;

    public WeatherFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);

    }

    @Override
    public void onCardClick(FocusContent content) {
        DataSend.sendLogPair("65", "6");
        FocusWeatherContent focusWeatherContent = (FocusWeatherContent) content;
        SogouSearchActivity.gotoSearch(itemView.getContext(),
                focusWeatherContent.getCurrent().getLocal() + "天气", 307);
    }


    @Override
    public void initView() {
        super.initView();
        temp = (TextView) findViewById(R.id.temperature);
        intro1 = (TextView) findViewById(R.id.intro1);
        intro2 = (TextView) findViewById(R.id.intro2);
        currentWeatherContainer = (RelativeLayout) findViewById(R.id.current_weather_container);
        futureWeatherContainer = (LinearLayout) findViewById(R.id.future_weather_container);

        // The listener is created once per holder in initView, not on each bind, so rebinding does
        // not add more registrations.
        mNightModeObserver = new NightModeListener() {
            @Override
            public void onNightModeChanged(boolean b) {
                // Night mode can change before any data is bound, and in that case there is no
                // background to choose yet.
                if (mCurrent != null) {
                    currentWeatherContainer.setBackgroundResource(mCurrent.getWeatherBg(NightModeHelper.isNightModeOn()));
                }
            }
        };
        NightModeNotifier.registerListener(mNightModeObserver);
    }

    @Override
    public void bindView(FocusDetail fBean) {
        super.bindView(fBean);
        FocusWeatherContent mContent = (FocusWeatherContent) fBean.content;
        mCurrent = mContent.getCurrent();
        temp.setText(mCurrent.getTemperature() + "°");
        // With no PM2.5 value, the line reads "name | wind". Otherwise the value is parsed as an
        // int so it can be turned into level text. A value such as "85" gives "name |  level 85
        // wind". A non-numeric value throws, the exception is caught, pmLevel stays empty, and the
        // raw value is shown without a level.
        if (TextUtils.isEmpty(mCurrent.getPm25())) {
            intro1.setText(mCurrent.getWeathername() + " | " + mCurrent.getWind());
        } else {
            String pmLevel = "";
            try {
                int quality = Integer.parseInt(mCurrent.getPm25());
                pmLevel = TopWeatherUtils.getPm25Level(itemView.getContext(), quality);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(pmLevel)) {
                intro1.setText(mCurrent.getWeathername() + " |  " + mCurrent.getPm25() + " " + mCurrent.getWind());
            } else {
                intro1.setText(mCurrent.getWeathername() + " |  " + pmLevel + " " + mCurrent.getPm25() + " " + mCurrent.getWind());
            }
        }
        intro2.setText(mCurrent.getLocal() + " " + mCurrent.getWarn());
        // The background matches the night-mode state at bind time. Later mode changes are handled
        // by the listener.
        currentWeatherContainer.setBackgroundResource(mCurrent.getWeatherBg(NightModeHelper.isNightModeOn()));
        ArrayList<FocusWeatherContent.FutureItem> futureItems = mContent.getFutureItems();
        // The future row is cleared before it is rebuilt so items from an earlier bind do not
        // build up.
        futureWeatherContainer.removeAllViews();
        for (int i = 0; i < futureItems.size(); i++) {
            LinearLayout futureItem = getFutureWeatherItemView(futureItems.get(i));
            futureWeatherContainer.addView(futureItem);
        }
    }


    /**
     * Builds one vertical, weight-1 column for a future day. From top to bottom it holds a 28dp
     * icon, the high and low temperature at 13sp with a 5dp top margin, and the day name at 12sp
     * with a 4.5dp top margin. With weight 1 on each column, the days share the row width evenly.
     */
    private LinearLayout getFutureWeatherItemView(FocusWeatherContent.FutureItem item) {
        LinearLayout itemContainer = new LinearLayout(itemView.getContext());
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        itemParams.weight = 1;
        itemContainer.setLayoutParams(itemParams);

        NightImageView imageView = new NightImageView(itemView.getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dpToPx(28f), ScreenUtils.dpToPx(28f)));
        NightViewUtils.setNightMode(imageView, false);
        imageView.setImageResource(item.getWeatherItemBg());

        NightTextView tempTextview = new NightTextView(itemView.getContext());
        NightViewUtils.applyTextColor(tempTextview, R.color.focus_all_page_text_has_focused);
        tempTextview.setTextSize(13);
        tempTextview.setText(item.getHigh() + "°/" + item.getLow() + "°");
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tempParams.topMargin = ScreenUtils.dpToPx(5f);
        tempTextview.setLayoutParams(tempParams);


        NightTextView weekNameTextView = new NightTextView(itemView.getContext());
        NightViewUtils.applyTextColor(weekNameTextView, R.color.focus_all_page_weather_header_hint);
        weekNameTextView.setTextSize(12);
        weekNameTextView.setText(item.getWeek());
        LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        weekParams.topMargin = ScreenUtils.dpToPx(4.5f);
        weekNameTextView.setLayoutParams(weekParams);

        itemContainer.addView(imageView);
        itemContainer.addView(tempTextview);
        itemContainer.addView(weekNameTextView);
        return itemContainer;
    }

    public static WeatherFocusHolder build(LayoutInflater inflater, ViewGroup vg, FocusAdapter adapter) {
        return new WeatherFocusHolder(inflater.inflate(R.layout.layout_focus_weather, vg, false), adapter);
    }

    @Override
    public void onDestroy() {
        // This removes the listener registered in initView, so the notifier stops calling back
        // into this holder and its views.
        NightModeNotifier.unregisterListener(mNightModeObserver);
    }
}
