/*
 * Adds no behaviour to ClearEditText; its three constructors pass their arguments unchanged to the
 * matching ones there, so the field can be declared in layouts.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The arm-password field: an EditText with the clear icon of ClearEditText.
 */
public class PowerfulEditText extends ClearEditText {

    public PowerfulEditText(Context context) {
        super(context);
    }

    public PowerfulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerfulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
