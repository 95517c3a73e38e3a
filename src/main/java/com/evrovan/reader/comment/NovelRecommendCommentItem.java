/*
 * Gson-mapped model of one recommended novel and its comment summary, used as an adapter row.
 * getType returns the fixed TYPE_NOVEL_RECOMMEND_TYPE regardless of the parsed type field. The
 * nested classes follow the JSON nesting: comment_info holds hot_comment entries, and each entry
 * carries the commenter's usr_info and a parent_data of the same shape for a parent comment. Field
 * names are the JSON keys.
 */
package com.evrovan.reader.comment;

import com.evrovan.base.GsonBean;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

import java.util.ArrayList;

public class NovelRecommendCommentItem extends AbsCommentAdapter.AdapterItem implements GsonBean {
    public static final int TYPE_NOVEL_RECOMMEND_TYPE = -200;

    public String author;
    public String classify;
    public String icon;
    public String name;
    public String topic_id;
    public String url;
    public CommentInfo comment_info;
    /**
     * Parsed from JSON but not consulted by getType.
     */
    public int type;

    @Override
    public int getType() {
        return TYPE_NOVEL_RECOMMEND_TYPE;
    }

    public class CommentInfo implements GsonBean {

        /**
         * The fragment's removeDirtyData drops any item whose list is null or empty, so displayed
         * items always have at least one entry.
         */
        public ArrayList<HotComment> hot_comment;
        public int cmt_num;

        public class HotComment implements GsonBean {
            public String comment_id;
            public String content;
            public long create_time;
            public boolean is_support;
            public int reply_num;
            public int support_num;
            public String topic_group;
            public String topic_id;
            public int topic_type;
            public ParentData parent_data;
            public UserInfo usr_info;

            public class UserInfo implements GsonBean {
                public String img_url;
                public String nickname;
                public String usr_id;
            }

            public class ParentData implements GsonBean {

                public String comment_id;
                public String content;
                public long create_time;
                public boolean is_delete;
                public boolean is_support;
                public int reply_num;
                public int support_num;
                public String topic_group;
                public String topic_id;
                public int topic_type;
                public UserInfo usr_info;
            }
        }
    }

}
