/*
 * Looks up one article row by id, giving its highlighted flag and time as an ArticleRecord, or
 * null when no row matches.
 */
package com.ralreza.prototype.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreza.prototype.model.ArticleRecord;

public class ArticleDao {
    private final SQLiteDatabase db;

    ArticleDao(SQLiteDatabase db) {
        this.db = db;
    }

    public ArticleRecord findById(int id) {
        Cursor cursor = db.rawQuery("SELECT highlighted, time FROM article WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            // Any nonzero highlighted value reads as true.
            return cursor.moveToFirst() ? new ArticleRecord(cursor.getInt(0) != 0, cursor.getLong(1)) : null;
        } finally {
            // Closed even when reading a column throws.
            cursor.close();
        }
    }
}
