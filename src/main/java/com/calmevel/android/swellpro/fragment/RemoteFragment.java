/*
 * Drives a drone remote-control settings screen: it shows live stick and channel values, runs a
 * three-press stick calibration, writes the calibrated limits as parameters, and reads and saves
 * the radio failsafe options. Stick values arrive through onDroneEvent. While a calibration stage
 * is recording, they are copied into the min, max and trim arrays, and the third press of the
 * calibration button writes those arrays through writeRcParams. Parameter echoes reach
 * onParameterReceived, which counts the twelve written names and stops the one-second retry loop
 * started by startTimeout. A broadcast receiver registered with the view advances the calibration
 * step when the device reports entry into calibration.
 */
package com.calmevel.android.swellpro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.StringUtils;

import java.util.List;

import org.britevel.core.MAVLink.MavlinkSender;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.DroneListener;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

/**
 * Must be registered both as the drone event listener and as drone.parameters.parameterListener to
 * get stick samples and parameter echoes; onStart, onClick and onHiddenChanged set these, and
 * onStop clears them.
 */
public class RemoteFragment extends BaseFragment implements ParameterListener, DroneListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView altText;
    private TextView eleText;
    private TextView thrText;
    private TextView yawText;
    private TextView ch5Label;
    private TextView ch6Label;
    private TextView ch7Label;
    private TextView ch8Label;
    private TextView ch9Label;
    private TextView ch10Label;
    private TextView ch11Label;
    private TextView ch12Label;
    private SeekBar ailBar;
    private SeekBar eleBar;
    private SeekBar hrBar;
    private SeekBar yawBar;
    private SeekBar ch5Bar;
    private SeekBar ch6Bar;
    private SeekBar ch7Bar;
    private SeekBar ch8Bar;
    private SeekBar ch9Bar;
    private SeekBar ch10Bar;
    private SeekBar ch11Bar;
    private SeekBar ch12Bar;
    private Drone drone;
    protected TextView statusText;
    private RadioButton backRadio;
    private RadioButton landingRadio;
    private RadioButton hoveringRadio;
    private RadioButton hangLandRadio;
    private RadioButton controlOpenRadio;
    private RadioButton controlOffRadio;
    private Button channelButton;
    private Button exitRcButton;
    /**
     * Calibration stage: 0 is waiting to start, 1 is recording stick extremes, 2 is recording the
     * centre. The receiver moves it from 0 to 1 on "rc success", the button moves it from 1 to 2,
     * and the third press resets it to 0.
     */
    private int channelStep = 0;
    private CalibrationCommand fsThrEnableParam = new CalibrationCommand("FS_THR_ENABLE");
    private CalibrationCommand rcFsContinueParam = new CalibrationCommand("RC_FS_CONTINUE");
    /**
     * recordingMin is true during stage 0 to 1 and widens the min and max arrays on every RC_IN
     * event. recordingMax is true during stage 2 and overwrites the trim array with the latest
     * sample.
     */
    private boolean recordingMin;
    private boolean recordingMax;
    protected EditText atEditText;
    /**
     * True means the next onItemSelected call is the one made while the spinner is being set up,
     * so it sends nothing.
     */
    private boolean spinnerInitialized = true;
    private RcResultReceiver resultReceiver;

    private CalibrationCommand rc1MinParam = new CalibrationCommand("RC1_MIN");
    private CalibrationCommand rc2MinParam = new CalibrationCommand("RC2_MIN");
    private CalibrationCommand rc3MinParam = new CalibrationCommand("RC3_MIN");
    private CalibrationCommand rc4MinParam = new CalibrationCommand("RC4_MIN");

    private CalibrationCommand rc1MaxParam = new CalibrationCommand("RC1_MAX");
    private CalibrationCommand rc2MaxParam = new CalibrationCommand("RC2_MAX");
    private CalibrationCommand rc3MaxParam = new CalibrationCommand("RC3_MAX");
    private CalibrationCommand rc4MaxParam = new CalibrationCommand("RC4_MAX");

    private CalibrationCommand rc1TrimParam = new CalibrationCommand("RC1_TRIM");
    private CalibrationCommand rc2TrimParam = new CalibrationCommand("RC2_TRIM");
    private CalibrationCommand rc3TrimParam = new CalibrationCommand("RC3_TRIM");
    private CalibrationCommand rc4TrimParam = new CalibrationCommand("RC4_TRIM");
    /**
     * One flag per calibration parameter, set when its echo arrives in onParameterReceived.
     * Success is reported only once all twelve are set, and all are cleared again both after
     * success and before each write.
     */
    private boolean rc1MinDone;
    private boolean rc2MinDone;
    private boolean rc3MinDone;
    private boolean rc4MinDone;

    private boolean rc1MaxDone;
    private boolean rc2MaxDone;
    private boolean rc3MaxDone;
    private boolean rc4MaxDone;
    private boolean rc1TrimDone;
    private boolean rc2TrimDone;
    private boolean rc3TrimDone;
    private boolean rc4TrimDone;

    private Button saveButton;
    private TextView introText;
    /**
     * Cleared in the third calibration press when a min, max or trim value falls outside its
     * accepted band; reset to true only when a new calibration starts at stage 0.
     */
    private boolean ailInRange = true,eleInRange = true,yawInRange = true;
    /**
     * Each pair is {lowest, highest} seen for one stick while recording; both start at 1500 so the
     * first sample below or above widens the pair from there.
     */
    private int[] rcRangeAilMinMax = {1500, 1500};
    private int[] rcRangeEleMinMax = {1500, 1500};
    private int[] rcRangeThrMinMax = {1500, 1500};
    private int[] rcRangeYawMinMax = {1500, 1500};
    /**
     * Index order in these three arrays is aileron, elevator, throttle, yaw, matching channels 0
     * to 3 and the RC1 to RC4 parameters.
     */
    private int[] rcTrimHighRange = {1500, 1500, 1500, 1500};
    private int[] rcMaxRange = {1500, 1500, 1500, 1500};
    private int[] rcMinRange = {1500, 1500, 1500, 1500};
    /**
     * Count of one-second ticks since the last startTimeout; the fifth tick ends the retry loop
     * with a timeout.
     */
    private int timeoutTicks = 0;
    private Handler timeoutHandler = new Handler();
    /**
     * WRITE makes each timeout tick resend the calibration parameters; IDLE lets ticks only count
     * toward the timeout.
     */
    public ERequestStates requestState = ERequestStates.IDLE;
    // Runs once a second until the write is confirmed or the tick limit is hit.
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Increments the field, not this local, so the count survives between postings of the
            // same Runnable.
            int timeoutTicks = ++RemoteFragment.this.timeoutTicks;
            // Reposting only on true means the loop ends either here on the fifth tick or when
            // stopTimeout removes the pending callback.
            if (RemoteFragment.this.checkWriteTimeout(timeoutTicks)) {
                timeoutHandler.postDelayed(this, 1000L);
            }

        }
    };

    /**
     * Maps the FS_THR_ENABLE value onto a radio button: 1 is back, 3 landing, 4 hovering, 5
     * hang-land. Any other value, such as 0 or 2, leaves the current selection unchanged.
     * saveParams uses the reverse mapping.
     */
    private void selectFsMode(double mode) {
        RadioButton selectButton = null;
        if (mode == 1.0) {
            selectButton = backRadio;
        } else if (mode == 3.0) {
            selectButton = landingRadio;
        } else if (mode == 4.0) {
            selectButton = hoveringRadio;
        } else if (mode == 5.0) {
            selectButton = hangLandRadio;
        }
        if (selectButton != null){
            selectButton.setChecked(true);
        }
    }



    // Widens the [low, high] pair so that it contains newVal.
    private int[] trackRange(int[] rangeOutput, int newVal){
        int low = rangeOutput[0];
        int high = rangeOutput[1];
        // Only one side can move per call; for example {1500, 1500} with 1100 becomes {1100,
        // 1500}, and then 1950 makes it {1100, 1950}.
        if (newVal <  low){
            rangeOutput[0] = newVal;
        }else if (newVal > high){
            rangeOutput[1] = newVal;
        }
        // The array is changed in place and the same reference is returned, so the caller's
        // assignment keeps the same object.
        return rangeOutput;
    }

    // Bars start at a PWM value of 900.
    private void setAilProgress(int value){
        // With a bar maximum of 1200, a value of 900 gives progress 0, 1500 gives 600, and 2100
        // gives the full 1200.
        ailBar.setProgress(value - 900);
    }

    private void setEleProgress(int value){
        eleBar.setProgress(value - 900);
    }

    private void setHrProgress(int value){
        hrBar.setProgress(value - 900);
    }
    private void setYawProgress(int value){
        yawBar.setProgress(value - 900);
    }

    /**
     * Puts all seven arrays back to 1500 so a new calibration does not inherit extremes or centres
     * from the last one; the four-element and two-element arrays need separate loops.
     */
    private void resetRanges(){
        for (int i = 0; i < rcTrimHighRange.length; i++) {
            rcTrimHighRange[i] = 1500;
            rcMaxRange[i] = 1500;
            rcMinRange[i] = 1500;
        }
        for (int i = 0; i < rcRangeAilMinMax.length; i++) {
            rcRangeAilMinMax[i] = 1500;
            rcRangeEleMinMax[i] = 1500;
            rcRangeThrMinMax[i] = 1500;
            rcRangeYawMinMax[i] = 1500;
        }
    }

    /**
     * Cancelling first keeps only one timeout chain alive, so repeated starts do not multiply the
     * resends; the first tick runs one second later.
     */
    private void startTimeout() {
        this.stopTimeout();
        this.timeoutTicks = 0;
        this.timeoutHandler.postDelayed(this.timeoutTask, 1000L);
    }

    private void stopTimeout() {
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
    }

    /**
     * Reads twelve entries from drone.rc.channels, so that array must hold at least twelve values;
     * each bar shows its channel minus the 900 offset.
     */
    private void syncSeekBars() {
        this.setAilProgress(this.drone.rc.channels[0]);
        this.setEleProgress(this.drone.rc.channels[1]);
        this.setHrProgress(this.drone.rc.channels[2]);
        this.setYawProgress(this.drone.rc.channels[3]);

        this.ch5Bar.setProgress(this.drone.rc.channels[4] - 900);
        this.ch6Bar.setProgress(this.drone.rc.channels[5] - 900);
        this.ch7Bar.setProgress(this.drone.rc.channels[6] - 900);
        this.ch8Bar.setProgress(this.drone.rc.channels[7] - 900);
        this.ch9Bar.setProgress(this.drone.rc.channels[8] - 900);
        this.ch10Bar.setProgress(this.drone.rc.channels[9] - 900);
        this.ch11Bar.setProgress(this.drone.rc.channels[10] - 900);
        this.ch12Bar.setProgress(this.drone.rc.channels[11] - 900);
    }

    /**
     * Builds both failsafe parameters from the radio buttons and sends them. If no button in a
     * group is checked, the parameter keeps whatever value it last held and is still sent.
     */
    private void saveParams() {

        // Reverse of selectFsMode: back 1, landing 3, hovering 4, hang-land 5.
        if (this.backRadio.isChecked()) {
            this.fsThrEnableParam.value = 1.0;
        } else if (this.landingRadio.isChecked()) {
            this.fsThrEnableParam.value = 3.0;
        } else if (this.hoveringRadio.isChecked()) {
            this.fsThrEnableParam.value = 4.0;
        } else if (this.hangLandRadio.isChecked()) {
            this.fsThrEnableParam.value = 5.0;
        }
        drone.parameters.sendParameter(this.fsThrEnableParam);
        // RC_FS_CONTINUE is 1 for the open option and 0 for the off option.
        if (this.controlOpenRadio.isChecked()) {
            this.rcFsContinueParam.value = 1.0;
        } else if (this.controlOffRadio.isChecked()) {
            this.rcFsContinueParam.value = 0.0;
        }
        drone.parameters.sendParameter(this.rcFsContinueParam);
    }



    // Accepted ranges: min 900-1200, max 1800-2100, trim 1400-1600.
    private void writeRcParams() {
        // Works from the shared arrays rather than arguments, so timeout retries resend the same
        // snapshot captured when calibration ended.
        int min1 = rcMinRange[0];
        int min2 = rcMinRange[1];
        int min3 = rcMinRange[2];
        int min4 = rcMinRange[3];

        int max1 = rcMaxRange[0];
        int max2 = rcMaxRange[1];
        int max3 = rcMaxRange[2];
        int max4 = rcMaxRange[3];

        int trim1 = rcTrimHighRange[0];
        int trim2 = rcTrimHighRange[1];
        int trim3 = rcTrimHighRange[2];
        int trim4 = rcTrimHighRange[3];
        // Each check returns before any value is assigned or sent, so one bad channel blocks the
        // whole write. For example, a min of 1250 fails here and sends nothing, while 1050 passes.
        if ((min1 > 1200) || (min1 < 900)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((min2 > 1200) || (min2 < 900)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((min3 > 1200) || (min3 < 900)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((min4 > 1200) || (min4 < 900)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((max1 > 2100) || (max1 < 1800)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((max2 > 2100) || (max2 < 1800)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((max3 > 2100) || (max3 < 1800)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((max4 > 2100) || (max4 < 1800)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((trim1 > 1600) || (trim1 < 1400)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((trim2 > 1600) || (trim2 < 1400)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((trim3 > 1600) || (trim3 < 1400)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        if ((trim4 > 1600) || (trim4 < 1400)){
            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail_data));
            return;
        }
        // The double value field takes the int directly; a min of 1050 is sent as 1050.0.
        rc1MinParam.value = min1;
        rc2MinParam.value = min2;
        rc3MinParam.value = min3;
        rc4MinParam.value = min4;

        rc1MaxParam.value = max1;
        rc2MaxParam.value = max2;
        rc3MaxParam.value = max3;
        rc4MaxParam.value = max4;

        rc1TrimParam.value = trim1;
        rc2TrimParam.value = trim2;
        rc3TrimParam.value = trim3;
        rc4TrimParam.value = trim4;
        // Sends twelve parameters in order: mins, then maxes, then trims. Each echo comes back
        // through onParameterReceived, which ticks off the matching done flag.
        drone.parameters.sendParameter(rc1MinParam);
        drone.parameters.sendParameter(rc2MinParam);
        drone.parameters.sendParameter(rc3MinParam);
        drone.parameters.sendParameter(rc4MinParam);


        drone.parameters.sendParameter(rc1MaxParam);
        drone.parameters.sendParameter(rc2MaxParam);
        drone.parameters.sendParameter(rc3MaxParam);
        drone.parameters.sendParameter(rc4MaxParam);

        drone.parameters.sendParameter(rc1TrimParam);
        drone.parameters.sendParameter(rc2TrimParam);
        drone.parameters.sendParameter(rc3TrimParam);
        drone.parameters.sendParameter(rc4TrimParam);
    }

    @Override
    public void onParametersReceived(List<CalibrationCommand> list) {

    }

    /**
     * Called by the timeout task with the updated count. Ticks 1 to 4 resend the write while in
     * WRITE state and return true to keep looping; tick 5 reports the failure, hides the loading
     * view and returns false.
     */
    public boolean checkWriteTimeout(int timeoutTicks) {
        if (timeoutTicks >= 5) {
            Toast.makeText(this.getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            statusText.setText(getString(R.string.adjust_fail));
            this.dismissLoading();
            return false;
        } else {
            // Only WRITE triggers a resend; IDLE ticks still count toward the five-tick limit.
            switch(this.requestState) {
                case WRITE:
                    this.writeRcParams();
                    break;
                default:
                    break;
            }
            return true;
        }

    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType droneEventsType, Drone drone) {
        // RC_IN is the only event handled. Its case has no break, but the default label that
        // follows is empty.
        switch(droneEventsType) {
            case RC_IN:
                int ail = drone.rc.channels[0];
                int ele = drone.rc.channels[1];
                int hr = drone.rc.channels[2];
                int yaw = drone.rc.channels[3];
                int ch5 = drone.rc.channels[4];
                int ch6 = drone.rc.channels[5];
                int ch7 = drone.rc.channels[6];
                int ch8 = drone.rc.channels[7];
                int ch9 = drone.rc.channels[8];
                int ch10 = drone.rc.channels[9];
                int ch11 = drone.rc.channels[10];
                int ch12 = drone.rc.channels[11];

                // A trailing space is appended to each number shown.
                this.altText.setText(String.valueOf(ail) + " ");
                this.eleText.setText(String.valueOf(ele) + " ");
                this.thrText.setText(String.valueOf(hr) + " ");
                this.yawText.setText(String.valueOf(yaw) + " ");
                this.ch5Label.setText(String.valueOf(ch5) + " ");
                this.ch6Label.setText(String.valueOf(ch6) + " ");
                this.ch7Label.setText(String.valueOf(ch7) + " ");
                this.ch8Label.setText(String.valueOf(ch8) + " ");
                this.ch9Label.setText(String.valueOf(ch9) + " ");
                this.ch10Label.setText(String.valueOf(ch10) + " ");
                this.ch11Label.setText(String.valueOf(ch11) + " ");
                this.ch12Label.setText(String.valueOf(ch12) + " ");

                // While recordingMin is set, every sample widens each stick's pair, and the min
                // and max arrays mirror the pair ends. For example, aileron samples 1500, 1080 and
                // 1940 leave min 1080 and max 1940.
                if (recordingMin) {
                    rcRangeAilMinMax = trackRange(rcRangeAilMinMax, ail);
                    rcRangeEleMinMax = trackRange(rcRangeEleMinMax, ele);
                    rcRangeThrMinMax = trackRange(rcRangeThrMinMax, hr);
                    rcRangeYawMinMax = trackRange(rcRangeYawMinMax, yaw);

                    // Index 0 of each pair is the lowest value seen, copied into rcMinRange for
                    // writeRcParams.
                    rcMinRange[0] = rcRangeAilMinMax[0];
                    rcMinRange[1] = rcRangeEleMinMax[0];
                    rcMinRange[2] = rcRangeThrMinMax[0];
                    rcMinRange[3] = rcRangeYawMinMax[0];

                    // Index 1 of each pair is the highest value seen, copied into rcMaxRange.
                    rcMaxRange[0] = rcRangeAilMinMax[1];
                    rcMaxRange[1] = rcRangeEleMinMax[1];
                    rcMaxRange[2] = rcRangeThrMinMax[1];
                    rcMaxRange[3] = rcRangeYawMinMax[1];

                }
                // No averaging here: the trim values are simply the last sample received before
                // the third press.
                if (recordingMax){
                    rcTrimHighRange[0] = ail;
                    rcTrimHighRange[1] = ele;
                    rcTrimHighRange[2] = hr;
                    rcTrimHighRange[3] = yaw;
                }
                // The bars are refreshed on every RC_IN event, whether or not a calibration is
                // recording.
                this.syncSeekBars();
            default:
        }
    }

    @Override
    public void onParameterReceived(CalibrationCommand param, int index, int count) {
        // A null param is ignored entirely.
        if (param != null) {
            String paramName = param.name;
            double paramVal = param.value;
            // MIS_POINT_FLAG returns early so it cannot reach the checks below.
            if (paramName.equals("MIS_POINT_FLAG")) {
                return;
            }

            // The echo from the Read button's request sets the failsafe radio group to the drone's
            // current value.
            if (paramName.equals("FS_THR_ENABLE")) {
                this.selectFsMode(paramVal);
            }
            // Only 0 and 1 change the control radio group; other values leave it as it is.
            if (paramName.equals("RC_FS_CONTINUE")) {
                if (paramVal == 0.0) {
                    controlOffRadio.setChecked(true);
                } else if (paramVal == 1.0) {
                    controlOpenRadio.setChecked(true);
                }
            }
            // Names outside the twelve calibration parameters fall through without changing any
            // flag.
            switch (paramName) {
                case "RC1_MIN":
                    rc1MinDone = true;
                    break;
                case "RC2_MIN":
                    rc2MinDone = true;
                    break;
                case "RC3_MIN":
                    rc3MinDone = true;
                    break;
                case "RC4_MIN":
                    rc4MinDone = true;
                    break;
                case "RC1_MAX":
                    rc1MaxDone = true;
                    break;
                case "RC2_MAX":
                    rc2MaxDone = true;
                    break;
                case "RC3_MAX":
                    rc3MaxDone = true;
                    break;
                case "RC4_MAX":
                    rc4MaxDone = true;

                    break;
                case "RC1_TRIM":
                    rc1TrimDone = true;
                    break;
                case "RC2_TRIM":
                    rc2TrimDone = true;
                    break;
                case "RC3_TRIM":
                    rc3TrimDone = true;
                    break;
                case "RC4_TRIM":
                    rc4TrimDone = true;
                    break;
            }
            // Completion needs every calibration parameter echoed at least once since the flags
            // were last cleared, in any order. Duplicate echoes of one name do not speed it up.
            if(rc1MinDone && rc2MinDone && rc3MinDone && rc4MinDone
                    && rc1MaxDone && rc2MaxDone && rc3MaxDone && rc4MaxDone
                    && rc1TrimDone && rc2TrimDone && rc3TrimDone && rc4TrimDone
                    ){
                Toast.makeText(getActivity(), getString(R.string.adjust_success), Toast.LENGTH_SHORT).show();
                this.stopTimeout();
                statusText.setText(getString(R.string.adjust_success));
                // Clearing here means a later echo of a single parameter cannot report success
                // again on its own.
                rc1MinDone = rc2MinDone = rc3MinDone = rc4MinDone = false;
                rc1MaxDone = rc2MaxDone = rc3MaxDone = rc4MaxDone = false;
                rc1TrimDone = rc2TrimDone = rc3TrimDone = rc4TrimDone = false;
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Every button does nothing but show the flight message unless the link is connected.
        if (drone.mavClient.isConnected()) {
            // Reclaims the shared parameter listener on each press, since another screen may have
            // replaced it.
            drone.parameters.parameterListener = this;
            switch (v.getId()) {
                case R.id.btnRead:
                    saveButton.setVisibility(View.VISIBLE);
                    channelButton.setVisibility(View.VISIBLE);
                    exitRcButton.setVisibility(View.VISIBLE);

                    // Besides the stream request, it shows the save, calibration and exit buttons.
                    // It then asks for the two failsafe parameters, whose replies update the
                    // radios through onParameterReceived.
                    MavlinkSender.requestStreamRate(app.droneCommunicator, 3, 15);
                    drone.parameters.readParameter("FS_THR_ENABLE");
                    drone.parameters.readParameter("RC_FS_CONTINUE");
                    break;

                case R.id.btnSave:
                    saveParams();
                    break;

                case R.id.btnTongdao:
                    // The first press does not advance channelStep itself; the broadcast receiver
                    // does that on "rc success", so pressing again before that reply repeats stage
                    // 0.
                    if(channelStep == 0) {
                        yawInRange = true;
                        eleInRange = true;
                        ailInRange = true;
                        // ActionFlags.rcPending is set here and read by the delayed check below;
                        // the flag is not cleared anywhere in this class.
                        drone.rcCalibration.start();
                        ActionFlags.rcPending = true;
                        // Ranges are reset before recordingMin is turned on, so the first RC_IN
                        // sample widens from 1500.
                        resetRanges();
                        recordingMin = true;
                        // If nothing clears ActionFlags.rcPending within 2 seconds, a timeout
                        // is shown while the page is still attached. The flag is static, so it
                        // is shared beyond this fragment.
                        channelButton.postDelayed(() -> {
                            if (ActionFlags.rcPending) {
                                ActionFlags.rcPending = false;
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 2000);
                    } else if (channelStep == 1) {
                        // Stops widening the min and max arrays and starts capturing the stick
                        // centre for the trim values.
                        recordingMin = false;
                        recordingMax = true;
                        channelButton.setText(getString(R.string.adjust_end));
                        channelStep++;
                        statusText.setText(getString(R.string.mid));
                    } else {
                        // Three separate scans use the same bands as writeRcParams. A bad min
                        // clears ailInRange, a bad max clears eleInRange, and a bad trim clears
                        // yawInRange. For example, rcMaxRange {1950, 1720, 2000, 1900} clears
                        // eleInRange because 1720 is below 1800.
                        for (int val:rcMinRange) {
                            if ((val > 1200) || (val < 900)){
                                ailInRange = false;
                                break;
                            }
                        }
                        for (int val:rcMaxRange) {
                            if ((val > 2100) || (val < 1800)){
                                eleInRange = false;
                                break;
                            }
                        }
                        for (int val:rcTrimHighRange) {
                            if ((val > 1600) || (val < 1400)){
                                yawInRange = false;
                                break;
                            }
                        }
                        // Only a full pass sends the parameters and starts the retry loop; a
                        // failure shows the data error and sends nothing.
                        if (ailInRange && eleInRange && yawInRange){
                            writeRcParams();
                            // The done flags are cleared after the first send, so only echoes that
                            // arrive after this point count toward success.
                            rc1MinDone = rc2MinDone = rc3MinDone = rc4MinDone = false;
                            rc1MaxDone = rc2MaxDone = rc3MaxDone = rc4MaxDone = false;
                            rc1TrimDone = rc2TrimDone = rc3TrimDone = rc4TrimDone = false;

                            // WRITE must be set before startTimeout so the first tick resends
                            // instead of only counting.
                            this.requestState = ERequestStates.WRITE;
                            this.startTimeout();
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.adjust_fail_data), Toast.LENGTH_SHORT).show();
                            statusText.setText(getString(R.string.adjust_fail_data));
                        }
                        // Runs on both success and failure: recording stops and the button returns
                        // to stage 0.
                        channelButton.setText(getString(R.string.rc));
                        recordingMax = false;
                        channelStep = 0;
                    }

                    break;
                case R.id.btnExitRc:
                    // Sends the exit request and sets ActionFlags.rcOffPending; the result comes
                    // back either through the broadcast receiver or through the delayed check
                    // below.
                    drone.rcCalibration.exit();
                    ActionFlags.rcOffPending = true;
                    // This works like the enter timeout. A failure is shown if
                    // ActionFlags.rcOffPending is still set after 2 seconds.
                    channelButton.postDelayed(() -> {
                        if (ActionFlags.rcOffPending) {
                            ActionFlags.rcOffPending = false;
                            if (isAdded()) {
                                statusText.setText(getResources().getString(R.string.rc_exit_fail));
                            }
                        }
                    }, 2000);
                    break;
            }
        } else {
            // Shown for any button press while not connected, including Read and Save.
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onStart() {
        // Registers for drone events and parameter replies while started; onStop undoes both.
        super.onStart();
        Log.d("demo102","onStart");
        drone.events.addDroneListener(this);
        drone.parameters.parameterListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("demo102","onStop");
        // Setting the shared listener to null also detaches any other object that was using it.
        drone.events.removeDroneListener(this);
        drone.parameters.parameterListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("demo102","onResume");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_radio, container, false);
        // The drone must be assigned before any click or spinner callback, since all of them
        // dereference it.
        this.drone = this.app.drone;
        atEditText = view.findViewById(R.id.et_fm);
        Button bSet = view.findViewById(R.id.btn_fm);
        bSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored; otherwise the text is sent after the AT+CDMA prefix and
                // ended with a carriage return and line feed.
                String fm = atEditText.getText().toString();
                if (StringUtils.isNotBlank(fm)) {
                    drone.mavClient.sendData("AT+CDMA" + fm + "\r\n");
                }
            }
        });

        Spinner spinner = view.findViewById(R.id.remoteType);
        introText = view.findViewById(R.id.tvIntro);

        // Spinner positions 0 to 4 match the branches in onItemSelected; the first entry is a
        // fixed label, not a resource string.
        final String[] rcItems = {
                "Default",
                getString(R.string.rc_Ame),
                getString(R.string.rc_japan),
                getString(R.string.rc_b_Ame),
                getString(R.string.rc_b_japan),
        };
        // Each drop-down row is inflated fresh from spinner_ct, ignoring convertView, and the row
        // at the current selection is coloured blue.
        final ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(getActivity(), R.layout.myspinner, rcItems){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.spinner_ct,parent,false);
                v.setText(getItem(position));
                if ( spinner.getSelectedItemPosition() == position){
                    v.setTextColor(ContextCompat.getColor(getActivity(),R.color.my_blue));
                }
                return v;
            }
        };
        spinner.setAdapter(adapterMode);
        // Set again with every new view so that the setup-time selection callback is skipped each
        // time the view is rebuilt.
        spinnerInitialized = true;
        spinner.setOnItemSelectedListener(this);
        statusText = view.findViewById(R.id.tv_content);
        backRadio = view.findViewById(R.id.backType);
        landingRadio = view.findViewById(R.id.LandingType);
        hoveringRadio = view.findViewById(R.id.hoveringType);
        hangLandRadio = view.findViewById(R.id.hangLandType);
        controlOpenRadio = view.findViewById(R.id.rbControlOpen);
        controlOffRadio = view.findViewById(R.id.rbContrlOff);
        channelButton = view.findViewById(R.id.btnTongdao);
        exitRcButton = view.findViewById(R.id.btnExitRc);
        channelButton.setOnClickListener(this);
        exitRcButton.setOnClickListener(this);
        altText = view.findViewById(R.id.tv_alt);
        eleText = view.findViewById(R.id.tv_ele);
        thrText = view.findViewById(R.id.tv_thr);
        yawText = view.findViewById(R.id.tv_yaw);
        ch5Label = view.findViewById(R.id.aa1);
        ch6Label = view.findViewById(R.id.aa2);
        ch7Label = view.findViewById(R.id.aa3);
        ch8Label = view.findViewById(R.id.aa4);
        ch9Label = view.findViewById(R.id.aa5);
        ch10Label = view.findViewById(R.id.aa6);
        ch11Label = view.findViewById(R.id.aa7);
        ch12Label = view.findViewById(R.id.aa8);

        ch5Bar = view.findViewById(R.id.seekBarFive);
        this.configureSeekBar(ch5Bar);
        ch6Bar = view.findViewById(R.id.seekBarSix);
        this.configureSeekBar(ch6Bar);
        ch7Bar = view.findViewById(R.id.seekBarSeven);
        this.configureSeekBar(ch7Bar);
        ch8Bar = view.findViewById(R.id.seekBarEight);
        this.configureSeekBar(ch8Bar);
        ch9Bar = view.findViewById(R.id.seekBarNine);
        this.configureSeekBar(ch9Bar);
        ch10Bar = view.findViewById(R.id.seekBarTen);
        this.configureSeekBar(ch10Bar);
        ch11Bar = view.findViewById(R.id.seekBarEle);
        this.configureSeekBar(ch11Bar);
        ch12Bar = view.findViewById(R.id.seekBarTwe);
        this.configureSeekBar(ch12Bar);


        // Every bar is disabled, so it only shows values. A maximum of 1200 above the 900 offset
        // makes each bar span 900 to 2100.
        ailBar = view.findViewById(R.id.seekBarAIL);
        ailBar.setMax(1200);
        ailBar.setEnabled(false);
        eleBar = view.findViewById(R.id.seekBarELE);
        eleBar.setMax(1200);
        // setMinimumHeight sets the view's minimum height, not a progress floor; the 900 offset
        // comes only from the subtraction before setProgress.
        eleBar.setMinimumHeight(900);
        eleBar.setEnabled(false);
        hrBar = view.findViewById(R.id.seekBarHR);
        hrBar.setMax(1200);
        hrBar.setMinimumHeight(900);
        hrBar.setEnabled(false);
        yawBar = view.findViewById(R.id.seekBarYAW);
        yawBar.setMax(1200);
        yawBar.setMinimumHeight(900);
        yawBar.setEnabled(false);

        Button readButton = view.findViewById(R.id.btnRead);
        readButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);
        // Listens for the "data" action; the receiver is registered with the view and unregistered
        // in onDestroyView, so the two must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data");
        resultReceiver = new RcResultReceiver();
        getActivity().registerReceiver(resultReceiver, intentFilter);

        return view;
    }

    /**
     * Turns device status strings into screen updates. Only "rc success" changes calibration
     * state, by advancing channelStep; the other three messages update the status text only.
     */
    private class RcResultReceiver extends BroadcastReceiver {

        private String receivedData;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("data")) {
                    // The status is carried in a string extra also named "data"; only the four
                    // exact strings below are acted on.
                    receivedData = intent.getStringExtra("data");
                    // Views are null-checked because a broadcast can arrive while the fragment's
                    // views are not set.
                    switch (receivedData) {
                        case "rc success":
                            if (channelButton != null) {
                                channelButton.setText(getString(R.string.get_mid));
                            }
                            if (statusText != null) {
                                statusText.setText(getString(R.string.max_min));
                            }
                            // Moves stage 0 to 1 after the device confirms calibration entry, so
                            // the next button press starts centre capture.
                            channelStep++;
                            break;
                        case "rc failure":
                            if (statusText != null) {
                                statusText.setText(getString(R.string.rc_fail));
                            }
                            break;
                        case "rc_off success":
                            if (statusText != null) {
                                statusText.setText(getResources().getString(R.string.rc_exit_suc));
                            }
                            break;
                        case "rc_off failure":
                            if (statusText != null) {
                                statusText.setText(getResources().getString(R.string.rc_exit_fail));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending retry before the views it writes to are gone.
        this.stopTimeout();
        // Unregisters the receiver added in onCreateView; each view creation registers a new
        // receiver, so each must be removed here.
        getActivity().unregisterReceiver(resultReceiver);
    }

    public void configureSeekBar(SeekBar seekBar){

        // Gives a channel bar the same fixed 0 to 1200 display range and disabled state as the
        // four stick bars.
        seekBar.setMax(1200);
        seekBar.setMinimumHeight(900);
        seekBar.setEnabled(false);

    }

    // The first selection comes from the spinner setup and is skipped; each mode is sent as a raw frame and an AT command.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // spinnerInitialized is set true with each view, so its first callback only clears it. Positions 0 and 1
        // send the same mode. Each mode sends a fixed frame followed by its matching AT command.
        if(!spinnerInitialized){
            if(position == 0 || position == 1){
                drone.mavClient.sendData("66656E6779696E676469616E7A693AA902010092");
                drone.mavClient.sendData("AT+MODE0000\r\n");
                introText.setText(getString(R.string.rc_Ame));
            }else if(position == 2){
                drone.mavClient.sendData("66656E6779696E676469616E7A693AA902000192");
                drone.mavClient.sendData("AT+MODE0001\r\n");

                introText.setText(getString(R.string.rc_japan));
            }else if(position == 3){
                drone.mavClient.sendData("66656E6779696E676469616E7A693AA902000093");
                drone.mavClient.sendData("AT+MODE0003\r\n");

                introText.setText(getString(R.string.rc_b_Ame));
            }else if(position == 4){
                drone.mavClient.sendData("66656E6779696E676469616E7A693AA902010193");
                drone.mavClient.sendData("AT+MODE0002\r\n");

                introText.setText(getString(R.string.rc_b_japan));
            }
        }
        // Cleared on every call, including the skipped one, so every later user selection is sent.
        spinnerInitialized = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, it makes the same stream call as the Read button with 0 in place of 15 and
        // asks the drone to leave calibration. When shown again, it re-registers for events and
        // parameter replies.
        if (hidden){
            MavlinkSender.requestStreamRate(app.droneCommunicator, 3, 0);
            drone.rcCalibration.exit();
        }else{
            drone.events.addDroneListener(this);
            drone.parameters.parameterListener = this;
        }
    }


    /**
     * Only WRITE changes what a timeout tick does; requestState starts as IDLE.
     */
    private enum ERequestStates {
        WRITE,
        IDLE
    }
}
