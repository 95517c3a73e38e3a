// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.evrovan.passportsdk.entity.UserEntity;

/**
 * One-tap login with the SIM's phone number through the carrier.
 */
public class UnionPhoneLoginManager extends BaseLoginManager {
    /** Network types of getNetAndOperator: none, mobile data, wifi only. */
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;
    /** Carriers of getNetAndOperator. */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    public UnionPhoneLoginManager(Context context, UserEntity userEntity) {
        super(userEntity.getClientId(), userEntity.getClientSecret(), context);
    }

    @Override
    protected String getProviderName() {
        return "phone_union";
    }

    /** Asks the carrier for the masked phone number of the SIM. */
    public static void getPrePhoneScrip(Activity activity, UserEntity userEntity, IResponseUIListener listener) {
        new UnionPhoneLoginManager(activity, userEntity).failUnavailable(listener);
    }

    /** (network type, carrier) of the device; see the constants above. */
    public static Pair<Integer, Integer> getNetAndOperator(Activity activity) {
        int net = NET_NONE;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            net = info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
        }
        int operator = OPERATOR_UNKNOWN;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        if (code != null) {
            if (code.equals("46000") || code.equals("46002") || code.equals("46004") || code.equals("46007")) {
                operator = OPERATOR_CMCC;
            } else if (code.equals("46001") || code.equals("46006") || code.equals("46009")) {
                operator = OPERATOR_UNICOM;
            } else if (code.equals("46003") || code.equals("46005") || code.equals("46011")) {
                operator = OPERATOR_TELECOM;
            }
        }
        return new Pair<Integer, Integer>(net, operator);
    }
}
