/*
 * Entity for the v2_collection table; each field name is a column name, and int fields start at -1
 * so unset ones are left out of writes.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_collection"中的数据的实体类
 */
@Table(tableName = "v2_collection")
public class CollectionEntity extends BaseEntity {


    /**
     * local_id becomes the table's PRIMARY KEY.
     */
    @Column(primaryKey = true)
    private int local_id = -1;

    private int collection_id = -1;
    private int collect_status = -1;
    /**
     * TextValue fields get TEXT columns, but toContentValues and fillEntity have no TextValue
     * branch, so they are neither written nor read by them.
     */
    private TextValue subject;
    private TextValue grade;
    private int delete_status = -1;
    private int collection_source = -1;
    private int user_id = -1;
    private TextValue collection_question_description;
    private TextValue collection_question_image;
    private TextValue collection_answer_description;
    private TextValue collection_answer_image;
    private TextValue collection_summary_description;
    private TextValue collection_summary_image;
    private int post_id = -1;
    private int search_result_question_id = -1;
    private int local_update_time = -1;
    private int server_create_time = -1;
    private int server_update_time = -1;
    private TextValue share_url;
    private int record_version = -1;
    private int local_version = -1;
    private int handle_status = -1;
    private int local_create_time = -1;
    private int local_edit_time = -1;
}
