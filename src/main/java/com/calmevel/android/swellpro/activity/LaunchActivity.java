/*
 * Slide-to-confirm screen for the activity_unlock_dialog layout. When the slider reaches its
 * maximum, it arms ActionFlags.takeoffPending, closes itself and broadcasts "jiyi_unlock_action".
 * Three seconds later it broadcasts a "data" intent with "up timeout" if the flag is still set.
 * For its whole lifetime it also listens for "jiyi_close_action", so another component can dismiss
 * it. Releasing the slider before the end sends it back to zero.
 */
package com.calmevel.android.swellpro.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.view.SlideButton;

import org.britevel.core.drone.Drone;

public class LaunchActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SlideButton slideButton;
    private TextView statusText;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private BroadcastReceiver closeReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_dialog);
        Drone drone = app.drone;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jiyi_close_action");
        closeReceiver = new CloseReceiver(this);
        registerReceiver(closeReceiver, intentFilter);
        statusText = (TextView) findViewById(R.id.tv);
        slideButton = (SlideButton) findViewById(R.id.sb);
        slideButton.setOnSeekBarChangeListener(this);
        slideButton.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_bg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a slide to exactly the maximum confirms; any lower position hides the status text.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            // Set before finish() and the broadcast, so the flag is already raised when any
            // receiver of "jiyi_unlock_action" runs and can clear it.
            ActionFlags.takeoffPending = true;
            finish();
            Intent intent = new Intent("jiyi_unlock_action");
            sendBroadcast(intent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActionFlags.takeoffPending) {
                        ActionFlags.takeoffPending = false;
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "up timeout");
                        sendBroadcast(intent);
                    }
                }
            }, 3 * 1000);
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() != seekBar.getMax()) {
            // setProgress(0) calls back into onProgressChanged and hides the text, so the text is
            // made visible again in gray afterwards.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Logs each action it receives and finishes the wrapped activity on "jiyi_close_action", the
     * only action in the filter it is registered with.
     */
    private class CloseReceiver extends BroadcastReceiver {
        private Activity activity;

        public CloseReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("XXX", "action = " + action);
            if (action.equals("jiyi_close_action")) {
                activity.finish();
            }

        }
    }

}
