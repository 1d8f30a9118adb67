/*
 * Keeps the ids of read news in a SQLite table, through one shared helper on the application
 * context. bind looks an item up and colors its title. clickInformation records the item,
 * replacing any earlier row for the same id, and switches the title to the read color at once.
 * Queries run on the calling thread.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 已读新闻记在本地表 read_history 中，已读的标题显示为灰色
 */
public class HistoryHelper extends SQLiteOpenHelper {
    private static HistoryHelper instance;

    private HistoryHelper(Context context) {
        // Database version 1; onCreate runs only when the database file does not exist yet.
        super(context, "tm_qing_news_history.db", null, 1);
    }

    private static synchronized HistoryHelper get(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new HistoryHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE read_history (information_id INTEGER PRIMARY KEY, read_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static boolean isRead(Context context, int informationId) {
        try (Cursor cursor = get(context).getReadableDatabase().rawQuery(
                "SELECT 1 FROM read_history WHERE information_id = ?", new String[]{String.valueOf(informationId)})) {
            // The query returns a row only when the id is stored, and try-with-resources closes
            // the cursor on every path.
            return cursor.moveToFirst();
        }
    }

    private static void showRead(TextView title, boolean read) {
        title.setTextColor(title.getResources().getColor(read ? R.color.tm_qing_news_title_read : R.color.tm_qing_news_title));
    }

    public static void bind(Information item, TextView title) {
        showRead(title, isRead(title.getContext(), item.informationId));
    }

    public static void clickInformation(Information item, TextView title) {
        ContentValues values = new ContentValues();
        values.put("information_id", item.informationId);
        values.put("read_time", System.currentTimeMillis());
        get(title.getContext()).getWritableDatabase().insertWithOnConflict("read_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        showRead(title, true);
    }
}
