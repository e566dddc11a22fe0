/*
 * Maps PointLine route objects to rows of POINT_LINE through the hooks greenDAO's AbstractDao
 * calls. bindValues fills insert and update statements, readKey and both readEntity methods
 * rebuild objects from a cursor, and updateKeyAfterInsert stores the assigned id back in the
 * entity. Every method relies on one positional layout: property ordinal n is bind index n + 1 and
 * cursor offset + n. Almost every field is TEXT, so numbers and indexes pass through as strings,
 * and the database never parses them.
 */
package com.calmevel.android.swellpro.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.swellpro.bean.PointLine;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POINT_LINE": the saved routes.
 */
public class PointLineDao extends AbstractDao<PointLine, Long> {

    /**
     * The same name is spelled out inside the SQL of createTable and dropTable, so a rename must
     * touch all three.
     */
    public static final String TABLENAME = "POINT_LINE";

    /**
     * Properties of entity PointLine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Time is TEXT here, unlike the INTEGER time of GPS_POINT, so ordering by it compares
         * strings character by character.
         */
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Lines = new Property(2, String.class, "lines", false, "LINES");
        public final static Property Obstacles = new Property(3, String.class, "obstacles", false, "OBSTACLES");
        /**
         * Distance and the seek, space and index fields are text. Sorting by DISTANCE therefore
         * puts "10" before "9", because SQLite compares them as strings.
         */
        public final static Property Distance = new Property(4, String.class, "distance", false, "DISTANCE");
        /**
         * Num is the only non-key numeric column and the only one declared NOT NULL, since it maps
         * to a primitive long.
         */
        public final static Property Num = new Property(5, long.class, "num", false, "NUM");
        public final static Property SeekValue = new Property(6, String.class, "seekValue", false, "SEEK_VALUE");
        public final static Property SeekAngle = new Property(7, String.class, "seekAngle", false, "SEEK_ANGLE");
        public final static Property ObstacleSpace = new Property(8, String.class, "obstacleSpace", false, "OBSTACLE_SPACE");
        public final static Property WorkSpace = new Property(9, String.class, "workSpace", false, "WORK_SPACE");
        public final static Property StartPointIndex = new Property(10, String.class, "startPointIndex", false, "START_POINT_INDEX");
        /**
         * The last ordinal, 11, matches bind index 12 and cursor offset + 11. A new property would
         * take ordinal 12 and need its own column, bind and read.
         */
        public final static Property StartLineIndex = new Property(11, String.class, "startLineIndex", false, "START_LINE_INDEX");
    }


    public PointLineDao(DaoConfig config) {
        super(config);
    }

    public PointLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing; with false, SQLite reports an error
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns must be listed in ordinal order, because readEntity reads by position, not
        // by name.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_LINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" TEXT," + // 1: time
                "\"LINES\" TEXT," + // 2: lines
                "\"OBSTACLES\" TEXT," + // 3: obstacles
                "\"DISTANCE\" TEXT," + // 4: distance
                "\"NUM\" INTEGER NOT NULL ," + // 5: num
                "\"SEEK_VALUE\" TEXT," + // 6: seekValue
                "\"SEEK_ANGLE\" TEXT," + // 7: seekAngle
                "\"OBSTACLE_SPACE\" TEXT," + // 8: obstacleSpace
                "\"WORK_SPACE\" TEXT," + // 9: workSpace
                "\"START_POINT_INDEX\" TEXT," + // 10: startPointIndex
                "\"START_LINE_INDEX\" TEXT);"); // 11: startLineIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every saved route with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_LINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PointLine entity) {
        // Clearing the reused statement makes a null field bind NULL rather than the previous
        // route's value.
        stmt.clearBindings();
        // With a null id, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
        String lines = entity.getLines();
        if (lines != null) {
            stmt.bindString(3, lines);
        }
        String obstacles = entity.getObstacles();
        if (obstacles != null) {
            stmt.bindString(4, obstacles);
        }
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(5, distance);
        }
        // getNum returns a primitive, so it is bound unconditionally. Every other field except id
        // may be left NULL.
        stmt.bindLong(6, entity.getNum());
        String seekValue = entity.getSeekValue();
        if (seekValue != null) {
            stmt.bindString(7, seekValue);
        }
        String seekAngle = entity.getSeekAngle();
        if (seekAngle != null) {
            stmt.bindString(8, seekAngle);
        }
        String obstacleSpace = entity.getObstacleSpace();
        if (obstacleSpace != null) {
            stmt.bindString(9, obstacleSpace);
        }
        String workSpace = entity.getWorkSpace();
        if (workSpace != null) {
            stmt.bindString(10, workSpace);
        }
        String startPointIndex = entity.getStartPointIndex();
        if (startPointIndex != null) {
            stmt.bindString(11, startPointIndex);
        }
        String startLineIndex = entity.getStartLineIndex();
        if (startLineIndex != null) {
            stmt.bindString(12, startLineIndex);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PointLine entity) {
        // This does the same bindings as the DatabaseStatement overload, and the two must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
        String lines = entity.getLines();
        if (lines != null) {
            stmt.bindString(3, lines);
        }
        String obstacles = entity.getObstacles();
        if (obstacles != null) {
            stmt.bindString(4, obstacles);
        }
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(5, distance);
        }
        stmt.bindLong(6, entity.getNum());
        String seekValue = entity.getSeekValue();
        if (seekValue != null) {
            stmt.bindString(7, seekValue);
        }
        String seekAngle = entity.getSeekAngle();
        if (seekAngle != null) {
            stmt.bindString(8, seekAngle);
        }
        String obstacleSpace = entity.getObstacleSpace();
        if (obstacleSpace != null) {
            stmt.bindString(9, obstacleSpace);
        }
        String workSpace = entity.getWorkSpace();
        if (workSpace != null) {
            stmt.bindString(10, workSpace);
        }
        String startPointIndex = entity.getStartPointIndex();
        if (startPointIndex != null) {
            stmt.bindString(11, startPointIndex);
        }
        String startLineIndex = entity.getStartLineIndex();
        if (startLineIndex != null) {
            stmt.bindString(12, startLineIndex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each argument names its column by offset, so a wrong offset silently swaps two fields;
     * nearly all are strings, so nothing catches the mix-up.
     */
    @Override
    public PointLine readEntity(Cursor cursor, int offset) {
        // The constructor takes startLineIndex, distance and startPointIndex last, in that order.
        PointLine entity = new PointLine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lines
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // obstacles
            cursor.getLong(offset + 5), // num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // seekValue
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // seekAngle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // obstacleSpace
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // workSpace
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startLineIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // distance
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // startPointIndex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PointLine entity, int offset) {
        // This fills an existing entity in place and writes null for NULL columns, so no old value
        // survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLines(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setObstacles(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNum(cursor.getLong(offset + 5));
        entity.setSeekValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeekAngle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setObstacleSpace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkSpace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartPointIndex(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartLineIndex(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(PointLine entity, long rowId) {
        // The new row id from SQLite becomes the entity's id, so hasKey is true after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PointLine entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PointLine entity) {
        // This needs a non-null entity. A route that was never inserted has a null id and so no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates of saved routes, not only inserts and deletes.
        return true;
    }

}
