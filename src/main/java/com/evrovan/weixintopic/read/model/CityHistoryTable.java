/*
 * Persists a short history of chosen cities in a SQLite table reached through CardDbAdapter.
 * saveChoosedCity either refreshes the choice time of a stored city or, after evicting the oldest
 * row once MAX_CITY_COUNT rows exist, inserts a new one; getChoosedCities reads them back newest
 * first. Query failures are printed and turned into default results instead of being thrown.
 */
package com.evrovan.weixintopic.read.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.weixintopic.read.entity.CityEntity;

import java.util.ArrayList;

public class CityHistoryTable {
	
	private final static String HISTORY_TABLE_NAME = "usually_choosed_city";
	private final static String COLUMN_CITY_ID = "cityId";
	private final static String COLUMN_CITY_NAME = "cityName";
	private final static String COLUMN_CITY_PROVINCE_NAME = "cityProvince";
	private final static String COLUMN_CHOOSE_TIME = "choosedTime";
	private static int MAX_CITY_COUNT = 3;

	/**
	 * choosedTime is TEXT holding epoch milliseconds as a decimal string, so ordering by it is
	 * textual; that matches numeric order while the values have the same number of digits.
	 */
	public static String getCreateTableSql() {
		StringBuffer sqlString = new StringBuffer();

		sqlString.append("CREATE TABLE IF NOT EXISTS ");
		sqlString.append(HISTORY_TABLE_NAME);
		sqlString.append(" (");
		sqlString.append("_id");
		sqlString.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlString.append(COLUMN_CITY_ID);
		sqlString.append(" INTEGER ,");
		sqlString.append(COLUMN_CITY_NAME);
		sqlString.append(" TEXT , ");
		sqlString.append(COLUMN_CITY_PROVINCE_NAME);
		sqlString.append(" TEXT , ");
		sqlString.append(COLUMN_CHOOSE_TIME);
		sqlString.append(" TEXT");
		sqlString.append(")");

		return sqlString.toString();
	}

	/**
	 * Returns 0 when the query fails or yields no cursor.
	 */
	public static int countCities() {
		int cityCount = 0;
		Cursor cursor = null;
		try {
			String[] projection = { COLUMN_CITY_ID };
			cursor = CardDbAdapter.getDbHelper().query(
					HISTORY_TABLE_NAME, projection, null, null, null, null,
					null);
			if (cursor != null) {
				cityCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}

		return cityCount;
	}

	/**
	 * 根据城市Id判断当前城市是否被选过
	 */
	public static boolean isCityChoosed(int cityId) {
		// Any failure is reported as false, which makes saveChoosedCity insert rather than update.
		Cursor cursor = null;
		try {
			cursor = CardDbAdapter.getDbHelper().query(HISTORY_TABLE_NAME, null,
					COLUMN_CITY_ID + "=?", new String[] { cityId + "" }, null, null,
					null);
			int count = cursor.getCount();
			if (count > 0) {
				if (cursor != null) {
					cursor.close();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	/**
	 * Returns null if the query throws or yields no cursor, an empty list when the table is empty,
	 * and otherwise cities by most recent choice; a failure while reading returns the rows read so
	 * far.
	 */
	public static ArrayList<CityEntity> getChoosedCities() {
		Cursor cursor = null;
		ArrayList<CityEntity> choosedCity = null;

		try {
			String[] projection = { COLUMN_CITY_ID, COLUMN_CITY_NAME,
					COLUMN_CITY_PROVINCE_NAME, COLUMN_CHOOSE_TIME };
			cursor = CardDbAdapter.getDbHelper().query(HISTORY_TABLE_NAME,
					projection, null, null, null, null, COLUMN_CHOOSE_TIME+" DESC");
			if (cursor != null) {
				choosedCity = new ArrayList<CityEntity>();
				if (cursor.moveToFirst()) {
					do {
						int cityId = cursor.getInt(cursor.getColumnIndex(COLUMN_CITY_ID));
						String cityName = cursor.getString(cursor
								.getColumnIndex(COLUMN_CITY_NAME));
						String provinceName = cursor.getString(cursor
								.getColumnIndex(COLUMN_CITY_PROVINCE_NAME));
						choosedCity.add(new CityEntity(cityId, provinceName,
								cityName));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}

		return choosedCity;
	}
	
	/**
	 * Returns false for null input; otherwise the boolean from the update or insert call.
	 */
	public static boolean saveChoosedCity(CityEntity cityEntity){
		boolean result = false;
		if(cityEntity != null){
			if(isCityChoosed(cityEntity.getCityId())){
				ContentValues value = new ContentValues();
				// A repeat choice only refreshes the time, moving the city to the front of
				// getChoosedCities without changing its stored names.
				value.put(COLUMN_CHOOSE_TIME, System.currentTimeMillis()+"");
				String[] selectionArgs = {cityEntity.getCityId()+""};
				result = CardDbAdapter.openDatabase().updateData(HISTORY_TABLE_NAME, value, COLUMN_CITY_ID+" =? ", selectionArgs);
			}else{
				// Eviction removes one row per new city, so with the cap of 3 a fourth distinct
				// city drops the least recently chosen one and a table at 3 rows stays at 3.
				if(countCities() >= MAX_CITY_COUNT){
					deleteOldestCity();
				}
				ContentValues value = new ContentValues();
				value.put(COLUMN_CITY_ID, cityEntity.getCityId());
				value.put(COLUMN_CITY_NAME, cityEntity.getCity());
				value.put(COLUMN_CITY_PROVINCE_NAME, cityEntity.getProvince());
				value.put(COLUMN_CHOOSE_TIME, System.currentTimeMillis()+"");
				result = CardDbAdapter.openDatabase().insertData(HISTORY_TABLE_NAME, value);
			}
		}
		return result;
	}
	
	private static boolean deleteOldestCity(){
		try {
			// limit 0,1 picks the single row with the smallest choosedTime text.
			String sql = "delete from "+HISTORY_TABLE_NAME+" where _id in (select _id from "+HISTORY_TABLE_NAME+" order by choosedTime limit 0,1)";
			CardDbAdapter.getDbHelper().execSql(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
