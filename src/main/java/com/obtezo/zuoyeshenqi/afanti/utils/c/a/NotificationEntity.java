/*
 * Entity for the notification table, whose notification_id is an auto-increment primary key.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"notification"中的数据的实体类
 */
@Table(tableName = "notification")
public class NotificationEntity extends BaseEntity {

    @Column(primaryKey = true, autoIncrement = true)
    private int notification_id = -1;
    private TextValue title;
    private TextValue message;
    private long post_id = -1;
    private int user_id = -1;
    private TextValue img_url;
    private TextValue user_name;
    /**
     * These two start at 0 rather than -1, so toContentValues always writes them, giving 0 when
     * never set.
     */
    private int notification_num = 0;
    private int target_activity = 0;
}
