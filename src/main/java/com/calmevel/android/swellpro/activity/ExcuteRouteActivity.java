/*
 * Route variant of the execute confirmation: it uses the same layout and slider handling but
 * broadcasts "jiyi_excute_route_action" once the slider reaches its maximum, then finishes. It
 * arms the same ActionFlags.executePending flag as the plain execute screen. After 3 seconds, it
 * reports "excute timeout" in a "data" broadcast if the flag was not cleared. Releasing early
 * resets the slider.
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

public class ExcuteRouteActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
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
        // Triggers only at exactly the maximum; anything less hides the status text.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            // Shared with the plain execute screen, so clearing executePending from either path
            // cancels whichever timeout is pending.
            ActionFlags.executePending = true;
            Intent intent = new Intent("jiyi_excute_route_action");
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
            // setProgress(0) re-enters onProgressChanged and hides the text, so the gray text is
            // shown again after it.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }
}
