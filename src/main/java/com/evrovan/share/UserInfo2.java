/*
 * Holds a signed-in account's profile and converts it to and from JSON for storage. toJson and the
 * parsers share the same keys for the profile fields. loggedIn, loginType and account stay out of
 * the JSON and are set by the stores. birthday and genderCustom are not taken from the JSON but
 * read from local preferences at parse time. Parsing returns null whenever the user id comes out
 * empty.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.app.prefs.SogouPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo2 {
    String largeAvatar;
    String midAvatar;
    String tinyAvatar;
    String sgid;
    String userId;
    String gender;
    String userName;
    String accountType;
    String secMobile;
    String birthday;
    String genderCustom;
    /**
     * Not serialized; set by the login stores.
     */
    boolean loggedIn = false;
    @LoginType
    String loginType = "";
    String account = "";

    public UserInfo2() {}

    public String getGenderCustom() {
        return genderCustom;
    }

    public void setGenderCustom(String genderCustom) {
        this.genderCustom = genderCustom;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Reflects only what a store last set; toJson and fromJson never touch it.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @LoginType
    public String getLoginType() {
        return loginType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    public String getMidAvatar() {
        return midAvatar;
    }

    public void setMidAvatar(String midAvatar) {
        this.midAvatar = midAvatar;
    }

    public String getTinyAvatar() {
        return tinyAvatar;
    }

    public void setTinyAvatar(String tinyAvatar) {
        this.tinyAvatar = tinyAvatar;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public void setUserId(String userid) {
        this.userId = userid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setSecMobile(String secMobile) {
        this.secMobile = secMobile;
    }

    public String getSecMobile() {
        return secMobile;
    }

    /**
     * org.json drops a key whose value is null, so unset fields are absent from the output. On a
     * JSONException the result is an empty string, which fromJsonString treats as no user.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("sgid", sgid);
            json.put("gender", gender);
            json.put("tiny_avatar", tinyAvatar);
            json.put("mid_avatar", midAvatar);
            json.put("large_avatar", largeAvatar);
            json.put("uniqname", userName);
            // The key spelling here must match the parsers exactly, or the field is lost on the
            // next load.
            json.put("accouttype", accountType);
            json.put("sec_mobile", secMobile);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return json.toString();
    }

    /**
     * Never reads loggedIn, loginType or account, so a parsed user starts logged out with empty
     * type and account until a store fills them in.
     */
    public static UserInfo2 fromJson(JSONObject json) {
        UserInfo2 userinfo = new UserInfo2();

        // optString gives an empty string for a missing key, so absent fields become empty rather
        // than null.
        userinfo.setUserId(json.optString("userid"));
        userinfo.setSgid(json.optString("sgid"));
        userinfo.setGender(json.optString("gender"));
        userinfo.setTinyAvatar(json.optString("tiny_avatar"));
        userinfo.setMidAvatar(json.optString("mid_avatar"));
        userinfo.setLargeAvatar(json.optString("large_avatar"));
        userinfo.setUserName(json.optString("uniqname"));
        userinfo.setAccountType(json.optString("accouttype"));
        userinfo.setSecMobile(json.optString("sec_mobile"));
        // birthday & genderCustom保存在本地
        userinfo.setBirthday(SogouPrefs.getString("key_user_birthday", ""));
        userinfo.setGenderCustom(SogouPrefs.getString("key_user_gender_custom", "0"));

        // A record without a user id is rejected, even if other fields are present.
        return TextUtils.isEmpty(userinfo.getUserId()) ? null : userinfo;
    }

    /**
     * Differs from fromJson only in requiring uniqname: getString throws when it is missing, and
     * that or any other exception yields null.
     */
    public static UserInfo2 fromJsonStrict(JSONObject json) {
        try {
            UserInfo2 userinfo = new UserInfo2();

            userinfo.setUserId(json.optString("userid"));
            userinfo.setSgid(json.optString("sgid"));
            userinfo.setGender(json.optString("gender"));
            userinfo.setTinyAvatar(json.optString("tiny_avatar"));
            userinfo.setMidAvatar(json.optString("mid_avatar"));
            userinfo.setLargeAvatar(json.optString("large_avatar"));
            userinfo.setUserName(json.getString("uniqname"));
            userinfo.setAccountType(json.optString("accouttype"));
            userinfo.setSecMobile(json.optString("sec_mobile"));
            // birthday & genderCustom保存在本地
            userinfo.setBirthday(SogouPrefs.getString("key_user_birthday", ""));
            userinfo.setGenderCustom(SogouPrefs.getString("key_user_gender_custom", "0"));

            return TextUtils.isEmpty(userinfo.getUserId()) ? null : userinfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty text gives null without parsing; malformed JSON gives null after printing the
     * stack trace.
     */
    public static UserInfo2 fromJsonString(String userInfoJson) {
        UserInfo2 userInfo = null;
        if (!TextUtils.isEmpty(userInfoJson)) {

            try {
                // Parsing goes through the lenient fromJson, so a missing uniqname is accepted
                // here.
                JSONObject json = new JSONObject(userInfoJson);
                userInfo = fromJson(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return userInfo;
    }

    /**
     * Lists every field, including the non-serialized flag, type and account, but not birthday or
     * genderCustom.
     */
    @Override
    public String toString() {
        return "User{" +
                "largeAvatar='" + largeAvatar + '\'' +
                ", midAvatar='" + midAvatar + '\'' +
                ", tinyAvatar='" + tinyAvatar + '\'' +
                ", sgid='" + sgid + '\'' +
                ", userid='" + userId + '\'' +
                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", accouttype='" + accountType + '\'' +
                ", secMobile='" + secMobile + '\'' +
                ", isLogin=" + loggedIn +
                ", loginType='" + loginType + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
