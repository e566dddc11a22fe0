/*
 * Shows and edits three flight-controller parameters for obstacle avoidance and radar
 * (AVOID_ENABLE, POSCON_RADR_SEN, POSCON_CROP_ALT), and displays live readings for three sensors.
 * A debounced click on the read or save button starts a request and stores its kind in
 * requestState. A one-second Handler loop then resends those reads or writes until the replies
 * arrive or five ticks pass. Replies come back through onParameterReceived, which fills the
 * widgets and ends the request once both the enable and the sensitivity values have come in.
 * onRate, onScale and onLevel each write a state label and a distance into their own text views.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.callback.RateListener;
import com.calmevel.android.swellpro.util.DebouncedClickListener;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.UnitUtils;

import java.util.List;

import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

public class RadarFragment extends BaseFragment implements ParameterListener, RateListener {

    protected TextView avoidRadarStateText; // 避障雷达状态
    private EditText cropAltEdit;
    private RadioButton lowRadio, middleRadio, highRadio;
    private ToggleButton avoidToggle;
    private TextView avoidContentText;
    private org.britevel.core.drone.Drone drone8;
    private TextView radarStateText, avoidRadarText, avoidVisionStateText, avoidVisionText;
    private TextView radarHeightText;
    private Button saveBatteryButton;

    /**
     * The click handler clears both flags, so each new request waits for fresh replies. Crop
     * altitude has no flag because completion does not wait for it.
     */
    private boolean avoidReceived, senseReceived;
    /**
     * These commands are reused for every write, and sendParams overwrites their value before each
     * send.
     */
    private CalibrationCommand avoidEnableParam = new CalibrationCommand("AVOID_ENABLE");
    private CalibrationCommand radarSenParam = new CalibrationCommand("POSCON_RADR_SEN");
    private CalibrationCommand cropAltParam = new CalibrationCommand("POSCON_CROP_ALT");
    /**
     * Parsed from the edit box by the save path, in the units of that box. sendParams converts it
     * back before sending.
     */
    private Double cropAltValue;
    /**
     * Null until the first click. Every path that starts the timeout sets this first, so the
     * switch in checkTimeout always sees a value.
     */
    private ERequestStates requestState;
    /**
     * Guards the completion block in onParameterReceived. The loading dismissal and the write
     * toast then happen once per request, even if more replies arrive afterwards.
     */
    private boolean awaitingReply = true;


    private void bindViews(View view) {
        cropAltEdit = (EditText) view.findViewById(R.id.etCropAlt);
        lowRadio = (RadioButton) view.findViewById(R.id.rb_low);
        middleRadio = (RadioButton) view.findViewById(R.id.rb_middle);
        highRadio = (RadioButton) view.findViewById(R.id.rb_high);
        avoidToggle = (ToggleButton) view.findViewById(R.id.btnAvoid);
        avoidContentText = (TextView) view.findViewById(R.id.tvAvoidContent);
        radarStateText = (TextView) view.findViewById(R.id.tvRadarState);
        avoidRadarStateText = (TextView) view.findViewById(R.id.tvAvoidRadarState);
        avoidRadarText = (TextView) view.findViewById(R.id.tvAvoidRadar);
        avoidVisionStateText = (TextView) view.findViewById(R.id.tvAvoidVisionState);
        avoidVisionText = (TextView) view.findViewById(R.id.tvAvoidVision);
        radarHeightText = (TextView) view.findViewById(R.id.tvRadarHeight);
        Button btnRead = (Button) view.findViewById(R.id.btn_battery_read);
        saveBatteryButton = (Button) view.findViewById(R.id.btnSaveBattery);
        btnRead.setOnClickListener(buttonClickListener);
        saveBatteryButton.setOnClickListener(buttonClickListener);
        // Keeps the label in step with the toggle. sendParams reads this label, not the toggle, to
        // decide which AVOID_ENABLE value to send.
        avoidToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    avoidContentText.setText(getString(R.string.avoid_radar_open));
                } else {
                    avoidContentText.setText(getString(R.string.avoid_radar_close));
                }
            }
        });
    }

    DebouncedClickListener buttonClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // Every action needs a live link. When disconnected, nothing is sent and only the
            // flight toast appears.
            boolean mConnected = drone8.mavClient.isConnected();
            if (mConnected) {
                senseReceived = false;
                avoidReceived = false;
                awaitingReply = true;
                // Points parameter replies at this fragment so the onParameterReceived callback
                // receives them.
                drone8.parameters.parameterListener = RadarFragment.this;
                int id = v.getId();
                if (id == R.id.btn_battery_read) {
                    // The save button becomes visible only once a read has been started.
                    saveBatteryButton.setVisibility(View.VISIBLE);
                    requestState = ERequestStates.READ;
                    showDefaultLoading();
                    startTimeout();
                    // All three reads go out together, but completion in onParameterReceived waits
                    // for the first two only.
                    drone8.parameters.readParameter("AVOID_ENABLE");
                    drone8.parameters.readParameter("POSCON_RADR_SEN");
                    drone8.parameters.readParameter("POSCON_CROP_ALT");
                } else if (id == R.id.btnSaveBattery) {
                    String value = cropAltEdit.getText().toString();
                    if (FlightDisplayUtils.isEmptyString(value)) {
                        Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            cropAltValue = Double.valueOf(value);
                        } catch (NumberFormatException e) {
                            cropAltEdit.setText("");
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The bounds 0 and 3 go through the same conversion used when a read crop
                        // altitude is put into this box, so the check is made in the units the
                        // user typed. For example, if the bounds convert to 0 and 3, "3.5" is
                        // cleared and rejected while "2" is written.
                        double minCropAlt = UnitUtils.convertLength(0, true);
                        double maxCropAlt = UnitUtils.convertLength(3, true);
                        if (cropAltValue < minCropAlt || cropAltValue > maxCropAlt) {
                            cropAltEdit.setText("");
                        }
                        if (cropAltValue < minCropAlt || cropAltValue > maxCropAlt) {
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        } else {
                            // The timeout starts before the first send, so the retry loop covers
                            // that send.
                            requestState = ERequestStates.WRITE;
                            startTimeout();
                            showDefaultLoading();
                            sendParams();
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
            }
        }
    };

    private void resetDisplay() {
        String range = UnitUtils.formatAltitudeRange(0, 3);
        cropAltEdit.setHint(range);
        radarHeightText.setText(UnitUtils.formatAltitude(0));
        avoidRadarText.setText(UnitUtils.formatAltitude(0));
        avoidVisionText.setText(UnitUtils.formatAltitude(0));
    }

    /**
     * Removes any queued tick and resets the counter. Pressing a button again therefore restarts
     * the full five-tick window instead of stacking a second loop.
     */
    private void startTimeout() {
        stopTimeout();
        retryCount = 0;
        handler.postDelayed(timeoutRunnable, 1000);
    }

    private void stopTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Counts ticks since the last startTimeout. The runnable increments it before each check.
     */
    private int retryCount = 0;

    private Handler handler = new Handler();
    /**
     * Fires one second after startTimeout and reposts itself while checkTimeout returns true. This
     * gives resends at one, two, three and four seconds and the timeout at five.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount += 1;
            if (checkTimeout(retryCount)) {
                handler.postDelayed(this, 1_000L);
            }
        }
    };

    /**
     * At a count of 5 this shows the timeout toast, hides loading and returns false to end the
     * loop. Below 5 it repeats the request of the current kind and returns true. IDLE resends
     * nothing but still keeps the loop going.
     */
    public boolean checkTimeout(int retryCount) {
        if (retryCount >= 5) {
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissLoading();
            return false;
        }
        switch (requestState) {
            case READ:
                drone8.parameters.readParameter("AVOID_ENABLE");
                drone8.parameters.readParameter("POSCON_RADR_SEN");
                drone8.parameters.readParameter("POSCON_CROP_ALT");
                break;
            case WRITE:
                sendParams();
                break;
            case IDLE:
            default:
                break;
        }
        return true;
    }

    private void sendParams() {
        // Compares the label text, which is set by the toggle listener or by a received reply. The
        // open string gives 1 and any other text gives 0.
        avoidEnableParam.value = avoidContentText.getText().equals(getString(R.string.avoid_radar_open)) ? 1 : 0;
        drone8.parameters.sendParameter(avoidEnableParam);
        // With no radio checked, radarSenParam keeps whatever value it last held.
        if (lowRadio.isChecked()) {
            radarSenParam.value = 0;
        } else if (middleRadio.isChecked()) {
            radarSenParam.value = 1;
        } else if (highRadio.isChecked()) {
            radarSenParam.value = 2;
        }
        drone8.parameters.sendParameter(radarSenParam);
        // Sends the value parsed by the save path. It is converted with the false flag, the
        // reverse of the true flag used when a read value is shown in the box.
        cropAltParam.value = UnitUtils.convertLength(cropAltValue, false);
        drone8.parameters.sendParameter(cropAltParam);
    }

    private enum ERequestStates {
        READ, WRITE, IDLE
    }


    @Override
    public void onRate(float rate, byte b) {
        // Only 0 and 1 change the state label; any other value leaves it as it was. The distance
        // below updates on every call.
        if (b == 0) {
            avoidRadarStateText.setText(getString(R.string.disconnected));
            avoidRadarStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else if (b == 1) {
            avoidRadarStateText.setText(getString(R.string.connected));
            avoidRadarStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        }
        double distance = UnitUtils.convertLength(rate, false);
        avoidRadarText.setText(UnitUtils.formatAltitude(distance));
    }

    @Override
    public void onScale(float level, float b) {
        // Unlike onRate and onLevel, any nonzero b counts as connected here.
        if (b == 0) {
            radarStateText.setText(getString(R.string.disconnected));
            radarStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            radarStateText.setText(getString(R.string.connected));
            radarStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        }
        double height = UnitUtils.convertLength(level, false);
        radarHeightText.setText(UnitUtils.formatAltitude(height));
    }

    @Override
    public void onParametersReceived(List<CalibrationCommand> list) {

    }

    @Override
    public void onParameterReceived(CalibrationCommand commandStructure, int errorCode, int complete) {
        // Null commands are ignored, so they neither fill widgets nor count toward completion.
        if (commandStructure != null) {
            switch (commandStructure.name) {
                case "AVOID_ENABLE":
                    // Zero shows closed. Any nonzero value shows open and checks the toggle, and
                    // the toggle change also fires its listener.
                    avoidContentText.setText(getString(commandStructure.value == 0 ? R.string.avoid_radar_close : R.string.avoid_radar_open));
                    if (commandStructure.value == 0) {
                        avoidToggle.setChecked(false);
                    } else {
                        avoidToggle.setChecked(true);
                    }
                    avoidReceived = true;
                    break;
                case "POSCON_RADR_SEN":
                    // Values other than 0, 1 or 2 leave the radios as they were but still count as
                    // received.
                    if (commandStructure.value == 0) {
                        lowRadio.setChecked(true);
                    } else if (commandStructure.value == 1) {
                        middleRadio.setChecked(true);
                    } else if (commandStructure.value == 2) {
                        highRadio.setChecked(true);
                    }
                    senseReceived = true;
                    break;
                case "POSCON_CROP_ALT":
                    double alt = UnitUtils.convertLength(commandStructure.value, true);
                    // Shown in Double's default text form, so 2.5 becomes "2.5".
                    cropAltEdit.setText("" + alt);
                    break;
            }
            // Completion needs both flags, and the write toast appears only for WRITE requests.
            // Stopping the timeout here is what prevents the later retries.
            if (avoidReceived && senseReceived && awaitingReply) {
                awaitingReply = false;
                if (requestState == ERequestStates.WRITE) {
                    Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
                }
                stopTimeout();
                dismissLoading();
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extra_radar, container, false);
        // drone8 is assigned only here, so the click handlers and callbacks rely on the view
        // having been created.
        drone8 = app.drone;
        // Hands this fragment to the app through setAvoidListener. The fragment implements
        // RateListener for the sensor readings below.
        app.setAvoidListener(this);
        // Views must be bound before resetDisplay, which writes to them.
        bindViews(view);
        resetDisplay();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // parameterListener holds a single listener. Claiming it on start, and again when the
        // fragment is shown, routes replies back here after another screen has taken it.
        drone8.parameters.parameterListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes any queued tick, so no resend or timeout toast runs after the fragment is
        // destroyed.
        stopTimeout();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            drone8.parameters.parameterListener = this;
        }
    }

    @Override
    public void onLevel(float level, byte b) {
        // Same rule as onRate: only 0 and 1 change the vision state label, while the distance
        // always updates.
        if (b == 0) {
            avoidVisionStateText.setText(getString(R.string.disconnected));
            avoidVisionStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else if (b == 1) {
            avoidVisionStateText.setText(getString(R.string.connected));
            avoidVisionStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        }
        double distance = UnitUtils.convertLength(level, false);
        avoidVisionText.setText(UnitUtils.formatAltitude(distance));
    }
}
