package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在当前用户的"post"表中的数据的实体类
 * @see PostEntity
 */
@Table(tableName = "find_account", tableType = "post")
public class PostAccountEntity extends PostEntity {

}
