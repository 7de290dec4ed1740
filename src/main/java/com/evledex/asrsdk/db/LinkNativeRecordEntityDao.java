/*
 * Persists LinkNativeRecordEntity through greenDAO in a two-column SQLite table keyed by the text
 * ID. bindValues copies an entity's fields into a prepared statement by position, and readKey and
 * readEntity rebuild them from a cursor starting at a column offset. The key methods tell greenDAO
 * that the caller supplies the id rather than SQLite. createTable and dropTable are static, so
 * schema setup needs no instance.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evledex.asrsdk.bean.ast.LinkNativeRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * Maps LinkNativeRecordEntity rows to the LINK_NATIVE_RECORD_ENTITY table, keyed by the string id.
 */
public class LinkNativeRecordEntityDao extends AbstractDao<LinkNativeRecordEntity, String> {

    public static final String TABLENAME = "LINK_NATIVE_RECORD_ENTITY";

    public static class Properties {
        /**
         * Ordinals 0 and 1 must match bind positions 1 and 2 and cursor columns offset and
         * offset+1. The true flag marks ID as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AppFileID = new Property(1, String.class, "appFileID", false, "APP_FILE_ID");
    }

    public LinkNativeRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is NOT NULL, so saving an entity whose id is null fails here, because bindValues then
        // leaves that column unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_NATIVE_RECORD_ENTITY\" (\"ID\" TEXT PRIMARY KEY NOT NULL ,\"APP_FILE_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_NATIVE_RECORD_ENTITY\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LinkNativeRecordEntity entity) {
        // Statements are reused, so clearing first stops a null field from keeping the previous
        // entity's value. A cleared column binds as SQL NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String appFileID = entity.getAppFileID();
        if (appFileID != null) {
            stmt.bindString(2, appFileID);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LinkNativeRecordEntity entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String appFileID = entity.getAppFileID();
        if (appFileID != null) {
            stmt.bindString(2, appFileID);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public LinkNativeRecordEntity readEntity(Cursor cursor, int offset) {
        return new LinkNativeRecordEntity(cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, LinkNativeRecordEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        // Overwrites both fields in place, nulls included, so an existing object can be reused for
        // another row.
        entity.setAppFileID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(LinkNativeRecordEntity entity, long rowId) {
        // The text id is the key, so the SQLite rowId is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(LinkNativeRecordEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LinkNativeRecordEntity entity) {
        // Unlike getKey, this dereferences entity without a null check.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
