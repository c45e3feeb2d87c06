/*
 * Dialog button handler that dismisses the dialog through cancel, which also fires any cancel
 * listener set on the dialog, and changes no state.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class CurrentCancelListener implements DialogInterface.OnClickListener {
		final CurrentRedirection redirection;

		CurrentCancelListener(CurrentRedirection redirection) {
			this.redirection = redirection;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// do nothing: simply cancel the AlertDialog
			dialog.cancel();

		}

	}
