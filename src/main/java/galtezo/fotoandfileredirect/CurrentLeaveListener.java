package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

/**
 * Leaves the editor without saving: the stored redirection stays as it was.
 */
class CurrentLeaveListener implements DialogInterface.OnClickListener {
		final CurrentRedirection redirection;

		CurrentLeaveListener(CurrentRedirection redirection) {
			this.redirection = redirection;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.cancel();
			redirection.finish();

		}

	}
