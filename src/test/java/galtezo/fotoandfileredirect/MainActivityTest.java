/*
 * Drives MainActivity under Robolectric together with the MyService it asks to start, covering the
 * licence flow, the first-start setup dialogs and the WhatsApp photo switch. Robolectric only
 * records a service start, so each test builds MyService itself, from the recorded intent where
 * one is needed. Licence answers come either from the service's own check or from direct calls on
 * its licenseCallback. Every outcome is read back through Host from shared preferences, the latest
 * dialog, the started services and the broadcasts sent.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Action of the broadcast the activity sends to the service after a setting changes; tests
	 * assert it was sent.
	 */
	private static final String TO_SERVICE = "galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE";

	@Test
	public void startRunsTheServiceWhoseLicenceRefusalShowsTheLicenceDialog() {
		// Only create() runs here, which records the start request for MyService; the service is
		// built from that same intent before the activity goes on to start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyService.class, started).create();
		controller.start().resume().visible();
		// Idling the main looper lets queued work run, such as the service's broadcast, before
		// anything is asserted.
		Host.idle();

		// A refused check leaves AppLicensedControlLicens set and AppLicensed false; each default
		// passed is the opposite of the expected value, so a missing key fails the assertion.
		assertTrue(Host.prefs().getBoolean("AppLicensedControlLicens", false));
		assertFalse(Host.prefs().getBoolean("AppLicensed", true));
		assertEquals(Host.app().getString(R.string.alert_license_message), Host.message());
		// Confirming the licence dialog is expected to finish the activity.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void grantedLicenceEndsTheCheckRequestSoApplyStartsTheManualPass() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MyService service = Robolectric.buildService(MyService.class, shadowOf(Host.app()).getNextStartedService())
				.create().get();
		controller.start().resume().visible();
		Host.idle();
		// a(0) clears AppLicensedControlLicens, and only then does applying the move option start
		// a manual pass.
		service.licenseCallback.a(0);
		assertFalse(Host.prefs().getBoolean("AppLicensedControlLicens", true));

		// Goes from the main screen to WhatsAppOptions, picks move and applies; the next started
		// service must be ProcessoBackground.
		Host.tap(controller.get(), R.string.main_whatsapp_options);
		WhatsAppOptions options = Host.next(WhatsAppOptions.class);
		Host.tap(options, R.string.whatsapp_move);
		Host.tap(options, R.string.button_apply);
		Intent pass = shadowOf(Host.app()).getNextStartedService();
		assertEquals(ProcessoBackground.class.getName(), pass.getComponent().getClassName());
		// The service was built outside any controller, so it is destroyed by hand.
		service.onDestroy();
	}

	@Test
	public void licenceErrorsAfterTenRetriesOfferACheckAgain() {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// Ten error answers are tolerated: AppLicensed stays true after them. The eleventh flips
		// it to false, sets AppLicensedRetry and broadcasts to the activity.
		for (int i = 0; i < 10; i++) {
			service.licenseCallback.c(0);
		}
		assertTrue(Host.prefs().getBoolean("AppLicensed", true));
		service.licenseCallback.c(0);
		assertFalse(Host.prefs().getBoolean("AppLicensed", true));
		assertTrue(Host.prefs().getBoolean("AppLicensedRetry", false));
		assertTrue(Host.broadcast("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE"));
		service.onDestroy();

		// A new activity reads the retry flag and shows the retry message, not the plain licence
		// one.
		MainActivity activity = Host.show(MainActivity.class, null);
		assertEquals(activity.getString(R.string.alert_license_retry_message), Host.message());
		// Broadcasts are cleared and the check flag reset first, so the next two assertions pass
		// only if pressing the positive button sets the flag again and broadcasts to the service.
		shadowOf(Host.app()).clearBroadcastIntents();
		Host.prefs().edit().putBoolean("AppLicensedControlLicens", false).commit();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.prefs().getBoolean("AppLicensedControlLicens", false));
		assertTrue(Host.broadcast(TO_SERVICE));
		// Reopening the licence dialog and declining finishes the activity.
		activity.showLicenseDialog();
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstStartAsksOnceForWhatsAppPhotosAndReportsAMissingFolder() {
		// On a first start the setup dialog asks about WhatsApp photos; accepting it with no
		// WhatsApp folder on storage leads to the no-folder message, and closing that leaves the
		// photo switch unchecked.
		MainActivity activity = Host.show(MainActivity.class, null);
		assertEquals(activity.getString(R.string.alert_setup_message), Host.message());
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.alert_setup_nofolder_message), Host.message());
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(Host.dialog().isShowing());
		assertFalse(((CheckBox) activity.findViewById(R.id.switchfoto)).isChecked());

		// A second start shows no dialog, so the setup question is asked once.
		Host.show(MainActivity.class, null);
		assertFalse(Host.dialog().isShowing());
	}

	@Test
	public void photoSwitchAddsAndRemovesTheWhatsAppRedirectionWithItsSentCompanion() {
		// Slot 0 holds an unrelated entry, and WhatsAppOptions 0 is the value WhatsAppOptionsTest
		// sees stored for move, so turning the switch on must also add a Sent companion.
		Host.redirection(0, "/a", "/b", 0, R.string.spinner_seconds);
		Host.prefs().edit().putInt("WhatsAppOptions", 0).commit();
		MainActivity activity = Host.show(MainActivity.class, null);
		// Choosing the external WhatsApp folder and confirming turns the switch on.
		activity.useExternalWhatsAppFolder();
		Host.press(AlertDialog.BUTTON_POSITIVE);

		CheckBox photoSwitch = (CheckBox) activity.findViewById(R.id.switchfoto);
		assertTrue(photoSwitch.isChecked());
		// Expected trace: the photo entry goes in at index 1 after slot 0 and its Sent companion
		// at 2, for 3 entries; WhatsApp.Foto records 1, and the companion targets a "WhatsApp
		// Images/Sent" folder with the days spinner.
		assertEquals(1, Host.prefs().getInt("WhatsApp.Foto", -1));
		assertEquals(3, Host.total());
		String images = Host.storage("WhatsApp/Media/WhatsApp Images");
		assertEquals(images, Host.pathFrom(1));
		assertEquals(images + "/Sent", Host.pathFrom(2));
		assertEquals(Host.storage("WhatsApp Images/Sent"), Host.prefs().getString("RedirectionManager.2.PathTo", null));
		assertEquals(activity.getString(R.string.spinner_days), Host.prefs().getString("RedirectionManager.2.Spinner", null));
		assertTrue(Host.broadcast(TO_SERVICE));

		// A video entry at slot 3, recorded in WhatsApp.Video.
		Host.redirection(3, "/c", "/d", 0, R.string.spinner_seconds);
		Host.prefs().edit().putInt("WhatsApp.Video", 3).commit();
		// Turning the switch off removes indexes 1 and 2, leaving 2 entries; WhatsApp.Foto becomes
		// -1 and the video entry shifts from 3 to 1, with its stored index following it.
		photoSwitch.performClick();
		assertEquals(-1, Host.prefs().getInt("WhatsApp.Foto", 0));
		assertEquals(1, Host.prefs().getInt("WhatsApp.Video", -1));
		assertEquals(2, Host.total());
		assertEquals("/c", Host.pathFrom(1));
		assertEquals(null, Host.pathFrom(2));
	}

}
