/*
 * Maps Video objects to the 26-column VIDEO table: createTable and dropTable manage the schema,
 * bindValues copies an entity into a prepared statement, and the two readEntity forms copy a
 * cursor row back into a new or existing Video. The Property ordinals, the CREATE TABLE column
 * order, the Video constructor's argument order, the cursor offsets and the 1-based bind indexes
 * all follow one sequence. Adding or moving a field therefore means changing every one of these
 * together. The key is the text v_name, not a row id.
 */
package com.selroren.recordlife.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "VIDEO", keyed by v_name (greenDAO 2 generated style).
 */
public class VideoDao extends AbstractDao<Video, String> {

    /**
     * Must equal the quoted table name that createTable and dropTable spell out directly instead
     * of using this constant.
     */
    public static final String TABLENAME = "VIDEO";

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * V_name is the only Property flagged as primary key by the fourth argument; ordinals run
         * from 0 to 25 without gaps, matching the numbered column comments in createTable.
         */
        public final static Property V_name = new Property(0, String.class, "v_name", true, "V_NAME");
        public final static Property V_dir = new Property(1, String.class, "v_dir", false, "V_DIR");
        public final static Property V_namespace = new Property(2, String.class, "v_namespace", false, "V_NAMESPACE");
        public final static Property T_name = new Property(3, String.class, "t_name", false, "T_NAME");
        public final static Property T_dir = new Property(4, String.class, "t_dir", false, "T_DIR");
        public final static Property T_namespace = new Property(5, String.class, "t_namespace", false, "T_NAMESPACE");
        public final static Property Introduction = new Property(6, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Aid = new Property(7, String.class, "aid", false, "AID");
        public final static Property Position = new Property(8, String.class, "position", false, "POSITION");
        public final static Property Classify_squad = new Property(9, String.class, "classify_squad", false, "CLASSIFY_SQUAD");
        public final static Property Classify_group = new Property(10, String.class, "classify_group", false, "CLASSIFY_GROUP");
        public final static Property Share_video_url = new Property(11, String.class, "share_video_url", false, "SHARE_VIDEO_URL");
        public final static Property Share_thumb_url = new Property(12, String.class, "share_thumb_url", false, "SHARE_THUMB_URL");
        /**
         * From ordinal 13 on the fields are numeric: Integer, except Duration and Size, which are
         * Long, and Createtime, which is a Date.
         */
        public final static Property Preview = new Property(13, Integer.class, "preview", false, "PREVIEW");
        public final static Property Star = new Property(14, Integer.class, "star", false, "STAR");
        public final static Property Inform = new Property(15, Integer.class, "inform", false, "INFORM");
        public final static Property Share_channel = new Property(16, Integer.class, "share_channel", false, "SHARE_CHANNEL");
        public final static Property Other_user_look = new Property(17, Integer.class, "other_user_look", false, "OTHER_USER_LOOK");
        public final static Property Is_share = new Property(18, Integer.class, "is_share", false, "IS_SHARE");
        public final static Property Duration = new Property(19, Long.class, "duration", false, "DURATION");
        public final static Property Size = new Property(20, Long.class, "size", false, "SIZE");
        public final static Property T_height = new Property(21, Integer.class, "t_height", false, "T_HEIGHT");
        public final static Property T_width = new Property(22, Integer.class, "t_width", false, "T_WIDTH");
        public final static Property Status = new Property(23, Integer.class, "status", false, "STATUS");
        public final static Property Upstatus = new Property(24, Integer.class, "upstatus", false, "UPSTATUS");
        /**
         * Typed Date in Java but kept in an INTEGER column holding milliseconds since the epoch.
         */
        public final static Property Createtime = new Property(25, Date.class, "createtime", false, "CREATETIME");
    }

    /**
     * This constructor takes no session; DaoSession builds its VideoDao with the two-argument form
     * below.
     */
    public VideoDao(DaoConfig config) {
        super(config);
    }

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, which leaves an existing VIDEO table unchanged;
        // with false the statement fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // V_NAME is TEXT PRIMARY KEY NOT NULL, so a Video without v_name cannot be inserted, while
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO\" (" + //
                "\"V_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: v_name
                "\"V_DIR\" TEXT ," + // 1: v_dir
                "\"V_NAMESPACE\" TEXT ," + // 2: v_namespace
                "\"T_NAME\" TEXT ," + // 3: t_name
                "\"T_DIR\" TEXT ," + // 4: t_dir
                "\"T_NAMESPACE\" TEXT ," + // 5: t_namespace
                "\"INTRODUCTION\" TEXT ," + // 6: introduction
                "\"AID\" TEXT ," + // 7: aid
                "\"POSITION\" TEXT ," + // 8: position
                "\"CLASSIFY_SQUAD\" TEXT ," + // 9: classify_squad
                "\"CLASSIFY_GROUP\" TEXT ," + // 10: classify_group
                "\"SHARE_VIDEO_URL\" TEXT ," + // 11: share_video_url
                "\"SHARE_THUMB_URL\" TEXT ," + // 12: share_thumb_url
                "\"PREVIEW\" INTEGER ," + // 13: preview
                "\"STAR\" INTEGER ," + // 14: star
                "\"INFORM\" INTEGER ," + // 15: inform
                "\"SHARE_CHANNEL\" INTEGER ," + // 16: share_channel
                "\"OTHER_USER_LOOK\" INTEGER ," + // 17: other_user_look
                "\"IS_SHARE\" INTEGER ," + // 18: is_share
                "\"DURATION\" INTEGER ," + // 19: duration
                "\"SIZE\" INTEGER ," + // 20: size
                "\"T_HEIGHT\" INTEGER ," + // 21: t_height
                "\"T_WIDTH\" INTEGER ," + // 22: t_width
                "\"STATUS\" INTEGER ," + // 23: status
                "\"UPSTATUS\" INTEGER ," + // 24: upstatus
                "\"CREATETIME\" INTEGER);"); // 25: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails when VIDEO is absent; DevOpenHelper.onUpgrade
        // reaches this through dropAllTables with true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Video entity) {
        // Clears the bindings left by the previous entity; without this, a field that is null here
        // and skipped below would keep that entity's value instead of becoming NULL.
        stmt.clearBindings();

        String v_name = entity.getV_name();
        if (v_name != null) {
            // Each field is bound at its ordinal plus one because statement indexes start at 1:
            // v_name at 1, classify_group, ordinal 10, at 11, and createtime, ordinal 25, at 26.
            stmt.bindString(1, v_name);
        }

        String v_dir = entity.getV_dir();
        if (v_dir != null) {
            stmt.bindString(2, v_dir);
        }

        String v_namespace = entity.getV_namespace();
        if (v_namespace != null) {
            stmt.bindString(3, v_namespace);
        }

        String t_name = entity.getT_name();
        if (t_name != null) {
            stmt.bindString(4, t_name);
        }

        String t_dir = entity.getT_dir();
        if (t_dir != null) {
            stmt.bindString(5, t_dir);
        }

        String t_namespace = entity.getT_namespace();
        if (t_namespace != null) {
            stmt.bindString(6, t_namespace);
        }

        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(7, introduction);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(8, aid);
        }

        String position = entity.getPosition();
        if (position != null) {
            // position is a TEXT column bound with bindString at index 9, like every string field
            // from ordinal 0 to 12.
            stmt.bindString(9, position);
        }

        String classify_squad = entity.getClassify_squad();
        if (classify_squad != null) {
            stmt.bindString(10, classify_squad);
        }

        String classify_group = entity.getClassify_group();
        if (classify_group != null) {
            stmt.bindString(11, classify_group);
        }

        String share_video_url = entity.getShare_video_url();
        if (share_video_url != null) {
            stmt.bindString(12, share_video_url);
        }

        String share_thumb_url = entity.getShare_thumb_url();
        if (share_thumb_url != null) {
            stmt.bindString(13, share_thumb_url);
        }

        Integer preview = entity.getPreview();
        if (preview != null) {
            // Integer values are widened to long by bindLong; the SQL column is INTEGER whether
            // the Java type is Integer or Long.
            stmt.bindLong(14, preview);
        }

        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(15, star);
        }

        Integer inform = entity.getInform();
        if (inform != null) {
            stmt.bindLong(16, inform);
        }

        Integer share_channel = entity.getShare_channel();
        if (share_channel != null) {
            stmt.bindLong(17, share_channel);
        }

        Integer other_user_look = entity.getOther_user_look();
        if (other_user_look != null) {
            stmt.bindLong(18, other_user_look);
        }

        Integer is_share = entity.getIs_share();
        if (is_share != null) {
            stmt.bindLong(19, is_share);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            // duration and size are Long in Java and bound at 20 and 21 without narrowing.
            stmt.bindLong(20, duration);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(21, size);
        }

        Integer t_height = entity.getT_height();
        if (t_height != null) {
            // t_height comes before t_width in every list here, ordinal 21 at index 22 and then
            // ordinal 22 at 23; changing that order in only one place would swap the two values.
            stmt.bindLong(22, t_height);
        }

        Integer t_width = entity.getT_width();
        if (t_width != null) {
            stmt.bindLong(23, t_width);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(24, status);
        }

        Integer upstatus = entity.getUpstatus();
        if (upstatus != null) {
            stmt.bindLong(25, upstatus);
        }

        Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // The Date is saved as getTime(), milliseconds since the epoch; a createtime one
            // second after the epoch is stored as 1000.
            stmt.bindLong(26, createtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Video readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull before it is read, so a NULL cell becomes a Java null
        // rather than the number getInt or getLong would return.
        Video entity = new Video( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // v_name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // v_dir
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_namespace
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // t_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // t_dir
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // t_namespace
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // introduction
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // aid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // position
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // classify_squad
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // classify_group
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // share_video_url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // share_thumb_url
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // preview
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // star
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // inform
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // share_channel
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // other_user_look
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // is_share
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // duration
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // size
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // t_height
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // t_width
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // status
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // upstatus
            cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)) // createtime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Fills an existing Video in place from the same 26 columns; the column-to-setter mapping
        // must match the constructing readEntity above.
        entity.setV_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setV_dir(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_namespace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setT_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setT_dir(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setT_namespace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntroduction(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPosition(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClassify_squad(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClassify_group(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShare_video_url(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShare_thumb_url(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Columns 13 to 24 are read with getInt, except 19 and 20, which use getLong.
        entity.setPreview(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStar(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setInform(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setShare_channel(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setOther_user_look(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIs_share(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // duration and size are read with getLong to keep their full 64-bit range.
        entity.setDuration(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setSize(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setT_height(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setT_width(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setStatus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setUpstatus(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        // Rebuilds the Date from stored milliseconds, so 1000 becomes one second after the epoch.
        entity.setCreatetime(cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Video entity, long rowId) {
        // The SQLite rowId is ignored because the table's key is text; the entity's own v_name is
        // returned as its key.
        return entity.getV_name();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Video entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getV_name();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO modify the Video object it is given, for example to store the key
        // returned by updateKeyAfterInsert.
        return true;
    }

}
