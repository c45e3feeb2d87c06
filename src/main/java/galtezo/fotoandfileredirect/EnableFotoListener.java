/*
 * Dialog button handler that checks the WhatsApp photo switch and runs the activity's handler for
 * that switch with the switch view. It then resumes startup and cancels the dialog.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.widget.CheckBox;

class EnableFotoListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		EnableFotoListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			((CheckBox) activity.findViewById(R.id.switchfoto))
					.setChecked(true);

			activity.ButtonWhatsAppFoto(activity.findViewById(R.id.switchfoto));

			activity.continueStartup();
			
			dialog.cancel();
		}

	}
