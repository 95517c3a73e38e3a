package com.evrovan.share;

/**
 * Share menu groups (ShareMenu.getMenuLabels): a plain result url, or a result page that also
 * offers the long picture ("hb").
 */
public @interface ItemGroupType {
    String RESULT_NORMAL_URL = "result_normal_url";
    String RESULT_PAGE_URL = "result_page_url";
}
