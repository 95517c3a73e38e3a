/*
 * Keeps the interest list in static state, loads it from the server and decides whether the
 * chooser dialog is worth showing. fetchInterests flags new users in a preference. For flagged
 * users who have not yet submitted, it requests the config and flattens every group's labels into
 * one list stored through setInterests. shouldShowDialog reads that list, so it returns false
 * until a successful response has arrived.
 */
package com.evrovan.weixintopic.interest;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SettingPref;
import com.evrovan.api2.ServiceLocator;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class InterestManager {

    private static List<InterestItem> interests;

    /**
     * The comparison is strict, so at least 4 items are needed: 3 items give false and 4 give
     * true.
     */
    private static int minCountThreshold = 3;

    public static List<InterestItem> getInterests() {
        return interests;
    }

    public static void setInterests(List<InterestItem> interests) {
        InterestManager.interests = interests;
    }

    public static boolean shouldShowDialog() {
        return !ListUtils2.isEmpty(interests) && interests.size() > minCountThreshold;
    }


    public static void fetchInterests() {
        SettingPref settingPref = PrefManager.getSettingPref();
        if (SogouApplication.getInstance().isNewUser()) {
            // Nothing here clears this flag, so once a user has been new they keep qualifying on
            // later launches.
            settingPref.putBoolean("interest_show_new_user", true);
        }
        // The fetch runs only for flagged users whose "interest_info_submitted" flag, set by the
        // dialog after a successful submit, is still false.
        if (settingPref.getBoolean("interest_show_new_user", false) && !settingPref.getBoolean("interest_info_submitted", false)) {
            ServiceLocator.getWeixinTopicService().fetchInterestConfig(SogouApplication.getInstance(),
                    new ResponseCallback<InterestResponse.InterestSelectResponse>() {
                @Override
                public void onResponse(HttpResponse2<InterestResponse.InterestSelectResponse> response) {
                    // A failed response, a null body or a null list leaves the previously stored
                    // list unchanged.
                    if (response.isSuccess()) {
                        InterestResponse.InterestSelectResponse body = response.getBody();
                        if (body != null) {
                            List<InterestResponse.InterestSelectResponse.InterestSelectGroup> selectList = body.getSelectList();
                            if (selectList != null) {
                                List<InterestItem> items = new ArrayList<>();
                                for (InterestResponse.InterestSelectResponse.InterestSelectGroup selectGroup : selectList) {
                                    // Groups with a null or empty label list are skipped. Labels
                                    // that repeat across groups are kept as separate items.
                                    if (!ListUtils2.isEmpty(selectGroup.getLabels()))
                                        for (String string : selectGroup.getLabels()) {
                                            InterestItem item = new InterestItem();
                                            item.setName(string);
                                            items.add(item);
                                        }
                                }
                                setInterests(items);
                            }
                        }
                    }
                }
            });
        }
    }

}
