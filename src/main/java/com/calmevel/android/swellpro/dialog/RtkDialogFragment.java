/*
 * Shows a small dialog with two RTK options. The QianXun and single-point rows both route to
 * onClick. A click dismisses the dialog, then searches the host activity's support fragment tree
 * for a visible RtkFragment. On that page it calls authenticateHpc or setBaseFromSinglePoint
 * according to the clicked view's id. The class is the framework DialogFragment, but it casts its
 * activity to FragmentActivity to reach the support fragments. onStart fixes the width at 320 dp
 * and blocks closing by an outside touch.
 */
package com.calmevel.android.swellpro.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.fragment.RtkFragment;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;

import java.util.List;

public class RtkDialogFragment extends DialogFragment
        implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the action runs, on the RTK page the user sees.
        getDialog().dismiss();
        // The cast requires the host to be a FragmentActivity; any other activity throws a
        // ClassCastException here.
        RtkFragment rtkFragment = shownPage(((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments());
        // If no RTK page is visible, the click only closes the dialog.
        if (rtkFragment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvSinglePoint:
                rtkFragment.setBaseFromSinglePoint();
                break;
            case R.id.tvQianXun:
                rtkFragment.authenticateHpc();
                break;
            default:
                break;
        }
    }

    /**
     * The visible RtkFragment among these fragments or the fragments they host (the settings pages
     * sit in the panel's child fragments).
     */
    private static RtkFragment shownPage(List<Fragment> fragments) {
        // The search is depth-first in list order, and the first visible RtkFragment found wins.
        // Child fragments are searched only for fragments that are added.
        for (Fragment fragment : fragments) {
            if (fragment instanceof RtkFragment && fragment.isVisible()) {
                return (RtkFragment) fragment;
            }
            if (fragment.isAdded()) {
                RtkFragment page = shownPage(fragment.getChildFragmentManager().getFragments());
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取view
        View view = inflater.inflate(R.layout.dialog_rtk, container);
        TextView datongButton = (TextView) view.findViewById(R.id.tvQianXun);
        TextView jianyiButton = (TextView) view.findViewById(R.id.tvSinglePoint);
        // Both rows share one listener, and onClick tells them apart by view id.
        datongButton.setOnClickListener(this);
        jianyiButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_unlock_dialog));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        // Only the width is set, so the height comes from the layout.
        lp.width = FlightDisplayUtils.dpToPx(getActivity(), 320.0f);
        window.setAttributes(lp);
    }

}
