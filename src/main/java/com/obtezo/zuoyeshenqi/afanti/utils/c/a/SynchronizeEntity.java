/*
 * Entity for the v2_synchronize table; no field has @Column, so the table gets no primary key.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_synchronize"中的数据的实体类
 */
@Table(tableName = "v2_synchronize")
public class SynchronizeEntity extends BaseEntity {
    private int user_id = -1;
    private TextValue synchronize_name;
    private int update_time = -1;
}
