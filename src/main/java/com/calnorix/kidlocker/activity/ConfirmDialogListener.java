package com.calnorix.kidlocker.activity;

/**
 * a() refreshes the app grid with the isResume given at construction; b() does nothing.
 */
class ConfirmDialogListener implements b.a.a.a.k {

	final boolean isResume;

	final KidModeActivity activity;

	ConfirmDialogListener(KidModeActivity kidModeActivity, boolean isResume) {
		activity = kidModeActivity;
		this.isResume = isResume;
	}

	@Override
	public void a() {
		activity.refreshAppGrid(isResume);
	}

	@Override
	public void b() {
	}

}
