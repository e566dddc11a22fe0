/*
 * Turns itself into a 60-second countdown driven by one CountDownTimer, keeping the text it had so
 * it can be put back.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calmevel.android.swellpro.R;

/**
 * The send-code button of the account screens: from startCountDown it shows the seconds left before another code
 * can be asked for and takes no clicks; at the end, or on cancelCountDown, its own text and clicks come back.
 */
public class CountDownTextView extends AppCompatTextView {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer timer;
    private CharSequence idleText;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Cancelling first restores idleText, so a restart saves the original text rather than a
        // countdown value.
        cancelCountDown();
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: a tick at 59990 ms left shows 60, and one at 1 ms
                // shows 1.
                setText(getContext().getString(R.string.count_down_seconds, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                cancelCountDown();
            }
        }.start();
    }

    public void cancelCountDown() {
        // Without a running timer nothing is restored, so a call before the first start leaves the
        // text alone.
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        setText(idleText);
        setEnabled(true);
    }
}
