/*
 * Stand-in for the push SDK's outcome database helper (OneSignal-like; no push service here):
 * a SQLite database with the "outcome" table that AppUtils.getOutcomeEvents reads and
 * AppUtils.deleteOutcomeEvent deletes from.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class a2 extends SQLiteOpenHelper {
    public a2(Context context) {
        super(context, "push_outcomes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE outcome (_id INTEGER PRIMARY KEY, notification_ids TEXT, name TEXT, session TEXT, timestamp INTEGER, weight FLOAT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase a() {
        return getReadableDatabase();
    }

    public SQLiteDatabase b() {
        return getWritableDatabase();
    }
}
