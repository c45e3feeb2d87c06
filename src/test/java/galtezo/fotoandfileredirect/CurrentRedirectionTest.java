/*
 * Robolectric tests of the redirection editor, opened through RedirectionManager's New or Manage
 * as the app does. They cover saving a new entry and the service scheduling a move from it,
 * rewriting an existing slot, a filter passing through ConfigureFilter, and Undo.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrentRedirectionTest {

	// the editor as RedirectionManager opens it for the row (New when the list is empty)
	private static CurrentRedirection open(int row) {
		// Only the manager's first-time dialog is turned off; the editor's still shows unless a
		// test clears its flag.
		Host.prefs().edit().putBoolean("FirstTimeRedirectionManager", false).commit();
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		if (row < 0) {
			Host.tap(manager, R.string.button_new);
		} else {
			Host.select(manager, row);
			Host.tap(manager, R.string.button_manage);
		}
		return Host.next(CurrentRedirection.class);
	}

	private static void unit(CurrentRedirection editor, int position) {
		((Spinner) editor.findViewById(R.id.unitSpinner)).setSelection(position);
		// The selection listener may run from the main looper, so it is drained before anything is
		// checked.
		Host.idle();
	}

	@Test
	public void newEntryIsSavedAndLoadedByTheService() {
		// Made before New, which the test expects to preset PathFrom to this folder.
		String camera = Host.folder("DCIM/Camera").getPath();
		CurrentRedirection editor = open(-1);
		assertEquals(editor.getString(R.string.alert_current_message), Host.message());
		// Dismisses the editor's first-time dialog.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(camera, ((TextView) editor.findViewById(R.id.pathFrom)).getText().toString());
		((EditText) editor.findViewById(R.id.delayInput)).setText("7");
		// Position 1 is expected to be the minutes unit.
		unit(editor, 1);
		Host.tap(editor, R.string.current_checkbox_filter);
		Host.tap(editor, R.string.current_foto);
		Host.tap(editor, R.string.button_save);

		assertTrue(editor.isFinishing());
		assertEquals(1, Host.total());
		assertEquals(camera, Host.pathFrom(0));
		assertEquals(7, Host.prefs().getInt("RedirectionManager.0.Delay", 0));
		assertEquals(editor.getString(R.string.spinner_minutes), Host.prefs().getString("RedirectionManager.0.Spinner", ""));
		assertTrue(Host.prefs().getBoolean("RedirectionManager.0.Foto", false));
		assertTrue(Host.broadcast("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE"));

		// Created after Save, so it starts from the stored slot.
		MyService service = Robolectric.buildService(MyService.class).create().get();
		long before = System.currentTimeMillis();
		service.scheduleFileMove("a.txt", camera);
		// With the photo filter on, only a.jpg is expected in backup slot 0 and no slot 1 is made.
		service.scheduleFileMove("a.jpg", camera);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(service.getSystemService(android.app.AlarmManager.class))
				.getNextScheduledAlarm();
		// The 7 minutes typed above are 420000 ms; the alarm must fall at least 421000 ms after
		// the time taken before scheduling.
		assertTrue(alarm.triggerAtTime >= before + 421000);
		assertEquals("a.jpg", Host.prefs().getString("BackUp.0.FileNames", null));
		assertFalse(Host.prefs().contains("BackUp.1.Exist"));
		service.onDestroy();
	}

	@Test
	public void manageRewritesTheSameIndexAndManualOnlyDisablesTheDelay() {
		Host.redirection(0, "/a", "/b", 0, R.string.spinner_seconds);
		Host.redirection(1, "/c", "/d", 3, R.string.spinner_hours);
		Host.prefs().edit().putBoolean("FirstTimeCurrentRedirection", false).commit();
		CurrentRedirection editor = open(1);
		assertEquals("3", ((EditText) editor.findViewById(R.id.delayInput)).getText().toString());
		// Hours is expected at position 2.
		assertEquals(2, ((Spinner) editor.findViewById(R.id.unitSpinner)).getSelectedItemPosition());
		// Position 4 disables the delay field and its label; position 3, days, enables them again.
		unit(editor, 4);
		assertFalse(editor.findViewById(R.id.delayInput).isEnabled());
		assertFalse(editor.findViewById(R.id.delayLabel).isEnabled());
		unit(editor, 3);
		assertTrue(editor.findViewById(R.id.delayInput).isEnabled());
		((EditText) editor.findViewById(R.id.delayInput)).setText("x");
		// The delay text "x" is not a number and is expected to be saved as 0.
		Host.tap(editor, R.string.button_save);

		// Manage rewrites slot 1 in place: the count stays 2 and slot 0 is untouched.
		assertEquals(2, Host.total());
		assertEquals("/c", Host.pathFrom(1));
		assertEquals(0, Host.prefs().getInt("RedirectionManager.1.Delay", -1));
		assertEquals(editor.getString(R.string.spinner_days), Host.prefs().getString("RedirectionManager.1.Spinner", ""));
		assertEquals("/a", Host.pathFrom(0));
	}

	@Test
	public void typedFilterReachesTheEntryAfterApplyAndSave() {
		Host.redirection(0, "/a", "/b", 0, R.string.spinner_seconds);
		CurrentRedirection editor = open(0);
		Host.tap(editor, R.string.button_filter);
		ConfigureFilter filter = Host.next(ConfigureFilter.class);
		((EditText) filter.findViewById(R.id.manualFilter)).setText(".txt");
		// Undo leaves the editor's filter empty although ".txt" was typed.
		Host.tap(filter, R.string.button_undo);
		assertEquals("", Host.prefs().getString("CurrentRedirection.Filter", null));

		Host.tap(editor, R.string.button_filter);
		filter = Host.next(ConfigureFilter.class);
		((EditText) filter.findViewById(R.id.manualFilter)).setText(".txt.pdf");
		// Apply copies the typed text to the editor; it reaches slot 0 only with Save.
		Host.tap(filter, R.string.button_apply);
		assertTrue(filter.isFinishing());
		Host.tap(editor, R.string.button_save);
		assertEquals(".txt.pdf", Host.prefs().getString("RedirectionManager.0.Filter", null));
	}

	@Test
	public void undoLeavesTheStoredEntryAsItWas() {
		Host.redirection(0, "/a", "/b", 5, R.string.spinner_seconds);
		CurrentRedirection editor = open(0);
		((EditText) editor.findViewById(R.id.delayInput)).setText("9");
		Host.tap(editor, R.string.button_undo);
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		// Stay keeps the editor open.
		assertFalse(editor.isFinishing());
		Host.tap(editor, R.string.button_undo);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		// The typed 9 never reaches slot 0.
		assertEquals(5, Host.prefs().getInt("RedirectionManager.0.Delay", 0));
	}

}
