/*
 * Entity for the v2_user0_reply table and parent of ReplyAccountEntity; reply_id is the primary
 * key, and the two TextValue fields get TEXT columns.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在"v2_user0_reply"中的数据的实体类
 *
 */
@Table(tableName = "v2_user0_reply")
public class ReplyEntity extends BaseEntity {

    @Column(primaryKey = true)
    private int reply_id = -1;
    private int user_id = -1;
    //状态图标的显示状态
    private int status_icon_visibility = -1;
    //当前回复的Post ID
    private int post_id = -1;
    //回复内容
    private TextValue reply_content;
    //被回复的Post内容
    private TextValue post_content;
}
