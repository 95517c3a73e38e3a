/*
 * Singleton entry point the host app uses to set up the pay SDK, verify the user and start
 * purchases. init copies the host's parameters into a shared map, adds device identifiers and then
 * asks the server to verify the user. A successful verification is the only thing that fills mUser
 * and sUserId, which the autoBuy, getNotBuyChapters and buyBook requests read through
 * mUser.userid, so init must succeed first. recharge and buy store their callback in a static
 * field and start an activity whose intent extras come from this shared state, and network results
 * arrive on the main thread.
 */
package com.evrovan.novel.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.novel.paysdk.utils.MobileUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

import rx.Subscriber;

public class PaySdkManager {
    /**
     * These static fields hold state for the whole process and are shared by every caller; init
     * and verification fill them.
     */
    public static String sUserId;
    public static String sChannel;
    public static String sOrignalChannel;

    public static String uuid = null;
    public static String cuuid = null;

    public static String imei = null;//获取imei
    public static String sIMSI = null;
    public static String iccid = null;
    public static String cpuSerial = null;
    public static String mMac = null;
    public static String mBeanLimit;
    public static String mVersion;
    public static String mIsNotch;
    public static String mSgid;
    /**
     * Set only when verification returns status 0 with a non-empty userid, and null until then.
     */
    public static User mUser;

    public static Context application;

    public static PayCallback sCallback;
    public static VerifyCallback sVerifyCallback;

    /**
     * Starts empty. init fills it with the host parameters and device ids, and getUserInfo writes
     * every entry into a URL query string.
     */
    private Map<String, String> mParamsMap = new HashMap<String,String>();
    private int backgroundColor = 0;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PaySdkManager instance = new PaySdkManager();


    /**
     * 初始化，参数列表
     */
    public void init(Context context, HashMap params, final VerifyCallback callback) {
        // Checks run in order: a null context gives status 901, and otherwise a null or empty
        // params map gives 902. Either case reports through callback.onFail and returns before any
        // state changes, and callback itself is dereferenced, so it must not be null.
        User user = new User();
        if (context == null) {
            user.status = 901;
            user.msg = "Context不能为空";
            callback.onFail(user);
            return;
        }

        if (params == null || params.size() == 0) {
            user.status = 902;
            user.msg = "参数列表不能为空";
            callback.onFail(user);
            return;
        }
        // The verify callback is stored before the network request starts.
        sVerifyCallback = callback;

        // Keeps the application context instead of the caller's, so later getString calls do not
        // hold on to an Activity.
        application = context.getApplicationContext();
        // On a repeat init, keys kept from earlier calls stay in the map, and matching keys are
        // overwritten.
        mParamsMap.putAll(params);

        initDeviceInfo();

        userLoginVerify(callback);
    }

    /**
     * If any MobileUtil call throws, the fields after it keep their earlier values (null on the
     * first run). For example, if getImsi throws, cpuSerial, mMac and iccid are not read. Host
     * keys that are missing give null, and a null device value put into the map later shows up in
     * getUserInfo as the text "null".
     */
    private void initDeviceInfo() {

        try{
            cuuid = MobileUtil.getImei();
            sIMSI = MobileUtil.getImsi();
            cpuSerial = MobileUtil.getCpuSerial();
            mMac = MobileUtil.getMac();
            iccid = MobileUtil.getICCID();
        }catch (Exception e)
        {

        }

        mSgid = mParamsMap.get("sgid");
        mBeanLimit = mParamsMap.get("bean_limit");
        mVersion = mParamsMap.get("version");
        mIsNotch = mParamsMap.get("is_notch");
        imei = mParamsMap.get("imei");

        mParamsMap.put("cuuid", cuuid);
        mParamsMap.put("imsi", sIMSI);
        mParamsMap.put("mac", mMac);
        mParamsMap.put("iccid", iccid);

    }

    /**
     * Private so that getInstance is the only way to get the instance.
     */
    private PaySdkManager() {

    }

    public static PaySdkManager getInstance() {
        return instance;
    }

    public void setOnLine(boolean onLine) {
        RequestManager.get().setOnLine(onLine);
    }

    public void setSpecialVersion(boolean specialVersion) {
        Config.IS_SPECIAL_VERSION = specialVersion;
    }

    /**
     * Success needs both status 0 and a non-empty userid. Any other server reply is passed to
     * onFail unchanged, and transport errors are turned into a User by getErrorUser.
     */
    private void userLoginVerify(final VerifyCallback callback) {
        RequestManager.get().getRetrofitService().verifyUser()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFail(getErrorUser(e));
                    }

                    @Override
                    public void onNext(User user) {
                        if (user.status == 0 && !android.text.TextUtils.isEmpty(user.userid)) {
                            mUser = user;
                            sUserId = user.userid;
                            callback.onSuccess(user);
                        } else {
                            callback.onFail(user);
                        }
                    }
                });
    }

    /**
     * UnknownHost, SocketTimeout, Socket, Connect and ConnectTimeout exceptions are all
     * IOExceptions, so every IOException gets 900 here. Anything else gets 903 with the
     * throwable's message, which may be null.
     */
    private User getErrorUser(Throwable e) {
        User user = new User();
        if ((e instanceof UnknownHostException) || (e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException) || (e instanceof IOException) || (e instanceof SocketException) || (e instanceof ConnectException)) {

            user.status = 900;
            user.msg = "网络错误";
        } else {
            user.status = 903;
            user.msg = e.getMessage();
        }

        return user;
    }


    /**
     * 充值接口
     */
    public void recharge(Context context, int type, PayCallback callback ) {

        // Replaces any earlier sCallback, so only the most recent recharge or buy caller is kept.
        sCallback = callback;
        Intent intent = new Intent(context, RechargeActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        intent.putExtra("bean_limit", mBeanLimit);
        intent.putExtra("version", mVersion);
        intent.putExtra("is_notch", mIsNotch);
        context.startActivity(intent);

    }

    /**
     * 自动购买章节
     */
    public void autoBuy(String bkey, String endKey, int count, final PayCallback payCallback) {
        // Requires a successful verification, because mUser is dereferenced while the request is
        // being built. If it is null, this throws before anything is subscribed.
        RequestManager.get().getRetrofitService().autoPayChapters(mUser.userid, mSgid, bkey, endKey, count)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayChapterFromStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error becomes a localized buy_failed message, not the raw
                        // throwable.
                        payCallback.onFail(application.getString(R.string.buy_failed));
                    }

                    @Override
                    public void onNext(PayChapterFromStatus payChapterFromStatus) {
                        if (payChapterFromStatus != null) {
                            payCallback.onResult(payChapterFromStatus.getStatus(), payChapterFromStatus.getToast());
                        } else {
                            payCallback.onFail(application.getString(R.string.buy_failed));
                        }
                    }
                });

    }

    // 获取未购章节列表：
    public void getNotBuyChapters(String bkey, String endKey, int maxcount, final PayCallback payCallback) {
        RequestManager.get().getRetrofitService().getNotBuyChapters(mUser.userid, bkey, endKey, maxcount)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayChapterFromStatus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        payCallback.onFail(application.getString(R.string.get_not_buy_chapters_failed));
                    }

                    @Override
                    public void onNext(PayChapterFromStatus payChapterFromStatus) {
                        if (payChapterFromStatus != null) {
                            // Only status 0 carries the chapter data from getGl; any other status
                            // passes an empty string along with its code.
                            payCallback.onResult(payChapterFromStatus.getStatus(), payChapterFromStatus.getStatus() == 0 ? payChapterFromStatus.getGl() : "");
                        } else {
                            payCallback.onFail(application.getString(R.string.get_not_buy_chapters_failed));
                        }
                    }
                });
    }

    /**
     * 直接购买章节功能
     */
    public void buy(Context context, String bkey, String endKey, int count, int buyMode, String type, PayCallback payCallback) {
        // Delegates with checked set to 1, so the buy URL always gets "&checked=1".
        buy(context, bkey, endKey, 1, count, buyMode, type, payCallback);
    }

    /**
     * 购买章节
     */

    public void buy(Context context, String bkey, String ckey, int checked, int count, int buyMode, String type, PayCallback payCallback) {
        sCallback = payCallback;
        // Passes the imei taken from the host parameters, not the value read from the device into
        // cuuid.
        showBuyWebActivity(context, bkey, ckey, checked, count, buyMode, type, imei);
    }
    public void buyBook(String bkey, String eid, final PayCallback payCallback) {
        // Same precondition as autoBuy: mUser must already be set by verification.
        RequestManager.get().getRetrofitService().buyBook(mUser.userid, bkey, eid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BuyResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        payCallback.onFail(application.getString(R.string.buy_failed));
                    }

                    @Override
                    public void onNext(BuyResult payChapterFromStatus) {
                        if (payChapterFromStatus != null) {
                            payCallback.onResult(payChapterFromStatus.getStatus(), payChapterFromStatus.getMsg());
                        } else {
                            payCallback.onFail(application.getString(R.string.buy_failed));
                        }
                    }
                });
    }


    private void showBuyWebActivity(Context context, String bookId, String ckey, int checked, int count, int buyMode, String type, String imei) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("bkey", bookId);
        // A negative checked leaves the parameter out. For example, params {sgid=a} with user id 7
        // and checked 1 give "buyUrl?sgid=a&ppid=7&checked=1".
        if (checked >= 0) {
            intent.putExtra("url", getUserInfo(RequestManager.get().getBuyChapterUrl()) + "&checked=" + checked);
        } else {
            intent.putExtra("url", getUserInfo(RequestManager.get().getBuyChapterUrl()));
        }
        intent.putExtra("amount", "" + count);
        intent.putExtra("bean_limit", mBeanLimit);
        intent.putExtra("version", mVersion);
        intent.putExtra("is_notch", mIsNotch);
        intent.putExtra("imei", imei);
        if(ckey != null) {
            intent.putExtra("ckey",ckey);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("type", type);
        }
        // setFlags replaces all flags, so it must come before addFlags, or NEW_TASK would be wiped
        // out.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Always appends "?", then each map entry as key=value& in HashMap iteration order, then ppid
     * if a user is verified. Entry order is therefore not fixed.
     */
    public static String getUserInfo(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        Set<Map.Entry<String,String>> set = PaySdkManager.getInstance().getParamsMap().entrySet();
        for(Map.Entry<String,String> röw : set) {
            builder.append(röw.getKey()).append("=").append(röw.getValue()).append("&");
        }

        if(mUser != null) {
            builder.append("ppid=").append(mUser.userid);
        }

        return builder.toString();
    }

    /**
     * Only stores the value; getNightColor returns it, and it starts at 0.
     */
    public void setNightColor(int night){
        this.backgroundColor = night;
    }

    public int getNightColor(){
        return backgroundColor;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in every URL built
     * afterwards.
     */
    public Map<String, String> getParamsMap() {
        return mParamsMap;
    }
}
