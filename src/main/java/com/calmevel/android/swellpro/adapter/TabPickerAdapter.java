/*
 * Drives a drop-down menu with one tab per title, building an address picker for tab 0 and a date
 * picker for tab 1. Choices go out through the MessageListener as onMessage with code 0 for an
 * address and code 1 for a date, always with an empty third argument. Nothing is sent when the
 * listener is null.
 */
package com.calmevel.android.swellpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.callback.MessageListener;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.view.AddressPickerView;
import com.calmevel.android.swellpro.view.DoubleTimeSelectView;

public class TabPickerAdapter implements MenuAdapter {
    private final Context context;
    private MessageListener listener;
    private String[] titles;


    public TabPickerAdapter(Context context, String[] titles, MessageListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public int getMenuOffset(int position) {
        // Tab 3 gets no offset, and every other tab gets 140 dp converted to pixels for the
        // current screen.
        if (position == 3) {
            return 0;
        } else {
            return FlightDisplayUtils.dpToPx(context, 140.0F);
        }
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public View getMenuView(int position, FrameLayout parentView) {
        // Tabs other than 0 and 1 reuse whatever child the parent already holds at that index,
        // which is null when the parent has fewer children.
        View view = parentView.getChildAt(position);
        switch (position) {
            case 0:
                view = createAddressView();
                break;
            case 1:
                view = createCalendarView();
                break;
        }
        return view;
    }

    public void setListener(PickerCallback listener) {

    }

    private View createCalendarView() {
        // Each call inflates a fresh detached view, so nothing is kept between menu requests.
        View view = LayoutInflater.from(context).inflate(R.layout.path_calendar, null);
        DoubleTimeSelectView selectView = view.findViewById(R.id.timeSelectView);
        selectView.setOnDateSelectFinished(new DoubleTimeSelectView.OnDateSelectFinishedListener() {
            @Override
            public void onDateSelected(String data, String role) {
                if (listener != null) {
                    // A chosen date goes out as data, a comma, then role. A null date sends null
                    // text and drops the role.
                    if (data != null){
                        listener.onMessage(1, data + "," + role, "");
                    }
                    else {
                        listener.onMessage(1, null, "");
                    }
                }
            }
        });
        return view;
    }

    private View createAddressView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_address_picker, null);
        final AddressPickerView pickerView = (AddressPickerView) view.findViewById(R.id.apvAddress);
        pickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSure(String province, String city, String district) {
                if (listener != null) {
                    // Joins the three picks with commas, so a null part shows up as the text null
                    // in the message.
                    listener.onMessage(0, province + "," + city + "," + district, "");
                }
            }
        });
        return view;
    }

    public interface PickerCallback {
    }
}
