/*
 * Shows one saved work report. onCreate reads a WorkReport from the launching intent's "report"
 * extra and fills the text views. onStart sets up a satellite map, draws the report's path as a
 * polyline and fits the camera to it. A SmoothMoveMarker replays the path; the button steps it
 * through moveState 0 to 3, and its move listener sets state 3 when the distance reaches 0. The
 * menu uploads or deletes the report through WorkReportPresenter, and the upload reply arrives in
 * showSearchResults. That method stores the success flag on the report, and onBackPressed passes
 * the flag back to the caller.
 */
package com.calmevel.android.swellpro.http.app.record.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.presenter.workreport.WorkReportPresenter;
import com.calmevel.android.swellpro.view.workreport.WorkReportView;
import com.calmevel.android.swellpro.util.DateUtil;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.SnackbarUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailActivity extends BaseActivity implements WorkReportView {

    private Button moveStartButton;
    private TextView placeTextView;
    private TextView areaTextView;
    private TextView doseTextView;
    private TextView muTextView;
    private TextView modeTextView;
    private TextView workTimeTextView;
    private TextView dayTimeTextView;
    private TextView droneIdTextView;
    private TextView userNameTextView;

    private MapView mapView;

    private AMap aMap;
    private SmoothMoveMarker smoothMoveMarker;
    /**
     * Replay state read by onClick: 0 not started, 1 moving, 2 paused, 3 reached the end.
     */
    private int moveState = 0;

    private WorkReport workReport;
    /**
     * Raw path text from the report; parsePath overwrites it with its flattened form.
     */
    private String path;
    private WorkReportPresenter reportPresenter;
    /**
     * True only after a reply with code 1; onBackPressed then returns it with result code 3.
     */
    private boolean uploadSuccess = false;

    /**
     * Turns nested pair text into LatLng points, or returns null when no path was loaded. Joins
     * are flattened, brackets removed and the text split on commas, e.g.
     * "[[116.1,39.9],[116.2,40.0]]" becomes "116.1,39.9,116.2,40.0", giving LatLng(39.9,116.1) and
     * LatLng(40.0,116.2). The flattened text has no brackets, so a later call yields the same
     * points. An empty path gives an empty list, an odd trailing value is skipped, and a
     * non-numeric piece throws NumberFormatException.
     */
    private List<LatLng> parsePath() {
        if (path != null) {
            List<LatLng> latLngs = new ArrayList<>();
            path = path.replace("],[", ",").replace("[", "").replace("]", "");
            String[] split = path.split(",");
            // The loop starts at index 1 and steps by 2, so the first value of each pair is read
            // as longitude and the second as latitude.
            for (int i = 1; i < split.length; i += 2) {
                latLngs.add(new LatLng(Double.valueOf(split[i]), Double.valueOf(split[i - 1])));
            }
            return latLngs;
        } else {
            return null;
        }
    }

    private void initMap() {
        // Only the first call configures the map, so onStart running again keeps the existing AMap
        // and its settings.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            // The zoom of 18 is only the starting view; initSmoothMove replaces it with a bounds
            // animation when there is a path.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
            aMap.getUiSettings().setScaleControlsEnabled(true);
        }
    }

    /**
     * Parses the path again and draws it as an 18-pixel-wide gradient polyline with the
     * custtexture texture; it is called only from initSmoothMove, after the points have been found
     * to be non-empty.
     */
    private void drawPolyline() {
        List<LatLng> points = parsePath();
        aMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                .addAll(points).useGradient(true).width(18));
    }

    private void initSmoothMove() {
        List<LatLng> points = parsePath();
        // With no points the marker is never created, so it stays null: onClick ignores clicks and
        // the next onStart tries again.
        if (points == null || points.isEmpty()) {
            return;
        }
        drawPolyline();
        //构建 轨迹的显示区域
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        LatLngBounds bounds = boundsBuilder.build();
        // The second argument is the padding in pixels kept around the path bounds.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        //构建 SmoothMoveMarker
        smoothMoveMarker = new SmoothMoveMarker(aMap);
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.ic_plane));
        smoothMoveMarker.setPoints(points);
        //循环一遍的时间
        smoothMoveMarker.setTotalDuration(40);
        //移动监听器
        smoothMoveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double distance) {
                //若更新UI的操作，那么需要在这里切换到主线程
                Log.i("MY", "distance:  " + distance);
                HistoryDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A distance of 0 is taken as arrival; state 3 makes the next click
                        // restart the whole path, and the button goes back to the start label.
                        if (distance == 0) {
                            moveState = 3;
                            moveStartButton.setText(getString(R.string.report_start));
                        }
                    }
                });
            }
        });
    }

    private void bindViews() {
        placeTextView = (TextView) findViewById(R.id.tvPlace);
        areaTextView = (TextView) findViewById(R.id.tvArea);
        doseTextView = (TextView) findViewById(R.id.tvDose);
        muTextView = (TextView) findViewById(R.id.tvMu);
        modeTextView = (TextView) findViewById(R.id.tvMode);
        workTimeTextView = (TextView) findViewById(R.id.tvWorkTime);
        dayTimeTextView = (TextView) findViewById(R.id.tvDayTime);
        droneIdTextView = (TextView) findViewById(R.id.tvDroneId);
        userNameTextView = (TextView) findViewById(R.id.tvUserName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_history_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.report_detail));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used in onStart;
        // the lifecycle overrides below pass onResume, onPause and onDestroy on to it.
        mapView.onCreate(savedInstanceState);

        moveStartButton = (Button) findViewById(R.id.move_start_button);
        // The activity handles the click itself in onClick, which drives the replay state.
        moveStartButton.setOnClickListener(this);

        reportPresenter = new WorkReportPresenter(this, this);

        bindViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {


            workReport = (WorkReport) bundle.getSerializable("report");
            // With no report the method returns early and leaves path null, so no marker is built
            // and the menu items fall through to default handling.
            if (workReport == null) {
                return;
            }

            path = workReport.getPath();
            String username = workReport.getUsername();
            String area = workReport.getArea();
            String dose = workReport.getDose_spray() + "L";
            String mode = workReport.getMode();
            String mu = workReport.getMu_spray() + "L/亩";
            String droneId = workReport.getDroneId();
            Long startTime = workReport.getStartTime();
            Long endTime = workReport.getEndTime();
            String place = workReport.getPlace();
            // Joins the formatted start and end times with the report_to string.
            String dayTime = DateUtil.formatMillis(workReport.getStartTime())
                    + getString(R.string.report_to) + DateUtil.formatMillis(workReport.getEndTime());

            areaTextView.setText(String.format("%s%s", area, getString(R.string.acre)));
            doseTextView.setText(dose);
            modeTextView.setText(mode);
            muTextView.setText(mu);
            droneIdTextView.setText(droneId);
            dayTimeTextView.setText(dayTime);
            // Work time is end minus start in milliseconds; unboxing throws NullPointerException
            // if either Long is null.
            workTimeTextView.setText(FlightDisplayUtils.formatClock(endTime - startTime));
            placeTextView.setText(place);
            userNameTextView.setText(username);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initMap();
        // The marker is built only once, so coming back to the activity neither redraws the
        // polyline nor resets the replay.
        if (smoothMoveMarker == null)
            initSmoothMove();
    }

    @Override
    public void onClick(View v) {
        // No marker means there was no path, so clicks do nothing.
        if (smoothMoveMarker == null) {
            return;
        }
        switch (moveState) {
            case 0: // 未动
                smoothMoveMarker.startSmoothMove();
                moveState = 1;
                moveStartButton.setText(getString(R.string.report_pause));
                break;
            case 1: // 正在动
                smoothMoveMarker.stopMove();
                moveState = 2;
                moveStartButton.setText(getString(R.string.report_continue));
                break;
            // A pause resumes with the same call that started the replay, and the state goes back
            // to 1.
            case 2: // 停止了
                smoothMoveMarker.startSmoothMove();
                moveState = 1;
                moveStartButton.setText(getString(R.string.report_pause));
                break;
            case 3: // 到达终点
                smoothMoveMarker.setPosition(new LatLng(39.97617053371078, 116.3499049793749));
                // After arrival the points are parsed and set again before starting, so the replay
                // runs over the whole path once more.
                List<LatLng> points = parsePath();
                smoothMoveMarker.setPoints(points);
                smoothMoveMarker.startSmoothMove();
                moveState = 1;
                moveStartButton.setText(getString(R.string.report_pause));
                break;
        }
    }

    @Override
    public void addDisposable(Disposable d) {

    }

    @Override
    public void showError(String errorMsg) {
        SnackbarUtils.showSnackbar(placeTextView, errorMsg);
    }

    @Override
    public void showSearchResults(Object searchedReportList) {
        // The reply is cast to StatusResult, and code 1 counts as success; the flag is saved to
        // the report through updateReport whether the upload succeeded or not.
        String message = ((StatusResult) searchedReportList).getMessage();
        uploadSuccess = ((StatusResult) searchedReportList).getCode() == 1;
        if (workReport != null) {
            workReport.setExist(uploadSuccess);
            reportPresenter.updateReport(workReport);
        }
        // A snackbar is shown only when the reply carries a message.
        if (message != null)
            SnackbarUtils.showSnackbar(placeTextView, message);
    }

    @Override
    public void showPageResults(Object pageList) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Without a report neither upload nor delete can run, so any item goes to the default
        // handling.
        if (workReport == null)
            return super.onOptionsItemSelected(item);

        if (id == R.id.item_upload) {
            // Cleared first so that only a later reply with code 1 makes onBackPressed report
            // success.
            uploadSuccess = false;
            String area = workReport.getArea();
            int mu = 0;
            // A null area or "<=0" leaves mu at 0; otherwise the area is multiplied by 666.66 and
            // truncated, e.g. "1.5" gives 999.99, sent as "999". A non-numeric area throws
            // NumberFormatException.
            if (area != null && !area.equals("<=0")) {
                double v = Double.valueOf(area);

                mu = (int) (v * 666.66);
            }
            reportPresenter.uploadReport(workReport.getDroneId(), workReport.getPath(), workReport.getPump_path(),
                    workReport.getStartTime(), workReport.getEndTime(),
                    mu + "", "0243", "35", "35", workReport.getDose_spray()
            );
        } else if (id == R.id.item_delete) {
            // Deletes the report through the presenter, then sets result code 2 and closes the
            // screen.
            reportPresenter.deleteReport(workReport.getId());
            setResult(2);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the replay without changing moveState or the button text; smoothMoveMarker is null
     * when the path was missing or empty.
     */
    public void move(View view) {
        smoothMoveMarker.startSmoothMove();
    }

    @Override
    public void onBackPressed() {
        // Result 3 with the extra "flag_upload_success" is set only after a successful upload;
        // otherwise the caller gets the activity's existing result.
        if (uploadSuccess) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag_upload_success", uploadSuccess);
            setResult(3, getIntent().putExtras(bundle));
        }
        super.onBackPressed();
    }
}
