/*
 * Slide-to-confirm screen that shares the layout and flow of the plain back screen but sends
 * "jiyi_keepback_action2" and arms ActionFlags.backHomePending. Once the slider reaches its
 * maximum, the screen broadcasts the action and finishes. After 3 seconds, a "data" intent with
 * "back timeout" is broadcast unless the flag was cleared in between. Letting go before the end
 * resets the slider to zero.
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

public class BackRouteActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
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
        // Only a full slide counts; any position below the maximum hides the status text.
        if (seekBar.getProgress() == seekBar.getMax()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.WHITE);
            statusText.setText("");
            Intent intent = new Intent("jiyi_keepback_action2");
            sendBroadcast(intent);
            finish();
            // This flag is separate from backPending, so the two back screens time out
            // independently even though both report the same "back timeout" text.
            ActionFlags.backHomePending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActionFlags.backHomePending) {
                        ActionFlags.backHomePending = false;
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
            // setProgress(0) triggers onProgressChanged, which hides the text; setting the
            // visibility after it keeps the gray text visible.
            seekBar.setProgress(0);
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(Color.GRAY);
        }
    }
}
