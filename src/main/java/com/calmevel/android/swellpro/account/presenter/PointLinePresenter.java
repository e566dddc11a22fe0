/*
 * Manages saved point lines in the local greenDAO database and field blocks on the server for an
 * account view. The local methods query, insert, update and delete PointLine rows through
 * ApiClient's shared DaoSession and run on the caller's thread. Both list loaders turn an anchor,
 * an AMapLocation or an Android Location, into a LatLng and store each item's straight-line
 * distance from it as a string. They then sort the list with Collections.sort and pass it to
 * showResult. Server calls run on the io scheduler, call back on the main thread, hand their
 * Disposable to the view, and show localized failure text on error.
 */
package com.calmevel.android.swellpro.account.presenter;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.gen.PointLineDao;
import com.calmevel.android.swellpro.http.modle.entity.BlcokInfo;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlock;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.account.view.ExtendedAccountView;
import com.calmevel.android.swellpro.base.presenter.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PointLinePresenter extends BasePresenter<ExtendedAccountView> {

    /**
     * Used only to look up the localized network-failure string.
     */
    private Context context;

    public PointLinePresenter(ExtendedAccountView view, Context context) {
        this.attachView(view);
        this.context = context;
    }

    /**
     * Matches rows whose Time property equals the given string and reports whether at least one
     * exists; the whole matching list is loaded just to check its size.
     */
    public boolean hasPointLine(String workArea) {
        //进行查询
        QueryBuilder<PointLine> builder = ApiClient.getDaoSession().getPointLineDao().queryBuilder();
        List<PointLine> lines = builder.where(PointLineDao.Properties.Time.eq(workArea)).list();
        return lines.size() > 0;
    }

    /**
     * 插入本地database
     * @param line
     */
    public void insertPointLine(PointLine line) {
        // greenDAO insert always adds a new row; an entity whose key is already stored makes the
        // insert fail instead of replacing the row.
        ApiClient.getDaoSession().getPointLineDao().insert(line);
    }


    public void releaseView() {
        // reads the view without changing it
        Object current = view;
    }

    /**
     * 查询本地database
     * @param anchor
     */
    public void sortPointLinesByDistance(Object anchor) {
        // Loads every stored line, with no filter or paging, before distances are computed.
        List<PointLine> pointLines = ApiClient.getDaoSession().getPointLineDao().queryBuilder().build().list();
        LatLng latLng = null;
        // Any other anchor type, including null, leaves latLng null, and every parsed line then
        // gets the distance "0".
        if (anchor instanceof AMapLocation) {
            AMapLocation aMapLocation = (AMapLocation) anchor;
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else if (anchor instanceof Location) {
            Location location = (Location) anchor;
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        for (int i = 0; i < pointLines.size(); i++) {
            PointLine pointLine = pointLines.get(i);
            // The lines column holds a JSON array of LatLng objects, which Gson deserializes
            // through this TypeToken.
            Type type = new TypeToken<ArrayList<LatLng>>() {
            }.getType();
            String jsonStr = pointLine.getLines();
            if (jsonStr != null) {
                ArrayList<LatLng> linePoint = new Gson().fromJson(jsonStr, type);
                if (linePoint != null && linePoint.size() > 0) {
                    // Distance is measured to the line's first point only. A line whose lines
                    // value is null or an empty array keeps whatever distance it already had.
                    LatLng head = linePoint.get(0);
                    String meterString = "0";
                    if (latLng != null) {
                        // calculateLineDistance returns a float in metres, stored in its string
                        // form; for example, 152.3 becomes "152.3".
                        meterString = "" + AMapUtils.calculateLineDistance(latLng, head);
                    }
                    pointLine.setDistance(meterString);
                    // The same object is put back, so the list keeps its shape and only the
                    // distance field changes.
                    pointLines.set(i, pointLine);
                }

            }

        }
        //排序
        Collections.sort(pointLines);
        // The order comes from PointLine's own compareTo. Tag 1 is used only here; every server
        // result in this class is sent with tag 0.
        view.showResult(pointLines, 1);
    }

    /**
     * Looks the row up by id, then deletes by the key of the entity that was found.
     */
    public void deletePointLine(long id) {
        QueryBuilder<PointLine> builder = ApiClient.getDaoSession().getPointLineDao().queryBuilder();
        PointLine unique = (PointLine) builder.where(PointLineDao.Properties.Id.eq(id))
                .build().unique();
        // unique() gives null when no row matches, and then nothing is deleted.
        if (unique != null) {
            ApiClient.getDaoSession().getPointLineDao().deleteByKey(unique.getId());
        }
    }


    /**
     * update writes every column of the entity to the stored row with the same key.
     */
    public void updatePointLine(PointLine line) {
        ApiClient.getDaoSession().getPointLineDao().update(line);
    }

    /**
     * Replaces all the columns of the row with this id by the given values, so a null argument
     * clears that column. When no row matches, nothing is written.
     */
    public void updatePointLineFields(Long id, String line, String lines, String distance, long time, String remark, String type, String color, String height, String width, String center, String owner) {
        QueryBuilder<PointLine> builder = ApiClient.getDaoSession().getPointLineDao().queryBuilder();
        PointLine unique = (PointLine) builder.where(PointLineDao.Properties.Id.eq(id))
                .build().unique();
        if (unique != null) {
            PointLine pointLine = new PointLine(id, line, lines, distance, time, remark, type, color, height, width, center, owner);
            // The update goes through the DaoSession, which picks the PointLine DAO from the
            // entity's class.
            ApiClient.getDaoSession().update(pointLine);
        }

    }

    /**
     * anchor is captured by the callback, so distances are measured from the anchor given at call
     * time, not from a later position.
     */
    public void loadFieldBlocks(Object anchor, String workarea) {
        if (view == null) {
            return;
        }
        ApiClient.getApi().getBlockList(workarea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FieldBlocks>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(List<FieldBlocks> fieldBlockses) {
                        //将数据拿到后返回，并在这里排序
                        Object object = anchor;
                        LatLng latLng = null;
                        if (object instanceof AMapLocation) {
                            AMapLocation aMapLocation = (AMapLocation) object;
                            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        } else if (object instanceof Location) {
                            Location location = (Location) object;
                            latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        }
                        for (int i = 0; i < fieldBlockses.size(); i++) {
                            FieldBlocks fieldBlocks = fieldBlockses.get(i);
                            // The work area is a bracketed coordinate list. For example,
                            // "[[113.1,23.2],[113.3,23.4]]" becomes "[[113.1,23.2,113.3,23.4]]"
                            // after the first replace, and "113.1,23.2,113.3,23.4" once the
                            // brackets are removed.
                            String worklat = fieldBlocks.getWorkarea();
                            String workarea = worklat.replace("],[", ",")
                                    .replace("[", "").replace("]", "");
                            String[] split = workarea.split(",");
                            // Two or fewer values means at most one coordinate pair. Such a block
                            // is skipped but stays in the list with its previous distance.
                            if (split.length <= 2) {
                                continue;
                            }
                            // Each pair is longitude first, so split[1] is the latitude and
                            // split[0] the longitude; in the example, the head point is
                            // LatLng(23.2, 113.1).
                            LatLng heads = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
                            String meterString = "0";
                            if (latLng != null) {
                                meterString = "" + AMapUtils.calculateLineDistance(latLng, heads);
                            }
                            fieldBlocks.setDistance(meterString);
                            fieldBlockses.set(i, fieldBlocks);
                        }
                        //排序
                        Collections.sort(fieldBlockses);
                        view.showResult(fieldBlockses, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the server to delete the block with this uid; the view receives only the reply's
     * message, and only when it is present.
     */
    public void removeFieldBlock(String uid) {
        if (view == null) {
            return;
        }

        ApiClient.getApi().deleteBlock(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult blcokInfo) {
                        String msg = blcokInfo.getMessage();
                        if (msg != null) {
                            view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * uuid is sent as both of the first two arguments of editBlock, followed by the other fields
     * in order. Only the reply's message reaches the view.
     */
    public void uploadFieldBlock(String uuid, String name, String workare, String type_id, String type, String center, String distance, String remark, String height, String width, String owner, String method, String time, String quota, String quota_unit_id, String quota_unit, String premise) {
        if (view == null) {
            return;
        }
        ApiClient.getApi().editBlock(uuid, uuid, name, workare, type_id, type, center, distance, remark, height, width, owner, method, time, quota, quota_unit_id, quota_unit, premise)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult blcokInfo) {
                        String msg = blcokInfo.getMessage();
                        if (msg != null) {
                            view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the fields to addBlock in the order they arrive. On reply, it shows the message when
     * present and always passes the whole reply to showResult with tag 0.
     */
    public void fetchBlockInfo(String id, String id1, String workarea, String type_id, String type, String center, String radius, String remark, String height, String width, String owner, String pho, String method, String time, String quota, String quota_unit_id, String quota_unit, String last) {
        if (view == null) {
            return;
        }
        ApiClient.getApi().addBlock(
                id, id1, workarea, type_id, type, center,
                radius, remark, height, width, owner, pho, method, time, quota, quota_unit_id, quota_unit, last)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BlcokInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(BlcokInfo blcokInfo) {
                        String msg = blcokInfo.getMessage();
                        if (msg != null) {
                            view.showMessage(msg);
                        }
                        view.showResult(blcokInfo, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches one block's details by uid and passes the object unchanged to showResult.
     */
    public void loadFieldBlock(String uid) {
        if (view == null) {
            return;
        }
        ApiClient.getApi().getBlockDetail(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FieldBlock>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(FieldBlock fieldBlock) {
                        view.showResult(fieldBlock, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
