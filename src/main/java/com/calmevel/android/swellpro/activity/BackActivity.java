/*
 * Confirmation screen whose slider must be dragged all the way to its maximum. At that point it
 * broadcasts the "jiyi_keepback_action" intent, closes itself and arms ActionFlags.backPending. A
 * runnable posted on the base class handler checks that flag 3 seconds later; if nothing has
 * cleared it, the runnable clears it and broadcasts a "data" intent carrying "back timeout".
 * Releasing the slider short of the end snaps it back to zero.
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

public class BackActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SlideButton slideButton;
    private TextView statusText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_back);
        statusText = (TextView) findViewById(R.id.tv);
        slideButton = (SlideButton) findViewById(R.id.sb);
        slideButton.setOnSeekBarChangeListener(this);
        slideButton.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_bg));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Acts only when the bar sits exactly at its maximum; any lower position hides the status
        // text instead.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            Intent intent = new Intent("jiyi_keepback_action");
            sendBroadcast(intent);
            finish();
            // The flag is static state that other code can reset within the 3 seconds to stop the
            // timeout message below.
            ActionFlags.backPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActionFlags.backPending) {
                        ActionFlags.backPending = false;
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "back timeout");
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
            // The order matters: setProgress(0) fires onProgressChanged, which hides the text, so
            // the visibility is set again afterwards and the text stays shown in gray.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }
}
