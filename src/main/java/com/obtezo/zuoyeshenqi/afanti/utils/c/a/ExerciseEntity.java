/*
 * Entity for the v2_exercise table with local_id as primary key; the -1 starting values mark
 * fields as unset so EntityReflector omits them from inserts and updates.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_exercise"中的数据的实体类
 */
@Table(tableName = "v2_exercise")
public class ExerciseEntity extends BaseEntity {

    @Column(primaryKey = true)
    private int local_id = -1;

    private int exercise_id = -1;
    private int record_id = -1;
    private int collection_id = -1;
    private TextValue subject;
    private TextValue grade;
    private int exercise_start_time = -1;
    private int exercise_end_time = -1;
    private int collection_start_time = -1;
    private int collection_end_time = -1;
    private int user_id = -1;
    private int start_time = -1;
    private int end_time = -1;
    private int exercise_result = -1;
    private int upload_status = -1;
}
