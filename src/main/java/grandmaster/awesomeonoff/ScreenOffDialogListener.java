/*
 * Closes ScreenOffActivity when the dialog's positive button is pressed; any other button leaves
 * the activity open.
 */
package grandmaster.awesomeonoff;

import android.content.DialogInterface;

class ScreenOffDialogListener implements DialogInterface.OnClickListener {

	final ScreenOffActivity activity;

	ScreenOffDialogListener(ScreenOffActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Logger.log("");
			activity.finish();
			break;
		}
	}
}
