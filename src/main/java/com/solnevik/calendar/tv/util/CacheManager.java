/*
 * Stores strings and booleans in one shared preference file, and wraps other values in a CacheObj
 * that carries an expiry time and a version and is serialized to JSON with fastjson. Each CacheObj
 * key gets its own preference file named after the key, holding a single entry under that same
 * key. Readers parse the JSON back and return an empty CacheObj when nothing is stored, leaving
 * callers to check isEmpty, hasExpired or isValid.
 */
package com.solnevik.calendar.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.net.model.IJsonObject;

import java.lang.reflect.Type;

public class CacheManager {
    private CacheManager(){};

    public static void putString(String key, String value){
        SharedPreferences sp = getCachePreference("wnl_public_cache");
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def){
        SharedPreferences sp = getCachePreference("wnl_public_cache");
        return sp.getString(key, def);
    }

    public static void putBoolean(String key, boolean value){
        SharedPreferences sp = getCachePreference("wnl_public_cache");
        sp.edit().putBoolean(key, value).apply();
    }

    public static  boolean getBoolean(String key, boolean def){
        SharedPreferences sp = getCachePreference("wnl_public_cache");
        return sp.getBoolean(key, def);
    }

    /**
     * Opened on every call with MODE_MULTI_PROCESS added to MODE_PRIVATE; writes in this class use
     * apply, so they are queued rather than written before the method returns.
     */
    public static SharedPreferences getCachePreference(String key) {
        return AppEnv.getAppContext().getSharedPreferences(key, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    /**
     * 缓存字符串
     */
    public static void putString(String keyTmp,String obj,long ex,String ver){
        CacheObj<String> co = new CacheObj<>(obj, ex, ver);
        getCachePreference(keyTmp).edit().putString(keyTmp, JSON.toJSONString(co)).apply();
    }

    /**
     * Returns the raw stored JSON, not the cached value; when nothing is stored it returns the
     * JSON of an empty CacheObj built from ex and ver.
     */
    public static String getString(String keyTmp,long ex,String ver){
        CacheObj<String> co = new CacheObj<>(null, ex, ver);
        return getCachePreference(keyTmp).getString(keyTmp, JSON.toJSONString(co));
    }

    /**
     * A missing entry gives a new CacheObj whose obj is null and whose expired is 0, so isEmpty
     * and hasExpired are both true.
     */
    public static CacheObj<String> getCacheString(String keyTmp){
        SharedPreferences sp = getCachePreference(keyTmp);
        String v = sp.getString(keyTmp, null);

        if(v != null) {
            return JSON.parseObject(v, CacheObj.class);
        }else {
            return new CacheObj<>();
        }
    }

    public static CacheObj<String> getCacheStringByValue(String value){
        if(value != null) {
            return JSON.parseObject(value, CacheObj.class);
        }else {
            return new CacheObj<>();
        }
    }
    public static CacheObj<String> getCacheStringByValue(String value,Type type){
        if(value != null) {
            return JSON.parseObject(value, type);
        }else {
            return new CacheObj<>();
        }
    }

    /**
     * 缓存对象 到SharePrefrense
     * @param ex ms
     * @param ver 版本号
     */
    public static <T> void putObject(String keyTmp, T obj, long ex, String ver){
        CacheObj<T> co = new CacheObj<>(obj, ex, ver);
        getCachePreference(keyTmp).edit().putString(keyTmp, JSON.toJSONString(co)).apply();
    }

    public static void putCacheObject(final String keyTmp, final CacheObj<?> obj) {
        getCachePreference(keyTmp).edit().putString(keyTmp, JSON.toJSONString(obj)).apply();
    }

    /**
     * 获取对象
     */
    public static <T> CacheObj<T> getCacheObj(String keyTmp){
        SharedPreferences sp = getCachePreference(keyTmp);
        String v = sp.getString(keyTmp, null);
        // Unlike getCacheString, an empty stored string is also treated as missing here.
        if(!TextUtils.isEmpty(v)) {
            return JSON.parseObject(v, CacheObj.class);
        }else {
            return new CacheObj<>();
        }
    }

    /**
     * Ignores expiry: any non-empty cached location is returned, and "" when none is stored.
     */
    public static String getLocationCode(){
        CacheObj<String> co = CacheManager.getCacheString("WEATHER_LOCATION");
        if(co!=null && !co.isEmpty()){
            return co.obj;
        }
        return "";
    }

    /**
     * 获取对象
     */
    public static <T> CacheObj<T> getCacheObj(String keyTmp, TypeReference type){
        SharedPreferences sp = getCachePreference(keyTmp);
        String v = sp.getString(keyTmp, null);
        if(!TextUtils.isEmpty(v)) {
            return (CacheObj) JSON.parseObject(v, type);
        }else {
            return new CacheObj<>();
        }
    }

    /**
     * Any parse failure is logged and null is returned, so callers must check for null as well as
     * isEmpty.
     */
    public static <T> CacheObj<T> getCacheObjByValue(String value,Type type){
        try {
            CacheObj object = null;

            if (TextUtils.isEmpty(value)) {
                object = new CacheObj<>();
            } else {
                object = JSON.parseObject(value, type);
            }
            return object;
        }catch (Throwable e){
            Log.e("Cache", "获取缓存失败。");
        }
        return null;
    }


    public static class CacheObj<T> implements IJsonObject {
        public CacheObj(){}
        /**
         * expired is an absolute time in milliseconds compared with System.currentTimeMillis, not
         * a duration; a null version becomes an empty string.
         */
        public CacheObj(T obj,long expired,String version){
            this.obj = obj;
            this.expired = expired;
            this.version = version == null?"":version;
        }

        public T obj = null;

        public long expired = 0;

        public String version = "";

        public boolean isEmpty(){
            return obj == null;
        }

        public boolean hasExpired(){
            return System.currentTimeMillis() > this.expired;
        }

        /**
         * Also counts as expired when the deadline lies more than ex ms away, e.g. expired = now +
         * 10000 with ex = 5000 gives true.
         */
        public boolean hasExpired(long ex) {
            return System.currentTimeMillis() > this.expired || Math.abs(this.expired - System.currentTimeMillis()) > ex;
        }

        public long getEx(){
            return this.expired;
        }

        public boolean isValid(){
            return !isEmpty() && !hasExpired();
        }
    }
}
