/*
 * Slide-to-confirm screen for the activity_excute layout. When the slider reaches its maximum, it
 * arms ActionFlags.executePending, broadcasts "jiyi_excute_action" and finishes. If the flag is
 * still set 3 seconds later, a delayed runnable on the base class handler clears it and broadcasts
 * a "data" intent with "excute timeout". A release before the end puts the slider back at zero.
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

public class ExcuteActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SlideButton slideButton;
    private TextView statusText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excute);
        statusText = (TextView) findViewById(R.id.tv);
        slideButton = (SlideButton) findViewById(R.id.sb);
        slideButton.setOnSeekBarChangeListener(this);
        slideButton.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_bg));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Nothing is sent until progress equals the maximum; lower positions just hide the status
        // text.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            // The flag is raised before the broadcast, so it is already set when any receiver of
            // the action runs and can clear it to suppress the timeout.
            ActionFlags.executePending = true;
            Intent intent = new Intent("jiyi_excute_action");
            sendBroadcast(intent);
            finish();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActionFlags.executePending) {
                        ActionFlags.executePending = false;
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "excute timeout");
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
            // Because setProgress(0) calls onProgressChanged and hides the text, the text is made
            // visible again afterwards in gray.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }
}
