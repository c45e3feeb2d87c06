/*
 * Dialog button handler that only cancels the dialog that was clicked, whatever button index it
 * receives.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class BrowseCancelListener implements DialogInterface.OnClickListener {
		final BrowseFolder folder;
		
		BrowseCancelListener(BrowseFolder folder) {
			this.folder = folder;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
		}

	}
