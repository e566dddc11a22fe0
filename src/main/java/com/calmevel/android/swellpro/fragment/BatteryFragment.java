/*
 * Shows and edits the drone's battery failsafe settings: the action radio group and two alarm
 * fields map onto FS_BATT_ENABLE, FS_BATT_WARNING and FS_BATT_VOLTAGE, and an optional measured
 * voltage is sent as a calibration request. The read and save buttons reset the received flags,
 * show a loading view, start a one-second retry timer and send their requests. onParameterReceived
 * fills the fields, and once all three parameters have arrived it stops the timer and hides the
 * loading view. Drone events refresh the battery readout, and a broadcast receiver reports
 * calibration results.
 */
package com.calmevel.android.swellpro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.view.FlowRadioGroup;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.DroneListener;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

public class BatteryFragment extends BaseFragment implements DroneListener, ParameterListener, View.OnClickListener {

    private org.britevel.core.drone.Drone drone2;
    private FlowRadioGroup radioGroup;
    private RadioButton rbClose, rbReturn, rbHang, rbLand, rbHangLand;
    private Button saveButton;
    private EditText alarm1Input;
    private EditText alarm2Input;
    private Button readButton;
    /**
     * Reusable command objects for writes: writeParams sets their value and sends them, while
     * multParam is only checked for null in writeMeasure.
     */
    private CalibrationCommand enableParam = new CalibrationCommand("FS_BATT_ENABLE");
    private CalibrationCommand voltageParam = new CalibrationCommand("FS_BATT_VOLTAGE");
    private CalibrationCommand warningParam = new CalibrationCommand("FS_BATT_WARNING");
    private CalibrationCommand multParam = new CalibrationCommand("BATT_VOLT_MULT");
    /**
     * Names passed to readParameter; the switch in onParameterReceived matches the same strings
     * literally.
     */
    private String enableParamName = "FS_BATT_ENABLE";
    private String voltageParamName = "FS_BATT_VOLTAGE";
    private String warningParamName = "FS_BATT_WARNING";
    private String multParamName = "BATT_VOLT_MULT";
    /**
     * Each is set when its reply arrives and cleared on every connected click. A request counts as
     * complete only when all three are true; a BATT_VOLT_MULT reply is not required.
     */
    private boolean enableReceived;
    private boolean warningReceived;
    private boolean voltageReceived;
    private CalibrationReceiver calibrationReceiver;
    private AppSession appSettings;

    private EditText measureInput;

    /**
     * Guards the completion branch so the write toast, stopTimeout and dismissLoading run once per
     * request, even if more replies arrive afterwards.
     */
    private boolean awaitingResponses = true;

    /**
     * Chooses what each retry tick resends: READ repeats the four reads, WRITE repeats
     * writeParams, and IDLE resends nothing.
     */
    public ERequestStates requestState = ERequestStates.IDLE;
    private int retryCount = 0;

    private enum ERequestStates {
        READ,
        WRITE,
        IDLE
    }

    private android.os.Handler handler = new Handler();


    /**
     * Each run counts a tick and reschedules itself one second later while onRetryTick returns
     * true. From startTimeout this gives resending ticks at about 1, 2, 3 and 4 s, and a fifth at
     * about 5 s that reports the timeout and ends the chain.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (onRetryTick(retryCount)) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void bindViews(View view) {
        readButton = (Button) view.findViewById(R.id.btn_battery_read);
        radioGroup = (FlowRadioGroup) view.findViewById(com.calmevel.android.swellpro.R.id.rgBatWarn);
        rbClose = (RadioButton) view.findViewById(com.calmevel.android.swellpro.R.id.rb_close);
        rbReturn = (RadioButton) view.findViewById(com.calmevel.android.swellpro.R.id.rb_return);
        rbHang = (RadioButton) view.findViewById(com.calmevel.android.swellpro.R.id.rb_hang);
        rbLand = (RadioButton) view.findViewById(com.calmevel.android.swellpro.R.id.rb_land);
        rbHangLand = (RadioButton) view.findViewById(com.calmevel.android.swellpro.R.id.rb_hang_land);
        alarm1Input = (EditText) view.findViewById(com.calmevel.android.swellpro.R.id.etAlarm1);
        alarm2Input = (EditText) view.findViewById(com.calmevel.android.swellpro.R.id.etAlarm2);
        batteryDisplay = (TextView) view.findViewById(com.calmevel.android.swellpro.R.id.display_battery);
        measureInput = (EditText) view.findViewById(com.calmevel.android.swellpro.R.id.etMeasure);
        saveButton = (Button) view.findViewById(R.id.btnSaveBattery);
        saveButton.setOnClickListener(this);
        // The save button stays hidden until a read has been started from the read button.
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Maps the value, truncated to int, onto a radio button: 0 close, 3 return, 6 hang, 1 land, 8
     * hang-land. For example, 3.7 truncates to 3 and checks return, while 2 or any other value
     * leaves the current selection unchanged.
     */
    private void checkRadioFor(final CalibrationCommand param) {
        int value = (int) param.value;
        if (value == 0)
            radioGroup.check(rbClose.getId());
        else if (value == 3)
            radioGroup.check(rbReturn.getId());
        else if (value == 6)
            radioGroup.check(rbHang.getId());
        else if (value == 1)
            radioGroup.check(rbLand.getId());
        else if (value == 8)
            radioGroup.check(rbHangLand.getId());
    }

    private void setListeners() {
        readButton.setOnClickListener(this);
    }

    /**
     * Removes any pending tick first so only one retry chain runs, then restarts the count from
     * zero.
     */
    private void startTimeout() {
        stopTimeout();
        retryCount = 0;
        handler.postDelayed(timeoutTask, 1000);
    }

    private void stopTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onParametersReceived(List<CalibrationCommand> list) {

    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType droneEventsType, org.britevel.core.drone.Drone drone) {
        // Every event type refreshes the readout from the value held by AppSession, not from the
        // drone argument; 11.1 is shown as 11.10.
        double currentBattery = appSettings.getBatteryVoltage();
        DecimalFormat df = new DecimalFormat("0.00");
        String currentBatteryString = df.format(currentBattery);
        batteryDisplay.setText(currentBatteryString);
    }


    @Override
    public void onParameterReceived(CalibrationCommand parameter, int index, int count) {
        // Null replies are ignored and do not count toward completion.
        if (parameter == null)
            return;
        switch (parameter.name) {
            case "FS_BATT_ENABLE":
                checkRadioFor(parameter);
                enableReceived = true;
                break;
            case "FS_BATT_VOLTAGE":
                double voltageAux = parameter.value;
                // Locale.US keeps a dot as the decimal separator, so 10.5 shows as 10.50 and
                // Float.valueOf in writeParams can parse it back.
                String voltage = String.format(Locale.US, "%.2f", voltageAux);
                alarm2Input.setText(voltage);
                voltageReceived = true;

                break;
            case "FS_BATT_WARNING":
                double alarmAux = parameter.value;
                String alarm = String.format(Locale.US, "%.2f", alarmAux);
                alarm1Input.setText(alarm);
                warningReceived = true;
                break;
            case "BATT_VOLT_MULT":


                break;


        }

        // Completion needs the enable, voltage and warning replies since the last click, in any
        // order.
        if (enableReceived && voltageReceived && warningReceived) {
            if (awaitingResponses) {
                awaitingResponses = false;
                // Only a save shows the written toast; a read just closes the loading view.
                if (requestState == ERequestStates.WRITE) {
                    Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.write),
                            Toast.LENGTH_SHORT).show();
                }
                stopTimeout();
                dismissLoading();
            }
        }
    }

    /**
     * Called by timeoutTask with the tick count, and returns whether another tick should be
     * scheduled. At count 5 or more it shows the timeout toast and dismisses the loading view
     * without resending.
     */
    public boolean onRetryTick(int count) {
        if (count >= 5) {
            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.timeout),
                    Toast.LENGTH_SHORT).show();
            dismissLoading();
            return false;
        }

        switch (requestState) {
            case READ:

                // Same four reads, in the same order and with the same 30 ms pauses, as the read
                // button sends.
                drone2.parameters.readParameter(enableParamName);
                SystemClock.sleep(30);

                drone2.parameters.readParameter(voltageParamName);
                SystemClock.sleep(30);

                drone2.parameters.readParameter(warningParamName);
                SystemClock.sleep(30);

                drone2.parameters.readParameter(multParamName);

                break;
            case WRITE:
                writeParams();
                break;
        }

        return true;
    }

    /**
     * Sends the optional measured voltage as a calibration request; the outcome arrives through
     * CalibrationReceiver or the 2 s check below.
     */
    private void writeMeasure() {
        if (multParam == null) {
            return;
        }
        // Non-numeric text shows the out-of-range message. The value is clamped to 6..60, e.g. 4
        // becomes 6 and 75 becomes 60, and the field is rewritten to match.
        float measure;
        try {
            measure = Float.valueOf(measureInput.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.content4),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (measure < 6) {
            measure = 6;
            measureInput.setText("6");
        }
        if (measure > 60) {
            measure = 60;
            measureInput.setText("60");
        }

        // The flag is set before the request goes out. If calibratePending is still true 2 s
        // later, the flag is cleared and, while the page is attached, the attempt is reported as
        // timed out.
        ActionFlags.calibratePending = true;
        DroneCommands.sendCalibrationMode(drone2, measure);
        measureInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActionFlags.calibratePending) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                    }
                    ActionFlags.calibratePending = false;
                }
            }
        }, 2000);
    }

    /**
     * Builds the enable value from the checked button, the reverse of checkRadioFor; with no
     * button checked, enableParam keeps whatever value it already held. Then it sends the critical
     * field (alarm2) as FS_BATT_VOLTAGE and the warning field (alarm1) as FS_BATT_WARNING, each
     * parsed as a float and widened to double.
     */
    private void writeParams() {
        int checkID = radioGroup.getCheckedRadioButtonId();
        if (checkID == rbClose.getId())
            enableParam.value = 0;
        else if (checkID == rbReturn.getId())
            enableParam.value = 3;
        else if (checkID == rbHang.getId())
            enableParam.value = 6;
        else if (checkID == rbLand.getId())
            enableParam.value = 1;
        else if (checkID == rbHangLand.getId())
            enableParam.value = 8;

        drone2.parameters.sendParameter(enableParam);

        double voltage = Float.valueOf(alarm2Input.getText().toString());
        voltageParam.value = voltage;
        drone2.parameters.sendParameter(voltageParam);

        double warning = Float.valueOf(alarm1Input.getText().toString());
        warningParam.value = warning;
        drone2.parameters.sendParameter(warningParam);
    }

    @Override
    public void onClick(View v) {
        // While the link is down nothing is sent and only the flight toast is shown.
        if (drone2.mavClient.isConnected()) {
            // Reclaims the parameter listener, which onStop clears, and resets completion state
            // before each new request.
            drone2.parameters.parameterListener = this;

            warningReceived = false;
            voltageReceived = false;
            enableReceived = false;

            awaitingResponses = true;

            switch (v.getId()) {
                case R.id.btn_battery_read:
                    // Reading reveals the save button, so a save can only follow a read.
                    saveButton.setVisibility(View.VISIBLE);
                    requestState = ERequestStates.READ;

                    showDefaultLoading();
                    startTimeout();

                    drone2.parameters.readParameter(enableParamName);
                    SystemClock.sleep(30);

                    drone2.parameters.readParameter(voltageParamName);
                    SystemClock.sleep(30);

                    drone2.parameters.readParameter(warningParamName);
                    SystemClock.sleep(30);

                    drone2.parameters.readParameter(multParamName);
                    break;

                case R.id.btnSaveBattery:
                    // Both alarm fields must be non-empty numbers from 7 to 60 inclusive. Each
                    // out-of-range field is cleared before a single error toast. For example,
                    // warning 5 with critical 10 clears only the warning field and sends nothing.
                    if (!FlightDisplayUtils.isEmptyString(alarm1Input.getText().toString()) && !FlightDisplayUtils.isEmptyString(alarm2Input.getText().toString())) {
                        String w = alarm1Input.getText().toString();
                        String c = alarm2Input.getText().toString();
                        double warn;
                        double cri;
                        try {
                            warn = Double.parseDouble(w);
                            cri = Double.parseDouble(c);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.content4),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (warn < 7 || warn > 60) {
                            alarm1Input.setText("");
                        }
                        if (cri < 7 || cri > 60) {
                            alarm2Input.setText("");
                        }

                        if (warn < 7 || warn > 60 || cri < 7 || cri > 60) {
                            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.content4),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The state is set before startTimeout, so retry ticks resend the writes.
                        requestState = ERequestStates.WRITE;

                        showDefaultLoading();
                        startTimeout();

                        writeParams();
                    } else {
                        Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.not_empty),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The measure goes out only after a valid save has been sent; an empty field
                    // skips calibration.
                    if (!FlightDisplayUtils.isEmptyString(measureInput.getText().toString())) {
                        writeMeasure();
                    }

                    break;
            }
        } else {
            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.flight),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.calmevel.android.swellpro.R.layout.fragment_settings_battery, container, false);
        // drone2 is first assigned here, so every later method relies on onCreateView having run.
        drone2 = app.drone;
        bindViews(root);
        appSettings = AppSession.getInstance();
        setListeners();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data");
        calibrationReceiver = new CalibrationReceiver();
        // Registered on the activity here and unregistered in onDestroyView, so the pair follows
        // the view lifecycle.
        getActivity().registerReceiver(calibrationReceiver, intentFilter);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending retry ticks so none fire after the view is gone.
        stopTimeout();
        getActivity().unregisterReceiver(calibrationReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again re-registers both listeners; parameterListener is a single field,
        // so the last assignment wins.
        if (!hidden) {
            drone2.events.addDroneListener(this);
            drone2.parameters.parameterListener = this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, which removes the drone listener and clears the parameter listener.
        drone2.events.addDroneListener(this);
        drone2.parameters.parameterListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        drone2.events.removeDroneListener(this);
        drone2.parameters.parameterListener = null;
    }

    /**
     * Shows the matching toast for the two calibration results carried in the data extra; any
     * other extra is ignored.
     */
    private class CalibrationReceiver extends BroadcastReceiver {

        private String action;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("data")) {
                action = intent.getStringExtra("data");
                switch (action) {
                    case "cal success":
                        Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.volt10), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case "cal fail":
                        Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.volt11), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }

            }
        }
    }

    /**
     * Bound in bindViews and updated by onDroneEvent.
     */
    private TextView batteryDisplay;
}
