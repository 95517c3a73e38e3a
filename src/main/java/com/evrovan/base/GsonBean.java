package com.evrovan.base;

/**
 * 标记接口：实现它的类是由Gson解析/生成的数据实体，
 * 混淆时需保留字段名。
 */
public interface GsonBean {
}
