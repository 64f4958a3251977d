/*
 * Opens hl.db at schema version 1, creates the article table on first open, and hands out
 * ArticleDao readers.
 */
package com.ralreza.prototype.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own database. */
public class HLDatabase extends SQLiteOpenHelper {
    public HLDatabase(Context context) {
        super(context, "hl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE article (id INTEGER PRIMARY KEY, highlighted INTEGER NOT NULL DEFAULT 0, time INTEGER NOT NULL)");
    }

    /**
     * Upgrades do nothing, so a higher version keeps the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call makes a new dao over the readable database.
     */
    public ArticleDao getArticleDao() {
        return new ArticleDao(getReadableDatabase());
    }
}
