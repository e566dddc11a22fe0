/*
 * Reads and writes WorkReport rows in the local greenDAO database for a report list, and uploads
 * one report to the server. Local queries run on the caller's thread and return pages of ten rows
 * chosen by a zero-based step. They deliver each page to showPageResults or showSearchResults. The
 * filter methods match droneId as a substring of either the drone id or the username. They add an
 * end-time range and a place match unless the time or distance text contains the localized "any"
 * string. The upload runs on the io scheduler and reports back on the main thread.
 */
package com.calmevel.android.swellpro.presenter.workreport;

import android.content.Context;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.gen.WorkReportDao;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.base.presenter.BasePresenter;
import com.calmevel.android.swellpro.view.workreport.WorkReportView;
import com.calmevel.android.swellpro.util.DateUtil;
import com.calmevel.android.swellpro.util.Logger;
import com.calmevel.android.swellpro.util.PrefsHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class WorkReportPresenter extends BasePresenter<WorkReportView> {


    /**
     * Supplies the localized "any" text used to pick filter branches, and the network-failure
     * string.
     */
    private Context context;

    public WorkReportPresenter(WorkReportView view, Context context) {
        attachView(view);
        this.context = context;
    }

    public void loadPage(int step) {
        if (view == null) {
            return;
        }

        // step is a zero-based page number; for example, step 2 skips 20 rows and returns rows 20
        // to 29. No order is set, so rows come in the database's default order.
        List<WorkReport> reports = ApiClient.getDaoSession().getWorkReportDao().queryBuilder().offset(step * 10).limit(10).list();
        view.showPageResults(reports);
    }


    /**
     * Runs the same four-way query as refilterReports but delivers the page to showSearchResults.
     */
    public void filterReports(String droneId, String dis, String time, int step) {
        if (view == null) {
            return;
        }

        List<WorkReport> reports;
        QueryBuilder<WorkReport> builder = ApiClient.getDaoSession().getWorkReportDao().queryBuilder();
        Logger.debug("qqq", "dis=" + dis + ",time=" + time);
        // The branch depends on whether dis and time contain the localized "any" text. An "any"
        // distance drops the Place substring condition, and an "any" time drops the end-time
        // range.
        if (dis.contains(context.getString(R.string.any)) && !time.contains(context.getString(R.string.any))) {
            //某一时间内
            String[] times = time.split(",");
            // time must hold two comma-separated day strings; without a comma, times[1] does not
            // exist and the access throws. Appending the day bounds makes the range cover both
            // whole days, so "A,B" runs from A 00:00:00 to B 23:59:59.
            times[0] += " 00:00:00";
            times[1] += " 23:59:59";
            // DateUtil.toMillis turns each bound into milliseconds, which are compared with the
            // stored EndTime by an inclusive between.
            Long start = DateUtil.toMillis(times[0]);
            Long end = DateUtil.toMillis(times[1]);
            Logger.debug("qqq", "start=" + start + ",end=" + end);
            // whereOr builds one OR condition, and greenDAO joins it with the where conditions by
            // AND, so a row must match the text and also the time range.
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.EndTime.between(start, end))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
            Logger.debug("qqq", "size=" + reports.size() + ",page=" + step);

        } else if (dis.contains(context.getString(R.string.any)) && time.contains(context.getString(R.string.any))) {
            //任意时间任意距离
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();

        } else if (!dis.contains(context.getString(R.string.any)) && time.contains(context.getString(R.string.any))) {
            //任意时间某段距离

            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.Place.like("%" + dis + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
        } else if (!dis.contains(context.getString(R.string.any)) && !time.contains(context.getString(R.string.any))) {
            //某一时间内某段距离
            String[] times = time.split(",");
            times[0] += " 00:00:00";
            times[1] += " 23:59:59";
            Long start = DateUtil.toMillis(times[0]);
            Long end = DateUtil.toMillis(times[1]);
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.EndTime.between(start, end),
                            WorkReportDao.Properties.Place.like("%" + dis + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
        } else {
            return;
        }
        view.showSearchResults(reports);
    }

    /**
     * Matches key as a substring of the drone id or username, ordered by end time ascending, ten
     * rows per step.
     */
    public void searchReports(String key, int step) {
        if (view == null) {
            return;
        }

        List<WorkReport> reports = ApiClient.getDaoSession().getWorkReportDao().queryBuilder()
                .whereOr(WorkReportDao.Properties.DroneId.like("%" + key + "%"),
                        WorkReportDao.Properties.Username.like("%" + key + "%"))
                .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
        view.showSearchResults(reports);
    }


    /**
     * greenDAO save inserts when the entity has no key and updates the stored row otherwise.
     */
    public void saveReport(WorkReport report) {
        ApiClient.getDaoSession().getWorkReportDao().save(report);
    }

    public void deleteReport(Long id) {
        // Deleting a key that has no row changes nothing.
        ApiClient.getDaoSession().getWorkReportDao().deleteByKey(id);
    }

    public void updateReport(WorkReport report) {
        ApiClient.getDaoSession().getWorkReportDao().update(report);
    }

    /**
     * Runs the same unordered page query as loadPage, but delivers the page to showSearchResults.
     */
    public void refreshPage(int step) {
        if (view == null) {
            return;
        }

        List<WorkReport> reports = ApiClient.getDaoSession().getWorkReportDao().queryBuilder()
                .offset(step * 10).limit(10).list();
        view.showSearchResults(reports);
    }

    /**
     * Runs the same queries as filterReports, but delivers the page to showPageResults.
     */
    public void refilterReports(String droneId, String dis, String time, int step) {
        if (view == null) {
            return;
        }

        List<WorkReport> reports;
        QueryBuilder<WorkReport> builder = ApiClient.getDaoSession().getWorkReportDao().queryBuilder();
        if (dis.contains(context.getString(R.string.any)) && !time.contains(context.getString(R.string.any))) {
            //某一时间内
            String[] times = time.split(",");
            // As in filterReports, time needs both comma-separated parts, and the bounds cover
            // whole days.
            times[0] += " 00:00:00";
            times[1] += " 23:59:59";
            Long start = DateUtil.toMillis(times[0]);
            Long end = DateUtil.toMillis(times[1]);
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.EndTime.between(start, end))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
            Logger.debug("qqq", "size=" + reports.size() + ",page=" + step);

        } else if (dis.contains(context.getString(R.string.any)) && time.contains(context.getString(R.string.any))) {
            //任意时间任意距离
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();

        } else if (!dis.contains(context.getString(R.string.any)) && time.contains(context.getString(R.string.any))) {
            //任意时间某段距离
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.Place.like("%" + dis + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
        } else if (!dis.contains(context.getString(R.string.any)) && !time.contains(context.getString(R.string.any))) {
            //某一时间内某段距离
            String[] times = time.split(",");
            times[0] += " 00:00:00";
            times[1] += " 23:59:59";
            Long start = DateUtil.toMillis(times[0]);
            Long end = DateUtil.toMillis(times[1]);
            reports = builder.whereOr(WorkReportDao.Properties.DroneId.like("%" + droneId + "%"),
                    WorkReportDao.Properties.Username.like("%" + droneId + "%"))
                    .where(WorkReportDao.Properties.EndTime.between(start, end),
                            WorkReportDao.Properties.Place.like("%" + dis + "%"))
                    .offset(step * 10).limit(10).orderAsc(WorkReportDao.Properties.EndTime).list();
        } else {
            return;
        }
        view.showPageResults(reports);
    }

    /**
     * Sends the report fields together with the user id stored in preferences. The whole reply
     * goes to showSearchResults, and any failure goes to showError.
     */
    public void uploadReport(String id, String userName, String country, Long startTime, Long endTime, String place,
                             String workNumber, String drone, String signature, String place_type) {
        if (view == null) {
            return;
        }
        // The user id is read from preferences through the application instance at the moment of
        // the call.
        String account = PrefsHelper.getUserId(BriteVelApp.getInstance());

        ApiClient.getApi().updateDroneWork(account, id, userName, country, startTime, endTime, place,
                workNumber, drone, signature, place_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // This view type collects the Disposable through addDisposable rather than
                        // bindDisposable.
                        view.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(StatusResult data) {
                        view.showSearchResults(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
