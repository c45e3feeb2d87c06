/*
 * Button handler that cancels its redirection manager dialog and does nothing more when it is
 * pressed.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ManagerNoopListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;
			
		ManagerNoopListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			dialog.cancel();

		}

	}
