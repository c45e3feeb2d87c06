/*
 * Opens the store page for this app's package name through a market: view intent, then cancels the
 * dialog; unlike VoteClickListener it writes no preference.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class VisitAppClickListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		VisitAppClickListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// open the app's store page
			manager.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + manager.getPackageName())));

			dialog.cancel();

		}

	}
