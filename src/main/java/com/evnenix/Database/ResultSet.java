package com.evnenix.Database;

import android.database.Cursor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a Cursor row by row. It starts on the first row, so the caller reads a row before calling
 * next(). Column names are matched without regard to case.
 */
public class ResultSet {
    private final Cursor cursor;

    public ResultSet(Cursor cursor) {
        this.cursor = cursor;
        cursor.moveToFirst();
    }

    /** The current row; empty when there is none. */
    public Map<String, Object> resultMap() {
        Map<String, Object> map = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return map;
    }

    /** Moves to the next row; false, and the cursor is closed, when there is none. */
    public boolean next() {
        boolean more = cursor.moveToNext();
        if (!more) {
            cursor.close();
        }
        return more;
    }
}
