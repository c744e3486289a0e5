/*
 * Read access to a SQLite table of dreams. Each row holds a question, its answer, a type_id
 * category, an index within that type and pinyin search columns. Category names come from the
 * dream_category string array. One lazily created instance is shared through newInstance. Some
 * methods return open Cursors for the caller to close, while others copy results into strings or
 * arrays and close their cursor, several also closing the database handle. Category positions and
 * stored type_id values are offset by one, with wrap-around at the ends.
 */
package com.solnevik.calendar.tv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevik.calendar.tv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DreamDBManager extends EmptySQLHelper {

    private static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "dreams.db";
    public static final String TABLE_NAME = "dreams";
    /**
     * This query and the category query rename the result columns: _id carries index_in_type,
     * while the row's real _id comes back as i and type_id as typeid. Here the single argument is
     * a LIKE pattern.
     */
    private static final String SQL_QUERY_BY_QUESTION = "select index_in_type as _id,question,answer,_id as i,type_id as typeid from dreams where question like ? order by index_in_type asc";
    /**
     * 以类别进行检索,并按ID升序排列
     */
    private static final String SQL_QUERY_BY_CATEGORY = "select index_in_type as _id, question,answer,_id as i,type_id as typeid from dreams where type_id = ? order by index_in_type asc";
    private static DreamDBManager instance = null;

    /**
     * Creates the instance on the first call only; later calls ignore their context and return the
     * existing object.
     */
    public static DreamDBManager newInstance(Context context) {
        if (instance == null) {
            synchronized (DreamDBManager.class) {
                if (instance == null) {
                    instance = new DreamDBManager(context);
                }
            }
        }
        return instance;
    }

    private String[] categories = null;

    /**
     * Indexed in parallel with categories; getAllCategoryForDisplay reads both arrays with the
     * same index.
     */
    private int[] categoryImages = new int[]{R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal,
            R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal, R.drawable.ic_month_ban_normal,
            R.drawable.ic_month_ban_normal,
            R.drawable.ic_month_ban_normal};

    private DreamDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Loaded once from resources, so the category list stays fixed for the life of the
        // instance.
        categories = context.getResources().getStringArray(R.array.dream_category);
    }

    /**
     * 获取所有类别
     *
     * @return
     */
    public String[] getAllCategory() {
        return categories;
    }

    /**
     * 获取某一类别
     *
     * @param type
     * @return
     */

    public Cursor getAllItemByCategory(int type) {
        // Maps a zero-based category position to a stored type_id: position p asks for type_id p +
        // 1, and the last position wraps to 0. With 11 categories, position 3 queries 4 and
        // position 10 queries 0.
        type = (type + 1) % categories.length;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        // Returns null when the database is not open; otherwise the open cursor belongs to the
        // caller, who must close it.
        if (database != null && database.isOpen()) {
            cursor = database.rawQuery(SQL_QUERY_BY_CATEGORY, new String[]{String.valueOf(type)});
        }
        return cursor;
    }


    /**
     * 返回梦名match的所有梦
     *
     * @param question
     * @return
     */
    public Cursor queryDreamByKey(String question) {
        SQLiteDatabase database = getReadableDatabase();
        // A null or empty key is swapped for a fixed placeholder, so the pattern is never the bare
        // %%, which would match every row.
        if (TextUtils.isEmpty(question)) {
            question = "@@==@@";
        }
        Cursor cursor = null;
        if (database != null && database.isOpen()) {
            // Wrapped in % on both sides, so any question containing the key matches.
            cursor = database.rawQuery(SQL_QUERY_BY_QUESTION, new String[]{"%" + question + "%"});
        }
        return cursor;
    }

    /**
     * Reverses the mapping in getAllItemByCategory: type_id t reads index t - 1, and 0 goes to
     * index 10. For example, type_id 4 gives index 3, and ids out of range give an empty string.
     */
    public String getCategoryName(int type) {
        type = type - 1;
        if (type == -1) {
            type = 10;
        }
        if (type >= 0 && type < getAllCategory().length) {
            return getAllCategory()[type];
        }
        return "";
    }

    /**
     * Uses the same type_id-to-index shift as getCategoryName, and returns 0 instead of a drawable
     * id when the index is out of range.
     */
    public int getCategoryImage(int type) {
        type = type - 1;
        if (type == -1) {
            type = 10;
        }
        if (type >= 0 && type < categoryImages.length) {
            return categoryImages[type];
        }
        return 0;
    }


    /**
     * Plain holder for one dream's fields; as a non-static inner class, each instance keeps a
     * reference to the manager.
     */
    public class Dream {
        public String question;
        public int id;
        public String answer;
        public String category;

        Dream(String question, int id, String answer, String category) {
            this.question = question;
            this.id = id;
            this.answer = answer;
            this.category = category;
        }
    }




    /**
     * 获取推荐梦
     *
     * @param list
     * @return
     */
    public String[] getAllHotDreamByArgs(JSONArray list) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        String[] dreams = null;
        if (database != null && database.isOpen()) {

            List<String> questions = new ArrayList<String>();
            // Each array element is read as a string id and looked up on its own. Ids with no row,
            // or whose lookup throws, are skipped, so the result can be shorter than the input but
            // keeps input order and duplicates.
            for (int i = 0; i < list.length(); i++) {
                try {
                    String id = list.optString(i);
                    String sql = "select question from dreams where _id = ?";
                    cursor = database.rawQuery(sql, new String[]{id});
                    if (cursor.moveToNext()) {
                        String dream = cursor.getString(0);
                        questions.add(dream);
                    }
                } catch (Exception e) {
                } finally {
                    // Closes this iteration's cursor before the next query reassigns the variable.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            database.close();
            dreams = new String[questions.size()];
            dreams = questions.toArray(dreams);
        }
        // Null when the database is not open; otherwise a possibly empty array.
        return dreams;
    }

    /**
     * 通过梦的名字读解梦的内容
     *
     * @param question
     * @return
     */
    public String getAnswerByQuestion(String question) {
        SQLiteDatabase database = getReadableDatabase();
        String answer = null;
        Cursor cursor = database.rawQuery("SELECT answer FROM dreams where question=?  or index_all_pinyin =? ",
                new String[]{question, question});
        // If several rows match by question or full pinyin, the answer from the last row read
        // wins; the result is null when nothing matches.
        while (cursor.moveToNext()) {
            answer = cursor.getString(cursor.getColumnIndex("answer"));
        }
        cursor.close();
        database.close();
        return answer;
    }

    /**
     * 通过类型ID获取该类别下所有梦的名字
     *
     * @param ID
     * @return
     */
    public String[] getQuestionsByID(String ID) {
        SQLiteDatabase database = getReadableDatabase();
        String question = null;
        List<String> questions = new ArrayList<String>();
        // Compares type_id with the given string, so the result lists every question of that type
        // and is empty when there are none.
        Cursor cursor = database.rawQuery("SELECT question FROM dreams where type_id=?  ", new String[]{ID});
        while (cursor.moveToNext()) {
            question = cursor.getString(cursor.getColumnIndex("question"));
            questions.add(question);
        }
        cursor.close();
        database.close();
        return questions.toArray(new String[questions.size()]);
    }

    /**
     * 通过梦的ID读解梦的内容
     *
     * @param ID
     * @return
     */
    public String getAnswerByID(int ID) {
        SQLiteDatabase database = getReadableDatabase();
        String answer = null;
        // Returns null when no row has this _id.
        Cursor cursor = database.rawQuery("SELECT answer FROM dreams where _id=? ", new String[]{ID + ""});
        while (cursor.moveToNext()) {
            answer = cursor.getString(cursor.getColumnIndex("answer"));
        }
        cursor.close();
        database.close();
        return answer;
    }

    /***
     *
     * @param question
     * @return String[]
     */
    public String[] getSearchArrayString(String question) {
        SQLiteDatabase database = getReadableDatabase();
        List<String> matches = new ArrayList<String>();
        // Four queries test the head pinyin, full pinyin and question columns, ranked as exact
        // equality, then prefix, then suffix, then substring.
        Cursor exactCursor = database.rawQuery("SELECT question FROM dreams where index_head_pinyin = ? or index_all_pinyin = ? or question  = ? "
                , new String[]{question, question, question});
        Cursor prefixCursor = database.rawQuery("SELECT question FROM dreams where index_head_pinyin like ? or index_all_pinyin like ? or question  like ?  "
                , new String[]{question + "%", question + "%", question + "%"});
        Cursor suffixCursor = database.rawQuery("SELECT question FROM dreams where index_head_pinyin like ? or index_all_pinyin like ? or question  like ?  "
                , new String[]{"%" + question, "%" + question, "%" + question});
        Cursor substringCursor = database.rawQuery("SELECT question FROM dreams where index_head_pinyin like ? or index_all_pinyin like ? or question  like ? "
                , new String[]{"%" + question + "%", "%" + question + "%", "%" + question + "%"});


        String match = null;
        // Rows are merged in query order and each question is added once. For the key ab, exact
        // matches come first, then questions starting with ab, then those ending with it, then any
        // containing it. The substring pattern also covers the earlier ones, so its loop adds only
        // what they missed.
        while (exactCursor.moveToNext()) {
            match = exactCursor.getString(exactCursor.getColumnIndex("question"));
            if (!matches.contains(match))
                matches.add(match);
        }
        while (prefixCursor.moveToNext()) {
            match = prefixCursor.getString(prefixCursor.getColumnIndex("question"));
            if (!matches.contains(match))
                matches.add(match);
        }
        while (suffixCursor.moveToNext()) {
            match = suffixCursor.getString(suffixCursor.getColumnIndex("question"));
            if (!matches.contains(match))
                matches.add(match);
        }
        while (substringCursor.moveToNext()) {
            match = substringCursor.getString(substringCursor.getColumnIndex("question"));
            if (!matches.contains(match))
                matches.add(match);
        }
        exactCursor.close();
        prefixCursor.close();
        suffixCursor.close();
        substringCursor.close();
        database.close();
        return matches.toArray(new String[matches.size()]);
    }

    /**
     * 获取所有类别 并且拼装
     */
    public List<ContentValues> getAllCategoryForDisplay() {
        List<ContentValues> dreams = new ArrayList<ContentValues>();
        ContentValues values = null;
        // Builds one ContentValues per category with the keys text and image, pairing each name
        // with categoryImages by index.
        for (int i = 0; i < categories.length; i++) {
            values = new ContentValues();
            values.put("text", categories[i]);
            values.put("image", categoryImages[i]);
            dreams.add(values);
        }
        return dreams;
    }

    public String getDreamTextById(int id) {
        String text = "";
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        // Returns an empty string when the database is not open, the id has no row, or the query
        // throws.
        if (database != null && database.isOpen()) {
            try {
                cursor = database.rawQuery("select question from dreams where _id = ?", new String[]{String.valueOf(id)});
                if (cursor.moveToNext()) {
                    text = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return text;
    }

    public String getDreamDetail(int id) {
        String text = "";
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        if (database != null && database.isOpen()) {
            try {
                // Same pattern as getDreamTextById, reading the answer column instead.
                cursor = database.rawQuery("select answer from dreams where _id = ?", new String[]{String.valueOf(id)});
                if (cursor.moveToNext()) {
                    text = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return text;
    }

    public String getDreamCategoryName(int id) {
        String text = "";
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        if (database != null && database.isOpen()) {
            try {
                cursor = database.rawQuery("select type_id from dreams where _id = ?", new String[]{String.valueOf(id)});
                if (cursor.moveToNext()) {
                    // The stored type_id goes through getCategoryName, so its offset and wrap
                    // rules apply, and an unknown id still yields an empty string.
                    text = getCategoryName(cursor.getInt(0));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return text;
    }

}
