/*
 * Room DAO for news rows, reusing the generic news store methods with NewsInfo as the row type.
 */
package com.evrovan.weixintopic.read.model;

import android.arch.persistence.room.Dao;

@Dao
public interface NewsInfoDao extends BaseNewsDao<NewsInfo> {
}
