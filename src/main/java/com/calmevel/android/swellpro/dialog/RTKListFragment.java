/*
 * On view creation the dialog fills its list with bonded devices, registers for discovery results
 * and starts a scan; the scan button restarts the scan. Each device found is added once. Tapping a
 * row cancels discovery, passes that device to the host activity and closes the dialog.
 * onDestroyView cancels discovery and unregisters the receiver, matching the setup in
 * onCreateView. Without a Bluetooth adapter the dialog closes at once and no receiver is
 * registered.
 */
package com.calmevel.android.swellpro.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The RTK receiver picker of the flight screens: lists the paired Bluetooth devices and those a
 * scan finds; the device tapped goes to the host activity's onDeviceSelected.
 */
public class RTKListFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the activity that shows the list; it connects to the receiver picked.
     */
    public interface RtkSelectListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    /**
     * Backs the adapter, so rows and click positions index the same list.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<BluetoothDevice> adapter;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Gets ACTION_FOUND broadcasts from discovery. Each one carries the device in EXTRA_DEVICE.
     */
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_device, container, false);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(getActivity(), "蓝牙不支持", Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
            return view;
        }
        // Each row shows the device name, or "Unknown device" when the name is null, with the
        // address beneath it.
        adapter = new ArrayAdapter<BluetoothDevice>(getActivity(), R.layout.listitem_device, R.id.device_name, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                BluetoothDevice device = getItem(position);
                ((TextView) row.findViewById(R.id.device_name)).setText(device.getName() != null ? device.getName() : "Unknown device");
                ((TextView) row.findViewById(R.id.device_address)).setText(device.getAddress());
                return row;
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.tvScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetoothAdapter.startDiscovery();
            }
        });
        // Bonded devices are listed first, before any scan result arrives.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        // Registered before discovery starts so no early result is missed. onDestroyView undoes
        // it.
        getActivity().registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetoothAdapter.startDiscovery();
        return view;
    }

    private void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality is by address, so a device already bonded or already found is
        // not listed twice.
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Discovery is cancelled before handing over, since an ongoing scan slows a new Bluetooth
        // connection. The host activity must implement RtkSelectListener, or the cast throws.
        bluetoothAdapter.cancelDiscovery();
        ((RtkSelectListener) getActivity()).onDeviceSelected(devices.get(position));
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The no-adapter path registered no receiver, so there is nothing to undo.
        if (bluetoothAdapter == null) {
            return;
        }
        bluetoothAdapter.cancelDiscovery();
        getActivity().unregisterReceiver(foundReceiver);
    }
}
