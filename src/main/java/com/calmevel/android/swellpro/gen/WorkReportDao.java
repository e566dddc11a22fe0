/*
 * Maps WorkReport objects to rows of WORK_REPORT through the hooks greenDAO's AbstractDao calls.
 * bindValues fills insert and update statements, readKey and the two readEntity methods rebuild
 * reports from a cursor, and updateKeyAfterInsert records the assigned id. All of them depend on
 * one positional layout: ordinal n is bind index n + 1 and cursor offset + n, up to EXIST at
 * ordinal 12. The times are nullable integers, exist is a 0/1 integer, and everything else is text
 * passed through unparsed.
 */
package com.calmevel.android.swellpro.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.swellpro.bean.WorkReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_REPORT": the saved work reports.
 */
public class WorkReportDao extends AbstractDao<WorkReport, Long> {

    public static final String TABLENAME = "WORK_REPORT";

    /**
     * Properties of entity WorkReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Place = new Property(1, String.class, "place", false, "PLACE");
        public final static Property Mode = new Property(2, String.class, "mode", false, "MODE");
        /**
         * StartTime and EndTime are boxed Long, so a report can be saved with either of them NULL.
         */
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        /**
         * Area is TEXT here, while GPS_POINT keeps area as REAL, so this value goes in and out as
         * a string.
         */
        public final static Property Area = new Property(5, String.class, "area", false, "AREA");
        public final static Property Mu_spray = new Property(6, String.class, "mu_spray", false, "MU_SPRAY");
        public final static Property Dose_spray = new Property(7, String.class, "dose_spray", false, "DOSE_SPRAY");
        public final static Property Path = new Property(8, String.class, "path", false, "PATH");
        public final static Property Pump_path = new Property(9, String.class, "pump_path", false, "PUMP_PATH");
        public final static Property DroneId = new Property(10, String.class, "droneId", false, "DRONE_ID");
        public final static Property Username = new Property(11, String.class, "username", false, "USERNAME");
        /**
         * Exist is the only column declared NOT NULL. It maps to a primitive boolean held as
         * INTEGER 0 or 1.
         */
        public final static Property Exist = new Property(12, boolean.class, "exist", false, "EXIST");
    }


    public WorkReportDao(DaoConfig config) {
        super(config);
    }

    public WorkReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this on every start is harmless once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Properties ordinals, because both bind indexes and cursor
        // offsets are positional: EXIST is ordinal 12, bind 13 and offset + 12.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_REPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLACE\" TEXT," + // 1: place
                "\"MODE\" TEXT," + // 2: mode
                "\"START_TIME\" INTEGER," + // 3: startTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"AREA\" TEXT," + // 5: area
                "\"MU_SPRAY\" TEXT," + // 6: mu_spray
                "\"DOSE_SPRAY\" TEXT," + // 7: dose_spray
                "\"PATH\" TEXT," + // 8: path
                "\"PUMP_PATH\" TEXT," + // 9: pump_path
                "\"DRONE_ID\" TEXT," + // 10: droneId
                "\"USERNAME\" TEXT," + // 11: username
                "\"EXIST\" INTEGER NOT NULL );"); // 12: exist
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every saved report with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_REPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkReport entity) {
        // The statement is reused, and skipped binds must read as NULL, not as the previous
        // report's values, so clearing comes first.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(2, place);
        }
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(3, mode);
        }
        // Both times are Long, so a null one stays unbound and is stored as NULL rather than 0.
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }
        String mu_spray = entity.getMu_spray();
        if (mu_spray != null) {
            stmt.bindString(7, mu_spray);
        }
        String dose_spray = entity.getDose_spray();
        if (dose_spray != null) {
            stmt.bindString(8, dose_spray);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        String pump_path = entity.getPump_path();
        if (pump_path != null) {
            stmt.bindString(10, pump_path);
        }
        String droneId = entity.getDroneId();
        if (droneId != null) {
            stmt.bindString(11, droneId);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(12, username);
        }
        // True is stored as 1 and false as 0. The value is always bound, so the NOT NULL column
        // never receives NULL.
        stmt.bindLong(13, entity.getExist() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkReport entity) {
        // This does the same bindings as the DatabaseStatement overload, and the two must stay
        // identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(2, place);
        }
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(3, mode);
        }
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }
        String mu_spray = entity.getMu_spray();
        if (mu_spray != null) {
            stmt.bindString(7, mu_spray);
        }
        String dose_spray = entity.getDose_spray();
        if (dose_spray != null) {
            stmt.bindString(8, dose_spray);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
        String pump_path = entity.getPump_path();
        if (pump_path != null) {
            stmt.bindString(10, pump_path);
        }
        String droneId = entity.getDroneId();
        if (droneId != null) {
            stmt.bindString(11, droneId);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(12, username);
        }
        stmt.bindLong(13, entity.getExist() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkReport readEntity(Cursor cursor, int offset) {
        // Any non-zero EXIST reads as true, so 1 or 2 gives true and only 0 gives false.
        WorkReport entity = new WorkReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // place
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mode
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mu_spray
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dose_spray
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // path
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pump_path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // droneId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // username
            cursor.getShort(offset + 12) != 0 // exist
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkReport entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlace(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // isNull is checked before getLong because getLong on NULL returns 0, which would turn a
        // missing start time into 0.
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMu_spray(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDose_spray(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPump_path(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDroneId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUsername(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // This uses the same 0/1 reading as the constructor path, and the NOT NULL constraint
        // means no NULL reaches it.
        entity.setExist(cursor.getShort(offset + 12) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(WorkReport entity, long rowId) {
        // The rowId from the insert becomes the report's id, so later updates of this report find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkReport entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkReport entity) {
        // This needs a non-null entity. A report that was never inserted has a null id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for saved reports.
        return true;
    }

}
