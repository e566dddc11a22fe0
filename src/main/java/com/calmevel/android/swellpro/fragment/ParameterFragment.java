/*
 * Reads and writes six flight-controller parameters through the drone's parameter interface:
 * loiter speed, return altitude, AB point distance, AB point speed, auto speed and a 0/1 switch.
 * Read and Save clicks go through onClick, which resets the received flags, sets requestState,
 * shows loading and starts a one-second timer whose ticks call pollRequest to resend the same
 * request. Each reply passes through onParameterReceived, which fills one field. Once all six have
 * arrived, it stops the timer and dismisses loading. The listener is registered on start or unhide
 * and cleared on stop.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseFragment;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.UnitUtils;

import java.util.List;
import java.util.Locale;

import org.britevel.core.drone.Drone;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;

public class ParameterFragment extends BaseFragment implements
		ParameterListener, View.OnClickListener {
	private Drone drone7;
	private EditText speedText;
	private Button saveButton;
	/**
	 * Guards the completion block so its toast and dismissal run once per request; onClick sets it
	 * back to true.
	 */
	private boolean pending = true;
	/**
	 * Each of these six flags is set by onParameterReceived for one parameter name; only when all
	 * are true is the round complete.
	 */
	private boolean speedReceived;
	private boolean backHeightReceived;
	private boolean abReceived;
	private boolean abSpeedReceived;
	private boolean missionSpeedReceived;
	private boolean sensitivityReceived;
	/**
	 * These objects are reused on every write: writeParams overwrites value before each send.
	 */
	private CalibrationCommand loiterSpeedParam = new CalibrationCommand(
			"WPNAV_LOIT_SPEED");
	private CalibrationCommand rtlAltParam = new CalibrationCommand("RTL_ALT");
	private CalibrationCommand abPointDisParam = new CalibrationCommand(
			"ABPOINT_DIS");
	private CalibrationCommand abPointSpeedParam = new CalibrationCommand(
			"ABPOINT_SPEED");
	private CalibrationCommand enableUParam = new CalibrationCommand(
			"WPNAV_ENABLE_U");
	private CalibrationCommand autoSpeedParam = new CalibrationCommand(
			"AUTO_SPEED");
	/**
	 * Picks what pollRequest resends on each tick; onClick sets it before starting the timer.
	 */
	public ERequestStates requestState = ERequestStates.IDLE;
	private enum ERequestStates {
		READ, WRITE, IDLE
	}
	private EditText backHeightText;
	private EditText abText;
	private EditText abSpeedText;
	private ToggleButton abToggle;
	private TextView sensitivityView;
	private EditText missionSpeedText;

	private int retryCount = 0;
	/**
	 * Stays true across onStop, which only removes the posted task, so onStart knows to repost it.
	 */
	private boolean timeoutActive;
	private Handler handler = new Handler();
	/**
	 * Each tick increments retryCount before calling pollRequest. Trace: ticks at 1 to 4 seconds
	 * resend with counts 1 to 4, and the tick at 5 seconds reaches 5, shows the timeout and stops
	 * reposting. That gives one initial send plus four resends.
	 */
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (pollRequest(++retryCount))
				handler.postDelayed(this, 1000);
			else
				timeoutActive = false;
		}
	};

	/**
	 * Hints show the same base-unit ranges that onClick enforces, converted for display by
	 * UnitUtils.
	 */
	private void initHints() {
		speedText.setHint(UnitUtils.formatSpeedRange(0.5, 10f));
		abSpeedText.setHint(UnitUtils.formatSpeedRange(0.5, 10f));
		missionSpeedText.setHint(UnitUtils.formatSpeedRange(0.5, 10f));

		backHeightText.setHint(UnitUtils.formatAltitudeRange(0.0, 100.0));
		abText.setHint(UnitUtils.formatAltitudeRange(2.0, 30.0));

	}

	private void startTimeout() {
		// Clearing first removes any tick still posted, so a second click cannot leave two timer
		// chains running.
		stopTimeout();
		retryCount = 0;
		timeoutActive = true;
		handler.postDelayed(timeoutTask, 1000);
	}

	private void stopTimeout() {
		timeoutActive = false;
		handler.removeCallbacks(timeoutTask);
	}


	/**
	 * Each field is converted with the false flag, the inverse of the true flag used on display,
	 * then multiplied by 100. For example, with a conversion that leaves values unchanged, 3.5
	 * becomes 350. Every field must hold a parseable number, or Double.valueOf throws.
	 */
	private void writeParams() {
		double speedSet = UnitUtils.convertSpeed(Double.valueOf(speedText.getText()
				.toString()), false);
		loiterSpeedParam.value = speedSet * 100;
		drone7.parameters.sendParameter(loiterSpeedParam);

		double rtlAltSet = UnitUtils.convertLength(
				Double.valueOf(backHeightText.getText().toString()), false);
		rtlAltParam.value = rtlAltSet * 100;
		drone7.parameters.sendParameter(rtlAltParam);

		double abSet = UnitUtils.convertLength(
				Double.valueOf(abText.getText().toString()), false);
		abPointDisParam.value = abSet * 100;
		drone7.parameters.sendParameter(abPointDisParam);

		double abspeedSet = UnitUtils.convertSpeed(
				Double.valueOf(abSpeedText.getText().toString()), false);
		abPointSpeedParam.value = abspeedSet * 100;
		drone7.parameters.sendParameter(abPointSpeedParam);

		double autospeedSet = UnitUtils.convertSpeed(
				Double.valueOf(missionSpeedText.getText().toString()), false);
		autoSpeedParam.value = autospeedSet * 100;
		drone7.parameters.sendParameter(autoSpeedParam);

		// The switch value is derived from the label text, which the toggle listener and incoming
		// replies keep in step: left_shift sends 1, anything else sends 0.
		enableUParam.value = sensitivityView.getText().equals(
				getString(R.string.left_shift)) ? 1.0 : 0.0;
		drone7.parameters.sendParameter(enableUParam);
	}

	/**
	 * Replies are handled one at a time in onParameterReceived.
	 */
	@Override
	public void onParametersReceived(List<CalibrationCommand> calibrationMessages) {

	}

	/**
	 * Each value is converted with the true flag, divided by 100 and shown with two decimals, so
	 * 350 displays as 3.50. Locale.US keeps the decimal point a '.', which Double.valueOf parses
	 * when saving.
	 */
	@Override
	public void onParameterReceived(CalibrationCommand message, int progress, int total) {
		if (message == null)
			return;
		switch (message.name) {
		case "WPNAV_LOIT_SPEED": {
			double talt = UnitUtils.convertSpeed(message.value, true);
			String format = String.format(Locale.US, "%.2f", talt / 100);
			speedText.setText(format);
			speedReceived = true;
			break;
		}
		case "RTL_ALT": {

			double talt = UnitUtils.convertLength(message.value, true);
			String format = String.format(Locale.US, "%.2f", talt / 100);
			backHeightText.setText(format);
			backHeightReceived = true;
			break;
		}
		case "ABPOINT_DIS": {
			double talt = UnitUtils.convertLength(message.value, true);
			String format = String.format(Locale.US, "%.2f", talt / 100);
			abText.setText(format);
			abReceived = true;
			break;
		}
		case "ABPOINT_SPEED": {
			double talt = UnitUtils.convertSpeed(message.value, true);
			String format = String.format(Locale.US, "%.2f", talt / 100);
			abSpeedText.setText(format);
			abSpeedReceived = true;
			break;
		}
		case "AUTO_SPEED": {
			double talt = UnitUtils.convertSpeed(message.value, true);
			String format = String.format(Locale.US, "%.2f", talt / 100);
			missionSpeedText.setText(format);
			missionSpeedReceived = true;
			break;
		}
		// Any value other than 1.0 shows right_shift, but the toggle moves only for exactly 1.0 or
		// 0.0.
		case "WPNAV_ENABLE_U": {
			sensitivityView
					.setText(getString(message.value == 1.0 ? R.string.left_shift
							: R.string.right_shift));
			if (message.value == 1.0) {
				abToggle.setChecked(true);
			} else if (message.value == 0.0) {
				abToggle.setChecked(false);
			}

			sensitivityReceived = true;
			break;
		}
		}
		// Reads and writes both complete only when replies for all six names arrive through this
		// callback. A repeated reply just sets its flag again.
		if (speedReceived && backHeightReceived && abReceived
				&& abSpeedReceived && missionSpeedReceived
				&& sensitivityReceived) {

			if (pending) {
				pending = false;
				if (requestState == ERequestStates.WRITE) {
					Toast.makeText(getActivity(), getString(R.string.write),
							Toast.LENGTH_SHORT).show();
				}
				stopTimeout();
				dismissLoading();
			}
		}
	}

	public boolean pollRequest(int retryCount) {

		// At the fifth tick the request is abandoned; returning false makes timeoutTask stop
		// reposting and clear timeoutActive.
		if (retryCount >= 5) {
			Toast.makeText(getActivity(), getString(R.string.timeout),
					Toast.LENGTH_SHORT).show();
			dismissLoading();
			return false;
		}
		switch (requestState) {

		case READ:
			drone7.parameters.readParameter("WPNAV_LOIT_SPEED");
			drone7.parameters.readParameter("RTL_ALT");
			drone7.parameters.readParameter("ABPOINT_DIS");
			// Blocks the calling thread for 30 ms between the two batches of three reads, as
			// onClick does.
			SystemClock.sleep(30);
			drone7.parameters.readParameter("ABPOINT_SPEED");
			drone7.parameters.readParameter("AUTO_SPEED");
			drone7.parameters.readParameter("WPNAV_ENABLE_U");

			break;
		case WRITE:
			writeParams();
			break;

		}
		// Returning true asks timeoutTask to schedule another tick; in IDLE nothing is resent, but
		// ticks still continue until the count reaches 5.
		return true;// retry
	}

	@Override
	public void onClick(View v) {

		// When the link is down, only the flight toast is shown and nothing is sent.
		if (drone7.mavClient.isConnected()) {
			drone7.parameters.parameterListener = this;

			// Flags are cleared before any send, so every round must collect six fresh replies.
			backHeightReceived = false;
			abReceived = false;
			abSpeedReceived = false;
			missionSpeedReceived = false;
			speedReceived = false;
			sensitivityReceived = false;
			pending = true;
			switch (v.getId()) {
			case R.id.btnRead:
				// Save starts hidden in onCreateView and becomes visible once Read has been
				// pressed.
				saveButton.setVisibility(View.VISIBLE);
				requestState = ERequestStates.READ;
				showDefaultLoading();
				startTimeout();

				drone7.parameters.readParameter("WPNAV_LOIT_SPEED");
				drone7.parameters.readParameter("RTL_ALT");
				drone7.parameters.readParameter("ABPOINT_DIS");
				SystemClock.sleep(30);
				drone7.parameters.readParameter("ABPOINT_SPEED");
				drone7.parameters.readParameter("AUTO_SPEED");
				drone7.parameters.readParameter("WPNAV_ENABLE_U");

				break;
			case R.id.btnSaveCtl:
				String szSpeed = speedText.getText().toString();
				String sbackHeight = backHeightText.getText().toString();
				String sAb = abText.getText().toString();
				String sAbSpeed = abSpeedText.getText().toString();
				String smissionSpeed = missionSpeedText.getText().toString();

				// Empty fields are rejected before Double.valueOf, which would otherwise throw.
				// Non-numeric text is caught when parsing below.
				if (FlightDisplayUtils.isEmptyString(smissionSpeed)
						|| FlightDisplayUtils.isEmptyString(szSpeed)
						|| FlightDisplayUtils.isEmptyString(sAbSpeed)
						|| FlightDisplayUtils.isEmptyString(sAb)
						|| FlightDisplayUtils.isEmptyString(sbackHeight)) {
					Toast.makeText(getActivity(), getString(R.string.not_empty),
							Toast.LENGTH_LONG).show();
					return;
				}
				double speed, backHeight, ab, abSpeed, missionSpeed;
				try {
					speed = Double.valueOf(szSpeed);
					backHeight = Double.valueOf(sbackHeight);
					ab = Double.valueOf(sAb);
					abSpeed = Double.valueOf(sAbSpeed);
					missionSpeed = Double.valueOf(smissionSpeed);
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), getString(R.string.content4),
							Toast.LENGTH_LONG).show();
					return;
				}
				// speed
				double mminSpeed = UnitUtils.convertSpeed(0.5, true);
				double mmaxSpeed = UnitUtils.convertSpeed(10f, true);
				// Bounds are kept in base units and converted with the true flag, so they compare
				// against the value as typed. An out-of-range field is cleared while the valid
				// ones keep their text.
				if (speed < mminSpeed || speed > mmaxSpeed) {
					speedText.setText("");
				}
				// backHeight
				double mminAlter = UnitUtils.convertLength(0.00, true);
				double mmaxAlter = UnitUtils.convertLength(100f, true);
				if (backHeight < mminAlter || backHeight > mmaxAlter) {
					backHeightText.setText("");
				}
				double mminAb = UnitUtils.convertLength(2.00, true);
				double mmaxAb = UnitUtils.convertLength(30f, true);
				if (ab < mminAb || ab > mmaxAb) {
					abText.setText("");
				}
				// The AB speed is checked against these same 0.5 to 10 bounds as the mission
				// speed.
				double mminMissionSpeed = UnitUtils.convertSpeed(0.5, true);
				double mmaxMissionSpeed = UnitUtils.convertSpeed(10f, true);
				if (abSpeed < mminMissionSpeed || abSpeed > mmaxMissionSpeed) {
					abSpeedText.setText("");
				}
				if (missionSpeed < mminMissionSpeed
						|| missionSpeed > mmaxMissionSpeed) {
					missionSpeedText.setText("");
				}

				// All five values must be in range before anything is sent; otherwise only the
				// content4 toast appears and requestState keeps its old value.
				if (!(speed < mminSpeed) && !(speed > mmaxSpeed)
						&& !(backHeight < mminAlter) && !(backHeight > mmaxAlter)
						&& !(ab < mminAb) && !(ab > mmaxAb)
						&& !(abSpeed < mminMissionSpeed)
						&& !(abSpeed > mmaxMissionSpeed)
						&& !(missionSpeed < mminMissionSpeed)
						&& !(missionSpeed > mmaxMissionSpeed)) {
					// The state is set before the timer starts, so the ticks resend the write.
					requestState = ERequestStates.WRITE;
					startTimeout();
					showDefaultLoading();
					writeParams();
				} else {
					Toast.makeText(getActivity(), getString(R.string.content4),
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.flight),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The toggle listener mirrors its state into the label text, which writeParams later reads
		// to choose the switch value.
		View dialog = inflater.inflate(R.layout.dialog_parameter, container, false);
		drone7 = app.drone;
		speedText = (EditText) dialog.findViewById(R.id.et_speed);
		missionSpeedText = (EditText) dialog.findViewById(R.id.et_missionspeed);
		backHeightText = (EditText) dialog.findViewById(R.id.et_back_height);
		abText = (EditText) dialog.findViewById(R.id.etAb);
		abSpeedText = (EditText) dialog.findViewById(R.id.etAbSpeed);
		abToggle = (ToggleButton) dialog.findViewById(R.id.btnAb);
		sensitivityView = (TextView) dialog.findViewById(R.id.tvSensitity);
		abToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sensitivityView
								.setText(getString(isChecked ? R.string.left_shift
										: R.string.right_shift));
					}
				});
		Button read = (Button) dialog.findViewById(R.id.btnRead);
		read.setOnClickListener(this);
		saveButton = (Button) dialog.findViewById(R.id.btnSaveCtl);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.GONE);

		initHints();
		return dialog;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			drone7.parameters.parameterListener = this;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		drone7.parameters.parameterListener = this;
		if (timeoutActive) {
			handler.postDelayed(timeoutTask, 1000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(timeoutTask);
		drone7.parameters.parameterListener = null;
	}
}
