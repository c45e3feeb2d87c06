/*
 * Switches the activity to the external WhatsApp folder only when both checks pass: a WhatsApp
 * Images folder exists under primary external storage, and at least one of several removable-card
 * mount points exists. Otherwise it shows the no-folder dialog. The dialog is cancelled in every
 * case.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class WhatsAppFolderListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		WhatsAppFolderListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (new File(Environment.getExternalStorageDirectory().toString()
					+ "/WhatsApp/Media/" + "WhatsApp Images").exists()) {
				// Any single listed path is enough. Each is only an existence check and does not
				// look for WhatsApp data on that card.
				if (new File("/storage/extSdCard").exists()
						|| new File("/storage/external").exists()
						|| new File("/storage/ext_sd").exists()
						|| new File("/storage/external_sd").exists()
						|| new File("/mnt/extSdCard").exists()
						|| new File("/mnt/external").exists()
						|| new File("/mnt/ext_sd").exists()
						|| new File("/mnt/external_sd").exists()) {
					
					activity.useExternalWhatsAppFolder();

				} else {

					activity.showNoWhatsAppFolderDialog();
				}

			} else {

				activity.showNoWhatsAppFolderDialog();
			}

			dialog.cancel();
		}

	}
