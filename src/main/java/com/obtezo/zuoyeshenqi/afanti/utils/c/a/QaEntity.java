/*
 * Entity for the v2_user0_qa table and parent of QaAccountEntity, which reuses these public fields
 * as the columns of the per-user qa table. image_search_id is the primary key; int and long fields
 * start at -1 so unset ones are omitted from writes, and null strings are omitted likewise.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_user0_qa"中的数据的实体类
 */
@Table(tableName = "v2_user0_qa")
public class QaEntity extends BaseEntity {

    @Column(primaryKey = true)
    public int image_search_id = -1;
    public int user_id = -1;
    public int third_part_push_id = -1;
    public String install_id;
    public String image_store_path;
    /**
     * 自定义图片名字
     */
    public String client_image_name;
    /**
     * 原始图片url
     */
    public String question_orig_image_url;
    /**
     * long fields map to INTEGER columns and are read back with getLong.
     */
    public long upload_time = -1;
    public int image_size = -1;
    /**
     * 查询结果id
     */
    public long search_result_question_id = -1;
    public int question_status = -1;
    public int search_spend_time = -1;
    public int is_help = -1;
    public int status_icon_visibility = -1;
    public int recognized_tag = -1; //获取题目的标签type
    public int enabled_to_square = -1;
    public String question_subject;
    public String question_grade;
    public String question_knowledge_point;
    public String question_abstract;
    //反馈类型
    public int feedback_type = -1;
    //反馈类型对应的反馈数据
    public String feedback_answer_info;
    public String shared_url;
    //删除状态
    public int delete_status = -1;

    public void setFeedbackType(int feedback_type) {
        this.feedback_type = feedback_type;
    }

    public void setFeedbackAnswerInfo(String feedback_answer_info) {
        this.feedback_answer_info = feedback_answer_info;
    }

    public String getFeedbackAnswerInfo() {
        return feedback_answer_info;
    }

    /**
     * Shows only the search result id and the feedback pair, e.g. "search_result_question_id = 7
     * feedback_type = 2 feedback_answer_info = null".
     */
    @Override
    public String toString() {
        return "search_result_question_id = " + search_result_question_id +
                " feedback_type = " + feedback_type +
                " feedback_answer_info = " + feedback_answer_info;
    }
}
