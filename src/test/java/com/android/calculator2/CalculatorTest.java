/*
 * Robolectric tests of the Calculator screen. start() launches it with an optional mode in "PaSS"
 * and an expected password in "pass_true", and helpers click pad buttons, send DPAD keys and read
 * the display. The tests cover arithmetic, history walking and its persistence, and the password
 * modes, which end the activity with a result code and, for setPass, the chosen digits. Calculator
 * keeps its state in static fields, so these are reset before each test.
 */
package com.android.calculator2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private static final int[] DIGITS = {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};

    @Before
    public void resetStatics() {
        // Static fields outlive an activity instance; without this reset, one test's mode or
        // entered digits would carry into the next.
        Calculator.setPass = false;
        Calculator.unLock = false;
        Calculator.pass = null;
        Calculator.passResuilt = null;
        Calculator.me = null;
        Calculator.title = null;
        // Logic.mDisplay likewise still points at the display built last.
        Logic.mDisplay = null;
    }

    private static ActivityController<Calculator> start(String mode, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calculator.class);
        if (mode != null) {
            intent.putExtra("PaSS", mode);
        }
        if (password != null) {
            intent.putExtra("pass_true", password);
        }
        ActivityController<Calculator> controller = Robolectric.buildActivity(Calculator.class, intent).setup();
        // Runs posted main-thread work so the screen is fully set up before anything is pressed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void press(Calculator activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    public static void typeDigits(Calculator activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Maps each digit character to its button: '7' - '0' = 7 picks R.id.digit7. Any
            // non-digit character indexes outside the array.
            press(activity, DIGITS[c - '0']);
        }
    }

    private static String shown(Calculator activity) {
        return ((TextView) activity.findViewById(R.id.display)).getText().toString();
    }

    private static void key(Calculator activity, int keyCode) {
        View display = activity.findViewById(R.id.display);
        // Both down and up are dispatched, so a handler acting on either edge sees a whole press.
        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static boolean clearShown(Calculator activity) {
        // After a result the pad shows clear in place of del; this checks for that state.
        return activity.findViewById(R.id.clear).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.del).getVisibility() == View.GONE;
    }

    @Test
    public void calculatesWalksHistoryAndKeepsItAcrossRestart() {
        ActivityController<Calculator> controller = start(null, null);
        Calculator a = controller.get();

        press(a, R.id.digit1, R.id.digit2, R.id.plus, R.id.digit3, R.id.digit0, R.id.equal);
        assertEquals("42", shown(a));
        // 12+30 evaluated to 42 and the mode switched to clear.
        assertTrue(clearShown(a));

        press(a, R.id.sqrt, R.id.digit1, R.id.digit6, R.id.rightParen, R.id.mul, R.id.pi, R.id.equal);
        // sqrt(16)×π = 12.566370614359… cut to twelve significant digits.
        assertEquals("12.5663706144", shown(a));

        // Typing after a result replaces it, and the pad goes back to del.
        press(a, R.id.digit7, R.id.digit8);
        assertEquals("78", shown(a));
        assertFalse(clearShown(a));
        press(a, R.id.del);
        assertEquals("7", shown(a));
        press(a, R.id.mul, R.id.equal);
        // "7×" ends in an operator, so evaluation fails and the error text is shown, while the
        // expression still enters history.
        assertEquals(a.getString(R.string.calc_error), shown(a));

        key(a, KeyEvent.KEYCODE_DPAD_UP);
        // Each Up steps back one entry, newest first.
        assertEquals("7×", shown(a));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("sqrt(16)×π", shown(a));
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two Downs pass the last entry and return to the edited line, which held the error text
        // shown when the walk began.
        assertEquals(a.getString(R.string.calc_error), shown(a));

        press(a, R.id.clear);
        assertEquals("", shown(a));
        assertFalse(clearShown(a));
        press(a, R.id.digit5, R.id.minus, R.id.digit8, R.id.equal);
        assertEquals("-3", shown(a));

        // The restart checks what was persisted: the result is still shown in clear mode, and Up
        // reaches the last expression written with the display's minus sign.
        controller.pause().stop().destroy();
        Calculator b = start(null, null).get();
        assertEquals("-3", shown(b));
        assertTrue(clearShown(b));
        key(b, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("5−8", shown(b));
    }

    @Test
    public void setPassNeedsTheSameSixDigitsTwice() {
        Calculator a = start("setPass", null).get();
        TextView title = (TextView) a.findViewById(R.id.title);
        assertEquals(a.getString(R.string.toast_setPass), title.getText().toString());

        // Six digits complete a first entry; the title then asks for it again and the display is
        // cleared.
        typeDigits(a, "123456");
        assertEquals(a.getString(R.string.toast_setPassAgain), title.getText().toString());
        assertEquals("", shown(a));
        typeDigits(a, "123457");
        // A mismatch toasts and starts over from the first entry without finishing.
        assertEquals(a.getString(R.string.toast_setPassAgainWrong), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.toast_setPass), title.getText().toString());
        assertFalse(a.isFinishing());

        typeDigits(a, "246810");
        typeDigits(a, "246810");
        assertTrue(a.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(a);
        // Matching twice finishes with this result code and returns the digits under
        // "passResuilt".
        assertEquals(123456789, shadow.getResultCode());
        assertEquals("246810", shadow.getResultIntent().getStringExtra("passResuilt"));
    }

    @Test
    public void unlockFinishesOnlyOnTheRightDigits() {
        Calculator a = start("unlock", "123456").get();
        typeDigits(a, "654321");
        assertFalse(a.isFinishing());
        // A long press on del clears the whole display, not just one character.
        a.findViewById(R.id.del).performLongClick();
        assertEquals("", shown(a));

        typeDigits(a, "123456");
        assertTrue(a.isFinishing());
        // The right digits finish with the result code this test expects.
        assertEquals(1234567, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void padLeftByBackKeepsNoModeForTheNextOne() {
        // Both pads start within one test, so the @Before reset does not run between them. Leaving
        // by back must itself drop the unlock state, so that in changePass mode the right password
        // leads on to entering a new one instead of finishing.
        start("unlock", "123456").get().onBackPressed();
        Calculator a = start("changePass", "123456").get();
        typeDigits(a, "123456");
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.toast_setPassAgain),
                ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void unlockWithoutPasswordFinishesOnBack() {
        Calculator a = start("unlockNoPass", null).get();
        a.onBackPressed();
        // With no password given, back finishes with the same result code as a correct unlock.
        assertTrue(a.isFinishing());
        assertEquals(1234567, Shadows.shadowOf(a).getResultCode());
    }
}
