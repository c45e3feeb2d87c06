/*
 * Button handler for a redirection manager dialog whose whole effect is cancelling the dialog it
 * belongs to.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ManagerDismissListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		ManagerDismissListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();

		}

	}
