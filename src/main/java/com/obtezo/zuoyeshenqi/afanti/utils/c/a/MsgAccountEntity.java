package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在当前用户的"msg"表中的数据的实体类
 */
@Table(tableName = "find_account", tableType = "msg")
public class MsgAccountEntity extends MessageEntity {

}
