/*
 * Entry point to the greenDAO schema at version 11. It registers the three DAO classes so that
 * their configs fill daoConfigMap, and it passes that map to each new DaoSession. Static helpers
 * create or drop all three tables in one pass. DaoOpenHelper calls the create helper when the
 * database is first made, and its subclasses must supply onUpgrade.
 */
package com.calmevel.android.swellpro.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class SwellProDaoMaster extends AbstractDaoMaster {
	
	
	public static abstract class DaoOpenHelper extends DatabaseOpenHelper {
		public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// 11 is the schema version the open helper compares with the stored one to pick
			// onCreate or onUpgrade, so it has to match the 11 given to the master constructor.
			super(context, name, factory, 11);
		}
		
		@Override
		public void onCreate(Database db) {
			
			Log.i("greenDAO", "Creating tables for schema version 11");
			// false means a plain CREATE TABLE, because onCreate runs only on a new database that
			// has no tables yet.
			SwellProDaoMaster.createAllTables(db, false);
		}
		
	}
	
	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		GpsPointDao.createTable(db, ifNotExists);
		PointLineDao.createTable(db, ifNotExists);
		WorkReportDao.createTable(db, ifNotExists);
	}
	
	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		GpsPointDao.dropTable(db, ifExists);
		PointLineDao.dropTable(db, ifExists);
		WorkReportDao.dropTable(db, ifExists);
	}
	
	public SwellProDaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}
	
	public SwellProDaoMaster(Database db) {
		super(db, 11);
		registerDaoClass(GpsPointDao.class);
		registerDaoClass(PointLineDao.class);
		registerDaoClass(WorkReportDao.class);
	}
	
	@Override
	public DaoSession newSession() {
		// The default session uses the Session identity scope, so an entity loaded twice in one
		// session comes back as the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	
	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
	
}
