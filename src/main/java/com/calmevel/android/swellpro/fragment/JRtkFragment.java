/*
 * Shows RTK link status from incoming packets and reads or writes the FS_RTK_ENABLE parameter,
 * whose value 0 to 3 selects one of four radio buttons. A debounced click on the read or save
 * button, made while the link is connected, sets the request state, makes this fragment the
 * drone's parameter listener, starts a one-second retry chain and sends the request. Each tick
 * resends until a matching reply arrives or the fifth tick reports a timeout. onParameterReceived
 * updates the radio selection and, on the first matching reply of a request, stops the retries and
 * hides the loading view.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.callback.PacketListener;
import com.calmevel.android.swellpro.util.Logger;
import com.calmevel.android.swellpro.util.DebouncedClickListener;

import java.util.List;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

/**
 * The drone keeps a single parameterListener field, so each assignment made in this class replaces
 * whatever listener was set before.
 */
public class JRtkFragment extends BaseFragment implements ParameterListener, PacketListener {

    /**
     * The parameter name here must match FS_RTK_ENABLE, because replies are matched by name in
     * onParameterReceived.
     */
    private CalibrationCommand rtkParam = new CalibrationCommand("FS_RTK_ENABLE");

    /**
     * Must stay a compile-time constant, because onParameterReceived uses it as a string switch
     * label.
     */
    private final static String FS_RTK_ENABLE = "FS_RTK_ENABLE";

    private RadioButton continueRadio;
    private RadioButton landingRadio;
    private RadioButton hoveringRadio;
    private RadioButton returnRadio;
    private Button saveBatteryButton;

    /**
     * This stays IDLE until the first button click sets it. onRetryTick and onParameterReceived
     * switch on it.
     */
    private ERequestStates requestState = ERequestStates.IDLE;

    /**
     * Each click sets this to true, and the first matching reply clears it, so later replies
     * neither toast nor dismiss the loading view again.
     */
    private boolean requestPending = true;
    /**
     * Each click clears this, and an FS_RTK_ENABLE reply sets it; together with requestPending it
     * decides when a request is complete.
     */
    private boolean paramReceived;

    private Drone drone5;

    private TextView connectionText;
    private TextView dataText;
    private TextView stateText;
    private TextView modeText;

    /**
     * 读取/写入按钮的点击处理，并将本类设为参数监听
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        protected void onDebouncedClick(View v) {
            // When the link is down, only the toast is shown: no state changes and no retry chain
            // starts.
            if (drone5.mavClient.isConnected()) {
                paramReceived = false;
                requestPending = true;
                drone5.parameters.parameterListener = JRtkFragment.this;
                switch (v.getId()) {
                    case R.id.btn_battery_read:
                        saveBatteryButton.setVisibility(View.VISIBLE);
                        requestState = ERequestStates.READ;
                        showDefaultLoading();
                        // The retry chain starts before the first request is sent, so a reply that
                        // arrives at once can still cancel it in onParameterReceived.
                        startRetry();
                        drone5.parameters.readParameter(FS_RTK_ENABLE);
                        break;
                    case R.id.btnSaveBattery:
                        // A write follows the same order as a read: the retry chain is armed
                        // before the first send.
                        requestState = ERequestStates.WRITE;
                        startRetry();
                        showDefaultLoading();
                        writeMode();
                        break;
                    default:
                        break;
                }

            } else {
                Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.flight), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 处理读取和写入的状态是ERequestStates的枚举类
     * 分别是READ、WRITE
     */
    private enum ERequestStates {
        READ, WRITE, IDLE
    }

    /**
     * startRetry resets this to 0, and the runnable pre-increments it, so the first tick sees 1.
     */
    private int retryCount = 0;
    /**
     * The no-argument Handler posts to the Looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: ticks at about 1, 2, 3 and 4 seconds see 1 to 4, resend and repost; the tick
            // at about 5 seconds sees 5, returns false and ends the chain.
            if (onRetryTick(++retryCount)) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 设置其中某一项被选中
     */
    private void selectModeRadio(CalibrationCommand calibrationCommand) {

        // The int cast drops any fraction. A value outside 0 to 3 leaves the current selection
        // unchanged.
        switch ((int) calibrationCommand.value) {
            case 0:
                continueRadio.setChecked(true);
                break;
            case 1:
                landingRadio.setChecked(true);
                break;
            case 2:
                hoveringRadio.setChecked(true);
                break;
            case 3:
                returnRadio.setChecked(true);
                break;
        }
    }

    private void startRetry() {
        // Cancelling first means a second click never leaves two chains running, and the reset
        // gives each request its own five ticks.
        stopRetry();
        retryCount = 0;
        handler.postDelayed(retryRunnable, 1000);
    }


    private void stopRetry() {
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * 写入模式
     */
    private void writeMode() {

        // If no radio is checked, rtkParam.value keeps whatever value it last held and that value
        // is sent.
        if (continueRadio.isChecked()) {
            rtkParam.value = 0;
        } else if (landingRadio.isChecked()) {
            rtkParam.value = 1;
        } else if (hoveringRadio.isChecked()) {
            rtkParam.value = 2;
        } else if (returnRadio.isChecked()) {
            rtkParam.value = 3;
        }
        // Retry ticks call writeMode again, so the radios are re-read on each tick, and a
        // selection changed during the retries is what gets resent.
        drone5.parameters.sendParameter(rtkParam);
    }

    @Override
    public void onPacket(byte connected, byte state, byte[] data, int rtk_state) {
        Logger.debug("qqq","rtk");
        if (connected == 0) {
            connectionText.setText(getString(com.calmevel.android.swellpro.R.string.disconnected));
            connectionText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.red));
        } else if (connected == 1) {
            connectionText.setText(getString(com.calmevel.android.swellpro.R.string.connected));
            connectionText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.green));
        }
        if (state == 0) {
            stateText.setText(getString(com.calmevel.android.swellpro.R.string.box5));
            stateText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.red));
        } else if (state == 1) {
            stateText.setText(getString(com.calmevel.android.swellpro.R.string.box6));
            stateText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.green));
        }

        // The bytes are decoded with the platform default charset.
        dataText.setText(new String(data));


        // Yellow is the colour for every listed code; only the default branch switches the text to
        // green.
        modeText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.yellow));
        switch (rtk_state) {
            case 0:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.disconnected));
                break;
            case 1005:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box7));
                break;
            case 1006:
            case 1007:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box9));
                break;
            case 1011:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box10));
                break;
            case 2002:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box11));
                break;
            case 2003:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box12));
                break;
            case 2005:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box13));
                break;
            case 2010:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box14));
                break;
            case 2011:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box15));
                break;
            default:
                modeText.setText(getString(com.calmevel.android.swellpro.R.string.box16));
                modeText.setTextColor(ContextCompat.getColor(getActivity(), com.calmevel.android.swellpro.R.color.green));
                break;
        }

    }

    /**
     * attemp counts ticks since startRetry. Below 5 the pending request is resent (IDLE sends
     * nothing) and true asks for another tick. At 5 it shows the timeout toast, hides the loading
     * view and returns false. One initial send plus four resends gives at most five sends per
     * request.
     */
    public boolean onRetryTick(int attemp) {
        if (attemp < 5) {
            switch (requestState) {
                case READ:
                    drone5.parameters.readParameter(FS_RTK_ENABLE);
                    break;
                case WRITE:
                    writeMode();
                    break;
                case IDLE:
                    break;
            }
            return true;
        } else {
            Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissLoading();
            return false;
        }
    }

    @Override
    public void onParameterReceived(CalibrationCommand calibrationCommand, int i, int i1) {

        // A null reply is ignored, and no flags change.
        if (calibrationCommand == null)
            return;

        Log.d("hhh", "name=" + calibrationCommand.name + ",value=" + calibrationCommand.value);
        final String paramName = calibrationCommand.name;
        // Replies for other names leave paramReceived as it was, so they cannot complete a
        // request.
        switch (paramName) {
            case FS_RTK_ENABLE:
                selectModeRadio(calibrationCommand);
                paramReceived = true;
                break;
            default:
                break;
        }


        // Only a WRITE gets a success toast; a READ completes silently, with the radios already
        // updated by selectModeRadio.
        if (paramReceived && requestPending) {
            requestPending = false;
            switch (requestState) {
                case WRITE:
                    Toast.makeText(getActivity(), getString(com.calmevel.android.swellpro.R.string.write), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            stopRetry();
            dismissLoading();
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // drone5 and the views must be set here before any click or packet, since the click
        // handler and onPacket use them without null checks.
        View view = inflater.inflate(com.calmevel.android.swellpro.R.layout.fragment_extra_jrtk, container, false);
        BriteVelApp briteVelApp = app;
        drone5 = briteVelApp.drone;
        briteVelApp.setRtkListener(this);
        bindViews(view);
        Logger.debug("qqq","JrtkFragment");
        return view;
    }

    /**
     * Bulk parameter lists are ignored, so only single replies through onParameterReceived can
     * complete a request.
     */
    @Override
    public void onParametersReceived(List<CalibrationCommand> list) {

    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps the retry chain from calling into the fragment after
        // it is destroyed.
        stopRetry();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, it takes the single listener slot back so replies
            // reach onParameterReceived.
            drone5.parameters.parameterListener = this;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        drone5.parameters.parameterListener = this;
    }

    @Override
    public void onStop() {
        // Retries keep running while the fragment is stopped; only onDestroy and a completed or
        // timed-out request end them.
        super.onStop();
    }

    /**
     * Both buttons share one debounced listener and are told apart by view id in onDebouncedClick.
     */
    private void bindViews(View view) {
        continueRadio = view.findViewById(com.calmevel.android.swellpro.R.id.continueType);
        landingRadio = view.findViewById(com.calmevel.android.swellpro.R.id.LandingType);
        hoveringRadio = view.findViewById(com.calmevel.android.swellpro.R.id.hoveringType);
        returnRadio = view.findViewById(com.calmevel.android.swellpro.R.id.returnType);
        Button btnConfirm = view.findViewById(R.id.btn_battery_read);
        saveBatteryButton = view.findViewById(R.id.btnSaveBattery);
        btnConfirm.setOnClickListener(clickListener);
        saveBatteryButton.setOnClickListener(clickListener);
        connectionText= view.findViewById(com.calmevel.android.swellpro.R.id.tvRtk_1);
        dataText= view.findViewById(com.calmevel.android.swellpro.R.id.tvRtk_2);
        stateText= view.findViewById(com.calmevel.android.swellpro.R.id.tvRtk_6);
        modeText= view.findViewById(com.calmevel.android.swellpro.R.id.tvRtk_7);
    }
}
