/*
 * Tracks how long the user reads each day and opens a points-challenge web page. startTracking and
 * stopTracking work as a pair: start loads the JSON record kept under "duiba_daka" in ReaderPrefs
 * and notes the start time. Stop adds the elapsed span to that record, stamps it with the end time
 * and user id, then logs and saves it. getReadMinutes reads the same record back in whole minutes,
 * and checkUserChanged wipes it when another account is logged in. openChallengePage may first
 * fetch the user's balance, then requests an auto-login URL and opens it in a web view.
 */
package com.evrovan.reader.duiba;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.NovelSodouBean;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DuibaReadManager {
    /**
     * Lazily created shared instance; the fields below carry state between the start, stop and
     * read calls.
     */
    private static DuibaReadManager instance;
    private long startTimeMillis;
    private ReadLengthPerDayBean readLengthBean;
    private Integer credits;

    public static DuibaReadManager getInstance() {
        if (instance == null) {
            instance = new DuibaReadManager();
        }
        return instance;
    }

    /**
     * If the saved record is from a different calendar day than the start time, a fresh empty
     * record replaces it, so the daily total restarts at zero. When the saved JSON parses to null,
     * the record stays null and the next stopTracking saves nothing.
     */
    public void startTracking(Context context) {

        startTimeMillis = System.currentTimeMillis();

        String jsonStr = ReaderPrefs.getInstance().getString("duiba_daka", null);

        if (jsonStr != null) {
            readLengthBean = GsonProvider.getGson().fromJson(jsonStr, ReadLengthPerDayBean.class);

            if (readLengthBean != null) {
                if (isNewDay()) {
                    readLengthBean = new ReadLengthPerDayBean();
                }
            }
        } else {
            readLengthBean = new ReadLengthPerDayBean();
        }
    }

    public void stopTracking(Context context) {

        if (readLengthBean != null) {
            long endTimeMillis = System.currentTimeMillis();
            // A clock that went backwards or a zero span skips the update. Example: started at
            // 10:00:00 and stopped at 10:05:00 with 600000 ms already stored gives 300000 + 600000
            // = 900000 ms.
            if (endTimeMillis > startTimeMillis) {
                long readTime = endTimeMillis - startTimeMillis + readLengthBean.getElapseTime();
                readLengthBean.setTimeStamp(endTimeMillis);
                readLengthBean.setElapseTime(readTime);
                readLengthBean.setUser(LoginManager.getInstance().getUserId());
                String newJsonStr = GsonProvider.getGson().toJson(readLengthBean);

                DataSend.sendStatWithValue("47", "181", newJsonStr);
                ReaderPrefs.getInstance().putString("duiba_daka", newJsonStr);
            }
        }
    }

    /**
     * The stored record is set to null only for a logged-in user when its stored user id is
     * non-empty and differs from the current one. A record with no user id is kept.
     */
    public void checkUserChanged(Activity activity) {
        if (LoginManager.getInstance().isLoggedIn()) {
            String jsonStr = ReaderPrefs.getInstance().getString("duiba_daka", null);
            readLengthBean = GsonProvider.getGson().fromJson(jsonStr, ReadLengthPerDayBean.class);
            if (readLengthBean != null) {
                final String user = readLengthBean.getUser();
                if (!TextUtils.isEmpty(user) && !user.equals(LoginManager.getInstance().getUserId())) {
                    ReaderPrefs.getInstance().putString("duiba_daka", null);
                }
            }
        }
    }

    /**
     * Missing, unparsable or stale records all count as zero. Integer division truncates: 150000
     * ms gives 150000 / 1000 / 60 = 2 minutes.
     */
    public long getReadMinutes() {
        String jsonStr = ReaderPrefs.getInstance().getString("duiba_daka", null);
        if (jsonStr != null) {
            readLengthBean = GsonProvider.getGson().fromJson(jsonStr, ReadLengthPerDayBean.class);

            if (readLengthBean != null) {
                // The day check uses the current time.
                if (isDifferentDay(System.currentTimeMillis(), readLengthBean.getTimeStamp())) {
                    readLengthBean = new ReadLengthPerDayBean();
                }
            } else {
                readLengthBean = new ReadLengthPerDayBean();
            }
        } else {
            readLengthBean = new ReadLengthPerDayBean();
        }
        return readLengthBean.getElapseTime() / 1000 / 60;
    }

    /**
     * Compares the tracking start time with the stored record's timestamp, so startTracking must
     * set startTimeMillis before calling this.
     */
    private boolean isNewDay() {
        return isDifferentDay(startTimeMillis, readLengthBean.getTimeStamp());
    }

    /**
     * Logged-in users first fetch their balance so credits go into the URL. Guests skip this, and
     * their credits are cleared and appended as "null".
     */
    public void openChallengePage(@NonNull final Context context) {
        if (LoginManager.getInstance().isLoggedIn()) {
            ServiceLocator.getNetworkClient().fetchSodouBean(context,
                    LoginManager.getInstance().getUserId(),
                    "",
                    LoginManager.getInstance().getSgid(),
                    new ParsedCallback<NovelSodouBean>() {
                        @Override
                        public void parseInBackground(HttpResponse2<NovelSodouBean> response) {
                        }

                        @Override
                        public void onSuccess(HttpResponse2<NovelSodouBean> response) {
                            // The balance is stored in the credits field before the URL is built,
                            // since openAutoLoginUrl reads it from there.
                            setCredits(response.getBody().getMoney());
                            openAutoLoginUrl(context);
                        }

                        @Override
                        public void onFailure(HttpResponse2<NovelSodouBean> response) {
                            showRetryHint(context);
                        }
                    });
        } else {
            setCredits(null);
            openAutoLoginUrl(context);
        }
    }

    /**
     * Shows a retry toast and, when called from a NovelWebViewActivity, closes that page.
     */
    private void showRetryHint(Context context) {
        ToastUtils.showToast(context, "登陆去了火星，请进入挑战页面重试");
        if (context instanceof NovelWebViewActivity) {
            ((NovelWebViewActivity) context).finish();
        }
    }

    private void setCredits(Integer credits) {
        this.credits = credits;
    }

    /**
     * Only the DAY_OF_YEAR values decide the result, in the default time zone. For example, 23:59
     * on one day and 00:01 the next differ by one, so this returns true. The DAY_OF_MONTH values
     * read first are replaced before use.
     */
    private boolean isDifferentDay(long pastTimeStamp, long currentTimeStamp) {
        final Calendar pastCalendar = Calendar.getInstance();
        pastCalendar.setTime(new Date(pastTimeStamp));
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(currentTimeStamp));

        int pastDay = pastCalendar.get(Calendar.DAY_OF_MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        pastDay = pastCalendar.get(Calendar.DAY_OF_YEAR);
        currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);


        return pastDay != currentDay;
    }

    private void openAutoLoginUrl(@NonNull final Context context) {
        // The query carries the device id, fixed os and activity_id values, and credits. Logged-in
        // users add their id, URL-encoded nickname and sex mode; guests send pid=not_login.
        final StringBuilder sb = new StringBuilder(CommonApi.getBaseUrl("app/activity/duiba/autologin"));
        sb.append("id=" + MidUtils.getXid())
                .append("&os=android")
                .append("&activity_id=sodou")
                .append("&credits=" + credits);
        if (LoginManager.getInstance().isLoggedIn()) {
            sb.append("&pid=" + LoginManager.getInstance().getUserId())
                    .append("&nickname=" + URLEncoder.encode(LoginManager.getInstance().getCurrentAccount().getUserName()))
                    .append("&sex=" + getSexMode());
        } else {
            sb.append("&pid=not_login");
        }

        HttpRequest.get(sb.toString()).asJson().enqueue(new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(HttpResponse2<JSONObject> response) {
                try {
                    final JSONObject body = response.getBody();
                    // Only status 1 opens the returned url, reusing the current
                    // NovelWebViewActivity if there is one and otherwise launching a new one. Any
                    // other status, or an exception such as a missing body or result object, shows
                    // the retry hint.
                    if (body.optInt("status") == 1) {
                        final JSONObject resultObj = body.optJSONObject("result");
                        final String url = resultObj.optString("url");
                        if (url != null) {
                            if (context instanceof NovelWebViewActivity) {
                                ((NovelWebViewActivity) context).openUrl(url);
                            } else {
                                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(context, NovelWebViewActivity.class, url);
                            }
                        }
                    } else {
                        showRetryHint(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryHint(context);
                }
            }
        });
    }

    /**
     * Stored mode 1 or 2 maps to the same string; every other value, valid or not, yields "-1".
     */
    private String getSexMode() {
        int sexMode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        if (1 == sexMode) {
            return "1";
        } else if (2 == sexMode) {
            return "2";
        } else if (ReaderPrefs.getInstance().isSexModeValid(sexMode)) {
            return "-1";
        } else {
            return "-1";
        }
    }
}
