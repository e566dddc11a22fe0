/*
 * Drives a drone settings screen: it reads the drone's firmware version, flight time, registration
 * flag and no-fly unlock value over the parameter link and shows them, and it lets the user toggle
 * local display preferences, pick a map source and log out. Parameter reads go out from
 * onCreateView and onHiddenChanged, and each answer returns through onParameterReceived. That
 * method updates the matching label and, on tablets, asks NoFlyPresenter for no-fly status, which
 * comes back through showResult and may write the unlock value back to the drone. Turning the
 * registration switch off writes REG_ENABLE as 0 and starts a one-second retry loop that resends
 * until a REG_ENABLE answer arrives during initialSync, or gives up on the fifth tick. The fields
 * initialSync, armDialogAllowed and pendingAction are shared by the switch listener, the parameter
 * callback and the retry loop, while the drone listeners are attached and detached across
 * onCreateView, onStart, onStop and onHiddenChanged.
 */
package com.calmevel.android.swellpro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.callback.SensorListener;
import com.calmevel.android.swellpro.dialog.ArmFlyDialogFragment;
import com.calmevel.android.swellpro.dialog.VDialogFragment;
import com.calmevel.android.swellpro.dialog.VmDialogFragment;
import com.calmevel.android.swellpro.dialog.VoiceDialogFragment;
import com.calmevel.android.swellpro.http.modle.entity.NoFlyStatus;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.main.activity.LoginActivity;
import com.calmevel.android.swellpro.main.base.SessionCleaner;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.account.presenter.NoFlyPresenter;
import com.calmevel.android.swellpro.account.view.AccountView;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.CacheHelper;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.britevel.core.drone.DroneListener;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

/**
 * One instance serves as the click, parameter, drone-event, spinner, sensor and account-view
 * callback, so all of those paths write the same fields.
 */
public class FirmwareFragment extends BaseFragment implements View.OnClickListener, ParameterListener, DroneListener, AdapterView.OnItemSelectedListener, SensorListener, AccountView {

    private AppSession appSession;
    private TextView stateText;

    private TextView stateTimeText;
    private Drone drone4;

    protected LinearLayout voiceLayout;
    private ToggleButton userPasSwitch;
    private TextView armStateText;
    protected ToggleButton liquidSwitch;
    protected ToggleButton voltageSwitch;
    private ArmFlyDialogFragment armFlyDialog;
    protected TextView volumeLabel;
    protected TextView liquidLabel;
    private TextView timeText;
    private TextView firmwareText;
    private TextView serialText;
    protected TextView infoText;
    private Spinner languageSpinner;
    private TextView loginText;

    /**
     * Reused parameter objects: each write overwrites value before sendParameter, so one instance
     * carries every REG_ENABLE or NOFLY_UNLOCK write.
     */
    private CalibrationCommand regEnableParam = new CalibrationCommand("REG_ENABLE");
    private CalibrationCommand noFlyUnlockParam = new CalibrationCommand("NOFLY_UNLOCK");
    private Context appContext;
    /**
     * Last FWVERSION value received; it stays 0.0 until one arrives, so any earlier parameter
     * makes the firmware label show version 0.
     */
    private double firmwareVersion;

    private static final int ACTION_NONE = 0;
    /**
     * Codes held in pendingAction that tell each retry tick what to resend.
     */
    private static final int ACTION_QUERY_ALL = 1000;
    private static final int ACTION_ARM_OFF = 1001;
    /**
     * With five retries at a 1000 ms interval, the loop resends on ticks 1 to 4 and gives up on
     * tick 5, about five seconds after startTimeout.
     */
    private static final int MAX_RETRIES = 5;
    private static final long RETRY_INTERVAL_MS = 1000L;
    /**
     * Length of the blocking pause placed between the two pairs of parameter reads.
     */
    private static final long SYNC_DELAY_MS = 30L;

    private int pendingAction = ACTION_NONE;
    /**
     * While initialSync is true, the next REG_ENABLE answer sets the switch; armDialogAllowed
     * decides whether checking the switch opens the confirmation dialog.
     */
    private boolean initialSync = true;
    private boolean armDialogAllowed = true;

    private int retryCount = 0;
    private Handler timeoutHandler = new Handler();
    /**
     * Each run counts one tick and reschedules itself only while onTimeoutTick returns true;
     * startTimeout and cancelTimeout are the only other code that touches the handler queue.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            boolean shouldContinue = onTimeoutTick(retryCount);
            if (shouldContinue) {
                timeoutHandler.postDelayed(this, RETRY_INTERVAL_MS);
            }
        }
    };

    private void startTimeout() {
        // Cancelling first keeps a second call from leaving two copies of the task queued, and
        // resetting the count makes the first run see tick 1.
        cancelTimeout();
        retryCount = 0;
        timeoutHandler.postDelayed(timeoutTask, RETRY_INTERVAL_MS);
    }

    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }

    private NoFlyPresenter presenter;

    private String[] mapNames = new String[]{"高德地图", "Google", "谷歌中国"};

    @Override
    public void bindDisposable(Disposable disposable) {
        this.addDisposable(disposable);
    }

    @Override
    public void showResult(Object object) {
        // The status arrives from NoFlyPresenter after queryNoFlyStatus; a null status becomes the
        // text "null", so the switch falls to default and leaves the label unchanged.
        NoFlyStatus noFlystats = (NoFlyStatus) object;
        switch (noFlystats.getNoflystatus() != null ? noFlystats.getNoflystatus() : "null") {
            case "0":
                // noflytime is the decimal text of a 32-bit pattern: it is parsed as an int and
                // its bits are reread as a float, so "1065353216" becomes 1.0. A value of "0"
                // sends nothing.
                if (!noFlystats.getNoflytime().equals("0")) {
                    Integer intBits = Integer.valueOf(noFlystats.getNoflytime());
                    noFlyUnlockParam.value = (double) Float.intBitsToFloat(intBits);
                    drone4.parameters.sendParameter(noFlyUnlockParam);
                }
                // The status-0 label is set whether or not an unlock value was sent.
                stateText.setText(getString(R.string.nofly_state_2));
                break;
            case "1":
                stateText.setText(getString(R.string.nofly_state_3));
                break;
            case "2":
                stateText.setText(getString(R.string.nofly_state_4));
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onDroneEvent(DroneEventsType droneEventType, Drone drone) {

    }

    @Override
    public void onParameterReceived(CalibrationCommand calibrationCommand, int i, int i1) {
        // Null commands are ignored before any label is touched.
        if (calibrationCommand == null) return;

        final String sn = appSession.getSerialNumber();
        String commandName = calibrationCommand.name;
        switch (commandName) {
            case "FWVERSION":
                firmwareVersion = calibrationCommand.value;
                break;
            case "FLIGHT_TIME":
                // On tablets with a known serial, each FLIGHT_TIME answer triggers a no-fly status
                // query, whose answer comes back through showResult.
                if (sn != null && ((BaseActivity) getActivity()).isTablet()) {
                    presenter.queryNoFlyStatus(sn);
                }
                // The value is cast to long before the multiply, so fractions of a second are
                // dropped: 90.7 becomes 90, then 90000 ms.
                timeText.setText(FlightDisplayUtils.formatDurationText(
                        (Long) ((long) calibrationCommand.value * 1000L), appContext));
                break;
            case "NOFLY_UNLOCK":
                // Reverses the bit trick in showResult: the float is rounded to whole-number text,
                // parsed back as a Float, and its bits taken as the int, so 1.0 gives 1065353216,
                // which formatTimestamp receives as text. Because of the rounding, only
                // whole-number floats keep their exact bits.
                Integer valueBits = Float.floatToIntBits(Float.valueOf(String.format(Locale.US, "%.0f", calibrationCommand.value)));
                stateTimeText.setText(FlightDisplayUtils.formatTimestamp(valueBits + ""));
                break;
        }

        // Runs for every parameter, not only FWVERSION, using the last stored version. Drone type
        // 101 picks the Pro prefix, and otherwise a version of 123.0 shows as K3A123.
        firmwareText.setText(appSession.getDroneType() == 101 ? "K3APro" + String.format(Locale.getDefault(), "%.0f", firmwareVersion) : "K3A" + String.format(Locale.getDefault(), "%.0f", firmwareVersion));
        serialText.setText(sn);

        // Only the first REG_ENABLE answer after initialSync is set syncs the switch; later
        // answers leave it alone until onHiddenChanged or the switch's off branch sets initialSync
        // again.
        if (initialSync && calibrationCommand.name.equals("REG_ENABLE")) {
            double regEnable = calibrationCommand.value;
            initialSync = false;
            // setChecked runs the switch listener when the state changes, and whether the dialog
            // then opens depends on armDialogAllowed.
            if (regEnable == 1) {
                userPasSwitch.setChecked(true);
                armStateText.setText(getString(R.string.user_arm_open));
            } else {
                // armDialogAllowed is set before unchecking so a later user check can open the
                // dialog. If the switch was on and the link is connected, setChecked(false) runs
                // the listener's off branch, which writes REG_ENABLE 0 and restarts the retry
                // loop.
                armDialogAllowed = true;
                userPasSwitch.setChecked(false);
                armStateText.setText(getString(R.string.user_arm_close));
            }
            // Stops the retry loop, so arm-off resends end once the drone answers REG_ENABLE.
            cancelTimeout();
        }
    }

    @Override
    public void onParametersReceived(List<CalibrationCommand> list) {

    }

    @Override
    public void onSensorBlocks(byte[] bytesFac, byte[] bytesType, byte[] bytesNumber) {

        try {
            // Each block is decoded as GBK text; if that charset is unavailable, the stack trace
            // is printed and the info label keeps its old text.
            String fac = new String(bytesFac, "gbk");
            String type = new String(bytesType, "gbk");
            String number = new String(bytesNumber, "gbk");

            infoText.setText(getString(R.string.vendor) + fac + "→" + getString(R.string.drone_type) + type + "→" + getString(R.string.drone_number) + number);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * One tick of the polling loop.
     * Returns true if the timeout task should be rescheduled, false to stop polling.
     *
     * @param tickNum which tick is firing (1, 2, 3, ...)
     */
    public boolean onTimeoutTick(int tickNum) {
        // The limit is checked before the switch, so the fifth tick resends nothing: it shows the
        // timeout toast, clears pendingAction, hides loading and stops the loop.
        if (tickNum >= MAX_RETRIES) {
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            pendingAction = ACTION_NONE;
            dismissLoading();
            return false;
        }
        switch (pendingAction) {
            case ACTION_QUERY_ALL:
                // Same read sequence as in onCreateView and onHiddenChanged, including the
                // blocking sleep between the two pairs.
                drone4.parameters.readParameter("FWVERSION");
                drone4.parameters.readParameter("FLIGHT_TIME");
                SystemClock.sleep(SYNC_DELAY_MS);
                drone4.parameters.readParameter("REG_ENABLE");
                drone4.parameters.readParameter("NOFLY_UNLOCK");
                DroneCommands.sendDroneInformationRequest(drone4);
                break;
            case ACTION_ARM_OFF:
                // Resends the off value on each tick until onParameterReceived cancels the loop on
                // a REG_ENABLE answer.
                regEnableParam.value = 0.0;
                drone4.parameters.sendParameter(regEnableParam);
                break;
            case ACTION_NONE:
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_voice:
                new VoiceDialogFragment().show(this.getChildFragmentManager(), "voiceDialogFragment");
                break;
            case R.id.tvLogin:
                // Logout clears the saved user, both cookie stores, the image caches and the
                // session before opening the login screen.
                UserPrefs.getInstance().saveUser((UserInfo2) null);
                CacheHelper.INSTANCE.clearPersistedCookies(getContext());
                Fresco.getImagePipeline().clearCaches();
                CacheHelper.INSTANCE.clearTbsCookies(getContext());
                SessionCleaner.getInstance().clear();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_firmware, container, false);

        appSession = AppSession.getInstance();
        // Registers this fragment as the drone-info listener through the inherited app object.
        app.setDroneInfoListener(this);

        appContext=getActivity().getApplicationContext();

        infoText= (TextView) view.findViewById(R.id.tvInfo);
        volumeLabel = (TextView) view.findViewById(R.id.tv_vol_show);
        liquidLabel = (TextView) view.findViewById(R.id.tv_liq_show);
        voltageSwitch = (ToggleButton) view.findViewById(R.id.swb_voltage);
        liquidSwitch = (ToggleButton) view.findViewById(R.id.swb_liq);

        stateTimeText = (TextView) view.findViewById(R.id.tvStateTime);
        stateText = (TextView) view.findViewById(R.id.tvState);
        // The no-fly row and its divider stay local because only the tablet check near the end
        // uses them.
        LinearLayout tablet_nofly = (LinearLayout) view.findViewById(R.id.llState);
        View tablet_split = (View) view.findViewById(R.id.view);

        armStateText = (TextView) view.findViewById(R.id.tvArmState);

        voiceLayout = (LinearLayout) view.findViewById(R.id.lin_voice);
        voiceLayout.setOnClickListener(this);
        loginText = (TextView) view.findViewById(R.id.tvLogin);
        loginText.setOnClickListener(this);
        // The logout link is shown only when a saved user exists.
        if (UserPrefs.getInstance().getUser() != null){
            loginText.setVisibility(View.VISIBLE);
        }else {
            loginText.setVisibility(View.GONE);
        }
        timeText = (TextView) view.findViewById(R.id.tvTime);
        firmwareText = (TextView) view.findViewById(R.id.tvFirm);
        serialText = (TextView) view.findViewById(R.id.tvSer);
        ToggleButton swb2 = (ToggleButton) view.findViewById(R.id.swb2);
        ToggleButton swb5 = (ToggleButton) view.findViewById(R.id.swb5);
        //赋值旋转开关
        userPasSwitch = (ToggleButton) view.findViewById(R.id.tb_user_pas);
        //地图下拉框
        languageSpinner = (Spinner) view.findViewById(R.id.remoteType);
        //适配器
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(getActivity(), R.layout.myspinner, mapNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                TextView view = (TextView) inflater.inflate(R.layout.spinner_ct, parent, false);
                view.setText(getItem(position));
                if (languageSpinner.getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_blue));
                }
                return view;
            }
        };
        languageSpinner.setAdapter(arr_adapter);
        languageSpinner.setOnItemSelectedListener(this);
        // Restores the saved map choice by position; a null or unknown key leaves the spinner at
        // its default. These positions must match mapNames and onItemSelected.
        String map = PrefsHelper.getMapLanguage(appContext);
        if (map != null) {
            switch (map) {
                case "zh":
                    languageSpinner.setSelection(0);
                    break;
                case "en":
                    languageSpinner.setSelection(1);
                    break;
                case "bao":
                    languageSpinner.setSelection(2);
                    break;

            }
        }
        boolean zhenFlag = PrefsHelper.getZhenFlag(appContext);
        boolean zuoFlag = PrefsHelper.getZuoFlag(appContext);

        // swb2 and swb5 each start from a stored flag and save every change straight back to it.
        swb2.setChecked(zhenFlag);
        swb5.setChecked(zuoFlag);
        swb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PrefsHelper.saveZhenFlag(appContext, isChecked);

            }
        });

        swb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PrefsHelper.saveZuoFlag(appContext, isChecked);

            }
        });
        // Cleared before the listener is attached, so a programmatic check from the first
        // REG_ENABLE sync takes the listener's else branch instead of opening the dialog.
        armDialogAllowed = false;
        userPasSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a connected link the switch only changes its visual state, and nothing is
                // sent or saved.
                if (ActionFlags.connected) {
                    // The dialog opens only on a check while armDialogAllowed is true; a check
                    // while it is false just sets it true, so the next check opens the dialog.
                    if (isChecked && armDialogAllowed) {
                        armStateText.setText(getString(R.string.user_arm_open));
                        armFlyDialog = new ArmFlyDialogFragment();
                        armFlyDialog.show(getActivity().getSupportFragmentManager(), "armFlyDialogFragment");
                    } else if (!isChecked) {
                        // Points the parameter listener back at this fragment so the REG_ENABLE
                        // reply reaches onParameterReceived, where initialSync set to true lets
                        // that reply resync the switch and cancel the loop.
                        drone4.parameters.parameterListener = FirmwareFragment.this;
                        armStateText.setText(getString(R.string.user_arm_close));

                        regEnableParam.value = 0.0;
                        drone4.parameters.sendParameter(regEnableParam);
                        pendingAction = ACTION_ARM_OFF;
                        initialSync = true;
                        armDialogAllowed = true;

                        startTimeout();
                    } else {
                        armDialogAllowed = true;
                    }
                }
            }
        });

        boolean vmFlag = PrefsHelper.getVmDialogFlag(appContext);
        boolean vDialogFlag = PrefsHelper.getVDialogFlag(appContext);

        voltageSwitch.setChecked(vmFlag);
        liquidSwitch.setChecked(vDialogFlag);

        voltageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    new VmDialogFragment().show(getActivity().getSupportFragmentManager(), "vm_dialog");
                    volumeLabel.setText(getString(R.string.vol_percent));
                    PrefsHelper.saveVmDialogFlag(appContext, true);
                } else {
                    volumeLabel.setText(getString(R.string.vol_dis));
                    PrefsHelper.saveVmDialogFlag(appContext, false);

                }
            }
        });

        liquidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    new VDialogFragment().show(getActivity().getSupportFragmentManager(), "v_dialog");
                    liquidLabel.setText(getString(R.string.dose_remain));
                    PrefsHelper.saveVDialogFlag(appContext, true);
                } else {
                    liquidLabel.setText(getString(R.string.flow_display));
                    PrefsHelper.saveVDialogFlag(appContext, false);

                }
            }
        });
        // drone4 is first set here; the switch listener above reads it only when fired.
        drone4 = app.drone;

        // This listener is removed in onStop and re-added in onStart and onHiddenChanged.
        drone4.events.addDroneListener(this);
        drone4.parameters.parameterListener = FirmwareFragment.this;

        // The initial reads go out only when the client is connected. pendingAction becomes
        // QUERY_ALL, but the retry loop runs only after startTimeout.
        if (drone4.mavClient.isConnected()) {

            drone4.parameters.readParameter("FWVERSION");
            drone4.parameters.readParameter("FLIGHT_TIME");
            SystemClock.sleep(SYNC_DELAY_MS);
            drone4.parameters.readParameter("REG_ENABLE");
            drone4.parameters.readParameter("NOFLY_UNLOCK");
            DroneCommands.sendDroneInformationRequest(drone4);
            pendingAction = ACTION_QUERY_ALL;
        }

        presenter = new NoFlyPresenter(this, getActivity());
        //平板的操作显示
        boolean isTablet = ((BaseActivity) getActivity()).isTablet();
        // The no-fly row and divider appear only on tablets, matching the tablet-only status query
        // in onParameterReceived.
        if (isTablet) {
            tablet_split.setVisibility(View.VISIBLE);
            tablet_nofly.setVisibility(View.VISIBLE);
        } else {
            tablet_split.setVisibility(View.GONE);
            tablet_nofly.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the retry loop so no tick runs after the fragment is destroyed.
        cancelTimeout();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Resetting initialSync lets the next REG_ENABLE answer resync the switch to the
            // drone's value; pendingAction is left as it is.
            initialSync = true;
            drone4.events.addDroneListener(this);
            drone4.parameters.parameterListener = this;
            if (drone4.mavClient.isConnected()) {
                drone4.parameters.readParameter("FWVERSION");
                drone4.parameters.readParameter("FLIGHT_TIME");
                SystemClock.sleep(SYNC_DELAY_MS);
                drone4.parameters.readParameter("REG_ENABLE");
                drone4.parameters.readParameter("NOFLY_UNLOCK");
                DroneCommands.sendDroneInformationRequest(drone4);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Positions map to stored keys in the same order as mapNames and the restore in
        // onCreateView; any other position saves nothing.
        switch (position) {
            case 0:
                PrefsHelper.saveMap(appContext, "zh");
                break;
            case 1:
                PrefsHelper.saveMap(appContext, "en");
                break;
            case 2:
                PrefsHelper.saveMap(appContext, "bao");
                break;
            default:
                break;
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while hidden, since onHiddenChanged registers again when the fragment is shown;
        // the remove before the add pairs with the removal in onStop.
        if (drone4 != null && !isHidden()) {
            drone4.events.removeDroneListener(this);
            drone4.events.addDroneListener(this);
            drone4.parameters.parameterListener = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching both listeners means parameter answers are not handled while the fragment is
        // stopped. The retry loop is not cancelled here and keeps sending on its ticks.
        drone4.events.removeDroneListener(this);
        drone4.parameters.parameterListener = null;
    }
}
