/*
 * Lists nearby Bluetooth LE devices in a dialog. When one is tapped, it saves that device's
 * address to the default shared preferences and calls connect on the app drone's mavClient. Each
 * onResume builds a fresh adapter and starts a scan, which a posted Runnable stops after
 * SCAN_PERIOD. onPause stops the scan and empties the list. Scan results come in through
 * leScanCallback and are moved to the UI thread before being added, so the adapter's list is only
 * changed on the main thread.
 */
package com.calmevel.android.swellpro.dialog;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;

import java.util.ArrayList;

public class DeviceFragment extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    ListView deviceList;
    TextView scanButton;
    private Handler handler;
    private DeviceAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    /**
     * startLeScan may report results off the main thread, so each result is posted to the UI
     * thread before it touches the adapter; a device reported many times is still added once,
     * since addDevice skips duplicates.
     */
    private LeScanCallback leScanCallback = new LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.addDevice(bluetoothDevice);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Scan length in milliseconds: each scan started by setScanning(true) is stopped after ten
     * seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style must be chosen before its dialog is
        // created; the dialog has no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_device, container, false);

        handler = new Handler();
        scanButton = (TextView) view.findViewById(R.id.tvScan);
        scanButton.setOnClickListener(this);
        deviceList = (ListView) view.findViewById(R.id.listview);
        deviceList.setOnItemClickListener(this);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.bt_scan_progress_bar);
        // Missing BLE support only produces a toast; the rest of the setup carries on.
        if (!getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), "蓝牙不支持", Toast.LENGTH_SHORT).show();

        }

        BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Only warns. bluetoothAdapter stays null, and onResume and setScanning then skip their
        // Bluetooth calls.
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(getActivity(), "蓝牙不支持", Toast.LENGTH_SHORT).show();
        }
        // getDialog() can be used here because a DialogFragment creates its dialog before
        // onCreateView runs.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.shape_unlock_dialog));
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Keeps the scanning flag in step with the adapter calls; enabling also posts a stop that runs
     * SCAN_PERIOD later.
     */
    private void setScanning(boolean enable) {
        if (bluetoothAdapter == null) return;
        if (enable) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, SCAN_PERIOD);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        BluetoothDevice bluetoothDevice = deviceAdapter.getDevice(position);
        if (bluetoothDevice == null) return;
        // Stops an active scan first, so no more results arrive while the dialog is closing.
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the address is already stored when connect is called.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("pref_bluetooth_device_address", bluetoothDevice.getAddress()).apply();
        ((BriteVelApp) getActivity().getApplication()).drone.mavClient.connect();
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        setScanning(false);
        // Together with the new adapter made in onResume, this makes every return to the dialog
        // start with an empty list.
        deviceAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If Bluetooth is off, the system enable prompt is launched with request code 1; scanning
        // is still started just below.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);

        }
        // The adapter has to exist before setScanning(true), because scan results are added to it.
        deviceAdapter = new DeviceAdapter();
        deviceList.setAdapter(deviceAdapter);
        setScanning(true);
    }


    private class DeviceAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> devices;
        private LayoutInflater inflater;

        public DeviceAdapter() {
            super();
            devices = new ArrayList<BluetoothDevice>();
            inflater = getActivity().getLayoutInflater();

        }

        public BluetoothDevice getDevice(int position) {
            return devices.get(position);
        }

        public void clear() {
            devices.clear();
        }

        public void addDevice(BluetoothDevice bluetoothDevice) {
            // contains relies on BluetoothDevice.equals, which compares hardware addresses, so a
            // device is listed once however often it advertises.
            if (!devices.contains(bluetoothDevice)) {
                devices.add(bluetoothDevice);
            }
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so ids do not stay the same across clear().
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            DeviceViewHolder deviceViewHolder;
            // Rows are inflated once and then reused; the holder kept in the tag saves repeated
            // findViewById lookups.
            if (convertview == null) {
                convertview = inflater.inflate(R.layout.listitem_device, null);
                deviceViewHolder = new DeviceViewHolder();
                deviceViewHolder.addressView = (TextView)
                        convertview.findViewById(R.id.device_address);
                deviceViewHolder.nameView = (TextView)
                        convertview.findViewById(R.id.device_name);
                convertview.setTag(deviceViewHolder);
            } else {
                deviceViewHolder = (DeviceViewHolder) convertview.getTag();
            }
            BluetoothDevice device = devices.get(i);
            String deviceName = device.getName();
            // A null or empty name falls back to the text Unknown device; the address is shown in
            // both cases.
            if (deviceName != null && deviceName.length() > 0)
                deviceViewHolder.nameView.setText(deviceName);
            else {
                deviceViewHolder.nameView.setText("Unknown device");
            }
            deviceViewHolder.addressView.setText(device.getAddress());
            return convertview;
        }
    }


    static class DeviceViewHolder {
        TextView nameView;
        TextView addressView;
    }

}
