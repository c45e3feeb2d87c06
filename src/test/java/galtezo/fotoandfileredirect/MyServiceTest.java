/*
 * Exercises MyService's folder watching and move scheduling. A redirection saved in preferences
 * decides whether a new file is queued. The queued move is kept in numbered BackUp.N.* preference
 * slots, with BackUp.MaxNumber as the highest used index, and an alarm carries it out later. The
 * tests take the host's part: they fire the alarm, pick up the service start it causes and call
 * ProcessoBackgroundMoveFile's onHandleIntent by hand. Each test that needs the service creates
 * it, and it is destroyed after every test.
 */
package galtezo.fotoandfileredirect;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.FileObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	/**
	 * One hour in milliseconds, used to bound the alarm times.
	 */
	private static final long HOUR = 60L * 60L * 1000L;

	private MyService service;

	@After
	public void destroy() {
		// Tests that never call create() leave service null.
		if (service != null) {
			service.onDestroy();
		}
	}

	private void create() {
		service = Robolectric.buildService(MyService.class).create().get();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf(Host.app().getSystemService(AlarmManager.class));
	}

	// the host's part: the alarm falls due, and the move it starts is handed to its service
	private static void fire(ScheduledAlarm alarm) {
		// Idling after the alarm lets its pending intent start the move service; that
		// IntentService is built from the intent and onHandleIntent is called directly, since
		// Robolectric does not run it.
		alarms().fireAlarm(alarm);
		Host.idle();
		Intent move = shadowOf(Host.app()).getNextStartedService();
		Robolectric.buildIntentService(ProcessoBackgroundMoveFile.class, move).create().get().onHandleIntent(move);
	}

	private static File file(File folder, String name) throws Exception {
		// Writes the name as the content, replacing any file of that name.
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(name.getBytes());
		out.close();
		return file;
	}

	/**
	 * Renders slot as "FileNames -> PathTos", or "null -> null" when the slot is empty.
	 */
	private static String scheduled(int slot) {
		return Host.prefs().getString("BackUp." + slot + ".FileNames", null) + " -> "
				+ Host.prefs().getString("BackUp." + slot + ".PathTos", null);
	}

	@Test
	public void newFileInAWatchedFolderIsMovedAfterItsDelayBesideANameThatExists() throws Exception {
		File from = Host.folder("from");
		File to = Host.folder("to");
		// Delay 2 with the minutes spinner is a two-minute wait; a.jpg already sits in to, so the
		// move must choose another name.
		Host.redirection(0, from.getPath(), to.getPath(), 2, R.string.spinner_minutes);
		file(to, "a.jpg");
		create();
		long before = System.currentTimeMillis();
		file(from, "a.jpg");
		// The real watcher reports on another thread, so the loop polls up to 400 × 25 ms, about
		// 10 s, until BackUp.MaxNumber leaves -1.
		for (int i = 0; i < 400 && Host.prefs().getInt("BackUp.MaxNumber", -1) < 0; i++) {
			Thread.sleep(25);
		}
		assertEquals("a.jpg -> " + to.getPath(), scheduled(0));
		assertEquals(0, Host.prefs().getInt("BackUp.MaxNumber", -1));
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The trigger must be at least 121 000 ms after the write: the 120 000 ms delay plus a
		// further second.
		assertTrue(scheduled.get(0).triggerAtTime >= before + 121000);

		fire(scheduled.get(0));
		assertFalse(new File(from, "a.jpg").exists());
		// The clash gives "a 2.jpg"; slot 0 is freed, LastRedirection names the renamed file and
		// no media-mounted broadcast is expected.
		assertTrue(new File(to, "a 2.jpg").exists());
		assertEquals("a 2.jpg", Host.prefs().getString("LastRedirection", null));
		assertFalse(Host.prefs().contains("BackUp.0.Exist"));
		assertTrue(Host.broadcast("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE"));
		assertFalse(Host.broadcast(Intent.ACTION_MEDIA_MOUNTED));
	}

	@Test
	public void onlyFilesThatTheFirstFittingAutomaticRedirectionAcceptsAreScheduled() {
		String photos = Host.folder("photos").getPath();
		// Slot 0 watches photos with its filter on, Foto set, .txt as the filter and Manual set;
		// slot 1 takes the same folder with a one-hour delay; slot 2 watches the parent of
		// folders/sub for two days; slot 3 is manual-only.
		Host.redirection(0, photos, "/filtered", 0, R.string.spinner_seconds);
		Host.prefs().edit().putBoolean("RedirectionManager.0.CheckboxFilter", true)
				.putBoolean("RedirectionManager.0.Foto", true).putBoolean("RedirectionManager.0.Manual", true)
				.putString("RedirectionManager.0.Filter", ".txt").commit();
		Host.redirection(1, photos, "/all", 1, R.string.spinner_hours);
		String folders = Host.folder("folders/sub").getParent();
		Host.redirection(2, folders, "/folders", 2, R.string.spinner_days);
		Host.redirection(3, Host.folder("manual").getPath(), "/manual", 0, R.string.spinner_onlymanual);
		create();

		// Events go straight to a FileEventObserver, so no real watching is needed. Expected:
		// p.jpg as a photo and n.txt through the filter go to slot 0, v.mp4 falls through to slot
		// 1, and the hidden name and the MODIFY event add nothing.
		FileEventObserver observer = new FileEventObserver(photos, service);
		observer.onEvent(FileObserver.CREATE, "p.jpg");
		observer.onEvent(FileObserver.MOVED_TO, "n.txt");
		observer.onEvent(FileObserver.CREATE, "v.mp4");
		observer.onEvent(FileObserver.CREATE, ".hidden.jpg");
		observer.onEvent(FileObserver.MODIFY, "m.jpg");
		// Neither the directory sub nor f.jpg under the manual-only entry adds a slot, so d.bin
		// under folders becomes slot 3.
		service.scheduleFileMove("sub", folders);
		service.scheduleFileMove("f.jpg", Host.storage("manual"));
		long now = System.currentTimeMillis();
		service.scheduleFileMove("d.bin", folders);

		assertEquals(3, Host.prefs().getInt("BackUp.MaxNumber", -1));
		assertEquals("p.jpg -> /filtered", scheduled(0));
		assertEquals("n.txt -> /filtered", scheduled(1));
		assertEquals("v.mp4 -> /all", scheduled(2));
		assertEquals("d.bin -> /folders", scheduled(3));
		// The hours spinner with delay 1 gives about 3 600 000 ms, and the days spinner with delay
		// 2 gives 48 hours; each bound allows a second or two of slack.
		long hours = Host.prefs().getLong("BackUp.2.Timealarm", 0) - now;
		assertTrue(hours > HOUR - 1000 && hours <= HOUR + 1000);
		long days = Host.prefs().getLong("BackUp.3.Timealarm", 0) - now;
		assertTrue(days >= 48 * HOUR && days <= 48 * HOUR + 2000);

		// After RedirectionManager.2.Checkbox is set false and startWatchingFolders reads the
		// entries again, the directory sub is accepted as slot 4.
		Host.prefs().edit().putBoolean("RedirectionManager.2.Checkbox", false).commit();
		service.startWatchingFolders();
		service.scheduleFileMove("sub", folders);
		assertEquals("sub -> /folders", scheduled(4));
		// P.JPG matches slot 0 in spite of its case, while q.jp goes to slot 1, the first entry
		// that accepts it.
		service.scheduleFileMove("P.JPG", photos);
		service.scheduleFileMove("q.jp", photos);
		assertEquals("P.JPG -> /filtered", scheduled(5));
		assertEquals("q.jp -> /all", scheduled(6));
	}

	@Test
	public void whatsAppSentMediaAreDeletedWhenTheOptionSaysSo() throws Exception {
		// The source path ends in WhatsApp Images/Sent and WhatsAppOptions is 1, the value stored
		// for delete, so the file is removed rather than moved, and LastRedirection still names
		// it.
		File sent = Host.folder("WhatsApp/Media/WhatsApp Images/Sent");
		File to = Host.folder("card/Sent");
		Host.redirection(0, sent.getPath(), to.getPath(), 0, R.string.spinner_seconds);
		Host.prefs().edit().putInt("WhatsAppOptions", 1).commit();
		File photo = file(sent, "s.jpg");
		create();
		service.scheduleFileMove("s.jpg", sent.getPath());
		fire(alarms().getScheduledAlarms().get(0));
		assertFalse(photo.exists());
		assertFalse(new File(to, "s.jpg").exists());
		assertEquals("s.jpg", Host.prefs().getString("LastRedirection", null));
	}

	@Test
	public void pendingMovesAreArmedAgainWhenTheServiceIsCreated() throws Exception {
		File from = Host.folder("from");
		File to = Host.folder("to");
		file(from, "late.jpg");
		long now = System.currentTimeMillis();
		// Each row gives slot, file name and alarm offset in ms: slot 0 is a second overdue, slot
		// 2 is due in ten minutes. BackUp.MaxNumber is set higher than either, at 5.
		String[][] slots = {{"0", "old.jpg", "-1000"}, {"2", "late.jpg", "600000"}};
		for (String[] slot : slots) {
			String key = "BackUp." + slot[0];
			Host.prefs().edit().putBoolean(key + ".Exist", true).putString(key + ".PathFroms", from.getPath())
					.putString(key + ".PathTos", to.getPath()).putString(key + ".FileNames", slot[1])
					.putString(key + ".Estensiones", ".jpg").putLong(key + ".Timealarm", now + Long.parseLong(slot[2]))
					.commit();
		}
		Host.prefs().edit().putInt("BackUp.MaxNumber", 5).commit();
		create();

		// Creation arms both slots again and lowers MaxNumber to the highest slot found, 2. The
		// overdue alarm is moved to at least 5 s from now, while the future one keeps its exact
		// time.
		assertEquals(2, Host.prefs().getInt("BackUp.MaxNumber", -1));
		List<ScheduledAlarm> armed = alarms().getScheduledAlarms();
		assertEquals(2, armed.size());
		assertTrue(armed.get(0).triggerAtTime >= now + 5000);
		assertEquals(now + 600000, armed.get(1).triggerAtTime);
		// Firing slot 2 moves late.jpg; old.jpg was never written, so firing slot 0 afterwards
		// leaves LastRedirection naming late.jpg.
		fire(armed.get(1));
		assertTrue(new File(to, "late.jpg").exists());
		assertFalse(Host.prefs().contains("BackUp.2.Exist"));
		fire(armed.get(0));
		assertEquals("late.jpg", Host.prefs().getString("LastRedirection", null));
	}

}
