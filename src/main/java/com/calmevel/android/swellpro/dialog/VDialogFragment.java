/*
 * Frameless dialog asking for one positive number, which it stores through
 * PrefsHelper.saveVolumeL. The layout is inflated in onCreateView, the input and confirm button
 * are bound in onViewCreated, and onStart styles the window at 90% opacity and 260dp wide, with
 * outside taps ignored. The dialog dismisses itself whenever the host pauses, so typed text that
 * was not saved is dropped. On confirm, blank input shows the not_empty toast; unparsable or
 * non-positive input shows content4 and keeps the dialog open; valid input is saved and the dialog
 * closes.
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
import com.cyrenex.android.common.util.ToastUtils;

public class VDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView yesButton;
    /**
     * Bound in onViewCreated; onClick reads it, so it must not run before the view exists.
     */
    protected EditText doseInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYes:
                String dose = doseInput.getText().toString();
                // Blank text goes to the else branch with the not_empty toast, never to parsing.
                if (FlightDisplayUtils.isNotBlank(dose)) {
                    double value;
                    try {
                        value = Double.valueOf(dose);
                    } catch (NumberFormatException e) {
                        // Unparsable text is treated as 0 so that it gets the same rejection as
                        // zero or negative values: "abc" becomes 0 and shows content4, while "2.5"
                        // passes.
                        value = 0;
                    }
                    if (value <= 0) {
                        ToastUtils.showToast(getActivity(), getString(R.string.content4));
                        return;
                    }
                    // Saves the text exactly as typed, not the parsed double, so "2.50" is stored
                    // as "2.50".
                    PrefsHelper.saveVolumeL(getActivity(), dose);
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
        view = inflater.inflate(R.layout.layout_dose, container, false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause of the host closes the dialog, so it does not remain across a trip to the
        // background.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps are ignored, but setCancelable(true) still lets the back key close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams wlp = window.getAttributes();
        //透明度
        wlp.alpha = 0.9f;
        // The width is given in dp and converted to pixels, so its physical size is the same
        // across screen densities.
        wlp.width = FlightDisplayUtils.dpToPx(getActivity(), 260);
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        doseInput  = (EditText) v.findViewById(R.id.et_dose);
        yesButton = (TextView) v.findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
    }

}
