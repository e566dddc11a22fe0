/*
 * Drives RTK setup through the shared GeneralBluetooth instance. onCreateView binds the views and
 * registers this fragment for base-station results, server status and GGA updates, and
 * onDestroyView unregisters it. Each GGA update is cached in ggaData and shown as decimal-degree
 * coordinates, height, quality, satellite count and differential age. The two base-setting
 * actions, chosen from a dialog, read that cached fix, so they cannot set a base until a first
 * update has arrived. The next button swaps between the account panel and the base panel.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.OnSetStationListener;
import com.torbetra.command.CommandStructure;
import com.torbetra.command.OnGetGGAListener;
import com.torbetra.hpcdif.OnServerConnectedStatusListener;
import com.torbetra.model.GGAData;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.util.ToastUtils2;

import java.util.Locale;

public class RtkFragment extends BaseFragment implements View.OnClickListener,OnSetStationListener,OnServerConnectedStatusListener,OnGetGGAListener {

    private AlertDialog dialog;

    private TextView noticeText;
    private EditText deviceNameEdit,appKeyEdit,appSecretEdit,deviceIdEdit,deviceTypeEdit;
    private TextView baseBText,baseLText,baseHText,baseHighText,satelliteNumberText,diffAgeText;
    private LinearLayout qxLayout,baseLayout;
    private Button nextButton;
    private Button roverUhfButton,hpcButton,dialogButton;
    private GeneralBluetooth bluetooth;
    /**
     * Set only by a successful station result and never cleared. onGetNew uses it to show the
     * success label for quality 7.
     */
    private boolean baseStationSet;
    private CommandStructure commandStructure;
    private GGAData ggaData;
    public static RtkFragment newInstance() {
        return new RtkFragment();
    }


    @Override
    public void OnSetStation(boolean b) {
        if (b) {
            baseStationSet = true;
            ToastUtils2.showCenteredToast(getActivity(),getString(R.string.base_station_success));

        }else {
            ToastUtils2.showCenteredToast(getActivity(),getString(R.string.base_station_failure));
        }
    }

    /**
     * 用设备类型和序列号进行千寻授权
     */
    public void authenticateHpc() {
        if (commandStructure != null) {
            String roverType = commandStructure.getDeviceType();
            String sn = commandStructure.getSn();
            bluetooth.setRoverHpcQx("YOUR_APP_KEY", "YOUR_APP_SECRET", sn, roverType);
        }
    }

    /**
     * 千寻设置基站
     * 在收到有效差分数据之后，可用作当前基站宽（B）、经（L）、高（H）信息。
     * 调用该函数会将当前基站设置为该接口吐出的基站。
     */

    public void setBaseFromGga() {
        if (ggaData != null) {
            // Only quality 4, which the comment in onGetNew marks as RTK fixed, sets the base. The
            // height sent adds the ellipsoidal height to the H coordinate, matching what onGetNew
            // shows. With no fix cached yet, nothing happens and no message appears.
            if (ggaData.getQualityFactor() == 4) {
                bluetooth.setBaseUHF(ggaData.getCoordB(), ggaData.getCoordL(), ggaData.getCoordH() + ggaData.getEllipsoidalHeight(), 0);
            } else {
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.not_fixed_solution));
            }
        }
    }

    public void setBaseFromSinglePoint() {
        if ( ggaData != null) {
            int satelliteNumber = ggaData.getSatelliteNumber();
            // Needs a positive quality and at least 10 satellites. Quality 1 with 9 satellites is
            // rejected with rtk_fail, while quality 1 with 12 satellites is sent.
            if (ggaData.getQualityFactor() <=0 || satelliteNumber < 10){
                Toast.makeText(getActivity(), getString(R.string.rtk_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ggaData != null)
                bluetooth.setBaseUHF(ggaData.getCoordB(), ggaData.getCoordL(), ggaData.getCoordH()+ ggaData.getEllipsoidalHeight(), 0);
        }else {
            // Reached when no GGA update has arrived yet.
            Toast.makeText(getActivity(), getString(R.string.remote_calibration), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // The button's own label records which panel is visible. Comparing it to rtk_next
                // decides the direction, so changing those strings changes the toggle.
                if (nextButton.getText().toString().equals(getString(R.string.rtk_next))) {
                    baseLayout.setVisibility(View.VISIBLE);
                    qxLayout.setVisibility(View.GONE);
                    noticeText.setVisibility(View.GONE);
                    nextButton.setText(getString(R.string.rtk_last));
                } else {
                    baseLayout.setVisibility(View.GONE);
                    qxLayout.setVisibility(View.VISIBLE);
                    noticeText.setVisibility(View.VISIBLE);
                    nextButton.setText(getString(R.string.rtk_next));
                }
                break;
            case R.id.btn_1:
                String deviceName = deviceNameEdit.getText().toString();
                // A blank device name is ignored without feedback.
                if (StringUtils.isBlank(deviceName)) {
                    return;
                }
                bluetooth.setRoverUHF(deviceName);
                break;
            case R.id.btn_2:
                authenticateHpc();
                break;
            case R.id.btn_3:
                // A new dialog is built on each press and kept in the field, so the two dialog
                // rows below can dismiss it.
                dialog = new AlertDialog.Builder(getActivity()).create();
                View inflate = View.inflate(getActivity(), R.layout.dialog_rtk, null);
                dialog.setView(inflate);
                TextView tvQianXun = (TextView) inflate.findViewById(R.id.tvQianXun);
                TextView tvSinglePoint = (TextView) inflate.findViewById(R.id.tvSinglePoint);
                tvQianXun.setOnClickListener(this);
                tvSinglePoint.setOnClickListener(this);
                showStyledDialog(dialog, 260, 150, true);
                break;
            // These ids get this listener only from the dialog view inflated above, so dialog is
            // already set when they are clicked.
            case R.id.tvQianXun:
                setBaseFromGga();
                dialog.dismiss();
                break;
            case R.id.tvSinglePoint:
                setBaseFromSinglePoint();
                dialog.dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rtk, container, false);
        noticeText = (TextView) view.findViewById(R.id.tv_notice);
        deviceNameEdit = (EditText) view.findViewById(R.id.tv_device_name);
        appKeyEdit = (EditText) view.findViewById(R.id.tv_appkey);
        appSecretEdit = (EditText) view.findViewById(R.id.tv_appsecret);
        deviceIdEdit = (EditText) view.findViewById(R.id.tv_deviceid);
        deviceTypeEdit = (EditText) view.findViewById(R.id.tv_devicetype);
        baseBText = (TextView) view.findViewById(R.id.tv_base_b);
        baseLText = (TextView) view.findViewById(R.id.tv_base_l);
        baseHText = (TextView) view.findViewById(R.id.tv_base_h);
        baseHighText = (TextView) view.findViewById(R.id.tv_base_high);
        satelliteNumberText = (TextView) view.findViewById(R.id.tv_satelliteNumber);
        diffAgeText = (TextView) view.findViewById(R.id.tv_diffAge);
        qxLayout = (LinearLayout) view.findViewById(R.id.ll_qx);
        baseLayout = (LinearLayout) view.findViewById(R.id.ll_base);
        nextButton = (Button) view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        roverUhfButton = (Button) view.findViewById(R.id.btn_1);
        hpcButton = (Button) view.findViewById(R.id.btn_2);
        dialogButton = (Button) view.findViewById(R.id.btn_3);
        roverUhfButton.setOnClickListener(this);
        hpcButton.setOnClickListener(this);
        dialogButton.setOnClickListener(this);
        // The listeners registered on the shared helper here are removed again in onDestroyView.
        bluetooth = GeneralBluetooth.getGeneralBluetooth(getActivity());
        bluetooth.setOnSetStationListener(this);
        bluetooth.setOnServerConnectedStatusListener(this);
        // Fetched once per view creation. authenticateHpc reads the device type and serial number
        // from it.
        commandStructure = bluetooth.getCommandStructure();
        commandStructure.getDataLinkMode();
        bluetooth.setOnGetGGAListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The guard covers a destroy that happens before onCreateView has assigned the helper.
        if (bluetooth != null) {
            bluetooth.setOnSetStationListener(null);
            bluetooth.setOnServerConnectedStatusListener(null);
            // The station and status listeners are cleared by passing null, while the GGA listener
            // is removed by reference.
            bluetooth.removeOnGetGGAListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onGetNew(Object ass) {
        // The payload must be a GGAData; the cast is unchecked.
        ggaData = (GGAData) ass;
        // Raw coordinates arrive in ddmm.mmmm form and are converted to decimal degrees before
        // display.
        double baseB = dmmToDegrees(ggaData.getCoordB());
        double baseL = dmmToDegrees(ggaData.getCoordL());
        // Locale.getDefault can print a comma as the decimal separator in some locales.
        baseBText.setText(String.format(Locale.getDefault(), "%.6f", baseB));
        baseLText.setText(String.format(Locale.getDefault(), "%.6f", baseL));
        double baseH = ggaData.getCoordH() + ggaData.getEllipsoidalHeight();
        baseHText.setText(String.format(Locale.getDefault(), "%.2f", baseH));
        // The raw quality number is shown first. It is then replaced by a text label for 4, or for
        // 7 once a base station has been set. Quality 5, for example, stays "5".
        baseHighText.setText(ggaData.getQualityFactor() + "");
        satelliteNumberText.setText(ggaData.getSatelliteNumber() + "");
        diffAgeText.setText(ggaData.getDiffAge() + "");
        if (ggaData.getQualityFactor() == 4) { // 高精 RTK fixed
            baseHighText.setText(getString(R.string.rtk_fix));
        } else if (ggaData.getQualityFactor() == 7 && baseStationSet) {
            baseHighText.setText(getString(R.string.rtk_success));
        }
    }

    @Override
    public void onStatusChanaged(int i, String s) {
        // Each known server status code shows its own toast. Other codes, and the text s, are
        // ignored.
        switch (i) {
            case 200:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.server_finish));
                break;
            case 101:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.hand_book_network_available));
                break;
            case 102:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.hand_book_network_unavailable));
                break;
            case 103:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.server_preconnect));
                break;
            case 104:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.server_connect));
                break;
            case 105:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.server_failure));
                break;
            case 106:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.person_validated));
                break;
            case 107:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.person_failure));
                break;
            case 201:
                ToastUtils2.showCenteredToast(getActivity(), getString(R.string.server_disconnect));
                break;
            default:
                break;
        }
    }

    // 度分格式(ddmm.mmmm)转换为十进制度
    public static double dmmToDegrees(double dmm) {
        // Dividing the ddmm value by 100 and truncating gives whole degrees; the remainder is
        // minutes, divided by 60. For 3130.5: 31 degrees plus 30.5/60 = 0.508333, giving
        // 31.508333. A negative value truncates toward zero and keeps its sign, so -3130.5 gives
        // -31.508333.
        int degrees = (int) (dmm / 100);
        double minutes = (dmm - degrees * 100) / 60;
        return degrees + minutes;
    }
}
