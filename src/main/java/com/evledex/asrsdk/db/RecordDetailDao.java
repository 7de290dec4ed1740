/*
 * Persists RecordDetail through greenDAO in the RECORD_DETAIL table, one row per record id with
 * its text in CONTENT. Positions are fixed: property ordinal n is bind index n+1 and cursor column
 * offset+n. Adding a column therefore means changing Properties, createTable, both bindValues and
 * both readEntity together. The caller supplies the id, so saving with a null id fails on the NOT
 * NULL key.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evledex.asrsdk.bean.ast.RecordDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * Maps RecordDetail rows to the RECORD_DETAIL table, keyed by the string id.
 */
public class RecordDetailDao extends AbstractDao<RecordDetail, String> {

    public static final String TABLENAME = "RECORD_DETAIL";

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public RecordDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONTENT may be NULL, and readEntity turns a NULL into a null content.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_DETAIL\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"CONTENT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_DETAIL\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RecordDetail entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecordDetail entity) {
        // Cleared first because the statement is reused. A skipped null content then binds as NULL
        // rather than as the previous row's text.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RecordDetail readEntity(Cursor cursor, int offset) {
        // For example, a row ("r1", NULL) read at offset 0 gives RecordDetail("r1", null).
        return new RecordDetail(cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, RecordDetail entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(RecordDetail entity, long rowId) {
        // Returns the caller's id, so the rowId that SQLite assigns plays no part in the key.
        return entity.getId();
    }

    @Override
    public String getKey(RecordDetail entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RecordDetail entity) {
        // Throws on a null entity, where getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
