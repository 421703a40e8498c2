package com.calnorix.kidlocker;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.calnorix.kidlocker.activity.BridgeActivity;
import com.calnorix.kidlocker.activity.KidModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=Start): does the host's part on a fresh device
 * with two home apps, starts BridgeActivity (the launcher icon), lets it hand over to
 * KidModeActivity and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        TestDevice.install("org.example.home", "Example Home", Intent.CATEGORY_HOME);
        TestDevice.install("org.example.launcher", "Example Launcher", Intent.CATEGORY_HOME);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        Intent next = shadowOf(bridge).getNextStartedActivity();
        System.out.println("BridgeActivity started " + next.getComponent().getClassName());
        Robolectric.buildActivity(KidModeActivity.class, next).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("KidModeActivity shows: " + shadowOf(dialog).getTitle());
        ListView launchers = (ListView) dialog.findViewById(R.id.inputList);
        for (int i = 0; i < launchers.getAdapter().getCount(); i++) {
            ActivityInfo info = (ActivityInfo) launchers.getAdapter().getItem(i);
            System.out.println("  launcher: " + info.loadLabel(
                    RuntimeEnvironment.getApplication().getPackageManager()));
        }
    }
}
