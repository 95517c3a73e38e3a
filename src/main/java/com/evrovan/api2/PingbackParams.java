/*
 * Builds a query string of key=value pairs through chained add calls, where each call appends one
 * pair and returns the same builder. Pairs keep their insertion order and a repeated key is stored
 * twice rather than replaced; for example, addPassportId and addHashedPassportId both write
 * "passportid". build() joins the stored pairs with '&', leaves out every pair whose value is
 * null, and does not URL-encode keys or values. The Context is only read by the channel methods.
 */
package com.evrovan.api2;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class PingbackParams {
    private Context context;
    /**
     * Ordered pairs in the order the add calls were made; duplicate keys are kept.
     */
    private List<Pair<String, String>> params;

    public static PingbackParams create(Context context) {
        return new PingbackParams(context);
    }

    public PingbackParams(Context context) {
        this.context = context;
        params = new LinkedList<>();
    }

    /**
     * A null value is still stored here, but build() drops it, so a missing id just leaves its key
     * out of the result.
     */
    public PingbackParams addParam(String key, String value) {
        params.add(new Pair<>(key, value));
        return this;
    }

    public PingbackParams addMid() {
        return addParam("mid", MidUtils.getMid());
    }

    public PingbackParams addXid() {
        return addParam("xid", MidUtils.getXid());
    }

    public PingbackParams addImsi() {
        return addParam("imsi", MidUtils.getImsi());
    }

    public PingbackParams addUid() {
        return addParam("uid", MidUtils.getMid());
    }

    public PingbackParams addSgid() {
        return addParam("sgid", LoginManager.getInstance().getSgid());
    }

    public PingbackParams addNeedRecall() {
        // Sends the string "1" or "0" taken from getRecallFlag.
        return addParam("need_recall", getRecallFlag() + "");
    }

    public PingbackParams addOp(String op) {
        return addParam("op", op);
    }

    public PingbackParams addPassportId() {
        return addParam("passportid", LoginManager.getInstance().getUserId());
    }

    /**
     * A null or empty id becomes the "user_id_not_login" marker, and an id equal to that marker is
     * sent as it is. Any other id is prefixed with the first four characters of Md5Utils.md5String
     * of the id plus a fixed suffix, so "123" is sent as those four characters followed by "123".
     */
    public PingbackParams addHashedPassportId(String passportId) {
        String result;
        if (TextUtils.isEmpty(passportId)) {
            result = "user_id_not_login";
        } else if ("user_id_not_login".equals(passportId)) {
            result = passportId;
        } else {
            result = Md5Utils.md5String(passportId + "PASSPORT_ID_SALT").substring(0, 4) + passportId;
        }
        return addParam("passportid", result);
    }

    public PingbackParams addChannel() {
        return addParam("channel", MidUtils.getChannel(context));
    }

    public PingbackParams addOriginalChannel() {
        return addParam("original_channel", MidUtils.getSourceChannel(context));
    }

    public int getRecallFlag() {
        return SogouPrefs.getInstance().isNeedRecallCartoon5201New() ? 1 : 0;
    }

    public PingbackParams addClientId() {
        return addParam("clientid", PushManager2.getPushId());
    }

    public PingbackParams addCardVer() {
        return addParam("cardver", "1.1");
    }

    public PingbackParams addVer() {
        return addParam("ver", SogouApplication.VERSION_NAME);
    }

    /**
     * With no cached location no "location" pair is added at all; otherwise the value is the
     * longitude, a comma, then the latitude.
     */
    public PingbackParams addLocation() {
        LocationUtils.LocationInfo info = LocationUtils.getCachedLocation();
        if (info != null) {
            return addParam("location", info.getLongitude() + "," + info.getLatitude());
        } else {
            return this;
        }
    }

    public PingbackParams addSig(String sig) {
        return addParam("sig", sig);
    }

    public PingbackParams addType(String type) {
        return addParam("type", type);
    }

    public PingbackParams addPara(String para) {
        return addParam("para", para);
    }

    public PingbackParams addExpressText(String text) {
        return addParam("expressText", text);
    }

    public PingbackParams addModel() {
        return addParam("model", ScreenUtils.getDeviceModel() + "");
    }

    public PingbackParams addUrlBlVersion() {
        // Sends 0 when no blacklist version has been stored; PingbackSenderImpl.fetchBlacklist
        // writes this preference key.
        return addParam("urlblversion", Long.toString(SogouPrefs.getInstance().readLong("url_blacklist_version", 0L)));
    }

    /**
     * Example: addOp("x").addMid() gives "op=x&mid=m1" when the mid is "m1", and "op=x" when the
     * mid is null; with no pairs the result is "".
     */
    public String build() {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, String> pair : params) {
            appendParam(builder, pair.first, pair.second);
        }
        return builder.toString();
    }

    private void appendParam(StringBuilder builder, String key, String value) {
        if (value != null) {
            // The '&' is decided by the builder's length, so when a leading pair is skipped for a
            // null value no separator is left at the front.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(value);
        }
    }

}
