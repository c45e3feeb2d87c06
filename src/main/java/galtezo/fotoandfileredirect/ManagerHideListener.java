/*
 * Redirection manager dialog handler that hides the dialog by cancelling it, with no other state
 * change.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ManagerHideListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		ManagerHideListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();

		}

	}
