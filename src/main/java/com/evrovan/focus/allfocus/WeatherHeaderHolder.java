/*
 * Builds and drives a header view for the weather entry of a focus list: the located city title, a
 * locate button and a follow toggle. The constructor inflates the layout and wires the click
 * handlers, and refreshView redraws everything from weatherBean and the locating flag. locate asks
 * the location service for a city, rewrites the bean's keyword, title and followed state, then
 * clears locating after an optional minimum delay. A tap on the follow toggle calls the focus
 * service's add or remove, changes hasFocused only on success, and notifies the optional change
 * listener.
 */
package com.evrovan.focus.allfocus;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.focus.entity.FocusType;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

public class WeatherHeaderHolder {
    private BaseActivity activity;
    private View headerView;
    private TextView nameView;
    private TextView locationButton;
    private TextView stateView;
    /**
     * Stays null until setWeatherBean runs; refreshView skips all work while it is null, but
     * locate and the state view's click handler use it directly, so a bean must be set before
     * either can run.
     */
    private FocusWeatherBean weatherBean;

    /**
     * True from the start of locate until its delayed runnable runs; it selects the name hint and
     * keeps the locate button hidden while a lookup is running.
     */
    private boolean locating;
    private FocusChangeListener changeListener;

    /**
     * The refreshView call here changes nothing because weatherBean is still null; the view shows
     * data only after setWeatherBean.
     */
    public WeatherHeaderHolder(BaseActivity activity) {
        this.activity = activity;
        this.headerView = createHeaderView();
        refreshView();
    }

    /**
     * An empty keyword means no located city, so the name text is cleared to expose the hint, the
     * follow button is hidden, and the locate button shows only when no lookup is running.
     * Otherwise the title and follow button show. The follow styling is applied in both cases from
     * hasFocused.
     */
    public void refreshView() {
        if (weatherBean != null) {
            if (locating) {
                nameView.setHint("正在获取位置...");
            } else {
                nameView.setHint("定位失败...");
            }
            // The keyword is compared to the empty string, so a null keyword takes the else branch
            // and shows the title.
            if ("".equals(weatherBean.getKeyWord())) {
                if (locating) {
                    locationButton.setVisibility(View.GONE);
                } else {
                    locationButton.setVisibility(View.VISIBLE);
                }
                stateView.setVisibility(View.GONE);
                nameView.setText("");
            } else {
                locationButton.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                nameView.setText(weatherBean.getTitle());
            }
            if (weatherBean.hasFocused) {
                stateView.setText("已关注");
                NightViewUtils.applyTextColor(stateView, R.color.focus_all_page_text_has_focused);
                stateView.setBackgroundResource(R.drawable.concern_follow_button02);
            } else {
                stateView.setText("关注");
                NightViewUtils.applyTextColor(stateView, R.color.focus_all_page_text_not_focus);
                stateView.setBackgroundResource(R.drawable.concern_follow_button01);
            }
        }
    }

    /**
     * Inflates without a parent, so the caller must attach the view returned by getView.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.focus_all_weather_header, null);
        nameView = (TextView) headerView.findViewById(R.id.tv_focus_name);
        locationButton = (TextView) headerView.findViewById(R.id.tv_btn_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a stats pair, then locates with the delay so the locating hint stays on
                // screen for at least 500 ms.
                DataSend.sendLogPair("65", "8");
                locate(true);
            }
        });
        stateView = (TextView) headerView.findViewById(R.id.tv_focus_state);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add or remove is chosen from the bean's current flag, which changes only after
                // the service reports success.
                if (!weatherBean.hasFocused) {
                    // The loading dialog covers the request and is dismissed first in the
                    // callback, whatever the result.
                    final LoadingDialog2 dialog = new LoadingDialog2(activity, new Handler(Looper.getMainLooper()), "正在关注");
                    dialog.showLoading();
                    FocusId focusId = new FocusId();
                    focusId.type = new FocusType(weatherBean.getType(), "");
                    focusId.keyword = weatherBean.getKeyWord();
                    FocusManager.getService().addFocus(focusId, new ResponseCallback<FocusDetail>() {
                        @Override
                        public void onResponse(HttpResponse2<FocusDetail> response) {
                            dialog.dismissLoading();
                            if (response.isSuccess()) {
                                weatherBean.hasFocused = true;
                                refreshView();
                                ToastUtils.showToast(activity, "关注成功！");
                                if (changeListener != null) {
                                    changeListener.onFocusChanged();
                                }
                            } else {
                                ToastUtils.showToast(activity, "关注失败！");
                            }
                        }
                    });
                } else {
                    final LoadingDialog2 dialog = new LoadingDialog2(activity, new Handler(Looper.getMainLooper()), "正在取消");
                    dialog.showLoading();
                    FocusId focusId = new FocusId();
                    focusId.type = new FocusType(weatherBean.getType(), "");
                    // Unlike the add request, removal also sends the bean's classify.
                    focusId.type.classify = weatherBean.getClassify();
                    focusId.keyword = weatherBean.getKeyWord();
                    FocusManager.getService().removeFocus(focusId, new ResponseCallback<Boolean>() {
                        @Override
                        public void onResponse(HttpResponse2<Boolean> response) {
                            dialog.dismissLoading();
                            // Removal counts as done only when the response succeeds and its body
                            // is true.
                            if (response.isSuccess() && response.getBody()) {
                                weatherBean.hasFocused = false;
                                refreshView();
                                ToastUtils.showToast(activity, "已取消关注！");
                                if (changeListener != null) {
                                    changeListener.onFocusChanged();
                                }
                            } else {
                                ToastUtils.showToast(activity, "取消失败！");
                            }
                        }
                    });
                }
            }
        });
        return headerView;
    }

    /**
     * Disables the locate button and shows the locating state before fetching. The callback first
     * resets the bean to an empty keyword and a generic title, so any failure leaves the no-city
     * state. On success the keyword is province plus city, so province A and city B give keyword
     * AB and a title of B followed by a fixed suffix. hasFocused is then read from the local focus
     * store rather than from the server.
     */
    public void locate(final boolean withDelay) {
        final long startTim = System.currentTimeMillis();
        locationButton.setEnabled(false);
        locating = true;
        refreshView();
        ServiceLocator.getWeixinTopicService().fetchLocation(activity, new ResponseCallback<CityEntity>() {
            @Override
            public void onResponse(HttpResponse2<CityEntity> response) {
                weatherBean.setKeyWord("");
                weatherBean.setTitle("天气");
                weatherBean.cityEntity = null;
                if (response != null) {
                    CityEntity cityEntity = response.getBody();
                    if (response.isSuccess() && cityEntity != null) {
                        weatherBean.setKeyWord(cityEntity.getProvince() + cityEntity.getCity());
                        weatherBean.setTitle(cityEntity.getCity() + "天气");
                        weatherBean.cityEntity = cityEntity;
                        weatherBean.hasFocused = FocusManager.getFocusStore().hasFocusByKey(weatherBean.getType(), weatherBean.getKeyWord());
                    }
                }
                // With withDelay true and a fetch that took 120 ms, the runnable waits 380 ms.
                // After 500 ms or more, or with withDelay false, it runs with no delay.
                long t = System.currentTimeMillis();
                // keep the locating hint visible for at least 500 ms when requested
                long delay = withDelay ? Math.max(0, 500 - (t - startTim)) : 0;
                // new Handler() binds to the current thread's looper. Re-applying the same bean
                // exists only to redraw once locating is cleared and the button is enabled again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locating = false;
                        setWeatherBean(weatherBean);
                        locationButton.setEnabled(true);
                    }
                }, delay);
            }
        });
    }

    /**
     * Stores the reference and redraws, so later edits to the same object appear on the next
     * refresh.
     */
    public void setWeatherBean(FocusWeatherBean bean) {
        weatherBean = bean;
        refreshView();
    }

    public FocusWeatherBean getWeatherBean() {
        return weatherBean;
    }

    public View getView() {
        return headerView;
    }

    /**
     * Only one listener is held; it is called after each successful add or remove.
     */
    public void setChangeListener(FocusChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void clearChangeListener() {
        this.changeListener = null;
    }


    public interface FocusChangeListener {
        void onFocusChanged();
    }
}
