package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

class LicenseAcceptListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		LicenseAcceptListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// flag that the license has to be checked again
			activity.editor.putBoolean("AppLicensedControlLicens", true);
			// Committed synchronously before the broadcast, so anything reading the flag on
			// receipt already sees it set.
			activity.editor.commit();

			// notify the service
			activity.sendBroadcast(activity.updateIntent);

		}

	}
