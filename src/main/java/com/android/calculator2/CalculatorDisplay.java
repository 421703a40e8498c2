package com.android.calculator2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The calculator's one-line display; setText(text, null) is EditText's own. */
public class CalculatorDisplay extends EditText {
    private static final int MAX_DIGITS = 12;

    public CalculatorDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxDigits() {
        return MAX_DIGITS;
    }
}
