package galtezo.fotoandfileredirect;

class LicenseCallback implements com.google.android.a.a.m {

		final MyService service;

		LicenseCallback(MyService service) {
			this.service = service;
		}

		/**
		 * The 30-day delay is 2,592,000,000 ms, above the int maximum, so the long suffixes keep
		 * it from overflowing.
		 */
		@Override
		public void a(int reason) {

			// licensed: enable service
			service.preferencesEditor.putBoolean("AppLicensed", true);
			// the requested check is answered
			service.preferencesEditor.putBoolean("AppLicensedControlLicens", false);
			service.preferencesEditor.commit();

			// start the redirection
			service.startWatchingFolders();

			// reset retry counter
			service.receiverFlag = 0;

			// postpone next license check for 30 days
			service.handler.postDelayed(
					new RedirectionRunnable(service),
					30L * 24L * 60L * 60L * 1000L);

		}

		@Override
		public void b(int reason) {

			// 561: not licensed
			if (reason == 561) {

				// not licensed: disable service
				service.preferencesEditor.putBoolean("AppLicensed", false);
				// AppLicensedRetry is false after a definite refusal and true after repeated check
				// failures.
				service.preferencesEditor.putBoolean("AppLicensedRetry", false);
				service.preferencesEditor.commit();

				// stop watching folders
				service.stopWatchingFolders();

				// try refreshing main activity
				service.sendBroadcast(service.statusIntent);

			// 291: retry
			} else if (reason == 291) {

				// Allows 10 retries 10 s apart; the eleventh consecutive failure disables
				// redirection and sets AppLicensedRetry.
				if (service.receiverFlag < 10) {

					service.receiverFlag++;

					// postpone license check for a short interval
					service.handler.postDelayed(
							new RedirectionRunnable(service), 10L * 1000L);

				} else {

					// license check failed repeatedly: disable service
					service.preferencesEditor.putBoolean("AppLicensed", false);
					service.preferencesEditor.putBoolean("AppLicensedRetry",
							true);
					service.preferencesEditor.commit();

					// stop watching folders
					service.stopWatchingFolders();

					// try refreshing main activity
					service.sendBroadcast(service.statusIntent);

				}

			} else {

				// Any other code is treated as a retry and counts toward the same limit.
				this.b(291);

			}

		}

		@Override
		public void c(int reason) {
			// failure to obtain license: handle as a retry
			this.b(291);
		}

	}
