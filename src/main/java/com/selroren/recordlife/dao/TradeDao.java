/*
 * Maps Trade objects to the TRADE table: createTable and dropTable manage the schema, bindValues
 * writes one entity into a prepared statement, and readKey and both readEntity forms turn cursor
 * rows back into objects. Three orderings must agree: the Property ordinals, the column order in
 * CREATE TABLE, and the cursor offsets and 1-based bind indexes used here. The key is the text
 * trade_no, not a row id.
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
 * DAO for table "TRADE", keyed by trade_no (greenDAO 2 generated style).
 */
public class TradeDao extends AbstractDao<Trade, String> {

    public static final String TABLENAME = "TRADE";

    /**
     * Properties of entity Trade.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; ordinal 0 means the first column, which
         * bindValues binds at index 1.
         */
        public final static Property Trade_no = new Property(0, String.class, "trade_no", true, "TRADE_NO");
        public final static Property Product_id = new Property(1, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Product_name = new Property(2, String.class, "product_name", false, "PRODUCT_NAME");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Createtime = new Property(4, Date.class, "createtime", false, "CREATETIME");
    }

    public TradeDao(DaoConfig config) {
        super(config);
    }

    public TradeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, which leaves an existing TRADE table as it is;
        // with false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRADE\" (" + //
                "\"TRADE_NO\" TEXT PRIMARY KEY NOT NULL ," + // 0: trade_no
                "\"PRODUCT_ID\" TEXT ," + // 1: product_id
                "\"PRODUCT_NAME\" TEXT ," + // 2: product_name
                "\"STATUS\" INTEGER ," + // 3: status
                "\"CREATETIME\" INTEGER);"); // 4: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRADE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trade entity) {
        // Clears the previous bindings first, so a field that is null here and skipped below
        // becomes NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();

        String trade_no = entity.getTrade_no();
        if (trade_no != null) {
            // Bind indexes start at 1, so ordinal n is bound at n + 1: trade_no at 1 and
            // createtime, ordinal 4, at 5.
            stmt.bindString(1, trade_no);
        }

        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }

        String product_name = entity.getProduct_name();
        if (product_name != null) {
            stmt.bindString(3, product_name);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }

        Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // The Date is stored as milliseconds since the epoch; readEntity rebuilds it with new
            // Date(getLong).
            stmt.bindLong(5, createtime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is always the
        // column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Trade readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getInt and getLong do not return null
        // for a NULL cell; this way a NULL status reads back as null, not as a number.
        Trade entity = new Trade( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // trade_no
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // product_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // product_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // createtime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trade entity, int offset) {
        // Refreshes an existing object in place, using the same column layout as the constructing
        // readEntity above.
        entity.setTrade_no(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProduct_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProduct_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreatetime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Trade entity, long rowId) {
        // The SQLite rowId is ignored, and the entity's own trade_no is returned as its key after
        // insert.
        return entity.getTrade_no();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Trade entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTrade_no();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
