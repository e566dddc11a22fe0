/*
 * Maps GpsPoint objects to rows of GPS_POINT through the hooks greenDAO's AbstractDao calls.
 * bindValues fills an insert or update statement, readKey and readEntity turn cursor rows back
 * into objects, and updateKeyAfterInsert writes the new row id into the entity. All of them share
 * one column order: the Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and
 * the 0-based cursor offsets. To add or move a column, every method must change together; for
 * example, Area is ordinal 3, bind 4 and offset + 3.
 */
package com.calmevel.android.swellpro.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.swellpro.bean.GpsPoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GPS_POINT": the saved GPS work tracks.
 */
public class GpsPointDao extends AbstractDao<GpsPoint, Long> {

    public static final String TABLENAME = "GPS_POINT";

    /**
     * Properties of entity GpsPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Lines = new Property(2, String.class, "lines", false, "LINES");
        public final static Property Area = new Property(3, double.class, "area", false, "AREA");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Place = new Property(5, String.class, "place", false, "PLACE");
    }


    public GpsPointDao(DaoConfig config) {
        super(config);
    }

    public GpsPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the call can run on every start without failing once the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TIME and AREA are NOT NULL, because they map to the primitives long and double,
        // which cannot hold null. The id and the text columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GPS_POINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"LINES\" TEXT," + // 2: lines
                "\"AREA\" REAL NOT NULL ," + // 3: area
                "\"USERNAME\" TEXT," + // 4: username
                "\"PLACE\" TEXT);"); // 5: place
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GpsPoint entity) {
        // The statement is reused, and a null field skips its bind. Clearing first makes that
        // field NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        String lines = entity.getLines();
        if (lines != null) {
            stmt.bindString(3, lines);
        }
        stmt.bindDouble(4, entity.getArea());
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(6, place);
        }
    }

    /**
     * This does the same bindings as the DatabaseStatement overload, and the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GpsPoint entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        String lines = entity.getLines();
        if (lines != null) {
            stmt.bindString(3, lines);
        }
        stmt.bindDouble(4, entity.getArea());
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(6, place);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0 at the given offset is read, so this also works when the table's columns
        // start later in a wider row. A NULL id gives null rather than the 0 that getLong would
        // return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GpsPoint readEntity(Cursor cursor, int offset) {
        // The primitive columns, time and area, are read without an isNull check because the
        // schema forbids NULL for them.
        GpsPoint entity = new GpsPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lines
            cursor.getDouble(offset + 3), // area
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // place
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GpsPoint entity, int offset) {
        // Every field of an existing entity is overwritten, and nullable fields are set to null
        // when their column is NULL, so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setLines(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArea(cursor.getDouble(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(GpsPoint entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey return true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GpsPoint entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GpsPoint entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for these entities.
        return true;
    }

}
