/*
 * Dialog button handler for the current-redirection screen that closes the dialog by cancelling it
 * and has no other effect.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class CurrentCloseListener implements DialogInterface.OnClickListener {
		final CurrentRedirection redirection;

		CurrentCloseListener(CurrentRedirection redirection) {
			this.redirection = redirection;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();

		}

	}
