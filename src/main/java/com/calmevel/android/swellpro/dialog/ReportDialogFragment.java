/*
 * Shows a framed dialog for filling in and confirming a work report. onCreateView reads the path,
 * pump path, start and end times and area from the arguments and creates the presenter.
 * onViewCreated fills the views with the elapsed time, area, spray dose and date, and fills the
 * work place from the phone location. Confirming checks the user name and the spray value, builds
 * a WorkReport, saves it through the presenter, and uploads it when isReportAllowed passes. When
 * the presenter later calls showSearchResults, the exist flag of the last built report is set and
 * the report is updated again.
 */
package com.calmevel.android.swellpro.dialog;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.presenter.workreport.WorkReportPresenter;
import com.calmevel.android.swellpro.view.workreport.WorkReportView;
import com.calmevel.android.swellpro.util.DateUtil;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.StringUtils;
import com.cyrenex.android.common.util.ToastUtils;

import java.util.List;
import java.util.Locale;

public class ReportDialogFragment extends DialogFragment
        implements View.OnClickListener, WorkReportView {

    private EditText workPlaceView;
    private Spinner flightModeSpinner;
    private TextView dayTimeView;
    private TextView workTimeView;
    private TextView areaView;
    private EditText sprayInput;
    private EditText userNameInput;
    private TextView sprayDoseView;
    protected AppSession dataManager;

    private String[] modeNames = new String[3];
    private int selectedIndex;
    protected BriteVelApp app;
    private String path;
    private String pumpPath;
    private Long startTime;
    private Long endTime;
    private String area;
    private WorkReportPresenter reportPresenter;
    private WorkReport report;

    @Override
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showSearchResults(Object result) {
        // Only a result code of 1 counts as existing; any other code sets the flag to false.
        boolean isExist = ((StatusResult) result).getCode() == 1 ? true : false;
        // report stays null until the confirm button builds one, so a result that arrives before
        // that is ignored.
        if (report != null) {
            report.setExist(isExist);
            reportPresenter.updateReport(report);
        }
    }

    @Override
    public void showPageResults(Object pageBean) {
    }

    /**
     * Returns true only if the app is online and the stored login is no more than two days old; an
     * older login also clears the stored login state as a side effect.
     */
    public boolean isReportAllowed() {
        boolean isOnline = app.isOnline();
        if (isOnline) {
            long currentTimeMillis = System.currentTimeMillis();
            long loginTime = PrefsHelper.getLoginTime(BriteVelApp.getInstance());
            // l is the number of milliseconds since login. For example, 50 hours gives 180,000,000
            // ms, which is above the 172,800,000 ms limit, so the login is cleared and false is
            // returned.
            long l = currentTimeMillis - loginTime;
            // the login is dropped after two days
            if (l > 2 * 24 * 60 * 60 * 1000) {
                PrefsHelper.clearLoginState(BriteVelApp.getInstance());
                isOnline = false;
            }
        }
        return isOnline;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Cancel closes the dialog without saving or uploading anything.
                getDialog().dismiss();
                break;
            case R.id.tvYes:
                String sprayInputStr = sprayInput.getText().toString();
                String userNameInputStr = userNameInput.getText().toString();
                String workPlaceViewStr = workPlaceView.getText().toString();
                String workAreaViewStr = areaView.getText().toString();
                String sprayDoseViewStr = sprayDoseView.getText().toString();
                // The work type is the spinner's entry at the time of the confirm.
                selectedIndex = flightModeSpinner.getSelectedItemPosition();
                flightModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // A blank user name shows the not_empty toast and returns, so the dialog stays
                // open for correction.
                if (StringUtils.isBlank(userNameInputStr)) {
                    ToastUtils.showToast(getActivity(), getString(R.string.not_empty));
                    return;
                }
                // The spray input must be non-blank and numeric, within 0.8 to 1.4 inclusive.
                if (StringUtils.isNotBlank(sprayInputStr)) {
                    double spray;
                    try {
                        spray = Double.valueOf(sprayInputStr);
                    } catch (NumberFormatException e) {
                        // Unparseable text becomes 0, which fails the range check below. So "abc"
                        // shows the content4 toast instead of throwing.
                        spray = 0;
                    }
                    // Both bounds are inclusive: "1.4" passes and "1.5" is rejected.
                    if (spray < 0.8 || spray > 1.4) {
                        ToastUtils.showToast(getActivity(), getString(R.string.content4));
                        return;
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.not_empty));
                    return;
                }
                // The indexes follow the modeNames order set in onCreateView. Any other position,
                // such as the spinner's -1 when nothing is selected, stores "N/A".
                String workType;
                if (selectedIndex == 0) {
                    workType = getString(R.string.Manual);
                } else if (selectedIndex == 1) {
                    workType = getString(R.string.auto_ab);
                } else if (selectedIndex == 2) {
                    workType = getString(R.string.auto_all);
                } else {
                    workType = "N/A";
                }
                // The id is null and the exist flag starts false. The spray value is stored as the
                // raw input text, not as the parsed number.
                report = new WorkReport(null, workPlaceViewStr, workType, startTime, endTime,
                        workAreaViewStr, sprayInputStr, sprayDoseViewStr, path, pumpPath,
                        dataManager.getDroneId(), userNameInputStr, false);
                // saveReport is called whether or not the upload below runs.
                reportPresenter.saveReport(report);
                if (isReportAllowed()) {
                    // The upload uses the values just stored on the report and runs only after the
                    // save call.
                    reportPresenter.uploadReport(report.getDroneId(), report.getPath(), report.getPump_path(), report.getStartTime(), report.getEndTime(), report.getDose_spray() + "", "0243", "35", "35", report.getDose_spray());
                }
                // The state-loss variant dismisses even after the host has saved its state, where
                // a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the custom theme drops the default dialog frame, and onStart sets
        // the window background and size.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogTheme);
        setCancelable(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything read here is needed by onViewCreated and onClick, which run after this
        // method.
        dataManager = AppSession.getInstance();
        app = BriteVelApp.getInstance();
        Bundle arguments = getArguments();
        if (arguments != null) {
            pumpPath = arguments.getString("pump_path");
            path = arguments.getString("path");
            // Bundle.getLong returns 0 for a missing key, so a missing time becomes 0, not null.
            startTime = arguments.getLong("startTime");
            endTime = arguments.getLong("endTime");
            area = arguments.getString("area");
        }
        reportPresenter = new WorkReportPresenter(this, getContext());
        // This order fixes how spinner positions map to labels, both in the adapter and in the
        // work type chosen in onClick.
        modeNames[0] = getString(R.string.Manual);
        modeNames[1] = getString(R.string.auto_ab);
        modeNames[2] = getString(R.string.auto_all);
        return inflater.inflate(R.layout.layout_report, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the host closes the dialog, so values typed in it are lost.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside the dialog do not close it. Back still cancels it, because onCreate made
        // it cancelable.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        // The window is a 260 dp square at 90% opacity.
        lp.height = FlightDisplayUtils.dpToPx(getActivity(), 260.0f);
        lp.width = FlightDisplayUtils.dpToPx(getActivity(), 260.0f);
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dose is rounded to one decimal in the device locale. For example, 2.36 shows as
        // "2.4", and some locales use a comma as the decimal mark.
        String sprayDose =
                String.format(Locale.getDefault(), "%.1f", dataManager.getSprayDose());
        String dayTime = DateUtil.getDayTime();
        workPlaceView = (EditText) view.findViewById(R.id.tvWorkPlace);
        flightModeSpinner = (Spinner) view.findViewById(R.id.sp_flight_mode);
        dayTimeView = (TextView) view.findViewById(R.id.tvDayTime);
        if (dayTime != null) {
            dayTimeView.setText(dayTime);
        }
        workTimeView = (TextView) view.findViewById(R.id.tvWorkTime);
        // Shows the elapsed milliseconds between the start and end times in clock form.
        workTimeView.setText(FlightDisplayUtils.formatClock(endTime - startTime));
        areaView = (TextView) view.findViewById(R.id.tvArea);
        areaView.setText(area);
        sprayInput = (EditText) view.findViewById(R.id.etMuSpray);
        userNameInput = (EditText) view.findViewById(R.id.etUserName);
        sprayDoseView = (TextView) view.findViewById(R.id.tvSprayDose);
        sprayDoseView.setText(sprayDose);
        TextView yesText = (TextView) view.findViewById(R.id.tvYes);
        TextView cancelBtnText = (TextView) view.findViewById(R.id.tvCancel);
        yesText.setOnClickListener(this);
        cancelBtnText.setOnClickListener(this);
        // The drop-down builds a new spinner_ct row on each call instead of reusing cnvtView, and
        // it colours the currently selected entry blue.
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.myspinner, modeNames) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                TextView mainText = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.spinner_ct, prnt, false);
                mainText.setText(getItem(position));
                if (flightModeSpinner.getSelectedItemPosition() == position) {
                    mainText.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_blue));
                }
                return mainText;
            }
        };
        flightModeSpinner.setAdapter(modeAdapter);
        // 工作地点
        Object location = dataManager.getPhoneLocation();
        // Both location branches append into this builder. The parts are joined with no separators
        // and blank parts are skipped, so a location with only a country and a city gives their
        // two names run together.
        StringBuilder stringBuilder = new StringBuilder();
        if (location != null) {
            // An AMapLocation already carries the address parts, so the field is filled at once on
            // this thread.
            if (location instanceof AMapLocation) {
                String country = ((AMapLocation) location).getCountry();
                String province = ((AMapLocation) location).getProvince();
                String city = ((AMapLocation) location).getCity();
                String district = ((AMapLocation) location).getDistrict();
                String street = ((AMapLocation) location).getStreet();
                if (StringUtils.isNotBlank(country)) {
                    stringBuilder.append(country);
                }
                if (StringUtils.isNotBlank(province)) {
                    stringBuilder.append(province);
                }
                if (StringUtils.isNotBlank(city)) {
                    stringBuilder.append(city);
                }
                if (StringUtils.isNotBlank(district)) {
                    stringBuilder.append(district);
                }
                if (StringUtils.isNotBlank(street)) {
                    stringBuilder.append(street);
                }
                workPlaceView.setText(stringBuilder.toString());
            } else if (location instanceof Location) {
                // A plain Location has to be reverse geocoded. The default locale makes the names
                // come back in the device language.
                final Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                final Location fix = (Location) location;
                // Reverse geocoding may wait on the network, so it runs on the worker thread and
                // the text is set back on the view's thread.
                BaseActivity.workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // At most one address is requested. A null or empty result leaves the
                            // field unchanged.
                            List<Address> addressList = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);
                                String country = address.getCountryName();
                                String province = address.getAdminArea();
                                String city = address.getLocality();
                                String district = address.getSubLocality();
                                String street = address.getThoroughfare();
                                if (StringUtils.isNotBlank(country)) {
                                    stringBuilder.append(country);
                                }
                                if (StringUtils.isNotBlank(province)) {
                                    stringBuilder.append(province);
                                }
                                if (StringUtils.isNotBlank(city)) {
                                    stringBuilder.append(city);
                                }
                                if (StringUtils.isNotBlank(district)) {
                                    stringBuilder.append(district);
                                }
                                if (StringUtils.isNotBlank(street)) {
                                    stringBuilder.append(street);
                                }
                                final String place = stringBuilder.toString();
                                // The worker thread cannot touch the view, so the text is posted
                                // to run on the view's thread.
                                workPlaceView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        workPlaceView.setText(place);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any failure, such as a geocoder I/O error, is only printed, and the
                            // field keeps whatever it already holds.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
