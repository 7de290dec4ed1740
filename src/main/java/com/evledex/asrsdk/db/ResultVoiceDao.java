/*
 * Maps ResultVoice entities to and from the RESULT_VOICE SQLite table for greenDAO, keyed by the
 * string ID column. createTable defines 29 columns in the same order as the Properties ordinals.
 * The two bindValues overloads write an entity into 1-based statement slots (ordinal plus one),
 * and the two readEntity methods read a cursor row back at offset plus ordinal. Scalar fields map
 * to TEXT or INTEGER columns, while lists and nested objects are flattened to TEXT through the
 * converter fields and rebuilt on read. Adding or moving a column means changing all of these
 * places together, because nothing checks that the positions agree.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evledex.asrsdk.bean.PersonNameEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.RlNameBody;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AiTranslateResultConverter;
import unnamed.DaoSession;
import unnamed.PersonNameListConverter;
import unnamed.ResultDtoListConverter;
import unnamed.RlNameBodyListConverter;
import unnamed.SmartSummaryVoConverter;
import unnamed.VoiceSectionVarConverter;

/** ResultVoice 实体的 DAO，对应表 RESULT_VOICE */
public class ResultVoiceDao extends AbstractDao<ResultVoice, String>
{

  /**
   * Table name shared by createTable and dropTable; both wrap it in double quotes, so it is used
   * exactly as written.
   */
  public static final String TABLENAME = "RESULT_VOICE";

  /**
   * Returning true tells greenDAO that existing ResultVoice instances may be refreshed and updated
   * in place, which relies on the setter-based readEntity below.
   */
  @Override
  public final boolean isEntityUpdateable()
  {
    return true;
  }

  /** 成员对象：用来转换字段数据 */
  public final ResultDtoListConverter resultDtoListConverter = new ResultDtoListConverter();
  /**
   * Each converter field is paired with one TEXT column and used by the readEntity methods to
   * rebuild it. Several share a type, such as the three ResultDtoListConverter instances for
   * RESULT_DTO_LIST, LIST and CHECK_RESULT_LIST, because each column gets its own instance.
   */
  public final VoiceSectionVarConverter varConverter = new VoiceSectionVarConverter();
  public final ResultDtoListConverter listConverter = new ResultDtoListConverter();
  public final PersonNameListConverter filterPersonNameListConverter = new PersonNameListConverter();
  public final PersonNameListConverter personNameListConverter = new PersonNameListConverter();
  public final ResultDtoListConverter checkResultListConverter = new ResultDtoListConverter();
  /**
   * smartSummaryVoConverter and textSortVoConverter are also used by bindValues to serialize. The
   * list columns are serialized through class-level serialize calls instead.
   */
  public final SmartSummaryVoConverter smartSummaryVoConverter = new SmartSummaryVoConverter();
  /**
   * Despite the field name, this converts ResultVoice.AiTranslateResultEntity values for the
   * TEXT_SORT_VO column.
   */
  public final AiTranslateResultConverter textSortVoConverter = new AiTranslateResultConverter();
  public final RlNameBodyListConverter rlVosConverter = new RlNameBodyListConverter();

  /**
   * Column metadata for queries. Each Property's ordinal is its cursor index relative to the row
   * offset and is one less than its bind slot. Its last argument is the column name used in
   * createTable. Only Id is flagged as the primary key.
   */
  public static class Properties
  {
    public final static Property AppFileID = new Property(0, String.class, "appFileID", false, "APP_FILE_ID");
    public final static Property CreateBy = new Property(1, String.class, "createBy", false, "CREATE_BY");
    public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
    public final static Property DelFlag = new Property(3, int.class, "delFlag", false, "DEL_FLAG");
    public final static Property FileSize = new Property(4, String.class, "fileSize", false, "FILE_SIZE");
    /**
     * Id sits at ordinal 5, not 0, so readKey reads offset + 5 and bindValues binds it to slot 6.
     */
    public final static Property Id = new Property(5, String.class, "id", true, "ID");
    public final static Property LanStatus = new Property(6, String.class, "lanStatus", false, "LAN_STATUS");
    public final static Property UpdateBy = new Property(7, String.class, "updateBy", false, "UPDATE_BY");
    public final static Property UpdateTime = new Property(8, String.class, "updateTime", false, "UPDATE_TIME");
    public final static Property UploadEndTime = new Property(9, String.class, "uploadEndTime", false, "UPLOAD_END_TIME");
    public final static Property UploadStartTime = new Property(10, String.class, "uploadStartTime", false, "UPLOAD_START_TIME");
    public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
    public final static Property VoiceName = new Property(12, String.class, "voiceName", false, "VOICE_NAME");
    public final static Property VoiceStatus = new Property(13, int.class, "voiceStatus", false, "VOICE_STATUS");
    public final static Property VoiceTime = new Property(14, String.class, "voiceTime", false, "VOICE_TIME");

    /**
     * Converted columns are declared as String.class because they hold serialized TEXT; any query
     * condition on them works on that text, not on the objects.
     */
    public final static Property ResultDtoList = new Property(15, String.class, "resultDtoList", false, "RESULT_DTO_LIST");
    public final static Property Var = new Property(16, String.class, "var", false, "VAR");
    /**
     * The boolean is stored as INTEGER 1 or 0; see bindValues and readEntity for the conversion.
     */
    public final static Property StatusFlag = new Property(17, boolean.class, "statusFlag", false, "STATUS_FLAG");
    public final static Property EditFlag = new Property(18, int.class, "editFlag", false, "EDIT_FLAG");
    public final static Property List = new Property(19, String.class, "list", false, "LIST");
    public final static Property FilterPersonNameList = new Property(20, String.class, "filterPersonNameList", false, "FILTER_PERSON_NAME_LIST");
    public final static Property PersonNameList = new Property(21, String.class, "personNameList", false, "PERSON_NAME_LIST");
    public final static Property CheckResultList = new Property(22, String.class, "checkResultList", false, "CHECK_RESULT_LIST");
    /**
     * DiffNum, OpenFlag and CheckNum are plain ints stored in NOT NULL columns and bound at slots
     * 24 to 26.
     */
    public final static Property DiffNum = new Property(23, int.class, "diffNum", false, "DIFF_NUM");
    public final static Property OpenFlag = new Property(24, int.class, "openFlag", false, "OPEN_FLAG");
    public final static Property CheckNum = new Property(25, int.class, "checkNum", false, "CHECK_NUM");
    public final static Property SmartSummaryVo = new Property(26, String.class, "smartSummaryVo", false, "SMART_SUMMARY_VO");
    public final static Property TextSortVo = new Property(27, String.class, "textSortVo", false, "TEXT_SORT_VO");
    public final static Property RlVos = new Property(28, String.class, "rlVos", false, "RL_VOS");
  }

  /**
   * Built by the DaoSession with the config for this table; the only per-instance mapping state is
   * the converter fields.
   */
  public ResultVoiceDao(DaoConfig config, DaoSession daoSession)
  {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists)
  {
    // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "RESULT_VOICE" (...),
    // so running it against an existing table does nothing instead of failing.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    StringBuilder sqlString = new StringBuilder();
    sqlString.append("CREATE TABLE ");
    sqlString.append(constraint);
    sqlString.append("\"").append(TABLENAME).append("\"").append(" (");
    sqlString.append("\"APP_FILE_ID\" TEXT,");          // 0 appFileID
    sqlString.append("\"CREATE_BY\" TEXT,");            // 1 createBy
    sqlString.append("\"CREATE_TIME\" TEXT,");          // 2 createTime
    // Primitive fields get NOT NULL columns because bindValues always binds them and readEntity
    // reads them without a null check.
    sqlString.append("\"DEL_FLAG\" INTEGER NOT NULL ,");// 3 delFlag
    sqlString.append("\"FILE_SIZE\" TEXT,");            // 4 fileSize
    // ID is a TEXT primary key, so rows are identified by the entity's own id string rather than
    // by the SQLite rowid.
    sqlString.append("\"ID\" TEXT PRIMARY KEY NOT NULL ,"); // 5 id(primary key)
    sqlString.append("\"LAN_STATUS\" TEXT,");           // 6 lanStatus
    sqlString.append("\"UPDATE_BY\" TEXT,");            // 7 updateBy
    sqlString.append("\"UPDATE_TIME\" TEXT,");          // 8 updateTime
    sqlString.append("\"UPLOAD_END_TIME\" TEXT,");      // 9 uploadEndTime
    sqlString.append("\"UPLOAD_START_TIME\" TEXT,");    // 10 uploadStartTime
    sqlString.append("\"USER_ID\" TEXT,");              // 11 userId
    sqlString.append("\"VOICE_NAME\" TEXT,");           // 12 voiceName
    sqlString.append("\"VOICE_STATUS\" INTEGER NOT NULL ,"); //13 voiceStatus
    sqlString.append("\"VOICE_TIME\" TEXT,");           // 14 voiceTime
    sqlString.append("\"RESULT_DTO_LIST\" TEXT,");      // 15 ResultDtoList delegate
    sqlString.append("\"VAR\" TEXT,");                  // 16 Var delegate
    sqlString.append("\"STATUS_FLAG\" INTEGER NOT NULL ,"); //17 statusFlag
    sqlString.append("\"EDIT_FLAG\" INTEGER NOT NULL ,");   //18 editFlag
    sqlString.append("\"LIST\" TEXT,");                 // 19 List delegate
    sqlString.append("\"FILTER_PERSON_NAME_LIST\" TEXT,"); // 20 FilterPersonNameList delegate
    sqlString.append("\"PERSON_NAME_LIST\" TEXT,"); //21 PersonNameList delegate
    sqlString.append("\"CHECK_RESULT_LIST\" TEXT,");   //22 CheckResultList delegate
    sqlString.append("\"DIFF_NUM\" INTEGER NOT NULL ,"); //23 diffNum
    sqlString.append("\"OPEN_FLAG\" INTEGER NOT NULL ,");//24 openFlag
    sqlString.append("\"CHECK_NUM\" INTEGER NOT NULL ,");//25 checkNum
    sqlString.append("\"SMART_SUMMARY_VO\" TEXT,");     //26 SmartSummaryVo
    sqlString.append("\"TEXT_SORT_VO\" TEXT,");         //27 TextSortVo
    // The last column has no trailing comma; appending another column means adding a comma here.
    sqlString.append("\"RL_VOS\" TEXT");                // 28 RlVos
    sqlString.append(");");
    db.execSQL(sqlString.toString());
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists)
  {
    // Example: dropTable(db, true) runs DROP TABLE IF EXISTS "RESULT_VOICE", which does not fail
    // when the table is absent.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
    db.execSQL(sql);
  }

  /**
   * Writes every field of entity into stmt. Slot n holds the column with ordinal n - 1, so
   * appFileID goes to slot 1, id to slot 6 and rlVos to slot 29.
   */
  @Override
  public void bindValues(SQLiteStatement stmt, ResultVoice entity)
  {
    // Clearing first matters when one statement is reused for many entities. A slot skipped
    // because a field is null would otherwise keep the previous entity's value instead of being
    // NULL.
    stmt.clearBindings();
    String s;
    s = entity.getAppFileID();
    if (s != null)
    {
      stmt.bindString(1, s);
    }

    s = entity.getCreateBy();
    if (s != null)
    {
      stmt.bindString(2, s);
    }

    s = entity.getCreateTime();
    if (s != null)
    {
      stmt.bindString(3, s);
    }

    // delFlag is an int and is always bound, matching its NOT NULL column.
    stmt.bindLong(4, entity.getDelFlag());

    s = entity.getFileSize();
    if (s != null)
    {
      stmt.bindString(5, s);
    }

    s = entity.getId();
    if (s != null)
    {
      stmt.bindString(6, s);
    }

    s = entity.getLanStatus();
    if (s != null)
    {
      stmt.bindString(7, s);
    }

    s = entity.getUpdateBy();
    if (s != null)
    {
      stmt.bindString(8, s);
    }

    s = entity.getUpdateTime();
    if (s != null)
    {
      stmt.bindString(9, s);
    }

    s = entity.getUploadEndTime();
    if (s != null)
    {
      stmt.bindString(10, s);
    }

    s = entity.getUploadStartTime();
    if (s != null)
    {
      stmt.bindString(11, s);
    }

    s = entity.getUserId();
    if (s != null)
    {
      stmt.bindString(12, s);
    }

    s = entity.getVoiceName();
    if (s != null)
    {
      stmt.bindString(13, s);
    }

    stmt.bindLong(14, entity.getVoiceStatus());

    s = entity.getVoiceTime();
    if (s != null)
    {
      stmt.bindString(15, s);
    }

    java.util.List<ResultVoice.ResultDtoListBean> ResultDtoList = entity.getResultDtoList();
    if (ResultDtoList != null)
    {
      // Each list is written as one TEXT value produced by serialize. A null list leaves the slot
      // NULL, which readEntity turns back into null rather than an empty list.
      stmt.bindString(16, ResultDtoListConverter.serialize(ResultDtoList));
    }

    java.util.List<VoiceSectionVar> Var = entity.getVar();
    if (Var != null)
    {
      stmt.bindString(17, VoiceSectionVarConverter.serialize(Var));
    }

    // The boolean becomes 1 or 0; readEntity treats any nonzero value as true.
    stmt.bindLong(18, entity.getStatusFlag() ? 1L: 0L);
    stmt.bindLong(19, entity.getEditFlag());

    java.util.List<ResultVoice.ResultDtoListBean> List = entity.getList();
    if (List != null)
    {
      stmt.bindString(20, ResultDtoListConverter.serialize(List));
    }

    java.util.List<PersonNameEntity> FilterPersonNameList = entity.getFilterPersonNameList();
    if (FilterPersonNameList != null)
    {
      stmt.bindString(21, PersonNameListConverter.serialize(FilterPersonNameList));
    }

    java.util.List<PersonNameEntity> PersonNameList = entity.getPersonNameList();
    if (PersonNameList != null)
    {
      stmt.bindString(22, PersonNameListConverter.serialize(PersonNameList));
    }

    java.util.List<ResultVoice.ResultDtoListBean> CheckResultList = entity.getCheckResultList();
    if (CheckResultList != null)
    {
      stmt.bindString(23, ResultDtoListConverter.serialize(CheckResultList));
    }

    stmt.bindLong(24, entity.getDiffNum());
    stmt.bindLong(25, entity.getOpenFlag());
    stmt.bindLong(26, entity.getCheckNum());

    ResultVoice.SmartSummaryVo SmartSummaryVo = entity.getSmartSummaryVo();
    if (SmartSummaryVo != null)
    {
      // The two nested objects are serialized by the instance converters smartSummaryVoConverter
      // and textSortVoConverter, the same objects that deserialize them in readEntity.
      stmt.bindString(27, smartSummaryVoConverter.serialize(SmartSummaryVo));
    }

    ResultVoice.AiTranslateResultEntity textSortVo = entity.getTextSortVo();
    if (textSortVo != null)
    {
      stmt.bindString(28, textSortVoConverter.serialize(textSortVo));
    }

    java.util.List<RlNameBody> RlVos = entity.getRlVos();
    if (RlVos != null)
    {
      // Slot 29 is the last one and matches RL_VOS at ordinal 28.
      stmt.bindString(29, RlNameBodyListConverter.serialize(RlVos));
    }
  }

  /**
   * Same mapping as the SQLiteStatement overload, but against greenDAO's DatabaseStatement
   * wrapper. Both bodies must keep identical slot numbers and conversions, or the stored row would
   * depend on which path wrote it.
   */
  @Override
  public void bindValues(final DatabaseStatement stmt, final ResultVoice entity)
  {
    // Cleared for the same reason as in the other overload: null fields must leave their slots
    // NULL, not stale.
    stmt.clearBindings();

    String s;

    s = entity.getAppFileID();
    if (s != null)
    {
      stmt.bindString(1, s);
    }

    s = entity.getCreateBy();
    if (s != null)
    {
      stmt.bindString(2, s);
    }

    s = entity.getCreateTime();
    if (s != null)
    {
      stmt.bindString(3, s);
    }

    stmt.bindLong(4, entity.getDelFlag());

    s = entity.getFileSize();
    if (s != null)
    {
      stmt.bindString(5, s);
    }

    s = entity.getId();
    if (s != null)
    {
      stmt.bindString(6, s);
    }

    s = entity.getLanStatus();
    if (s != null)
    {
      stmt.bindString(7, s);
    }

    s = entity.getUpdateBy();
    if (s != null)
    {
      stmt.bindString(8, s);
    }

    s = entity.getUpdateTime();
    if (s != null)
    {
      stmt.bindString(9, s);
    }

    s = entity.getUploadEndTime();
    if (s != null)
    {
      stmt.bindString(10, s);
    }

    s = entity.getUploadStartTime();
    if (s != null)
    {
      stmt.bindString(11, s);
    }

    s = entity.getUserId();
    if (s != null)
    {
      stmt.bindString(12, s);
    }

    s = entity.getVoiceName();
    if (s != null)
    {
      stmt.bindString(13, s);
    }

    stmt.bindLong(14, entity.getVoiceStatus());

    s = entity.getVoiceTime();
    if (s != null)
    {
      stmt.bindString(15, s);
    }

    java.util.List<ResultVoice.ResultDtoListBean> ResultDtoList = entity.getResultDtoList();
    if (ResultDtoList != null)
    {
      stmt.bindString(16, ResultDtoListConverter.serialize(ResultDtoList));
    }

    java.util.List<VoiceSectionVar> Var = entity.getVar();
    if (Var != null)
    {
      stmt.bindString(17, VoiceSectionVarConverter.serialize(Var));
    }

    stmt.bindLong(18, entity.getStatusFlag() ? 1L: 0L);
    stmt.bindLong(19, entity.getEditFlag());

    java.util.List<ResultVoice.ResultDtoListBean> List = entity.getList();
    if (List != null)
    {
      stmt.bindString(20, ResultDtoListConverter.serialize(List));
    }

    java.util.List<PersonNameEntity> FilterPersonNameList = entity.getFilterPersonNameList();
    if (FilterPersonNameList != null)
    {
      stmt.bindString(21, PersonNameListConverter.serialize(FilterPersonNameList));
    }

    java.util.List<PersonNameEntity> PersonNameList = entity.getPersonNameList();
    if (PersonNameList != null)
    {
      stmt.bindString(22, PersonNameListConverter.serialize(PersonNameList));
    }

    java.util.List<ResultVoice.ResultDtoListBean> CheckResultList = entity.getCheckResultList();
    if (CheckResultList != null)
    {
      stmt.bindString(23, ResultDtoListConverter.serialize(CheckResultList));
    }

    stmt.bindLong(24, entity.getDiffNum());
    stmt.bindLong(25, entity.getOpenFlag());
    stmt.bindLong(26, entity.getCheckNum());

    ResultVoice.SmartSummaryVo SmartSummaryVo = entity.getSmartSummaryVo();
    if (SmartSummaryVo != null)
    {
      stmt.bindString(27, smartSummaryVoConverter.serialize(SmartSummaryVo));
    }

    ResultVoice.AiTranslateResultEntity textSortVo = entity.getTextSortVo();
    if (textSortVo != null)
    {
      stmt.bindString(28, textSortVoConverter.serialize(textSortVo));
    }

    java.util.List<RlNameBody> RlVos = entity.getRlVos();
    if (RlVos != null)
    {
      stmt.bindString(29, RlNameBodyListConverter.serialize(RlVos));
    }
  }

  /**
   * Returns the primary key of the row, or null if ID is NULL. offset is the cursor index of this
   * table's first column, so the key is at offset + 5.
   */
  @Override
  public String readKey(Cursor cursor, int offset)
  {
    return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
  }


  /**
   * Builds a new ResultVoice through its all-arguments constructor. Arguments must follow ordinals
   * 0 to 28 in the constructor's parameter order; swapping two arguments of the same type would
   * still compile and silently mix up fields.
   */
  @Override
  public ResultVoice readEntity(Cursor cursor, int offset)
  {
    // Nullable columns are checked with isNull first, so a NULL maps to null and the converters
    // are only given real strings. NOT NULL columns are read directly.
    ResultVoice entity = new ResultVoice( //
        cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // appFileID
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createBy
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
        cursor.getInt(offset + 3), // delFlag
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileSize
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // id
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lanStatus
        cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateBy
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateTime
        cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uploadEndTime
        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uploadStartTime
        cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // voiceName
        cursor.getInt(offset + 13), // voiceStatus
        cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),  // voiceTime
        cursor.isNull(offset + 15) ? null : this.resultDtoListConverter.deserialize(cursor.getString(offset + 15)),  // ResultDtoList delegate
        cursor.isNull(offset + 16) ? null : this.varConverter.deserialize(cursor.getString(offset + 16)),  // Var delegate
        cursor.getShort(offset + 17) != 0, // StatusFlag
        cursor.getInt(offset + 18),  // EditFlag
        cursor.isNull(offset + 19) ? null : this.listConverter.deserialize(cursor.getString(offset + 19)),  // List
        cursor.isNull(offset + 20) ? null : this.filterPersonNameListConverter.deserialize(cursor.getString(offset + 20)),  // FilterPersonNameList
        cursor.isNull(offset + 21) ? null : this.personNameListConverter.deserialize(cursor.getString(offset + 21)),      // PersonNameList
        cursor.isNull(offset + 22) ? null : this.checkResultListConverter.deserialize(cursor.getString(offset + 22)),     // CheckResultList
        cursor.getInt(offset + 23),  // DiffNum
        cursor.getInt(offset + 24),  // OpenFlag
        cursor.getInt(offset + 25),  // CheckNum
        cursor.isNull(offset + 26) ? null : smartSummaryVoConverter.deserialize(cursor.getString(offset + 26)), //SmartSummaryVo
        cursor.isNull(offset + 27) ? null : textSortVoConverter.deserialize(cursor.getString(offset + 27)), //textSortVo
        cursor.isNull(offset + 28) ? null : rlVosConverter.deserialize(cursor.getString(offset + 28)) // RlVos


    );
    return entity;
  }

  /**
   * Overwrites all 29 fields of an existing instance from the row, for refreshing. No new object
   * is created, so callers holding this reference see the reloaded values.
   */
  @Override
  public void readEntity(Cursor cursor, ResultVoice entity, int offset)
  {
    entity.setAppFileID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setCreateBy(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setDelFlag(cursor.getInt(offset + 3));
    entity.setFileSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setLanStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setUpdateBy(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setUploadEndTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    entity.setUploadStartTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    entity.setVoiceName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    entity.setVoiceStatus(cursor.getInt(offset + 13));
    entity.setVoiceTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    entity.setResultDtoList(cursor.isNull(offset + 15) ? null : this.resultDtoListConverter.deserialize(cursor.getString(offset + 15)));
    entity.setVar(cursor.isNull(offset + 16) ? null : this.varConverter.deserialize(cursor.getString(offset + 16)));
    // StatusFlag is read as a short and compared with 0, so a stored 1, or any other nonzero
    // value, becomes true.
    entity.setStatusFlag(cursor.getShort(offset + 17) != 0);
    entity.setEditFlag(cursor.getInt(offset + 18));
    entity.setList(cursor.isNull(offset + 19) ? null : this.listConverter.deserialize(cursor.getString(offset + 19)));
    entity.setFilterPersonNameList(cursor.isNull(offset + 20) ? null : this.filterPersonNameListConverter.deserialize(cursor.getString(offset + 20)));
    entity.setPersonNameList(cursor.isNull(offset + 21) ? null : this.personNameListConverter.deserialize(cursor.getString(offset + 21)));
    entity.setCheckResultList(cursor.isNull(offset + 22) ? null : this.checkResultListConverter.deserialize(cursor.getString(offset + 22)));
    entity.setDiffNum(cursor.getInt(offset + 23));
    entity.setOpenFlag(cursor.getInt(offset + 24));
    entity.setCheckNum(cursor.getInt(offset + 25));
    entity.setSmartSummaryVo(cursor.isNull(offset + 26) ? null : this.smartSummaryVoConverter.deserialize(cursor.getString(offset + 26)));
    entity.setTextSortVo(cursor.isNull(offset + 27) ? null : this.textSortVoConverter.deserialize(cursor.getString(offset + 27)));
    entity.setRlVos(cursor.isNull(offset + 28) ? null : this.rlVosConverter.deserialize(cursor.getString(offset + 28)));
  }

  /**
   * The key is the string id the entity already carries, so the SQLite rowId of the insert is not
   * used; an entity inserted without an id gets null here.
   */
  @Override
  public String updateKeyAfterInsert(ResultVoice entity, long rowId)
  {
    return entity.getId();
  }
  /**
   * Returns null both for a null entity and for an entity whose id is unset.
   */
  @Override
  public String getKey(ResultVoice entity)
  {
    if (entity != null)
    {
      return entity.getId();
    }
    else
    {
      return null;
    }
  }

  /**
   * True only when id is set. Unlike getKey, this calls getId directly, so the entity must be
   * non-null.
   */
  @Override
  public boolean hasKey(ResultVoice entity)
  {
    return entity.getId() != null;
  }

}
