/*
 * Holds one greenDAO session over a database, with a DAO for each of the GpsPoint, PointLine and
 * WorkReport entities. The constructor takes the DAO configs that SwellProDaoMaster registered,
 * clones each one, and gives the clone an identity scope of the requested type. It then builds
 * each DAO on its config and this session and registers it against its entity class, so generic
 * session calls can find it.
 */
package com.calmevel.android.swellpro.gen;

import com.calmevel.android.swellpro.bean.GpsPoint;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.bean.WorkReport;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
	
	private final DaoConfig gpsPointDaoConfig;
	private final DaoConfig pointLineDaoConfig;
	private final DaoConfig workReportDaoConfig;
	
	private final GpsPointDao gpsPointDao;
	private final PointLineDao pointLineDao;
	private final WorkReportDao workReportDao;
	
	public DaoSession(Database db, IdentityScopeType type,
					  Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		
		// Cloning gives this session its own identity scope instead of changing the config shared
		// in the map; get returns null and clone then throws NullPointerException if a DAO class
		// was never registered.
		gpsPointDaoConfig = daoConfigMap.get(GpsPointDao.class).clone();
		gpsPointDaoConfig.initIdentityScope(type);
		
		pointLineDaoConfig = daoConfigMap.get(PointLineDao.class).clone();
		pointLineDaoConfig.initIdentityScope(type);
		
		workReportDaoConfig = daoConfigMap.get(WorkReportDao.class).clone();
		workReportDaoConfig.initIdentityScope(type);
		
		gpsPointDao = new GpsPointDao(gpsPointDaoConfig, this);
		pointLineDao = new PointLineDao(pointLineDaoConfig, this);
		workReportDao = new WorkReportDao(workReportDaoConfig, this);
		
		registerDao(GpsPoint.class, gpsPointDao);
		registerDao(PointLine.class, pointLineDao);
		registerDao(WorkReport.class, workReportDao);
	}
	
	public PointLineDao getPointLineDao() {
		return pointLineDao;
	}
	
	public WorkReportDao getWorkReportDao() {
		return workReportDao;
	}
}
