/*
 * Opens the schema-11 database and, when the stored version differs, upgrades it through
 * MigrationHelper. The helper receives callbacks that drop and recreate all three tables through
 * SwellProDaoMaster, plus the list of DAO classes it should migrate.
 */
package com.calmevel.android.swellpro.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends SwellProDaoMaster.DaoOpenHelper {
	
	public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}
	
	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
		// Only PointLineDao and WorkReportDao are passed as the classes to migrate; GpsPointDao is
		// not in that list, although its table is dropped and recreated by the callbacks.
		MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
			@Override
			public void onCreateAllTables(Database db, boolean ifNotExists) {
				SwellProDaoMaster.createAllTables(db, ifNotExists);
				Log.i("greenDAO", "Upgrading schema from version " );
			}
			
			@Override
			public void onDropAllTables(Database db, boolean ifExists) {
				SwellProDaoMaster.dropAllTables(db, ifExists);
				Log.i("greenDAO", "Upgrading schema from version " );
			}
		}, PointLineDao.class, WorkReportDao.class);
	}
}
