/*
 * Dialog button handler that ends the main activity by calling finish, without cancelling the
 * dialog itself.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		ExitAppListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			activity.finish();

		}

	}
