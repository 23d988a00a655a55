/*
 * Builds the label database once from a script and opens it for reading. createDataBase reads the
 * asset script into the script field, but only when no database file exists yet. It then opens a
 * writable handle, so SQLiteOpenHelper calls onCreate, which runs the script line by line.
 * createDataBase must therefore run before the first open of any kind, since onCreate reads that
 * field. openDataBase stores a readable handle in myDataBase and rethrows Android's unchecked
 * error as a checked one.
 */
package com.evnenix.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * Opens the label database. On first use it is created from the SQL script in the assets, one
 * statement per line.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "labels.db";
    private static final String SCRIPT = "labels.sql";

    private final Context myContext;
    private String script;
    public SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising it would leave the existing tables
        // unchanged.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    public void createDataBase() throws IOException {
        if (!myContext.getDatabasePath(DB_NAME).exists()) {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(SCRIPT), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            script = text.toString();
            // Runs onCreate with the script read above
            getWritableDatabase().close();
        }
    }

    public void openDataBase() throws SQLException {
        try {
            myDataBase = getReadableDatabase();
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : script.split("\n")) {
            // Blank lines and lines starting with "--" are skipped, so every other line must hold
            // one complete statement.
            if (statement.trim().length() > 0 && !statement.startsWith("--")) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
