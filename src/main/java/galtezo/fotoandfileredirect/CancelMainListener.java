/*
 * Dialog button handler that lets the main activity resume its startup sequence and then closes
 * the dialog, so startup goes on after this choice.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class CancelMainListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		CancelMainListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			activity.continueStartup();
			dialog.cancel();

		}

	}
