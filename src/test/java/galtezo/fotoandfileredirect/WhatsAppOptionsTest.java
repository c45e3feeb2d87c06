/*
 * Tests WhatsAppOptions, which chooses whether WhatsApp's Sent media are moved, deleted or left
 * alone, rewrites the redirection list to match on apply and then finishes. The apply helper shows
 * the screen, taps an option and applies. The second test follows apply into the manual pass it
 * starts, running ProcessoBackground's onHandleIntent by hand. It checks which files that pass
 * moves and that it clears the pending BackUp slots.
 */
package galtezo.fotoandfileredirect;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppOptionsTest {

	/**
	 * Each call opens a fresh screen, so the stored choice is read back from preferences, not from
	 * an earlier screen.
	 */
	private static void apply(int option) {
		WhatsAppOptions options = Host.show(WhatsAppOptions.class, null);
		Host.tap(options, option);
		Host.tap(options, R.string.button_apply);
		assertTrue(options.isFinishing());
	}

	@Test
	public void applyInsertsTheSentRedirectionsForMoveAndDeleteAndRemovesThemForDont() {
		String images = Host.storage("WhatsApp/Media/WhatsApp Images");
		String video = Host.storage("WhatsApp/Media/WhatsApp Video");
		// Images at 0, video at 1, an unrelated entry at 2.
		Host.redirection(0, images, Host.storage("card/Images"), 0, R.string.spinner_seconds);
		Host.redirection(1, video, Host.storage("card/Video"), 0, R.string.spinner_seconds);
		Host.redirection(2, "/x", "/y", 0, R.string.spinner_seconds);
		Host.prefs().edit().putInt("WhatsApp.Foto", 0).putInt("WhatsApp.Video", 1).commit();

		// Move puts a Sent companion after each WhatsApp entry: images 0, images/Sent 1, video 2,
		// video/Sent 3, /x 4, giving 5, and WhatsApp.Video moves from 1 to 2. A companion gets
		// delay 1 and a .nomedia file in its target, WhatsAppOptions becomes 0 and
		// ManualRedirection is set.
		apply(R.string.whatsapp_move);
		assertEquals(5, Host.total());
		assertEquals(images + "/Sent", Host.pathFrom(1));
		assertEquals(video, Host.pathFrom(2));
		assertEquals(video + "/Sent", Host.pathFrom(3));
		assertEquals("/x", Host.pathFrom(4));
		assertEquals(2, Host.prefs().getInt("WhatsApp.Video", -1));
		assertEquals(1, Host.prefs().getInt("RedirectionManager.3.Delay", 0));
		assertTrue(new File(Host.storage("card/Video/Sent/.nomedia")).exists());
		assertFalse(Host.broadcast(Intent.ACTION_MEDIA_MOUNTED));
		assertEquals(0, Host.prefs().getInt("WhatsAppOptions", -1));
		assertTrue(Host.prefs().getBoolean("ManualRedirection", false));
		assertTrue(Host.broadcast("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE"));

		// Delete keeps the same five entries and only stores option 1.
		apply(R.string.whatsapp_delete);
		assertEquals(5, Host.total());
		assertEquals(1, Host.prefs().getInt("WhatsAppOptions", -1));

		// Reopening shows delete checked; picking the leave option and then undo keeps the stored
		// 1.
		WhatsAppOptions options = Host.show(WhatsAppOptions.class, null);
		assertTrue(((RadioButton) options.findViewById(R.id.radioDelate)).isChecked());
		Host.tap(options, R.string.whatsapp_dont);
		Host.tap(options, R.string.button_undo);
		assertEquals(1, Host.prefs().getInt("WhatsAppOptions", -1));

		// The leave option removes both companions: 5 entries become 3, WhatsApp.Video goes back
		// to 1 and the option is stored as 2.
		apply(R.string.whatsapp_dont);
		assertEquals(3, Host.total());
		assertEquals(video, Host.pathFrom(1));
		assertEquals("/x", Host.pathFrom(2));
		assertEquals(null, Host.pathFrom(3));
		assertEquals(1, Host.prefs().getInt("WhatsApp.Video", -1));
		assertEquals(2, Host.prefs().getInt("WhatsAppOptions", -1));
	}

	@Test
	public void manualPassStartedByApplyMovesEveryEligibleFileAndClearsThePendingMoves() throws Exception {
		File from = Host.folder("from/sub").getParentFile();
		File to = Host.folder("to");
		File caps = Host.folder("caps");
		new FileOutputStream(new File(caps, "C.JPG")).close();
		for (String name : new String[] {"a.jpg", "b.txt", ".hidden.jpg", "d.jp"}) {
			new FileOutputStream(new File(from, name)).close();
		}
		// Both entries filter on photos with a one-day delay, slot 0 reading caps and slot 1
		// reading from; BackUp slot 0 is marked pending with MaxNumber 0, so the pass can be seen
		// clearing it.
		Host.redirection(0, caps.getPath(), to.getPath(), 1, R.string.spinner_days);
		Host.redirection(1, from.getPath(), to.getPath(), 1, R.string.spinner_days);
		for (int i = 0; i < 2; i++) {
			Host.prefs().edit().putBoolean("RedirectionManager." + i + ".CheckboxFilter", true)
					.putBoolean("RedirectionManager." + i + ".Foto", true).commit();
		}
		Host.prefs().edit().putBoolean("BackUp.0.Exist", true).putInt("BackUp.MaxNumber", 0).commit();
		MyService service = Robolectric.buildService(MyService.class).create().get();

		// Applying move while the service exists starts ProcessoBackground.
		apply(R.string.whatsapp_move);
		Intent pass = shadowOf(Host.app()).getNextStartedService();
		assertEquals(ProcessoBackground.class.getName(), pass.getComponent().getClassName());
		Robolectric.buildIntentService(ProcessoBackground.class, pass).create().get().onHandleIntent(pass);

		// Expected: a.jpg and C.JPG are moved in spite of case, while b.txt, d.jp, the hidden file
		// and the sub folder stay. The pass drops BackUp.0, resets MaxNumber to -1 and clears
		// ManualRedirection.
		assertTrue(new File(to, "a.jpg").exists());
		assertFalse(new File(from, "a.jpg").exists());
		assertTrue(new File(to, "C.JPG").exists());
		assertTrue(new File(from, "b.txt").exists());
		assertTrue(new File(from, "d.jp").exists());
		assertFalse(Host.broadcast(Intent.ACTION_MEDIA_MOUNTED));
		assertTrue(new File(from, ".hidden.jpg").exists());
		assertTrue(new File(from, "sub").isDirectory());
		assertEquals("a.jpg", Host.prefs().getString("LastRedirection", null));
		assertFalse(Host.prefs().contains("BackUp.0.Exist"));
		assertEquals(-1, Host.prefs().getInt("BackUp.MaxNumber", 0));
		assertFalse(Host.prefs().getBoolean("ManualRedirection", true));

		// A second run with nothing left stores the work-done text in LastRedirection.
		Robolectric.buildIntentService(ProcessoBackground.class, pass).create().get().onHandleIntent(pass);
		assertEquals(service.getString(R.string.last_redirection_work_done), Host.prefs().getString("LastRedirection", null));
		service.onDestroy();
	}

}
