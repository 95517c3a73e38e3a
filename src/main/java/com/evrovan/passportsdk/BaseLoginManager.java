// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Common part of the login managers. The passport service is not reachable from this build, so
 * every request that would go to it reports ERR_CODE_SERVICE_UNAVAILABLE (or ERR_CODE_NO_NETWORK
 * when the device is offline) on the main thread; local state (sgid, last login type) is kept.
 */
public abstract class BaseLoginManager implements ILoginManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String mClientId;
    protected final String mClientSecret;
    protected final Context mContext;
    protected String mSgid;
    protected String mLastLoginType;
    protected String mOpenId;

    public BaseLoginManager(String clientId, String clientSecret, Context context) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected String getProviderName() {
        return "sogou";
    }

    /** Reports that the passport service could not be reached. */
    protected void failUnavailable(final IResponseUIListener listener) {
        failUnavailable(mContext, listener);
    }

    protected void failUnavailable(Context context, final IResponseUIListener listener) {
        if (listener == null) {
            return;
        }
        final boolean online = isOnline(context);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onFail(PassportConstant.ERR_CODE_SERVICE_UNAVAILABLE, PassportConstant.ERR_MSG_SERVICE_UNAVAILABLE);
                } else {
                    listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "no network");
                }
            }
        });
    }

    static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void login(Activity context, String provider, IResponseUIListener listener, boolean isSSOlogin) {
        login(context, provider, listener, isSSOlogin, false);
    }

    @Override
    public void login(Activity context, String provider, IResponseUIListener listener, boolean isSSOlogin, boolean isLoginInfo) {
        mLastLoginType = provider == null ? getProviderName() : provider;
        failUnavailable(listener);
    }

    @Override
    public void logout() {
        mSgid = null;
        mOpenId = null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestUserInfo(String[] fields, IResponseUIListener listener) {
        failUnavailable(listener);
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        failUnavailable(listener);
    }

    @Override
    public void verifySgid(String sgid, IResponseUIListener listener) {
        failUnavailable(listener);
    }

    @Override
    public void requestUserWithSgUnionId(IResponseUIListener listener) {
        failUnavailable(listener);
    }

    @Override
    public String getLastLoginType() {
        return mLastLoginType;
    }

    @Override
    public String getThirdPartOpenId() {
        return mOpenId;
    }

    @Override
    public String getSgid() {
        return mSgid;
    }
}
