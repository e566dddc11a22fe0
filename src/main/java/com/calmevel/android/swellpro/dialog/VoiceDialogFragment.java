/*
 * Dialog for voice prompt settings: an interval chosen from five fixed second values and two
 * toggles. Each change is written to PrefsHelper immediately, so the confirm button only
 * dismisses. loadSettings copies the stored values into the widgets and attaches the toggle
 * listeners; it runs at the end of onViewCreated and again whenever the fragment becomes unhidden.
 * The spinner uses a custom drop-down row that highlights the current selection, and the window is
 * styled in onStart and dismissed on pause like the other dialogs.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;

public class VoiceDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The label order must match the seconds mapped in loadSettings and onItemSelected (position 0
     * is 5, position 4 is 19); changing one of the three means changing all of them.
     */
    private String[] showOption = new String[]{"5s", "10s", "15s", "17s", "19s"};
    /**
     * Keeps the last mapped seconds value; it is overwritten on each selection, before it is
     * saved.
     */
    private int option = 5;
    protected Spinner voiceSpinner;
    protected ToggleButton sudToggle;
    private ToggleButton continuousToggle;

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, and settings are already
        // saved, so a click just closes the dialog.
        getDialog().dismiss();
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
        view = inflater.inflate(R.layout.layout_voice, container, false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading on unhide keeps the widgets in line with values that may have changed while
        // the dialog was hidden.
        if (!hidden) {
            loadSettings();
        }
    }

    private void loadSettings() {
        int interval = PrefsHelper.getVoiceTime(getActivity());
        boolean sudFlag = PrefsHelper.getVoiceSudFlag(getActivity());
        boolean continuousFlag = PrefsHelper.getVoiceControlFlag(getActivity());
        // A stored interval that is not one of the five values leaves the spinner selection as it
        // was.
        if (interval == 5) {
            voiceSpinner.setSelection(0);
        } else if (interval == 10) {
            voiceSpinner.setSelection(1);
        } else if (interval == 15) {
            voiceSpinner.setSelection(2);
        } else if (interval == 17) {
            voiceSpinner.setSelection(3);
        } else if (interval == 19) {
            voiceSpinner.setSelection(4);
        }

        // On the first call the toggles are set before any listener exists, so loading writes
        // nothing back; on later calls the previous listeners are still attached and save only the
        // value that was just loaded.
        sudToggle.setChecked(sudFlag);


        continuousToggle.setChecked(continuousFlag);

        // Each call replaces the previous listener instead of adding another, so repeated loads do
        // not stack saves.
        sudToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PrefsHelper.saveVoiceSud(getActivity(), isChecked);
            }
        });

        continuousToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PrefsHelper.saveVoiceControl(getActivity(), isChecked);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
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
        // At 320dp this dialog is wider than the 260dp input dialogs; the value is converted from
        // dp for the screen density.
        wlp.width = FlightDisplayUtils.dpToPx(getActivity(), 320);
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        voiceSpinner = (Spinner) v.findViewById(R.id.spin_voice);
        sudToggle = (ToggleButton) v.findViewById(R.id.tb_voice_sudden);
        continuousToggle = (ToggleButton) v.findViewById(R.id.tb_voice_continuous);
        TextView yesButton = (TextView) v.findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
        // The closed spinner uses the myspinner layout, while each drop-down row is built
        // separately in getDropDownView.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.myspinner, showOption) {
            //自定义下拉菜单,同时设置下拉菜单选中项的颜色
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is ignored; rows other
                // than the selected one keep the colour set by spinner_ct.
                TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.spinner_ct, parent, false);//设置下拉菜单样式
                view.setText(getItem(position));
                // Compares against the spinner's current selection, so exactly one row, the
                // selected one, is drawn in my_blue.
                if (voiceSpinner.getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_blue));
                }
                return view;
            }
        };
        voiceSpinner.setAdapter(adapter);
        voiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View views, int position, long id) {
                if (position == 0) {
                    option = 5;
                } else if (position == 1) {
                    option = 10;
                } else if (position == 2) {
                    option = 15;
                } else if (position == 3) {
                    option = 17;
                } else if (position == 4) {
                    option = 19;
                }
                // Saved as soon as it is selected, which is why the dialog has no separate save
                // step.
                PrefsHelper.saveVoiceTime(getActivity(), option);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Called after the adapter is set, so setSelection has the five items to choose from.
        loadSettings();
    }

}
