/*
 * Handler task that, when run, passes the service's licenseCallback to licenseChecker's a method.
 */
package galtezo.fotoandfileredirect;

class RedirectionRunnable implements Runnable {

		final MyService service;

		RedirectionRunnable(MyService service) {
			this.service = service;
		}

		@Override
		public void run() {

			service.licenseChecker.a(service.licenseCallback);

		}

	}
