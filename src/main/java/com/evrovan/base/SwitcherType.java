/*
 * String names for the kinds of switch; as members of an annotation type they are implicitly
 * public static final constants.
 */
package com.evrovan.base;

public @interface SwitcherType {
    String NORMAL = "normal";
    String PRIVATE_MODE = "private_mode";
    String AD_BLOCK = "ad_block";
    String HOT_WORD_CARD = "hot_word_card";
    String SEARCH_RECOMMEND = "search_recommend";
    String SEARCH_RECOMMEND_SERVER = "search_recommend_server";
    String CREDIT_TASK_COMPLETE_HINT = "credit_task_complete_hint";
    String PAA_BANNER = "paa_banner";
    String PAA = "paa";
}
