/*
 * Dialog button handler that writes -1 to VoteApp in the redirection manager's preferences and
 * commits it before closing the dialog.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class VoteResetListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		VoteResetListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// reset the vote state
			manager.prefsEditor.putInt(
					"VoteApp",
					-1);
			manager.prefsEditor.commit();

			// close the dialog
			dialog.cancel();

		}

	}
