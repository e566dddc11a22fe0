/*
 * Shows and edits the drone's liquid-alarm and spray parameters, and sends a flow calibration
 * value. The Read and Save buttons set requestState and start a one-second poll. Each tick resends
 * the same reads or writes until onParameterReceived has every parameter the current layout needs,
 * or until five ticks pass. The toggle and the SPRAY_FLOWVEL_EN reply switch between a KSU layout,
 * which uses SPRAY_VOL_UNIT, and a pump layout, which uses SPRAY_SPEED_MAX and SPRAY_SPEED_MIN.
 * The reads, the writes and the completion checks all use that same layout test. onClick, pollTick
 * and onParameterReceived share the received flags and checkPending.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.callback.ValueListener;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.util.UnitUtils;
import com.calmevel.android.swellpro.view.FlowRadioGroup;

import java.util.List;
import java.util.Locale;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

/**
 * Acts as the parameter reply target for drone6.parameters, the click handler for its three
 * buttons, and the ValueListener registered with app for calibration status.
 */
public class LiqFragment extends BaseFragment implements ParameterListener, View.OnClickListener, ValueListener {
    /**
     * Set from app.drone in onCreateView; every handler below assumes that has already run.
     */
    private org.britevel.core.drone.Drone drone6;
    protected Button calButton;
    protected EditText calEdit;
    private EditText linkageMinEdit;
    private FlowRadioGroup warnGroup;
    private TextView contentText;
    private ToggleButton switchButton;
    private TextView sprayText;
    private LinearLayout pumpLayout;
    private LinearLayout ksuLayout;
    /**
     * These command objects are reused for every save; writeSettings only overwrites their value
     * fields before each sendParameter.
     */
    private CalibrationCommand enableParam = new CalibrationCommand("FS_LIQ_ENABLE");
    private CalibrationCommand speedMaxParam = new CalibrationCommand("SPRAY_SPEED_MAX");
    private CalibrationCommand speedMinParam = new CalibrationCommand("SPRAY_SPEED_MIN");
    //增加单位为亩的参数查询
    private CalibrationCommand volUnitParam = new CalibrationCommand("SPRAY_VOL_UNIT");
    /**
     * Cleared in onClick before each read or save and set in onParameterReceived; together with
     * checkPending they decide when polling stops.
     */
    private boolean enableReceived;
    private boolean linkageMaxReceived;
    private boolean linkageMinReceived;
    private boolean volUnitReceived;
    /**
     * Last validated user input in display units; writeSettings, including its repeats from
     * pollTick, sends these stored values, not the current field text.
     */
    private double linkageMaxValue;
    private double linkageMinValue;
    //报警方式选择
    private RadioButton closeRadio;
    private RadioButton returnRadio;
    private RadioButton hangRadio;
    private RadioButton hangLandRadio;
    private EditText linkageMaxEdit;
    //控制旁路还是ksu
    private CalibrationCommand flowVelParam = new CalibrationCommand("SPRAY_FLOWVEL_EN");
    private TextView statusText;
    private Button saveBatteryButton;
    /**
     * Validated KSU volume from the last Save; writeSettings converts it back before sending
     * SPRAY_VOL_UNIT.
     */
    private double liquidVolume;
    /**
     * Becomes false at the first completion so the later checks in onParameterReceived cannot
     * toast or dismiss the loading view a second time for the same request.
     */
    private boolean checkPending = true;
    private enum ERequestStates {
        READ, WRITE, IDLE
    }

    /**
     * Chooses what each poll tick repeats: READ resends the reads, WRITE resends all settings,
     * IDLE sends nothing.
     */
    public ERequestStates requestState = ERequestStates.IDLE;
    /**
     * Counts ticks since startPolling; it is pre-incremented, so the first tick sees 1.
     */
    private int pollCount = 0;
    private Handler pollHandler = new Handler();
    // 轮询读取参数的任务
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts only while pollTick returns true; returning false ends the chain.
            if (pollTick(++pollCount))
                pollHandler.postDelayed(this, 1000);//如果正常继续轮询
        }
    };
   //开启轮询
    private void startPolling() {
        // Removing any pending post first keeps a single chain and restarts the count when Read or
        // Save is pressed again.
        stopPolling();
        pollCount = 0;
        pollHandler.postDelayed(pollRunnable, 1000);
    }

    //关闭轮询
    private void stopPolling() {
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * 轮询事件处理，和这个函数的返回值。
     * 返回: true if the polling should continue, false if the polling should stop.
     */
    public boolean pollTick(int tick) {
        // This timeout path runs for reads as well as writes, and it always calls
        // dismissLoading and returns false, so no further tick is posted.
        if (tick >= 5) {
            // Time-out.
            Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissLoading();
            return false;
        }

        switch (requestState) {
            case READ://读取参数
                drone6.parameters.readParameter("FS_LIQ_ENABLE");//读取FS_LIQ_ENABLE
                drone6.parameters.readParameter("SPRAY_FLOWVEL_EN");
                //当手动打开ksu
                if (switchButton.isChecked() && ksuLayout.getVisibility()==View.VISIBLE) {
                    drone6.parameters.readParameter("SPRAY_VOL_UNIT");//读取SPRAY_VOL_UNIT
                } else if (ksuLayout.getVisibility() == View.GONE) {//KSU隐藏时，读取SPRAY_SPEED_MAX
                    drone6.parameters.readParameter("SPRAY_SPEED_MAX");
                    // Blocks the calling thread for 30 ms to space the two speed reads.
                    SystemClock.sleep(30);
                    drone6.parameters.readParameter("SPRAY_SPEED_MIN");//读取SPRAY_SPEED_MIN
                }
                break;
            case WRITE:
                // Resends every setting from the stored values; a tick does not re-validate the
                // fields.
                writeSettings();
                break;
            case IDLE:
            default:
                break;
        }

        return true;
    }

    @Override
    public void onParametersReceived(List<CalibrationCommand> calibrationCommands) {

    }

    @Override
    public void onParameterReceived(CalibrationCommand calibrationCommand, int i, int i1) {
        // The two int arguments are not used here.
        if(calibrationCommand!=null) {
            switch (calibrationCommand.name) {
                case "FS_LIQ_ENABLE":
                    checkRadioGroup(calibrationCommand);//报警方式
                    enableReceived = true;
                    break;
                case "SPRAY_FLOWVEL_EN":
                    // A value of 0 selects the pump layout and any other value selects KSU. The
                    // label set here is what writeSettings later reads to choose SPRAY_FLOWVEL_EN.
                    // setChecked also fires the toggle listener, which applies the same layout.
                    contentText.setText(getString(calibrationCommand.value == 0 ? R.string.mu_control_close : R.string.mu_control_open));
                    if (calibrationCommand.value == 0) {
                        switchButton.setChecked(false);
                        pumpLayout.setVisibility(View.VISIBLE);
                        ksuLayout.setVisibility(View.GONE);
                    }else {
                        switchButton.setChecked(true);
                        ksuLayout.setVisibility(View.VISIBLE);
                        pumpLayout.setVisibility(View.GONE);
                    }
                    break;
                case "SPRAY_SPEED_MAX"://读取所有参数SPRAY_SPEED_MAX
                    // The raw value is converted for display and then divided by 100. For example,
                    // a converted 350 shows as "3.50".
                    double maxValue = UnitUtils.convertSpeed(calibrationCommand.value, true);
                    String maxSpeedValue = String.format(Locale.US, "%.2f", maxValue / 100);
                    linkageMaxEdit.setText(maxSpeedValue);
                    linkageMaxReceived = true;
                    break;
                case "SPRAY_SPEED_MIN"://读取所有参数SPRAY_SPEED_MIN
                    double minValue = UnitUtils.convertSpeed(calibrationCommand.value, true);
                    String minSpeedValue = String.format(Locale.US, "%.2f", minValue / 100);
                    linkageMinEdit.setText(minSpeedValue);
                    linkageMinReceived = true;
                    break;
                case "SPRAY_VOL_UNIT"://读取ksu模式下的单位为亩的计量值
                    // Unlike the speeds, the volume is shown with two decimals and is not divided
                    // by 100.
                    double maxVolValue = UnitUtils.convertVolume(calibrationCommand.value, true);
                    String volValue = String.format(Locale.US, "%.2f", maxVolValue);
                    sprayText.setText(volValue);
                    volUnitReceived = true;
                    break;
            }
            //联动旁路
            if (enableReceived && linkageMaxReceived && linkageMinReceived && checkPending) {
                checkPending = false;
                if (requestState == ERequestStates.WRITE)//写入时提示
                    Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
                stopPolling();
                dismissLoading();
            }
            //联动KSU
            if (switchButton.isChecked() && ksuLayout.getVisibility() == View.VISIBLE && enableReceived && checkPending && volUnitReceived) {
                checkPending = false;
                if (requestState == ERequestStates.WRITE)//写入时提示
                    Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
                stopPolling();
                dismissLoading();

            }
            if(ksuLayout.getVisibility() == View.GONE && enableReceived && linkageMaxReceived && linkageMinReceived && checkPending){
                //旁路模式下参数已全部收到
                checkPending = false;
                if (requestState == ERequestStates.WRITE)//写入时提示
                    Toast.makeText(getActivity(), getString(R.string.write), Toast.LENGTH_SHORT).show();
                stopPolling();
                dismissLoading();
            }
        }
    }

    /**
     *报警方式选择界面显示
     */
    private void checkRadioGroup(CalibrationCommand calibrationCommand) {
        // The cast truncates the value. Anything other than 0, 3, 5 or 7 leaves the current radio
        // selection as it is.
        int type = (int) calibrationCommand.value;
        switch (type) {
            case 0:
                warnGroup.check(closeRadio.getId());
                break;
            case 3:
                warnGroup.check(returnRadio.getId());
                break;
            case 5:
                warnGroup.check(hangRadio.getId());
                break;
            case 7:
                warnGroup.check(hangLandRadio.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 根据单位修改hint
     */
    private void setInputHints() {
        // The hint bounds match the ranges onClick enforces: upper speed 2 to 10, lower speed 0.1
        // to 2, volume 0.8 to 1.4, calibration 5 to 100.
        linkageMaxEdit.setHint(UnitUtils.formatSpeedRange(2, 10));
        linkageMinEdit.setHint(UnitUtils.formatSpeedRange(0.1, 2));
        sprayText.setHint(UnitUtils.formatLengthRange(0.8, 1.4));
        calEdit.setHint(UnitUtils.formatLengthRange(5, 100));
    }

    private void initViews(View view) {
        warnGroup = (FlowRadioGroup) view.findViewById(R.id.rgLiqWarn);
        linkageMaxEdit = (EditText) view.findViewById(R.id.etLinkageMax);
        linkageMinEdit = (EditText) view.findViewById(R.id.etLinkageMin);
        closeRadio = (RadioButton) view.findViewById(R.id.rb_close);
        returnRadio = (RadioButton) view.findViewById(R.id.rb_return);
        hangRadio = (RadioButton) view.findViewById(R.id.rb_hang);
        hangLandRadio = (RadioButton) view.findViewById(R.id.rb_hang_land);
        statusText = (TextView) view.findViewById(R.id.tv_satus);
        contentText = (TextView) view.findViewById(R.id.tvContentText);
        switchButton = (ToggleButton) view.findViewById(R.id.btnControlSwitch);
        pumpLayout = (LinearLayout) view.findViewById(R.id.ll_pump);
        ksuLayout = (LinearLayout) view.findViewById(R.id.ll_ksu);
        sprayText = (TextView) view.findViewById(R.id.etSpray);
        calEdit = (EditText) view.findViewById(R.id.etCal);
        calButton = (Button) view.findViewById(R.id.btn_cal);
        // Calibration, Read and Save all go through onClick, which tells them apart by view id.
        calButton.setOnClickListener(this);
        //添加查询和保存
        Button batterybtn = (Button) view.findViewById(R.id.btn_battery_read);
        saveBatteryButton = (Button) view.findViewById(R.id.btnSaveBattery);
        batterybtn.setOnClickListener(this);
        saveBatteryButton.setOnClickListener(this);

        // Switching here changes which parameters Read, Save and the poll ticks use, because each
        // of them tests the toggle state and the KSU layout's visibility.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//选择

                    contentText.setText(getString(R.string.mu_control_open));
                    ksuLayout.setVisibility(View.VISIBLE);
                    pumpLayout.setVisibility(View.GONE);
                } else {
                    contentText.setText(getString(R.string.mu_control_close));
                    pumpLayout.setVisibility(View.VISIBLE);
                    ksuLayout.setVisibility(View.GONE);
                }

            }
        });
        setInputHints();
    }

    @Override
    public void onValue(short value) {
        // When statusText has not been set yet, the status value is dropped.
        if (statusText != null) {
            switch (value) {
                case 0:
                    statusText.setText(getResources().getString(R.string.liq_status_no_start));
                    break;
                case 1:
                    // Only status 1 sets the shared ActionFlags.liquidPending flag; no value
                    // clears it here, and values outside 0 to 3 are ignored.
                    ActionFlags.liquidPending = true;
                    statusText.setText(getResources().getString(R.string.liq_status_start));
                    break;
                case 2:
                    statusText.setText(getResources().getString(R.string.liq_status_success));
                    break;
                case 3:
                    statusText.setText(getResources().getString(R.string.liq_status_failure));
                    break;
            }
        }
    }

    /**
     * 设置、读取信息点击事件
     */
    @Override
    public void onClick(View v) {

        // Returns before touching any state, so an offline click leaves the flags and polling
        // unchanged.
        if (!drone6.mavClient.isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.flight), Toast.LENGTH_LONG).show();
            return;
        }
        // Register this fragment as the reply target before sending, so that replies to the
        // requests below reach onParameterReceived(...).
        drone6.parameters.parameterListener = this;
        // Starts each request with no parameters counted, so the completion checks in
        // onParameterReceived wait for fresh replies.
        linkageMinReceived = false;
        linkageMaxReceived = false;
        enableReceived = false;
        volUnitReceived = false;
        checkPending = true;
        switch (v.getId()) {
            case R.id.btnSaveBattery: {//保存
                // Save validates only the fields of the visible layout; the other layout's stored
                // values are not used by writeSettings.
                if(switchButton.isChecked()&&ksuLayout.getVisibility() == View.VISIBLE){
                    String liquid = sprayText.getText().toString();
                    if (FlightDisplayUtils.isEmptyString(liquid)) {
                        Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        try {
                            liquidVolume = Double.valueOf(liquid);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    double ksuMinValue = UnitUtils.convertVolume(0.8, true);//最小值
                    double ksuMaxValue = UnitUtils.convertVolume(1.4, true);//最大值
                    // Bounds are converted to display units before comparing. For example, if the
                    // conversion leaves 0.8 and 1.4 unchanged, an entry of 1.5 clears the field
                    // and shows the error toast.
                    if (liquidVolume < ksuMinValue || liquidVolume > ksuMaxValue) {
                        sprayText.setText("");
                    }
                    if (liquidVolume < ksuMinValue || liquidVolume > ksuMaxValue) {
                        Toast.makeText(getActivity(),getString(R.string.content4), Toast.LENGTH_LONG).show();
                        return;

                    }
                }else if(ksuLayout.getVisibility() == View.GONE){
                    //联动旁路修改
                    String min = linkageMaxEdit.getText().toString();
                    String max = linkageMinEdit.getText().toString();
                    if (FlightDisplayUtils.isEmptyString(min) || FlightDisplayUtils.isEmptyString(max)) {
                        Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        try {
                            linkageMaxValue = Double.valueOf(min);
                            linkageMinValue = Double.valueOf(max);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    double rangerMinValue = UnitUtils.convertSpeed(0.1, true);
                    double rangerValue = UnitUtils.convertSpeed(2, true);
                    double sprayMaxValue = UnitUtils.convertSpeed(10, true);
                    //最小流速范围0.1~2，最大流速范围2~10
                    if (linkageMinValue < rangerMinValue || linkageMinValue > rangerValue ) {
                        linkageMinEdit.setText("");
                    }

                    if (linkageMaxValue < rangerValue || linkageMaxValue > sprayMaxValue) {
                        linkageMaxEdit.setText("");
                    }
                    if (linkageMinValue < rangerMinValue || linkageMinValue > rangerValue || linkageMaxValue < rangerValue || linkageMaxValue > sprayMaxValue) {
                        Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        return;

                    }

                }

                // The state is set before polling starts so the first tick repeats the right
                // action. The first write goes out at once, and ticks resend it each second until
                // the replies arrive.
                requestState = ERequestStates.WRITE;
                startPolling();
                showDefaultLoading();
                writeSettings();
            }
            break;
            case R.id.btn_battery_read: {//读取
                // The Save button is only made visible after a read.
                saveBatteryButton.setVisibility(View.VISIBLE);
                requestState = ERequestStates.READ;
                startPolling();
                showDefaultLoading();
                // The first reads go out immediately; pollTick then repeats this same set while
                // requestState stays READ.
                drone6.parameters.readParameter("FS_LIQ_ENABLE");
                drone6.parameters.readParameter("SPRAY_FLOWVEL_EN");
                //判断当前的布局是什么
                if (switchButton.isChecked() && ksuLayout.getVisibility() == View.VISIBLE) {
                    drone6.parameters.readParameter("SPRAY_VOL_UNIT");//读取KSU
                }else if (ksuLayout.getVisibility() == View.GONE) {
                    drone6.parameters.readParameter("SPRAY_SPEED_MAX");
                    SystemClock.sleep(30);
                    drone6.parameters.readParameter("SPRAY_SPEED_MIN");//读取SPRAY_SPEED_MIN
                }
            }
            break;
            case R.id.btn_cal: {
                String input = calEdit.getText().toString();
                // Calibration does not use polling or the loading view; an invalid or out-of-range
                // entry only shows a toast.
                if (StringUtils.isBlank(input)) {
                    Toast.makeText(getActivity(), getString(R.string.not_empty), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    double calValue;
                    try {
                        calValue = Double.valueOf(input);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        return;
                    }
                    double calMinValue = UnitUtils.convertVolume(5, true);//5最小值
                    double calMaxValue = UnitUtils.convertVolume(100, true);//100最大值
                    if (calValue < calMinValue || calValue > calMaxValue) {
                        Toast.makeText(getActivity(), getString(R.string.content4), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The display-unit value is converted back with false and sent as a float.
                    double dealValue = UnitUtils.convertVolume(calValue,false);
                    DroneCommands.sendCalibrationSimple(drone6, (float)dealValue);
                }
            }
            break;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View videoView = inflater.inflate(R.layout.activity_liq, container, false);
        // app comes from BaseFragment; drone6 must be set before initViews and the read below.
        drone6 =app.drone;
        initViews(videoView);
        //显示泵
        pumpLayout.setVisibility(View.VISIBLE);
        //重置ksu
        ksuLayout.setVisibility(View.GONE);
        // The pump layout stays the default until this reply arrives; onStart registers this
        // fragment as the listener that handles it.
        drone6.parameters.readParameter("SPRAY_FLOWVEL_EN");
        // Registers onValue for calibration status updates.
        app.setBatteryListener(this);
        return videoView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // When shown again, the layout is refreshed from SPRAY_FLOWVEL_EN and the listener is
            // re-registered, because another screen may have replaced it.
            drone6.parameters.readParameter("SPRAY_FLOWVEL_EN");
            drone6.parameters.parameterListener = this;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        drone6.parameters.parameterListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener stops replies from reaching this fragment while it is stopped.
        drone6.parameters.parameterListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so the runnable does not use the views after they are destroyed.
        stopPolling();
    }

    /**
     * 发送设置参数
     */
    private void writeSettings(){
        // The flag follows the label text that both the toggle listener and the SPRAY_FLOWVEL_EN
        // reply set: 1 for the open label, otherwise 0.
        flowVelParam.value = contentText.getText().equals(getString(R.string.mu_control_open)) ? 1 : 0;
        drone6.parameters.sendParameter(flowVelParam);
        // When no radio is checked, enableParam keeps whatever value it last held and is sent
        // anyway.
        int checkedId = warnGroup.getCheckedRadioButtonId();
        if (checkedId == closeRadio.getId()) {
            enableParam.value = 0;
        } else if (checkedId == returnRadio.getId()) {
            enableParam.value = 3;
        } else if (checkedId == hangRadio.getId()) {
            enableParam.value = 5;
        }else if (checkedId == hangLandRadio.getId()) {
            enableParam.value = 7;
        }

        drone6.parameters.sendParameter(enableParam);
        //当开关给的是打开
        if (switchButton.isChecked()&&ksuLayout.getVisibility() == View.VISIBLE) {
            // The validated volume is converted back with false before sending.
            volUnitParam.value = UnitUtils.convertVolume(liquidVolume,false);
            drone6.parameters.sendParameter(volUnitParam);//设置SPRAY_VOL_UNIT
        } else if (ksuLayout.getVisibility() == View.GONE) {
            double liqliqMaxValue = UnitUtils.convertSpeed(linkageMaxValue,false);
            double liqliqMinValue = UnitUtils.convertSpeed(linkageMinValue,false);
            // Multiplying by 100 reverses the division done on read. For example, 3.5 becomes 350
            // if the conversion leaves it unchanged.
            speedMaxParam.value = liqliqMaxValue * 100;
            speedMinParam.value = liqliqMinValue * 100;
            drone6.parameters.sendParameter(speedMaxParam);//设置上限
            drone6.parameters.sendParameter(speedMinParam);//设置下限
        }

    }
}
