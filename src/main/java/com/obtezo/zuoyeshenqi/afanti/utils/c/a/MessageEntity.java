/*
 * Entity for the v2_user0_msg table and parent of MsgAccountEntity, whose per-user table reuses
 * these fields as its columns.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_user0_msg"中的数据的实体类
 */
@Table(tableName = "v2_user0_msg")
public class MessageEntity extends BaseEntity {

    @Column(primaryKey = true)
    private int message_id = -1;
    //消息类型
    private int message_type = -1;
    private int message_readed = -1;
    private int message_userid = -1;
    private int message_sent_time = -1;
    private String message_content;
    private int from_user_id = -1;
    private int push_type = -1;
    /**
     * Creates post_id with DEFAULT NULL, so a row inserted while post_id is still -1 stores NULL
     * there.
     */
    @Column(defaultValue = "NULL")
    private int post_id = -1;
    //删除状态
    private int delete_status = -1;
}
