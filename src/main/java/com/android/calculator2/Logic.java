/*
 * Drives the calculator display. Key handlers edit its Editable at the cursor, onEnter stores the
 * expression in History and replaces it with evaluate's result, and onUp/onDown swap in older or
 * newer entries. A delete mode records whether the next key starts afresh (CLEAR, after a result)
 * or edits (BACKSPACE), and each real change of mode is reported to the Listener. The display sits
 * in a static field, so every Logic shares it and each new Logic replaces it.
 */
package com.android.calculator2;

import android.content.Context;
import android.text.Editable;

import java.math.BigDecimal;
import java.math.MathContext;

import net.objecthunter.exp4j.ExpressionBuilder;

/** Calculator logic: edits the display, evaluates it with exp4j, keeps the history. */
class Logic {
    static final int DELETE_MODE_BACKSPACE = 0;
    static final int DELETE_MODE_CLEAR = 1;

    interface Listener {
        void onDeleteModeChange();
    }

    /** The display of the current calculator screen (read by EventListener and Calculator). */
    static CalculatorDisplay mDisplay;

    private final Context mContext;
    private final History mHistory;
    private Listener mListener;
    private int mDeleteMode = DELETE_MODE_BACKSPACE;
    private int mLineLength = 12;

    Logic(Context context, History history, CalculatorDisplay display, String pass) {
        mContext = context;
        mHistory = history;
        mDisplay = display;
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    int getDeleteMode() {
        return mDeleteMode;
    }

    void setDeleteMode(int mode) {
        // Only an actual change notifies the listener, so repeated keys in the same mode cause no
        // callbacks.
        if (mDeleteMode != mode) {
            mDeleteMode = mode;
            if (mListener != null) {
                mListener.onDeleteModeChange();
            }
        }
    }

    void setLineLength(int length) {
        mLineLength = length;
    }

    private String getText() {
        return mDisplay.getText().toString();
    }

    private void setText(String text) {
        mDisplay.setText(text, null);
        // With the cursor moved to the end, the next insert appends after the new text.
        mDisplay.setSelection(text.length());
    }

    /** Shows the line that was on the display when the screen was left. */
    void resumeWithHistory() {
        setText(mHistory.getText());
    }

    /** Stores the display's text as the current history line. */
    void updateHistory() {
        mHistory.update(getText());
    }

    void insert(String delta) {
        // After a result the mode is CLEAR, so the first key typed replaces the result instead of
        // appending to it.
        if (mDeleteMode == DELETE_MODE_CLEAR) {
            setText("");
        }
        final Editable text = mDisplay.getText();
        // Selection ends can come in either order, or as -1 with no selection, which is clamped to
        // 0. For example, a selection of (5,2) replaces characters 2 to 5.
        int start = Math.max(0, Math.min(mDisplay.getSelectionStart(), mDisplay.getSelectionEnd()));
        int end = Math.max(0, Math.max(mDisplay.getSelectionStart(), mDisplay.getSelectionEnd()));
        text.replace(start, end, delta);
        mDisplay.setSelection(start + delta.length());
        setDeleteMode(DELETE_MODE_BACKSPACE);
    }

    void onDelete() {
        final Editable text = mDisplay.getText();
        int start = Math.min(mDisplay.getSelectionStart(), mDisplay.getSelectionEnd());
        int end = Math.max(mDisplay.getSelectionStart(), mDisplay.getSelectionEnd());
        // With no cursor (-1), the delete acts at the end of the text.
        if (start < 0) {
            start = end = text.length();
        }
        // A bare cursor deletes the one character before it; at position 0, start equals end and
        // nothing is deleted.
        if (start == end && start > 0) {
            start--;
        }
        text.delete(start, end);
        setDeleteMode(DELETE_MODE_BACKSPACE);
    }

    void onClear() {
        setText("");
        setDeleteMode(DELETE_MODE_BACKSPACE);
    }

    void onEnter() {
        final String expr = getText().trim();
        if (expr.length() == 0) {
            return;
        }
        // The expression is stored before evaluating, so it stays in history even when evaluation
        // fails.
        mHistory.enter(expr);
        setText(evaluate(expr));
        setDeleteMode(DELETE_MODE_CLEAR);
    }

    /** Returns the result of expr formatted for the display, or the error text. */
    String evaluate(String expr) {
        // Maps display symbols to exp4j syntax. log( becomes log10( before ln( becomes log(, and
        // the order matters: reversed, the log( made from ln would then turn into log10(.
        String e = expr.replace('\u2212', '-').replace('\u00d7', '*').replace('\u00f7', '/')
                .replace("\u221a", "sqrt").replace("log(", "log10(").replace("ln(", "log(");
        try {
            double value = new ExpressionBuilder(e).build().evaluate();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return mContext.getString(R.string.calc_error);
            }
            // Rounds to mLineLength significant digits and drops trailing zeros. For example,
            // sqrt(16)*π = 12.566370614359172 at 12 digits gives 12.5663706144.
            BigDecimal result = new BigDecimal(value).round(new MathContext(mLineLength)).stripTrailingZeros();
            // A zero result prints as "0" whatever scale it is left with.
            String plain = result.signum() == 0 ? "0" : result.toPlainString();
            // The plain form is kept when it fits the line plus two characters. Longer values
            // switch to scientific form without the exponent's '+': 1e20 rounds to 1E+20, its
            // 21-digit plain form is too long, and it shows as 1E20.
            return plain.length() <= mLineLength + 2 ? plain : result.toString().replace("+", "");
        } catch (RuntimeException ex) {
            return mContext.getString(R.string.calc_error);
        }
    }

    /** Keeps the cursor inside the display at its ends instead of moving the focus. */
    boolean eatHorizontalMove(boolean toLeft) {
        int pos = mDisplay.getSelectionStart();
        // True only when the cursor already sits at the end it would move past.
        return toLeft ? pos <= 0 : pos >= mDisplay.getText().length();
    }

    void onUp() {
        // When leaving the edited line, moveToPrevious first keeps the shown text, so stepping
        // back down restores it.
        if (mHistory.moveToPrevious(getText())) {
            setText(mHistory.getText());
        }
    }

    void onDown() {
        if (mHistory.moveToNext()) {
            setText(mHistory.getText());
        }
    }

    void onTextChanged() {
        setDeleteMode(DELETE_MODE_BACKSPACE);
    }
}
