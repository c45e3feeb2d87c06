/*
 * Broadcast receiver that, on each broadcast, shows the activity's license dialog when the stored
 * AppLicensed flag is false and the setup dialog otherwise.
 */
package galtezo.fotoandfileredirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LicenseStatusReceiver extends BroadcastReceiver {
	final MainActivity activity;

	public LicenseStatusReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing flag counts as licensed.
		if (!activity.prefs.getBoolean("AppLicensed", true)) {

			activity.showLicenseDialog();

		} else {

			activity.showSetupDialog();

		}

	}

}
