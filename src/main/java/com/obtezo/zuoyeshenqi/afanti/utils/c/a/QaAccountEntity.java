package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * 存放在当前用户的"qa"表中的数据的实体类
 * @see QaEntity
 */
@Table(tableName = "find_account", tableType = "qa")
public class QaAccountEntity extends QaEntity {

}
