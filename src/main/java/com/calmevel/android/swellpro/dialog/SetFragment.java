/*
 * Settings panel that shows either a normal or a senior child fragment inside the fragNormalSet
 * container, switched by a checkbox, and sends MavlinkSender.requestStreamRate calls that depend
 * on the view shown. onCreateView inflates the layout and wires the back button and the checkbox,
 * then adds or re-shows the normal child so one child is visible from the start. Both children are
 * created only on first use, are given the shared title TextView, and are afterwards shown or
 * hidden within one transaction through hideFragments and showFragment. The back button hides this
 * fragment, restores the host activity's control panels and makes the same two stream-rate calls
 * as the senior path when mode is 1.
 */
package com.calmevel.android.swellpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.FlightCheckActivity;
import com.calmevel.android.swellpro.activity.GoogleChinaActivity;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;

import org.britevel.core.MAVLink.MavlinkSender;

public class SetFragment extends Fragment implements View.OnClickListener {

    private NormalFragment normalFragment;
    private SeniorFragment seniorFragment;
    /**
     * Copied from the senior child's selectedMode each time the senior view is shown; stays 0
     * until then, and is read by both the unchecked path and nothing else.
     */
    private int mode;
    private TextView titleView;
    private CheckBox switchBox;
    /**
     * Holds the hosting activity, captured in onCreateView; used for colours and for the activity
     * type check in onClick.
     */
    private Context context;
    private BriteVelApp briteVelApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_set, container, false);
        context = getActivity();
        ImageView back = (ImageView) view.findViewById(R.id.ivMain);
        back.setOnClickListener(this);
        switchBox = (CheckBox) view.findViewById(R.id.btnSwitch);
        // Set before the listener is attached, so this initial state does not run the switching
        // code below.
        switchBox.setChecked(false);
        // The switch is made visible only when FlightDisplayUtils.isAdbEnabled returns true for
        // the host context.
        if (FlightDisplayUtils.isAdbEnabled(context)) {
            switchBox.setVisibility(View.VISIBLE);
        }


        // Runs only on later user toggles, after titleView and briteVelApp below are assigned, so
        // the listener can use both.
        switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                if (isChecked) {
                    switchBox.setTextColor(ContextCompat.getColor(context, R.color.light_yellow));
                    if (seniorFragment == null) {
                        // First use of the senior child: hide every existing child so only the
                        // newly added one is visible after the commit.
                        hideFragments(transaction);
                        seniorFragment = new SeniorFragment();
                        seniorFragment.setTitleView(titleView);
                        transaction.add(R.id.fragNormalSet, seniorFragment);
                    } else {
                        showFragment(transaction, seniorFragment);
                    }
                    // On first creation this reads the new SeniorFragment's initial selectedMode,
                    // because its view has not been built yet.
                    mode = seniorFragment.selectedMode;
                    // With mode 1 the calls are (10, 5) then (3, 0); any other mode sends only (3,
                    // 0).
                    if (mode == 1) MavlinkSender.requestStreamRate(briteVelApp.droneCommunicator,10,5);
                    MavlinkSender.requestStreamRate(briteVelApp.droneCommunicator,3,0);
                } else {
                    switchBox.setTextColor(ContextCompat.getColor(context, R.color.white));
                    if (normalFragment == null) {
                        hideFragments(transaction);
                        normalFragment = new NormalFragment();
                        normalFragment.setTitleView(titleView);
                        transaction.add(R.id.fragNormalSet, normalFragment);

                    } else {
                        showFragment(transaction, normalFragment);
                    }
                    // Uses the mode saved on the last switch to senior; with mode 0 nothing is
                    // sent when returning to the normal view.
                    if (mode == 1)
                        MavlinkSender.requestStreamRate(briteVelApp.droneCommunicator, 10, 0);

                }
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // but the change can be lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
            }
        });
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.rcs));
        briteVelApp = (BriteVelApp) getActivity().getApplication();
        // The field is null on first creation; if the view is rebuilt while this instance
        // survives, the existing normal child is shown again rather than added twice.
        if (normalFragment == null) {
            normalFragment = new NormalFragment();
            normalFragment.setTitleView(titleView);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragNormalSet, normalFragment).commitAllowingStateLoss();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().show(normalFragment).commitAllowingStateLoss();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMain:
                // Shared static flag set as the panel closes; the code that reads it lies outside
                // this class.
                ActionFlags.settingsClosed = true;
               FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out).hide(this).commitAllowingStateLoss();
                // The check uses the stored context but the cast uses getActivity(); both refer to
                // the same activity while the fragment stays attached.
                if (context instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showControlPanels();
                } else if (context instanceof FlightCheckActivity) {
                    ((FlightCheckActivity) getActivity()).showControlPanels();
                } else if (context instanceof GoogleChinaActivity) {
                    ((GoogleChinaActivity) getActivity()).showControlPanels();
                }
                // Same pair of calls as the senior path with mode 1, sent every time the panel
                // closes.
                MavlinkSender.requestStreamRate(briteVelApp.droneCommunicator, 10, 5);
                MavlinkSender.requestStreamRate(briteVelApp.droneCommunicator, 3, 0);
                break;
        }
    }

    /**
     * Hides every child that exists; used just before adding a new child so the new one is the
     * only one visible.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (null != normalFragment) {
            transaction.hide(normalFragment);
        }
        if (null != seniorFragment) {
            transaction.hide(seniorFragment);
        }

    }

    /**
     * Hides the child that is currently visible when it is not the target, then shows the target
     * only if hidden. Example: senior visible, target normal, gives hide(senior) then
     * show(normal); if the target is already visible, nothing is queued.
     */
    private void showFragment(FragmentTransaction transaction, Fragment fragment) {

        if (null != normalFragment && !normalFragment.isHidden()) {
            if (fragment != normalFragment) {
                transaction.hide(normalFragment);
            }
        }

        if (null != seniorFragment && !seniorFragment.isHidden()) {
            if (fragment != seniorFragment) {
                transaction.hide(seniorFragment);
            }
        }
        if (fragment.isHidden()) {
            transaction.show(fragment);
        }
    }

}
