/*
 * Stores the kid-mode switch state in "kid_mode". LockService reads that value on each 200 ms
 * poll, so a change takes effect at the next check without restarting the service.
 */
package com.calnorix.kidlocker;

import android.widget.CompoundButton;

class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ManagementFragment fragment;

    ModeSwitchListener(ManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        SettingsStore.setKidModeEnabled(fragment.getActivity(), enabled);
    }
}
