/*
 * On each broadcast, picks the service's mode from stored flags. A pending license check is queued
 * on the handler at once. Manual redirection stops folder watching and starts the background
 * service. Otherwise folder watching starts.
 */
package galtezo.fotoandfileredirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStartReceiver extends BroadcastReceiver {
	final MyService service;

	public ServiceStartReceiver(MyService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service.preferences.getBoolean("AppLicensedControlLicens", false)) {

			service.handler.postDelayed(new RedirectionRunnable(service), 0L);

		} else if (service.preferences.getBoolean("ManualRedirection", false))
			
			{
			
			service.stopWatchingFolders();
			
			service.startBackgroundService();
			
		} else {
			
			service.startWatchingFolders();

		}
		


	}

}
