/*
 * Runs accelerometer and compass calibration for the drone: button clicks send calibration
 * commands, and drone events feed back progress and status text. For the accelerometer, each press
 * sends the step held in calibrationStep, and the severity-5 messages the drone returns move that
 * counter to the next pose, so presses and messages alternate. Compass calibration takes one press
 * that sets a parameter and starts calibration, and severity-3 messages report its progress. Both
 * buttons sit behind time-based cooldowns. drone3 and controller are assigned only in
 * onCreateView, which must therefore run before the click, event and lifecycle methods use them.
 */
package com.calmevel.android.swellpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.AppSession;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneListener;

public class CalibrationFragment extends BaseFragment implements View.OnClickListener, DroneListener {

    private TextView acceleratorText;

    private TextView acceleratorStatus;

    private TextView magneticText;

    private TextView magneticStatus;

    //时间
    private long magneticTime;//指南针
    /**
     * Millisecond stamps of the last accepted press of each button. They start at 0, so the first
     * press of each always passes its cooldown test.
     */
    private long acceleratorTime;//加速度

    private Button acceleratorButton;

    private Button magneticButton;

    /**
     * The next accelerometer step to send. 0 starts the calibration, and 1..6 are poses. 7 is
     * reached only on a "Calibration" message and is reset to 0 at once.
     */
    private int calibrationStep = 0;

    private AppSession controller;

    private Drone drone3;

    /**
     * Cached copies of the AppSession status values, refreshed at the start of every drone event.
     */
    private short compassStatus;
    private short imuStatus;


    /**
     * Turns the counter into a command: 0 sends the start command and 1 to 6 confirm that pose.
     * Any other value sends nothing.
     */
    private void runStep(int step) {
        switch (step) {
            case 0:
                startAcceleratorCalibration();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                sendStep(step);
                break;
        }
    }


    /**
     * Asks the drone to confirm the given pose; nothing is sent without a drone object.
     */
    private void sendStep(int step) {

        if (drone3 != null) {
            drone3.calibration.confirmPose(step);
        }
    }


    /**
     * Only text naming a pose ("Place") or the outcome ("Calibration") reaches the step logic.
     * Other severity-5 text is ignored and leaves the counter unchanged.
     */
    private void handleAcceleratorMessage(String message) {
        if (message.contains("Place") || message.contains("Calibration")) {
            handleStepMessage(message);
        }
    }

    /**
     * Shows the compass calibration stage on magneticText. The checks run in order and stop at the
     * first match. Only "compass-done-good" also updates magneticStatus, with the same string
     * onDroneEvent shows when compassStatus is 1. Text that matches none of them changes nothing.
     */
    private void handleCompassMessage(String message) {
        if (message.contains("compass-doing-xy")) {
            magneticText.setText(getString(R.string.x_ca));
            return;
        }
        if (message.contains("compass-xy-error")) {
            magneticText.setText(getString(R.string.xy_ca));
            return;
        }
        if (message.contains("compass-doing-z")) {
            magneticText.setText(getString(R.string.z_ca));
            return;
        }
        if (message.contains("compass-z-error")) {
            magneticText.setText(getString(R.string.z_cas));
            return;
        }
        if (message.contains("compass-done-good")) {
            magneticText.setText(getString(R.string.do_good));
            magneticStatus.setText(getString(R.string.imu_not_calibrated2));
            return;
        }
        if (message.contains("compass-done-normal")) {
            magneticText.setText(getString(R.string.do_normal));
            return;
        }
        if (message.contains("compass-done-bad")) {
            magneticText.setText(getString(R.string.do_bad));
            return;
        }
    }


    /**
     * Stores the number of the pose the drone asks for, so the next press confirms it. For
     * example, a message containing "Place" and "LEFT" sets 2, and the next click calls
     * confirmPose(2). Matching is case-sensitive, and "DOWN" is tested before "UP". A message
     * matching no keyword leaves the counter as it was but still relabels the button.
     */
    private void handleStepMessage(String message) {

        if (message.contains("level")) {
            calibrationStep = 1;
        } else if (message.contains("LEFT")) {
            calibrationStep = 2;
        } else if (message.contains("RIGHT")) {
            calibrationStep = 3;
        } else if (message.contains("DOWN")) {
            calibrationStep = 4;
        } else if (message.contains("UP")) {
            calibrationStep = 5;
        } else if (message.contains("BACK")) {
            calibrationStep = 6;
        } else if (message.contains("Calibration") && message.contains("successful")) {
            calibrationStep = 7;
        }

        // After completion the counter returns to 0. The next button press then starts the
        // calibration again rather than sending a pose.
        if (calibrationStep == 7) {
            acceleratorText.setText(getString(R.string.Successful_accelerometer_calibration));
            acceleratorButton.setText(getString(R.string.content5));
            acceleratorStatus.setText(getString(R.string.imu_not_calibrated2));
            calibrationStep = 0;
        } else {
            acceleratorButton.setText(getString(R.string.step_next));
        }

    }

    /**
     * Sends the accelerometer calibration start command; skipped when there is no drone object.
     */
    private void startAcceleratorCalibration() {
        if (drone3 != null) {
            DroneCommands.sendAccelCalibration(drone3);
        }
    }


    /**
     * Sets COMPASS_CAL_TYPE to 1 through the parameter channel, then starts calibration, in that
     * order.
     */
    private void startCompassCalibration() {
        org.britevel.core.parameters.CalibrationCommand cmd = new org.britevel.core.parameters.CalibrationCommand("COMPASS_CAL_TYPE");
        cmd.value = 1;
        drone3.parameters.sendParameter(cmd);
        drone3.calibration.startCalibration();
    }


    /**
     * Refreshes both status labels on every event, whatever its type, before the switch handles
     * calibration messages. IMU values other than 1 and 2, and compass values other than 0, 1 and
     * 2, leave their label unchanged.
     */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {

        compassStatus = controller.getCompassStatus();
        imuStatus = controller.getImuStatus();

        if (imuStatus == 2) {
            acceleratorStatus.setText(getString(R.string.imu_not_calibrated));
        } else if (imuStatus == 1) {
            acceleratorStatus.setText(getString(R.string.imu_not_calibrated2));
        }

        if (compassStatus == 0) {
            magneticStatus.setText(getString(R.string.compass_not_connected));
        } else if (compassStatus == 2) {
            magneticStatus.setText(getString(R.string.compass_not_calibrated));
        } else if (compassStatus == 1) {
            magneticStatus.setText(getString(R.string.imu_not_calibrated2));
        }

        switch (event) {
            case CALIBRATION_IMU:
                byte miu = drone.calibration.getSeverity();
                Log.d("hhh", drone.calibration.getMessage());
                // 5: accelerometer calibration message, 3: compass calibration message
                if (miu == 5) {
                    handleAcceleratorMessage(drone.calibration.getMessage());
                } else if (miu == 3) {
                    handleCompassMessage(drone.calibration.getMessage());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 判断指南针是否在校准CD内（立即校准以及1分钟CD）
     *
     * @return true or false
     */
    public boolean isMagneticCooldown() {
        long curTime = System.currentTimeMillis();
        long distance = curTime - magneticTime;
        // Testing also starts the cooldown: when the test passes, the current time is stored, so
        // calls within the next 60000 ms (6*10*1000) return true. A distance of 0 or less, such as
        // after the clock is moved back, passes and resets the stamp.
        if (0 < distance && distance < 6 * 10 * 1000) {
            return true;
        } else {
            magneticTime = curTime;
            return false;
        }
    }

    /**
     * 判断加速度是否在校准CD内（5s后才能继续点校准）
     *
     * @return true or false
     */
    public boolean isAcceleratorCooldown() {
        long curTime = System.currentTimeMillis();
        long distance = curTime - acceleratorTime;
        // Same test with a 5000 ms window. For example, a press at t passes, one at t+3000 is
        // refused with the wait toast, and one at t+5000 passes again.
        if (0 < distance && distance < 5 * 1000) {
            return true;
        } else {
            acceleratorTime = curTime;
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        // drone3.mavClient is dereferenced before any null check. A click with no drone object would
        // throw.
        if (drone3.mavClient.isConnected()) {
            switch (v.getId()) {
                case R.id.btn_acceler:
                    if (!isAcceleratorCooldown()) {
                        // Sends the step recorded from the last message. The first press, with the
                        // counter at 0, starts the calibration.
                        runStep(calibrationStep);
                        // Each accepted press shows the patience toast, relabels the text and
                        // broadcasts an intent with this action string, whichever step was sent.
                        Toast.makeText(getActivity(), getString(R.string.Please_be_patient), Toast.LENGTH_SHORT).show();
                        acceleratorText.setText(getString(R.string.cali));
                        Intent intent = new Intent("jiyi_jiasuduji_action");
                        getActivity().sendBroadcast(intent);
                        return;
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.wait_5ss), Toast.LENGTH_SHORT).show();
                        return;
                    }
                case R.id.btn_magnetic:
                    // A refused compass press shows the 60-second toast and reaches the break,
                    // which ends the method just as the return statements do.
                    if (!isMagneticCooldown()) {
                        startCompassCalibration();
                        magneticText.setText(getString(R.string.cali2));
                        Intent intent = new Intent("jiyi_compass_action");
                        getActivity().sendBroadcast(intent);
                        return;
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.wait_60), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // Without a connected link neither calibration runs and no cooldown is used up,
            // because the cooldown tests sit inside the connected branch.
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cali, container, false);
        final FragmentActivity activity = getActivity();
        // drone3 and controller are first set here; the click, event and lifecycle methods rely on
        // them.
        drone3 = app.drone;
        controller = AppSession.getInstance();

        acceleratorText = (TextView) rootView.findViewById(R.id.tv_acceler);
        acceleratorStatus = (TextView) rootView.findViewById(R.id.tv_acceler_status);
        acceleratorButton = (Button) rootView.findViewById(R.id.btn_acceler);
        acceleratorButton.setOnClickListener(this);

        magneticText = (TextView) rootView.findViewById(R.id.tv_magnetic);
        magneticStatus = (TextView) rootView.findViewById(R.id.tv_magnetic_status);
        magneticButton = (Button) rootView.findViewById(R.id.btn_magnetic);
        magneticButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Registers again as a drone listener each time the fragment is shown. Hiding it does not
     * remove the listener; only onStop does.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            drone3.events.addDroneListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart adds the listener and onStop removes it, so drone events reach this fragment
        // only between the two calls.
        this.drone3.events.addDroneListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.drone3.events.removeDroneListener(this);
    }

}
