package com.android.calculator2;

/** Holds the listener told when the shown pad panel changes. */
class PanelSwitcher {
    interface Listener {
        void onChange();
    }
}
