package com.calnorix.kidlocker.activity;

/**
 * a() refreshes the app grid with the flag fixed at construction; b() does nothing.
 */
class ConfirmDialogListener implements b.a.a.a.k {

	final boolean flag;

	final KidModeActivity activity;

	ConfirmDialogListener(KidModeActivity kidModeActivity, boolean updateFlag) {
		activity = kidModeActivity;
		flag = updateFlag;
	}

	@Override
	public void a() {
		activity.refreshAppGrid(flag);
	}

	@Override
	public void b() {
	}

}
