package com.evrovan.focus.allfocus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusData {

    public List<CategoryBean> categories;
    // A reply with no hot list keeps this empty one.
    public HotFocusList hotFocus = new HotFocusList();
    public FocusGroups focusGroups;

    public class FocusGroups {

        public HashMap<CategoryBean, List<FocusBean>> categoryMap;
        public List<FocusWeatherBean> weatherList;

    }

    public class HotFocusList {

        public List<HotFocusBean> hotList = new ArrayList<>();

    }

    /**
     * Copies hasFocused to the first hot entry and the first category entry matching type and
     * keyword, then stops. focusGroups and categoryMap must be set. If an item sits in
     * several categories, HashMap iteration order decides which copy changes.
     */
    public void updateFocusState(FocusBean focusBean) {
        for (HotFocusBean hotFocusBean : hotFocus.hotList) {
            if (focusBean.getType().equals(hotFocusBean.getType())
                    && focusBean.getKeyWord().equals(hotFocusBean.getKeyWord())) {
                hotFocusBean.hasFocused = focusBean.hasFocused;
                break;
            }
        }

        boolean ok = false;

        for (Map.Entry<CategoryBean, List<FocusBean>> entry : focusGroups.categoryMap.entrySet()) {
            List<FocusBean> focusList = entry.getValue();
            if (focusList != null) {
                for (FocusBean sub : focusList) {
                    if (focusBean.getType().equals(sub.getType())
                            && focusBean.getKeyWord().equals(sub.getKeyWord())) {
                        sub.hasFocused = focusBean.hasFocused;
                        ok = true;
                        break;
                    }
                }
                if (ok) {
                    break;
                }
            }
        }
    }

}
