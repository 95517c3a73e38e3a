package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在当前用户的"reply"表中的数据的实体类
 * @see ReplyEntity
 */
@Table(tableName = "find_account", tableType = "reply")
public class ReplyAccountEntity extends ReplyEntity {

}
