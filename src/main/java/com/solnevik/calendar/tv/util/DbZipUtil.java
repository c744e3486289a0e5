/*
 * Extracts the bundled databases/data.7z asset into the app's database directory when the recorded
 * version is missing or differs from DB_VERSION, or when either saa.db or dreams.db is missing.
 */
package com.solnevik.calendar.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.utils.ZipUtil;

import java.io.File;

public class DbZipUtil {

    private static final String DB_VERSION = "1";

    /**
     * 解压数据库文件
     */
    public static void unzipDb(Context context) throws Exception {
        File dbDir = context.getDatabasePath("saa.db").getParentFile();

        SharedPreferences pref = context.getSharedPreferences("zip_db_version", Context.MODE_PRIVATE);
        String dbVer = pref.getString("version", null);

        File dbFile = context.getDatabasePath("saa.db");
        File dreamsDbFile = context.getDatabasePath("dreams.db");
        // Both old files are deleted before extraction; the version is saved only on success, so a
        // failed extraction is retried on the next call, and raising DB_VERSION forces a fresh
        // copy.
        if (!(!TextUtils.isEmpty(dbVer) &&
                (DB_VERSION.equals(dbVer)) && dbFile.exists() && dreamsDbFile.exists())) {
            if (dbFile.exists()) dbFile.delete();
            if (dreamsDbFile.exists()) dreamsDbFile.delete();
            if (ZipUtil.extractAssets(context, "databases/data.7z", dbDir.getAbsolutePath())) {
                Log.d("Application", "CopyFileDB Success");
                pref.edit().putString("version", DB_VERSION).apply();
            } else {
                Log.d("Application", "CopyFileDB Fail");
            }
        } else {
            Log.d("Application", "CopyFileDB Return");
        }
    }

}
