/*
 * Frameless dialog that reads a minimum and a maximum number and stores both through
 * PrefsHelper.saveVolumeRange. It follows the same lifecycle as the single-value dialog: inflate
 * in onCreateView, bind in onViewCreated, 90% opacity and 260dp width set in onStart, dismissal on
 * pause. On confirm, both fields must be filled, both must parse, each must lie in 0 to 60
 * inclusive and the maximum must be strictly greater than the minimum; only then is the pair saved
 * and the dialog closed.
 */
package com.calmevel.android.swellpro.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.StringUtils;
import com.cyrenex.android.common.util.ToastUtils;

public class VmDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both inputs are bound in onViewCreated and read only when the confirm button is pressed.
     */
    private EditText maxVoltageInput;
    private EditText minVoltageInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYes:
                String minText = minVoltageInput.getText().toString();
                String maxText = maxVoltageInput.getText().toString();
                // If either field is blank, the not_empty toast is shown and neither field is
                // parsed.
                if (StringUtils.isNotBlank(minText) && StringUtils.isNotBlank(maxText)) {
                    double min;
                    double max;
                    try {
                        min = Double.valueOf(minText);
                        max = Double.valueOf(maxText);
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(getActivity(), getString(R.string.content4));
                        return;
                    }
                    // The bounds are inclusive: 0 and 60 pass, while -0.1 or 60.1 in either field
                    // shows content4.
                    if ((min < 0 || min > 60) || (max < 0 || max > 60)) {
                        ToastUtils.showToast(getActivity(), getString(R.string.content4));
                        return;
                    }
                    // An empty or reversed range returns with no toast, so min 40 and max 40
                    // leaves the dialog open with no message.
                    if (max <= min) {
                        return;
                    }
                    // The arguments go maximum first, then minimum, and the typed strings are
                    // stored rather than the parsed doubles.
                    PrefsHelper.saveVolumeRange(getActivity(), maxText, minText);
                    getDialog().dismiss();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.not_empty));
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无边框
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
        // 设置是否可取消
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.layout_voltage, container, false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause drops any range that was typed but not confirmed.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams wlp = window.getAttributes();
        //透明度
        wlp.alpha = 0.9f;
        // The width is converted from 260dp, so its physical size is the same across screen
        // densities.
        wlp.width = FlightDisplayUtils.dpToPx(getActivity(), 260);
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        minVoltageInput = (EditText) v.findViewById(R.id.et_min_vol);
        maxVoltageInput = (EditText) v.findViewById(R.id.et_max_vol);
        // Kept local because only its click listener is needed after binding.
        TextView yesButton = (TextView) v.findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
    }

}
