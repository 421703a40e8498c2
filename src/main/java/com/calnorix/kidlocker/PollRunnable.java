/*
 * Repeats LockService's foreground check every 200 ms on the service handler until stopped is set.
 */
package com.calnorix.kidlocker;

class PollRunnable implements Runnable {

    final LockService service;

    PollRunnable(LockService service) {
        this.service = service;
    }

    @Override
    public void run() {


        if (service.stopped != true) {
            service.checkForegroundApp();
            // Re-posting after the check keeps a 200 ms gap between the end of one check and the
            // start of the next.
            service.handler.postDelayed(this, 200);
        }
    }
}
