/*
 * Extends SimpleCursorAdapter so that choosing a suggestion yields the text of the current row's
 * "suggestion" column instead of the default conversion.
 */
package com.lanlevia.snap.seed.fox.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {

    public SuggestionSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
    }

    public SuggestionSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * The cursor must have a column named "suggestion". If it does not, getColumnIndex returns -1.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        final int columnIndex = cursor.getColumnIndex("suggestion");
        return cursor.getString(columnIndex);
    }
}
