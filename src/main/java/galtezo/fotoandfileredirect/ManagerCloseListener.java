/*
 * Redirection manager dialog handler that closes its dialog through cancel and changes nothing
 * else.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class ManagerCloseListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		ManagerCloseListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();

		}

	}
