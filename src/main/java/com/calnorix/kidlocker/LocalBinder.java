/*
 * Gives the running LockService to clients that bind in the same process.
 */
package com.calnorix.kidlocker;

import android.os.Binder;

public class LocalBinder extends Binder {
    final LockService service;

    public LocalBinder(LockService service) {
        this.service = service;
    }
}
