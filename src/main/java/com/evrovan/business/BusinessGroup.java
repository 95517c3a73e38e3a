/*
 * Holds a typed group of banner entries parsed from a JSON object with an integer "type" and a
 * "data" array. fromJson() keeps only the entries that BusinessBean.fromJson() accepts. It returns
 * null when none survive or when either field is missing.
 */
package com.evrovan.business;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BusinessActivities.
 *
 */
public class BusinessGroup {
    @BusinessGroup.Type
    private int type;
    /**
     * 活动列表
     */
    private List<BusinessBean> beans;

    public int getType() {
        return type;
    }

    public List<BusinessBean> getBeans() {
        return beans;
    }

    /**
     * BusinessBanners keys its map by these values. CREDIT_CENTER_BANNER is 3 and
     * CREDIT_CENTER_ACTIVITY is 4, despite their declaration order.
     */
    @IntDef({BusinessGroup.Type.LUCKY_MONEY_FARM
            , BusinessGroup.Type.SIGN_WINDOW
            , BusinessGroup.Type.CREDIT_CENTER_ACTIVITY
            , BusinessGroup.Type.CREDIT_CENTER_BANNER
            , BusinessGroup.Type.DOWNLOAD_LIST_PAGE_BANNER
    })
    public @interface Type {
        /**
         * 领现金
         */
        int LUCKY_MONEY_FARM = 1;
        /**
         * 签到window
         */
        int SIGN_WINDOW = 2;
        /**
         * 积分-活动列表
         */
        int CREDIT_CENTER_ACTIVITY = 4;
        /**
         * 积分-banner图
         */
        int CREDIT_CENTER_BANNER = 3;
        /**
         * 下载管理列表页运营活动
         */
        int DOWNLOAD_LIST_PAGE_BANNER = 5;
    }

    @Nullable
    public static BusinessGroup fromJson(JSONObject jsonObject) {
        try {
            BusinessGroup businessGroup = new BusinessGroup();
            // The integer is stored as read and is not checked against the declared constants.
            businessGroup.type = jsonObject.getInt("type");
            JSONArray array = jsonObject.getJSONArray("data");
            businessGroup.beans = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                BusinessBean bean = BusinessBean.fromJson(array.getJSONObject(i));
                if (bean != null) {
                    businessGroup.beans.add(bean);
                }
            }
            // A group whose entries were all rejected becomes null. For example, three entries
            // with empty urls give an empty list, and BusinessBanners.parseGroups() then skips the
            // group.
            if (ListUtils2.isEmpty(businessGroup.beans)) {
                businessGroup = null;
            }
            return businessGroup;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
