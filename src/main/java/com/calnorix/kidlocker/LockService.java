/*
 * While kid mode is on, checks the foreground task every 200 ms and brings KidModeActivity to the
 * front when a package outside the allowed set is on top. The allowed sets are built once in
 * onCreate from the stored home package, the kid's apps, this app, four phone and contacts
 * packages and the system UI. PollRunnable drives the checks on the handler and stops re-posting
 * once onDestroy sets stopped.
 */
package com.calnorix.kidlocker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.calnorix.kidlocker.activity.KidModeActivity;
import com.calnorix.kidlocker.model.KidProfile;
import com.calnorix.kidlocker.util2.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

public class LockService extends Service {

    private ActivityManager activityManager;
    /**
     * Filled only in onCreate, so changes to the kid's apps apply only after the service is
     * recreated. Duplicate entries are harmless because the list is only searched with contains.
     */
    private List<String> whitelist;
    /**
     * PollRunnable reads this flag before each check.
     */
    boolean stopped;
    Binder binder = new LocalBinder(this);
    /**
     * Package that last triggered KidModeActivity; set to null once an allowed package is seen.
     */
    private String lastPackage;

    /**
     * Created on the thread that builds the service, the main thread, so every poll runs there.
     */
    final Handler handler = new Handler();

    private final Runnable pollTask = new PollRunnable(this);
    private List<String> allowedPackages;

    public LockService() {

    }

    private boolean isWhitelisted(String packageName) {
        return whitelist.contains(packageName);
    }

    final void checkForegroundApp() {
        if(!isKidModeEnabled()) {
            return;
        }

        // Only the top activity of the most recent task is checked.
        final String packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        // With the face screen on, the shorter allowedPackages list plus this app takes the place
        // of the full whitelist.
        if(isFaceScreenEnabled()) {
            if(allowedPackages.contains(packageName) || packageName.equals(this.getPackageName())) {
                lastPackage = null;
                return;
            }
        } else if (isWhitelisted(packageName)) {
            lastPackage = null;
            return;
        }

        // Launches only when the blocked package changes, so a blocked app left on top does not
        // restart KidModeActivity every 200 ms. For example, X then X again launches once, but X,
        // then an allowed app, then X launches twice.
        if (!packageName.equals(lastPackage)) {
            lastPackage = packageName;
            launchKidMode();
        }
    }

    private void launchKidMode() {
        Intent intent = new Intent(this, KidModeActivity.class);
        // Starting an activity from a Service context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isKidModeEnabled() {
        return SettingsStore.isKidModeEnabled(this);
    }

    private boolean isFaceScreenEnabled() {
        return SettingsUtils.getBoolean(this, "faceScreen");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        whitelist = new ArrayList<String>();
        buildWhitelist();
        // The first check runs 200 ms after creation, and PollRunnable then re-posts itself.
        handler.postDelayed(pollTask, 200);
    }

    public void buildWhitelist() {
        allowedPackages = new ArrayList<String>();

        // These four packages are also merged into whitelist below.
        allowedPackages.add("com.android.message");
        allowedPackages.add("com.android.contacts");
        allowedPackages.add("com.android.dialer");
        allowedPackages.add("com.android.phone");

        // Add whitelisted apps
        whitelist.add(SettingsUtils.getHomePackageName(this));

        // getAppsForKid returns null when the kid has no stored apps, hence the null check below.
        KidProfile kid = AppUtils.getKidProfile(this);
        List<ActivityInfo> whitelistedApps = AppUtils.getAppsForKid(this, kid);

        if (whitelistedApps != null) {
            for (ActivityInfo app : whitelistedApps) {
                whitelist.add(app.packageName);
            }
        }

        // Add permanent whitelisted apps
        whitelist.add(this.getPackageName()); // My app
        if (!allowedPackages.isEmpty()) {
            whitelist.addAll(allowedPackages);
        }
        whitelist.add("com.android.systemui"); // Status Bar
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting stopped makes the next PollRunnable run skip the check and not re-post, so the
        // cleared list is not read again.
        whitelist.clear();
        stopped = true;
    }

}
