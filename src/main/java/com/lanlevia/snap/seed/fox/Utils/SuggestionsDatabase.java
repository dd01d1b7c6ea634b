/*
 * Keeps past search texts in a one-table SQLite database. insertSuggestion adds each text once,
 * and getSuggestions returns the stored texts that start with a prefix, sorted alphabetically, as
 * a cursor.
 */
package com.lanlevia.snap.seed.fox.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The names searched before, offered again as suggestions for the text typed.
 */
public class SuggestionsDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "suggestions";

    public SuggestionsDatabase(Context context) {
        super(context, "suggestions.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on the text is what makes repeated searches collapse into one row.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertSuggestion(String text) {
        ContentValues values = new ContentValues();
        values.put("suggestion", text);
        // CONFLICT_IGNORE drops a duplicate without an error, and the earlier row keeps its _id.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The names stored before this call that start with the given text, as "_id" and
     * "suggestion". The rows are read at once, so a name stored later is not among them.
     */
    public Cursor getSuggestions(String text) {
        // The prefix is a bound argument, so quotes in it cannot break the statement, but % and _
        // in it still act as LIKE wildcards. SQLite's LIKE ignores ASCII case, so "ro" finds
        // "Rosa".
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "suggestion"},
                "suggestion LIKE ?", new String[]{text + "%"}, null, null, "suggestion");
        cursor.getCount();
        return cursor;
    }
}
