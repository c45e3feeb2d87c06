/*
 * Dialog button handler for the redirection manager that cancels the dialog and leaves the
 * manager's selection and stored records untouched.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ManagerCancelListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		ManagerCancelListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// do nothing: simply cancel the AlertDialog
			dialog.cancel();

		}

	}
