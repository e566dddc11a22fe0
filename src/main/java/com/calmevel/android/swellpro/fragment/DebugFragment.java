/*
 * Shows live vibration, magnetic-field and hover-throttle readings. app calls onAttitude with
 * three axis values, a motor value, an angle and a hover percentage, and the fragment prints these
 * raw and also as graded labels. The axis values are multiplied by 10 before they are shown and
 * graded. requestStreamRate gets 10 as its last argument while the fragment is visible and 0 while
 * it is hidden.
 */
package com.calmevel.android.swellpro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.callback.AttitudeListener;

import org.britevel.core.MAVLink.MavlinkSender;

public class DebugFragment extends BaseFragment implements AttitudeListener
{

    private TextView xValue;
    private TextView yValue;
    private TextView zValue;
    private TextView xV;
    private TextView yV;
    private TextView zV;
    private TextView vibrationMotors;
    private TextView magField;
    private TextView throttleHover;
    private TextView v1;
    private TextView v2;
    private TextView v3;

    /**
     * Grades a scaled value into bands 5 wide: [0,5) gives v1, [5,10) gives v2, [10,15) gives v3,
     * and anything else, negative values included, gives v4. For example, xa 0.72 scales to about
     * 7.2 and shows v2.
     */
    private void setLevelLabel(float z , TextView textView) {

        if (z >= 0.0f  && z < 5.0f) {
            textView.setText(R.string.v1);
        }else if (z >= 5.0f && z < 10.0f) {
            textView.setText(R.string.v2);
        }else if (z >= 10.0f && z < 15.0f) {
            textView.setText(R.string.v3);
        }else {
            textView.setText(R.string.v4);
        }
    }


    @Override
    public void onAttitude(float xa, float ya, float za, int motors, int angle, int ha) {
        // The float product is printed through string concatenation, so float rounding can show
        // extra digits.
        xV.setText(""+xa*10.f);
        yV.setText(""+ya*10.f);
        zV.setText(""+za*10.f);
        // The raw motor, angle and hover values are shown unscaled next to their graded labels.
        v1.setText(""+motors);
        v2.setText(""+angle);
        v3.setText(""+ha);
        setLevelLabel(xa*10.f,xValue);
        setLevelLabel(ya*10.f,yValue);
        setLevelLabel(za*10.f,zValue);
        //设置悬停油门
        throttleHover.setText(ha+"%");

        //振动电机
        if (motors >= 0 && motors < 4) {
            vibrationMotors.setText(R.string.v5);
        } else if (motors >= 4 && motors < 8) {
            vibrationMotors.setText(R.string.v6);
        } else {
            vibrationMotors.setText(R.string.v3);
        }

        //磁场干扰
        if (345 <= angle && angle < 715) {
            magField.setText(R.string.v2);
        } else {
            magField.setText(R.string.v7);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_debug, container, false);
        xValue = (TextView) rootView.findViewById(R.id.xValue);
        yValue = (TextView) rootView.findViewById(R.id.yValue);
        zValue = (TextView) rootView.findViewById(R.id.zValue);
        xV = (TextView) rootView.findViewById(R.id.xV);
        yV = (TextView) rootView.findViewById(R.id.yV);
        zV = (TextView) rootView.findViewById(R.id.zV);
        v1 = (TextView) rootView.findViewById(R.id.v1);
        v2 = (TextView) rootView.findViewById(R.id.v2);
        v3 = (TextView) rootView.findViewById(R.id.v3);
        vibrationMotors = (TextView) rootView.findViewById(R.id.vibration_motors);
        magField= (TextView) rootView.findViewById(R.id.mag_field);
        throttleHover= (TextView) rootView.findViewById(R.id.throttle_hover);
        // Makes this fragment the receiver of onAttitude callbacks.
        app.setVibrationListener(this);
        // The first request reaches the communicator through the activity's application;
        // onHiddenChanged reaches it through the app field.
        MavlinkSender.requestStreamRate(((BriteVelApp) getActivity().getApplication()).droneCommunicator, 10, 10);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MavlinkSender.requestStreamRate(app.droneCommunicator, 10, 0);
        } else {
            MavlinkSender.requestStreamRate(app.droneCommunicator, 10, 10);
        }

    }
}
