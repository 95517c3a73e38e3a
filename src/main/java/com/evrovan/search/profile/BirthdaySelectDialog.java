/*
 * Presents a bottom-anchored dialog with three linked wheels for year, month and day, and reports
 * the picked date as a yyyy-MM-dd string to the DateSelectListener. Each wheel shows a range whose
 * bounds come from mRepository. A wheel's index plus the lower bound for its level gives the
 * actual value. Turning the year wheel rebuilds the month and day lists, and turning the month
 * wheel rebuilds the day list. initData must run before initView because every range and default
 * reads mRepository.
 */
package com.evrovan.search.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jzxiang.pickerview.a.c;
import com.jzxiang.pickerview.b.b_2;
import com.jzxiang.pickerview.c.a.a_2;
import com.jzxiang.pickerview.wheel.OnWheelChangedListener;
import com.jzxiang.pickerview.wheel.WheelView;
import com.evrovan.webview.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdaySelectDialog extends DialogFragment {

    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;

    private c mYearAdapter;
    private c mMonthAdapter;
    private c mDayAdapter;


    private b_2 mPickerConfig;
    private a_2 mRepository;
    private DateSelectListener mSelectListener;

    /**
     * Registered on the year wheel only; rebuilds the month list for the newly picked year.
     */
    OnWheelChangedListener mYearChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView view, int index, int newValue) {
            updateMonth();
        }
    };

    /**
     * Registered on both the year and month wheels, so the day list is rebuilt whenever either one
     * turns.
     */
    OnWheelChangedListener mMonthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView view, int index, int newValue) {
            updateDay();
        }
    };

    public static BirthdaySelectDialog getInstance() {
        return new BirthdaySelectDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TimePickerStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_birthday_select, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView(view);
    }

    private void initData() {
        mPickerConfig = new b_2();
        // f is the flag each init method passes to setCyclic, so true makes all three wheels wrap
        // around.
        mPickerConfig.f = true;
        mPickerConfig.a = getResources().getColor(R.color.person_birthday_select_area);
        mPickerConfig.b = getResources().getColor(R.color.person_birthday_normal_text);
        mPickerConfig.c = getResources().getColor(R.color.person_info_label);
        mPickerConfig.d = getResources().getColor(R.color.profile_set_list_item_bg);
        mPickerConfig.e = 15;
        // Created last, from the config filled in above; every range and default below is read
        // from it.
        mRepository = new a_2(mPickerConfig);
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // clear resets every field, including the time of day, so only the three values
                // set next define the date.
                calendar.clear();
                calendar.set(Calendar.YEAR, getCurrentYear());
                // Calendar.MONTH counts from zero, hence the minus one: a picked year 1990, month
                // 3 and day 5 formats as 1990-03-05.
                calendar.set(Calendar.MONTH, getCurrentMonth() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, getCurrentDay());
                Date date = new Date(calendar.getTimeInMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String birthday = dateFormat.format(date);
                // The listener is optional; without one the dialog just closes.
                if (null != mSelectListener) {
                    mSelectListener.onDateSelected(birthday);
                }
                dismissAllowingStateLoss();
            }
        });
        mYearView = (WheelView) view.findViewById(R.id.wv_year);
        mMonthView = (WheelView) view.findViewById(R.id.wv_month);
        mDayView = (WheelView) view.findViewById(R.id.wv_day);
        mYearView.addChangingListener(mYearChangeListener);
        mYearView.addChangingListener(mMonthChangeListener);
        mMonthView.addChangingListener(mMonthChangeListener);
        // Order matters here: the month range depends on the current year and the day range on
        // both, so each wheel must be set before the next one is built.
        initYear();
        initMonth();
        initDay();
    }

    public void setSelectListener(DateSelectListener listener) {
        mSelectListener = listener;
    }

    private void initYear() {
        Context context = getContext();
        if (context != null) {
            int minYear = mRepository.a();
            int maxYear = mRepository.b();
            mYearAdapter = new c(context, minYear, maxYear, "%02d", mPickerConfig.g);
            mYearAdapter.a(mPickerConfig);
            mYearView.setViewAdapter(mYearAdapter);
            // 设置默认值
            int defYear = mRepository.c().a - minYear;
            mYearView.setCurrentItem(defYear);
            mYearView.setCyclic(mPickerConfig.f);
        }
    }

    private void initMonth() {
        // updateMonth installs the month adapter first, so the default index below is applied to
        // the new list.
        updateMonth();
        int currentYear = getCurrentYear();
        int minMonth = mRepository.a(currentYear); // 最小月
        int defMonth = mRepository.c().b - minMonth;
        mMonthView.setCurrentItem(defMonth);
        mMonthView.setCyclic(mPickerConfig.f);
    }

    private void initDay() {
        // Same pattern as initMonth: build the day list for the current year and month, then move
        // to the default day's index.
        updateDay();
        int currentYear = getCurrentYear();
        int currentMonth = getCurrentMonth();
        int minDay = mRepository.a(currentYear, currentMonth);
        int defDay = mRepository.c().c - minDay;
        mDayView.setCurrentItem(defDay);
        mDayView.setCyclic(mPickerConfig.f);
    }

    private void updateMonth() {
        Context context = getContext();
        // Skips rebuilding when the fragment has no context, such as after it is detached.
        if (context != null) {
            int currentYear = getCurrentYear();
            int minMonth = mRepository.a(currentYear); // 最小月
            int maxMonth = mRepository.b(currentYear); // 最大月
            mMonthAdapter = new c(context, minMonth, maxMonth, "%02d", mPickerConfig.h);
            mMonthAdapter.a(mPickerConfig);
            mMonthView.setViewAdapter(mMonthAdapter);
            // 如果选中的是最小年时第一个值不能是0月
            if (mRepository.c(currentYear)) {
                mMonthView.setCurrentItem(0, false);
            }
        }
    }

    private void updateDay() {
        Context context = getContext();
        if (context != null) {
            int currentYear = getCurrentYear(); // 当前年份
            int currentMonth = getCurrentMonth(); // 当前月份
            Calendar calendar = Calendar.getInstance();
            int currentYear2 = calendar.get(Calendar.YEAR) + mYearView.getCurrentItem();
            calendar.set(Calendar.YEAR, currentYear2);
            calendar.set(Calendar.MONTH, currentMonth); // month是从0开始
            // 计算当前月份的最大天数
            int maxDay = mRepository.b(currentYear, currentMonth);
            int minDay = mRepository.a(currentYear, currentMonth);
            mDayAdapter = new c(context, minDay, maxDay,  "%02d", mPickerConfig.i);
            mDayAdapter.a(mPickerConfig);
            mDayView.setViewAdapter(mDayAdapter);
            // 如果选中的是最小月时第一个值不能是0号
            if (mRepository.c(currentYear, currentMonth)) {
                mDayView.setCurrentItem(0, true);
            }
            // 当前项超出新的天数范围时移到最后一项
            int itemCount = mDayAdapter.b();
            if (mDayView.getCurrentItem() >= itemCount) {
                mDayView.setCurrentItem(itemCount - 1, true);
            }
        }
    }

    public int getCurrentYear() {
        // Wheel index plus the repository's lower bound; the month and day getters build on this,
        // so they read the year wheel first.
        return mYearView.getCurrentItem() + mRepository.a();
    }

    public int getCurrentMonth() {
        int currentYear = getCurrentYear();
        int currentItem = mMonthView.getCurrentItem();
        return currentItem + mRepository.a(currentYear);
    }

    public int getCurrentDay() {
        int currentYear = getCurrentYear();
        int currentMonth = getCurrentMonth();
        int currentItem = mDayView.getCurrentItem();
        // The day value depends on the current year and month because its lower bound is looked up
        // for that pair.
        return currentItem + mRepository.a(currentYear, currentMonth);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, once the dialog exists: full width, content height,
        // pinned to the bottom of the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Callback receiving the chosen date as a yyyy-MM-dd string.
     */
    interface DateSelectListener {
        void onDateSelected(String date);
    }
}
