/*
 * Persists ContactUser objects in CONTACT_USER_ENTITY through greenDAO's AbstractDao, keyed by a
 * String id that the caller supplies rather than one the database generates. Three list fields are
 * stored as JSON text. bindValues serializes them with the shared Gson instance, and readEntity
 * parses them back using TypeTokens. Other fields map one-to-one to TEXT columns, and favor maps
 * to a 0/1 integer. The eighteen positions in Properties, createTable, bindValues and readEntity
 * must stay aligned, because bind indexes are position plus one and cursor reads are offset plus
 * position.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ContactUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_USER_ENTITY".
*/
public class ContactUserEntityDao extends AbstractDao<ContactUser, String> {

    public static final String TABLENAME = "CONTACT_USER_ENTITY";

    /**
     * Properties of entity ContactUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a String, so the DAO's key type is String and no value is generated on
         * insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        /**
         * Declared as String for queries, but the column holds a JSON array serialized from a
         * List<String>, so a condition must match the serialized text, for example ["a","b"].
         */
        public final static Property Comment = new Property(1, String.class, "comment", false, "COMMENT");
        public final static Property CorpId = new Property(2, String.class, "corpId", false, "CORP_ID");
        public final static Property CorpName = new Property(3, String.class, "corpName", false, "CORP_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property EmpNo = new Property(5, String.class, "empNo", false, "EMP_NO");
        /**
         * The only primitive field; it is backed by a NOT NULL integer column.
         */
        public final static Property Favor = new Property(6, boolean.class, "favor", false, "FAVOR");
        public final static Property LoginName = new Property(7, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property NickName = new Property(8, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property PicPath = new Property(10, String.class, "picPath", false, "PIC_PATH");
        public final static Property Phone = new Property(11, String.class, "phone", false, "PHONE");
        public final static Property AbsolutePath = new Property(12, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        /**
         * Also declared as String for queries while holding serialized JSON, as do COMMENT and
         * COMMENT_DETAILS.
         */
        public final static Property JobInfo = new Property(13, String.class, "jobInfo", false, "JOB_INFO");
        public final static Property SmapUid = new Property(14, String.class, "smapUid", false, "SMAP_UID");
        public final static Property MemberType = new Property(15, String.class, "memberType", false, "MEMBER_TYPE");
        public final static Property CommentDetails = new Property(16, String.class, "commentDetails", false, "COMMENT_DETAILS");
        public final static Property UserId = new Property(17, String.class, "userId", false, "USER_ID");
    }

    /**
     * A single Gson instance serves every bind and read on this DAO; Gson instances can be shared
     * across threads.
     */
    public final Gson gson = new Gson();

    public ContactUserEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is TEXT PRIMARY KEY NOT NULL with no AUTOINCREMENT, so every row must arrive with
        // its id already set.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER_ENTITY\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"COMMENT\" TEXT," + // 1: comment
                "\"CORP_ID\" TEXT," + // 2: corpId
                "\"CORP_NAME\" TEXT," + // 3: corpName
                "\"EMAIL\" TEXT," + // 4: email
                "\"EMP_NO\" TEXT," + // 5: empNo
                "\"FAVOR\" INTEGER NOT NULL," + // 6: favor
                "\"LOGIN_NAME\" TEXT," + // 7: loginName
                "\"NICK_NAME\" TEXT," + // 8: nickName
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"PIC_PATH\" TEXT," + // 10: picPath
                "\"PHONE\" TEXT," + // 11: phone
                "\"ABSOLUTE_PATH\" TEXT," + // 12: absolutePath
                "\"JOB_INFO\" TEXT," + // 13: jobInfo
                "\"SMAP_UID\" TEXT," + // 14: smapUid
                "\"MEMBER_TYPE\" TEXT," + // 15: memberType
                "\"COMMENT_DETAILS\" TEXT," + // 16: commentDetails
                "\"USER_ID\" TEXT);"); // 17: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, ContactUser entity) {
        // Clearing the reused statement makes each field skipped below bind as NULL instead of
        // keeping the previous contact's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which the NOT NULL key constraint rejects, so an
        // insert needs a non-null id.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // An empty list is stored as the text [] and reads back as an empty list, while a null
        // list becomes a NULL column, so the two cases stay distinct.
        List<String> comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(2, gson.toJson(comment));
        }
 
        String corpId = entity.getCorpId();
        if (corpId != null) {
            stmt.bindString(3, corpId);
        }
 
        String corpName = entity.getCorpName();
        if (corpName != null) {
            stmt.bindString(4, corpName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String empNo = entity.getEmpNo();
        if (empNo != null) {
            stmt.bindString(6, empNo);
        }
        // true is stored as 1 and false as 0; readEntity treats any non-zero value as true.
        stmt.bindLong(7, entity.getFavor() ? 1L: 0L);
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(8, loginName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(9, nickName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(11, picPath);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(13, absolutePath);
        }
 
        // Because the type is List<Object>, element types are not kept: Gson reads JSON numbers
        // back as Double and objects as maps, so a stored [1] returns as [1.0].
        List<Object> jobInfo = entity.getJobInfo();
        if (jobInfo != null) {
            stmt.bindString(14, gson.toJson(jobInfo));
        }
 
        String smapUid = entity.getSmapUid();
        if (smapUid != null) {
            stmt.bindString(15, smapUid);
        }
 
        String memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(16, memberType);
        }
 
        List<Object> commentDetails = entity.getCommentDetails();
        if (commentDetails != null) {
            stmt.bindString(17, gson.toJson(commentDetails));
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(18, userId);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ContactUser entity) {
        // Wraps the raw statement so that both overloads share the same binding and JSON
        // serialization.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactUser readEntity(Cursor cursor, int offset) {
        ContactUser entity = new ContactUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactUser entity, int offset) {
        // offset shifts every read so these columns can start inside a wider row; with offset 4,
        // favor comes from column 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The TypeToken supplies the generic list type that a class literal loses through erasure;
        // malformed JSON makes fromJson throw, so the row fails to load.
        entity.setComment(cursor.isNull(offset + 1) ? null : gson.fromJson(cursor.getString(offset + 1), new TypeToken<List<String>>() {}.getType()));
        entity.setCorpId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCorpName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmpNo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // FAVOR is NOT NULL, so it is read without an isNull check.
        entity.setFavor(cursor.getShort(offset + 6) != 0);
        entity.setLoginName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPicPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAbsolutePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Like commentDetails below, this is read as List<Object>, so nested values come back as
        // Gson's generic maps, lists, strings, Doubles and Booleans.
        entity.setJobInfo(cursor.isNull(offset + 13) ? null : gson.fromJson(cursor.getString(offset + 13), new TypeToken<List<Object>>() {}.getType()));
        entity.setSmapUid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMemberType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCommentDetails(cursor.isNull(offset + 16) ? null : gson.fromJson(cursor.getString(offset + 16), new TypeToken<List<Object>>() {}.getType()));
        entity.setUserId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(ContactUser entity, long rowId) {
        // rowId is ignored: the key is the caller's String id, which the insert already used, so
        // it is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ContactUser entity) {
        // A null entity yields a null key here, while hasKey expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContactUser entity) {
        // Since no key is generated, a null id means the contact cannot be inserted or found by
        // key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Declares the entity mutable to the base class, which may then set values on existing
        // instances.
        return true;
    }
    
}
