/*
 * Handles the stop-service confirmation dialog: Yes stops MainService and closes SettingsActivity;
 * any other button does nothing.
 */
package grandmaster.awesomeonoff;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	ExitDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.stopServiceAndFinish();
			break;
		}
	}
}
