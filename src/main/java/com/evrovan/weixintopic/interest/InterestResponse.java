/*
 * Gson model for the interest config response. interest_select_list holds groups, each with a
 * labels list of strings. InterestManager flattens every group's labels into InterestItem objects.
 * The outer class only wraps the nested types.
 */
package com.evrovan.weixintopic.interest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InterestResponse implements Serializable {

    public static class InterestSelectResponse implements Serializable {

        @SerializedName("interest_select_list")
        private List<InterestSelectGroup> selectList;

        public List<InterestSelectGroup> getSelectList() {
            return selectList;
        }

        public static class InterestSelectGroup implements Serializable {
            @SerializedName("labels")
            private List<String> labels;

            public List<String> getLabels() {
                return labels;
            }
        }
    }
}
