/*
 * Reads a bundled SQLite table named geo that maps provinces, districts and cities to city codes,
 * and normalises city names and codes for the weather screens. The single process-wide instance
 * comes from getInstance. Static caches for the province list and for code-to-name lookups are
 * shared by every call and never cleared. Name lookups try the exact text first, then fall back to
 * names stripped of administrative suffixes by wrapCity, widening from city to district to
 * province. Codes pass through fixCityCode before a name lookup, so a remapped code resolves to
 * its replacement's name.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.EmptySQLHelper;
import com.solnevik.calendar.tv.db.model.KeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 城市相关数据库操作类
 */
public class CityDao extends EmptySQLHelper {

	public static final String DATABASE_NAME = "location.db";

	/**
	 * 部分城市code的修正映射
	 */
	private static final HashMap<String, String> FIXED_CITY_CODES = new HashMap<String, String>();
	static {
		// Each key is a code that fixCityCode swaps for its value; any code not listed here passes
		// through unchanged.
		FIXED_CITY_CODES.put("101080207", "101080206");
		FIXED_CITY_CODES.put("101130614", "101130606");
		FIXED_CITY_CODES.put("101140610", "101140601");
		FIXED_CITY_CODES.put("101150507", "101150501");
		FIXED_CITY_CODES.put("101210412", "101210401");
		FIXED_CITY_CODES.put("101221601", "101220101");
		FIXED_CITY_CODES.put("101221602", "101220101");
		FIXED_CITY_CODES.put("101221603", "101220301");
		FIXED_CITY_CODES.put("101221604", "101220501");
		FIXED_CITY_CODES.put("101320102", "101320101");
		FIXED_CITY_CODES.put("101330102", "101330101");
		FIXED_CITY_CODES.put("101330103", "101330101");
	}

	private static final int DATABASE_VERSION = 8;

	/**
	 * Holds getCityNameByCode results, keyed by the code after fixCityCode. Only found names and
	 * the whole-country name are stored, so a code with no row queries the database again on every
	 * call.
	 */
	static HashMap<String, String> cityNameCache = new HashMap<String, String>();

	/**
	 * Filled once by getAllProv and then returned as is. The same list object is handed out, so a
	 * caller that modifies it changes what later calls see.
	 */
	private static ArrayList<KeyValue<String, String>> provinceCache = new ArrayList<KeyValue<String, String>>();

	/** 全国的 */
	public static final String WHOLE_COUNTRY_CODE = "999999999";

	private static CityDao instance = null;

	/**
	 *
	 * <p/>
	 * 返回指定预编译城市code
	 */
	public static String fixCityCode(String cityCode) {
		// Null and empty codes come back unchanged, so callers still have to check for them.
		if (cityCode == null) {
			return cityCode;
		}
		if (TextUtils.isEmpty(cityCode)) {
			return cityCode;
		}
		if (FIXED_CITY_CODES.containsKey(cityCode)) {
			return FIXED_CITY_CODES.get(cityCode);
		}
		return cityCode;
	}

	/**
	 *
	 * @param context
	 */
	private CityDao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取实例
	 *
	 * @param context
	 * @return
	 */
	public static synchronized CityDao getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the caller's
			// shorter-lived context.
			instance = new CityDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 *
	 * <p/>
	 * 城市名去掉后注的"县,市,省"字
	 *
	 *
	 */
	public static String wrapCity(String city) {
		// Null or empty input becomes "". Longer suffixes are checked first, so a name ending in
		// 自治县 goes to its lookup instead of only losing its final 县 under the generic rule below.
		if (TextUtils.isEmpty(city)) {
			city = "";
		} else if (city.endsWith("自治区")) {
			// Names with these three suffixes are resolved through WeatherLocationManager's
			// getZZQByKey, getZZXByKey and getZZZByKey instead of being trimmed.
			city = WeatherLocationManager.getInstance().getZZQByKey(city);
		} else if (city.endsWith("自治县")) {
			city = WeatherLocationManager.getInstance().getZZXByKey(city);
		} else if (city.endsWith("自治州")) {
			city = WeatherLocationManager.getInstance().getZZZByKey(city);
		} else if (city.endsWith("地区") || city.endsWith("林县")) {
			// These two-character suffixes are removed with no length check, so an input of
			// exactly 地区 yields "".
			city = city.substring(0, city.length() - 2);
		} else if ((city.endsWith("县") || city.endsWith("市")
				|| city.endsWith("省") || city.endsWith("旗")
				|| city.endsWith("区") || city.endsWith("盟")) && city.length() > 2) {
			// A single-character suffix is dropped only when the name is longer than two
			// characters. For example, 北京市 becomes 北京, while 沛县 stays as it is, so a one-character
			// name is never produced.
			city = city.substring(0, city.length() - 1);
		}
		return city;
	}

	/**
	 * 获取省列表
	 *
	 * @return
	 */
	public synchronized ArrayList<KeyValue<String, String>> getAllProv() {
		ArrayList<KeyValue<String, String>> list = provinceCache;
		// A non-empty cache is returned directly, so the database is read only while the cache is
		// still empty.
		if (list != null && !list.isEmpty()) {
			return list;
		}
		Cursor cursor = null;
		try {
			cursor = this
					.getReadableDatabase()
					.rawQuery(
							"select distinct prov from geo order by _id asc", null);
			// The automatic-location entry, with value -1, goes first. Each province entry uses
			// the province name as both key and value.
			provinceCache.add(new KeyValue<String, String>("自动定位","-1"));
			while (cursor.moveToNext()) {
				final String province = cursor.getString(0);
				provinceCache.add(new KeyValue<String, String>(province,province));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return provinceCache;
	}




	/**
	 * Takes a province name, matched against the prov column, and returns that province's distinct
	 * districts in _id order, each as a name/name pair. When the query returns no rows, a single
	 * automatic-location entry with a null value is returned instead.
	 */
	public synchronized ArrayList<KeyValue<String,String>> getAreaByCode(String province){
		Cursor cursor = null;
		ArrayList<KeyValue<String,String>> data = new ArrayList<KeyValue<String,String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			cursor = db.rawQuery("SELECT distinct district FROM geo WHERE prov = ? order by _id asc",new String[]{province});
			while (cursor.moveToNext()) {
				data.add(new KeyValue<String, String>(cursor.getString(0),cursor.getString(0)));
			}
			if (data.isEmpty()) {
				data.add(new KeyValue<String,String>("自动定位",null));
			}
		}catch (Exception e){

		}finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return data;
	}
	/**
	 * 获取所有的城市 无ename
	 *
	 * @return
	 */
	public synchronized List<HashMap<String, String>> getAllCity() {
		Cursor cursor = null;
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// Only rows whose ename is NULL are included. Each row becomes a map keyed by its
			// column names, the same keys CitySearchListAdapter reads (citycode, cityname, prov).
			// On a failure, the rows gathered so far are returned.
			cursor = db
					.rawQuery(
							"SELECT distinct citycode,cityname,pinyin,firstpinyin,prov,"
									+ "district,dispinyin,firstdispinyin,provpinyin,firstprovpinyin FROM geo "
									+ "where ename IS NULL order by _id asc",null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("citycode", cursor.getString(0));
				map.put("cityname", cursor.getString(1));
				map.put("pinyin", cursor.getString(2));
				map.put("firstpinyin", cursor.getString(3));
				map.put("prov", cursor.getString(4));
				map.put("district", cursor.getString(5));
				map.put("dispinyin", cursor.getString(6));
				map.put("firstdispinyin", cursor.getString(7));
				map.put("provpinyin", cursor.getString(8));
				map.put("firstprovpinyin", cursor.getString(9));
				result.add(map);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 *
	 * <p/>
	 * 获取区域对应的所有城市code
	 *
	 *
	 */
	public synchronized ArrayList<KeyValue<String, String>> getAllCityByCode(
			String district) {
		// Returns the district's rows as pairs with the city name as key and the code as value.
		// When there are none, it returns the automatic-location entry with a null code. Both
		// cursor and database are closed before returning.
		ArrayList<KeyValue<String, String>> data = new ArrayList<KeyValue<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select cityname,citycode FROM geo WHERE district = ? order by _id asc",
				new String[] { district });
		while (cursor.moveToNext()) {
			data.add(new KeyValue<String, String>(cursor.getString(0), cursor
					.getString(1)));
		}
		if (data.isEmpty()) {
			data.add(new KeyValue<String,String>("自动定位",null));
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 获取区域对应的所有城市code
	 *
	 * @param district
	 * @return
	 */
	public synchronized ArrayList<KeyValue<String, String>> getAllCityByCode(
			String district,String province) {
		// Also restricted to prov = province, so equal district names in different provinces are
		// kept apart.
		ArrayList<KeyValue<String, String>> data = new ArrayList<KeyValue<String, String>>();
		// Gives the same result shape and the same empty-case entry as the one-argument overload.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select cityname,citycode FROM geo WHERE district = ? and prov = ? order by _id asc",
				new String[] { district,province });
		while (cursor.moveToNext()) {
			data.add(new KeyValue<String, String>(cursor.getString(0), cursor
					.getString(1)));
		}
		if (data.isEmpty()) {
			data.add(new KeyValue<String,String>("自动定位",null));
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 通过城市code去获取城市的名字
	 *
	 * @param cityCode
	 * @return
	 */
	public synchronized String getCityNameByCode(String cityCode) {
		// The code is remapped before both the cache check and the query, so a listed code
		// resolves to its replacement's name and is cached under the replacement.
		cityCode = fixCityCode(cityCode);
		if (TextUtils.isEmpty(cityCode)) {
			return "";
		}
		String cityName = "";
		if (cityNameCache.containsKey(cityCode)) {
			cityName = cityNameCache.get(cityCode);
		} else {
			// The whole-country code has no row in the table. Its name comes from string resources
			// and is cached like a database hit.
			if (cityCode.equals(WHOLE_COUNTRY_CODE)) {
				cityName = AppEnv.getAppContext().getString(
						R.string.wholeCountry);
				cityNameCache.put(cityCode, cityName);
				return cityName;
			}
			Cursor cursor = null;
			try {
				cursor = this
						.getReadableDatabase()
						.rawQuery(
								"select cityname from geo where citycode = ? order by citycode asc",
								new String[] { cityCode });
				// Only the first row is used. A code with no row leaves cityName as "" and caches
				// nothing.
				if (cursor.moveToNext()) {
					cityName = cursor.getString(0);
					cityNameCache.put(cityCode, cityName);
				}
			} catch (Exception e) {
			} finally {
				closeCursor(cursor);
			}
			if(TextUtils.isEmpty(cityName)){
				cityName = "";
			}
		}
		return cityName;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
				cursor.close();
		}
	}

	/**
	 * 根据省、区、城市名查询城市code
	 */
	public synchronized String getCityCodeByName(String province, String district, String city) {
		String cityCode = null;
		// Joining the three parts lets a match in any of them return a fixed code before the
		// database is opened. A null part becomes the text null.
		if ((province + district + city).contains("香港")) {
			return "101320101";
		}
		if ((province + district + city).contains("台湾")) {
			return "101340101";
		}
		if ((province + district + city).contains("澳门")) {
			return "101330101";
		}
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// The province must resolve through getProv, either as given or with its suffix
			// trimmed; otherwise null is returned without trying any other name.
			String provName = getProv(province, db);
			if (TextUtils.isEmpty(provName)) {
				return null;
			}
			// The resolved province is part of the query, so every fallback below only matches
			// names inside that province.
			String sql = "select citycode from geo where cityname = ? and prov ='" + provName + "' order by citycode asc";
			// Six names are tried in turn, and the first code found wins: the city, then the
			// trimmed city, the district, the trimmed district, the province and the trimmed
			// province. For example, a city 朝阳区 that is not in the table as written is retried as
			// 朝阳.
			String codehit = queryCityCode(city, db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}
			codehit = queryCityCode(wrapCity(city), db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}
			codehit = queryCityCode(district, db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}
			codehit = queryCityCode(wrapCity(district), db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}
			codehit = queryCityCode(province, db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}
			codehit = queryCityCode(wrapCity(province), db, sql);
			if (!TextUtils.isEmpty(codehit)) {
				return codehit;
			}

		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Still null here when none of the six lookups matched.
		return cityCode;
	}


	/**
	 * Matches the single name against the cityname column, then district, then prov. It returns
	 * the lowest citycode from the first column that matches, or null when none does.
	 */
	public synchronized String getCityCodeByName(String city) {
		if (("" + city).contains("香港")) {
			return "101320101";
		} else if (("" + city).contains("台湾")) {
			return "101340101";
		} else if (("" + city).contains("澳门")) {
			return "101330101";
		}
		String cityCode = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String cityNameSql = "select citycode from geo where cityname = ? order by citycode asc";
			cityCode = queryCityCode(city, db, cityNameSql);
			if (!TextUtils.isEmpty(cityCode)) {
				return cityCode;
			}
			String districtSql = "select citycode from geo where district = ? order by citycode asc";
			cityCode = queryCityCode(city, db, districtSql);
			if (!TextUtils.isEmpty(cityCode)) {
				return cityCode;
			}
			String provSql = "select citycode from geo where prov = ? order by citycode asc";
			cityCode = queryCityCode(city, db, provSql);
			if (!TextUtils.isEmpty(cityCode)) {
				return cityCode;
			}

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 查找城市code 省市区
	 *
	 * @return
	 */
	private String queryCityCode(String name, SQLiteDatabase db, String sql) {

		// An empty name returns null and a missing database returns "". Callers check the result
		// with TextUtils.isEmpty, so both count as no match.
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (db == null) {
			return "";
		}
		String result = null;
		// The cursor is closed on both branches. A query exception is not caught here and reaches
		// the caller.
		Cursor cursor = db.rawQuery(sql, new String[]{name});
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
			closeCursor(cursor);
		} else {
			closeCursor(cursor);
		}

		return result;
	}

	/**
	 * 查找库中的省名，找不到时去掉后缀再查
	 *
	 * @param province
	 * @param db
	 * @return
	 */
	public String getProv(String province, SQLiteDatabase db) {
		// An empty province comes back empty, which makes getCityCodeByName return null. A missing
		// database returns the input unchanged.
		if (TextUtils.isEmpty(province)) {
			return province;
		}
		if (db == null) {
			return province;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from geo where prov=?", new String[]{province});
			if (cursor != null && cursor.moveToNext()) {
				return province;
			} else {
				// The second try uses the wrapCity form, for example 广东省 becomes 广东. If that also
				// finds no row, or a query throws, the result is null.
				province = wrapCity(province);
				closeCursor(cursor);
				cursor = db.rawQuery("select * from geo where prov=?", new String[]{province});
				if (cursor.moveToNext()) {
					return province;
				}
				return null;
			}
		} catch (Exception e) {
			Log.e("CityDao", "getProv:", e);
		} finally {
			if (cursor != null) {
				closeCursor(cursor);
			}
		}
		return null;
	}

	/**
	 * 根据城市code数组获取城市名字
	 *
	 * @return
	 */
	public synchronized List<CityItemBean> getCityNameByCodeArray(JSONArray cityCodeArray) {
		Cursor cursor = null;
		List<CityItemBean> itemList = new ArrayList<>();
		try {
			// param holds the non-whole-country codes joined by commas in input order and is used
			// only for sorting. queryCodes holds the same codes as bound query arguments.
			String param = "";
			List<String> queryCodes = new ArrayList<>();
			for (int i = 0; i < cityCodeArray.length(); i++) {
				String cityCode = cityCodeArray.get(i).toString();
				// The whole-country code is answered from resources, without a query.
				if (cityCode.equals(WHOLE_COUNTRY_CODE)) {
					CityItemBean item = new CityItemBean();
					item.setCityCode(cityCode);
					item.setCityName(AppEnv.getAppContext().getString(
							R.string.wholeCountry));
					itemList.add(item);
				} else {
					param = param + cityCode;
					if (i < cityCodeArray.length() - 1) {
						param = param + ",";
					}
					queryCodes.add(cityCode);
				}

			}
			if (!TextUtils.isEmpty(param)) {
				// 每个code一个占位符
				StringBuilder placeholders = new StringBuilder();
				for (int j = 0; j < queryCodes.size(); j++) {
					if (j > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
				}
				// There is one placeholder per code. Rows come back in database order, so the list
				// is sorted afterwards.
				String sql = "select citycode,cityname from geo where citycode in ( " + placeholders + " )";
				try {
					SQLiteDatabase db = this.getReadableDatabase();
					cursor = db.rawQuery(sql, queryCodes.toArray(new String[0]));
					while (cursor.moveToNext()) {
						CityItemBean item = new CityItemBean();
						item.setCityCode(cursor.getString(0));
						item.setCityName(cursor.getString(1));
						itemList.add(item);
					}
					cursor.close();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeCursor(cursor);
				}
			}
			final String codeList = param;
			// Items are ordered by where their code first appears in param. The whole-country code
			// is not in param, so indexOf gives -1 and it sorts first; for example, input [B,
			// 999999999, A] yields 999999999, B, A. A code with no row in the table has no item at
			// all.
			Collections.sort(itemList, new Comparator<CityItemBean>() {

				@Override
				public int compare(CityItemBean lhs, CityItemBean rhs) {
					int index1 = codeList.indexOf(lhs.getCityCode());
					int index2 = codeList.indexOf(rhs.getCityCode());
					if (index1 > index2) {
						return 1;
					} else if (index1 < index2) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		} catch (Exception e) {
			// Any exception stops processing, and the items built so far are returned, possibly
			// unsorted.
			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * 通过城市code找到所属省
	 *
	 * @return
	 */
	public synchronized String getMaxCityCode(String cityCode) {
		String code = "";
		SQLiteDatabase db = this.getReadableDatabase();
		// The inner query takes the prov of the given code, and the outer query finds rows whose
		// cityname equals it. The loop keeps the last row, so with ascending order the highest
		// such code is returned, or "" when none match.
		Cursor cursor = db
				.rawQuery(
						"SELECT citycode FROM geo WHERE cityname = (SELECT prov from geo WHERE citycode = ? ) order by citycode asc ",
						new String[] { cityCode });
		while (cursor.moveToNext()) {
			code = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return code;
	}
	/**
	 * Works like getMaxCityCode but matches on the district of the given code instead of its
	 * province.
	 */
	public synchronized String getMaxCityCode1(String cityCode) {
		String code = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT citycode FROM geo WHERE cityname = (SELECT district from geo WHERE citycode = ? ) order by citycode asc ",
						new String[] { cityCode });
		while (cursor.moveToNext()) {
			code = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return code;
	}
}
