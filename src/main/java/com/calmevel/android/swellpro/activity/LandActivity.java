/*
 * Slide-to-confirm screen for the activity_land layout. A full slide broadcasts
 * "jiyi_keepdown_action", closes the screen and arms ActionFlags.landPending. A runnable on the
 * base class handler fires 3 seconds later and, if the flag is still set, clears it and broadcasts
 * "land timeout" in a "data" intent. Any release short of the end returns the slider to zero.
 */
package com.calmevel.android.swellpro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.view.SlideButton;

public class LandActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SlideButton slideButton;
    private TextView statusText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land);
        statusText = (TextView) findViewById(R.id.tv);
        slideButton = (SlideButton) findViewById(R.id.sb);
        slideButton.setOnSeekBarChangeListener(this);
        slideButton.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_bg));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The action fires only at exactly the maximum; partial slides hide the status text.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            Intent intent = new Intent("jiyi_keepdown_action");
            sendBroadcast(intent);
            finish();
            // Static flag that other code can reset within the 3 seconds to stop the "land
            // timeout" report.
            ActionFlags.landPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActionFlags.landPending) {
                        ActionFlags.landPending = false;
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "land timeout");
                        sendBroadcast(intent);
                    }
                }
            }, 3*1000);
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
            // setProgress(0) triggers onProgressChanged, which hides the text; showing it
            // afterwards leaves it visible in gray.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }
}
