/*
 * Shows an arm-password dialog that checks the typed password locally, saves it, then asks the
 * drone to set its REG_ENABLE parameter to 1. The fragment makes itself the drone's parameter
 * listener, and a Handler timer resends the request once a second while state is 1002. The loop
 * ends when a REG_ENABLE reply cancels the timer, or on the fifth tick with a timeout toast. The
 * dialog dismisses itself right after sending, so the retries and the reply handling run on
 * without a visible dialog.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.view.PowerfulEditText;
import com.cyrenex.android.common.util.ToastUtils;

import java.util.List;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

/**
 * Description : 解锁密码输入框
 */
public class ArmFlyDialogFragment extends DialogFragment implements ParameterListener, View.OnClickListener {

    protected PowerfulEditText passwordInput;
    protected TextView confirmView;
    /**
     * Ticks since the last restartTimer; checkTimeout gives up when this reaches 5.
     */
    private int retryCount = 0;
    private Drone droneRef;
    private Handler handler = new Handler();
    private CalibrationCommand regEnable = new CalibrationCommand("REG_ENABLE");
    // 0: idle, 1002: waiting for the REG_ENABLE reply
    private int state = 0;


    @Override
    public void onParametersReceived(List<CalibrationCommand> command) {
    }

    @Override
    public void onParameterReceived(CalibrationCommand command, int state, int value) {
        if (command == null) return;
        switch (command.name) {
            case "REG_ENABLE":
                // Any REG_ENABLE reply cancels the pending retry tick, which ends the resend loop.
                stopTimer();
                double mavValue = command.value;
                break;
            default:
                break;
        }
    }


    private void restartTimer() {
        stopTimer();
        retryCount = 0;
        handler.postDelayed(timeoutTask, 1000);
    }

    private void stopTimer() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Reposts itself while checkTimeout returns true: after restartTimer, ticks 1 to 4 resend the
     * request and tick 5 shows the timeout, about five seconds after the user confirmed.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (checkTimeout(++retryCount)) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public boolean checkTimeout(int retryCount) {
        if (retryCount >= 5) {
            // The dialog was dismissed when the request went out, so the fragment may already be
            // detached; getActivity and getString are only used while it is still added.
            if (isAdded())
                Toast.makeText(getActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            state = 0;
            return false;
        }
        switch (state) {
            case 1002:
                this.regEnable.value = 1;
                droneRef.parameters.sendParameter(regEnable);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // parameterListener is a single field, so setting it again just before sending makes this
        // dialog the one that receives the REG_ENABLE reply.
        droneRef.parameters.parameterListener = this;
        String pass = passwordInput.getText().toString();
        // Accepted only if StringUtils finds the length within 6 to 30 and the text alphanumeric;
        // otherwise an error toast shows and the dialog stays open.
        if (StringUtils.isLengthInRange(pass, 6, 30)
                && StringUtils.isAlphanumeric(pass)) {
            // 密码输入正确，请求校验
            PrefsHelper.saveArmPassword(getActivity(), pass);

            regEnable.value = 1;
            droneRef.parameters.sendParameter(regEnable);
            // Must be set before the timer starts, because checkTimeout only resends while state
            // is 1002.
            state = 1002;
            restartTimer();

            getDialog().dismiss();
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.password_set_error));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.layout_arm_pass, container);
        BriteVelApp mainApp = BriteVelApp.getInstance();
        droneRef = mainApp.drone;
        passwordInput = (PowerfulEditText) inflate.findViewById(R.id.etArmPas);
        confirmView = (TextView) inflate.findViewById(R.id.tvArmYes);
        confirmView.setOnClickListener(this);
        droneRef.parameters.parameterListener = this;

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes go here because the dialog's window exists by onStart; the dialog ignores
        // outside taps, draws at 90% opacity and is 320 dp wide.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.9f;
        attributes.width = FlightDisplayUtils.dpToPx(getActivity(), 320f);
        window.setAttributes(attributes);
    }
}
