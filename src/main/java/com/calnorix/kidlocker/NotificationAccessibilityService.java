/*
 * Accessibility service that logs its own creation and, for each accessibility event it receives,
 * the package the event came from.
 */
package com.calnorix.kidlocker;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class NotificationAccessibilityService extends AccessibilityService {

    public NotificationAccessibilityService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        com.alvanex.Logger.logInfo(
                "NotificationAccessibilityService.java.onCreate",
                "----> CREATED Notification Services");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // String concatenation turns a null package name into the text "null" instead of throwing.
        com.alvanex.Logger.logInfo(
                "NotificationAccessibilityService.java.onAccessibilityEvent",
                "----> " + accessibilityEvent.getPackageName());

        int eventType = accessibilityEvent.getEventType();
        switch(eventType) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:

        }
    }

    @Override
    public void onInterrupt() {
    }
}
