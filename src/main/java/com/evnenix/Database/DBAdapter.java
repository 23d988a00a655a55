/*
 * Opens the helper's SQLite database when constructed and runs raw SQL against it, wrapping each
 * query's cursor in a ResultSet. Callers build an adapter, call execute one or more times, then
 * call close.
 */
package com.evnenix.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.sql.SQLException;

public class DBAdapter {
    final Context context;
    DataBaseHelper DBHelper;
    SQLiteDatabase db;

    public DBAdapter(Context ctx)
    {
        this.context = ctx;
        DBHelper = new DataBaseHelper(context);

        try {
            // The database must be created before it is opened, so an IOException here also skips
            // the open step.
            DBHelper.createDataBase();
            try {
                DBHelper.openDataBase();
                // db is the helper's own database object, which is why close goes through
                // DBHelper.
                db= DBHelper.myDataBase;

            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void close() {
        DBHelper.close();
    }
    public ResultSet execute(String query){
        // No bind arguments are passed, so callers must place every value in the SQL text
        // themselves.
        Cursor cursor = db.rawQuery(query,null);
        ResultSet result = new ResultSet(cursor);
        return result;
    }



}
