/*
 * Tests RedirectionManager, the list screen over the RedirectionManager.N.* entries, with two
 * entries saved before each test. It checks the first-use message, the row content and how a
 * selection enables the buttons. It also checks the vote prompt driven by the VoteApp counter and
 * the limit on the New button. Deleting must renumber the later entries and any WhatsApp.* index
 * that points past the removed one. Results are read back from shared preferences through Host.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedirectionManagerTest {

	@Before
	public void twoEntries() {
		// Two plain entries, /a to /b and /c to /d, at slots 0 and 1.
		Host.redirection(0, "/a", "/b", 0, R.string.spinner_seconds);
		Host.redirection(1, "/c", "/d", 0, R.string.spinner_seconds);
	}

	private static ListView list(RedirectionManager manager) {
		return (ListView) manager.findViewById(R.id.listView1);
	}

	@Test
	public void listShowsTheRowsAndASelectionEnablesManageAndDelete() {
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		// The first show carries the first-use message. After it, row 1 shows /c and /d, the
		// empty-list text is hidden, and Undo stays disabled until a row is selected.
		assertEquals(manager.getString(R.string.alert_primavoltaassoluta_redirectionmanager_message), Host.message());
		Host.press(AlertDialog.BUTTON_POSITIVE);
		View row = list(manager).getChildAt(1);
		assertEquals("/c", ((TextView) row.findViewById(R.id.path_from)).getText().toString());
		assertEquals("/d", ((TextView) row.findViewById(R.id.path_to)).getText().toString());
		assertEquals(View.GONE, manager.findViewById(R.id.textinfo).getVisibility());
		assertFalse(manager.findViewById(R.id.ButtonUndo).isEnabled());

		Host.select(manager, 1);
		assertEquals(1, manager.selectedIndex);
		assertTrue(manager.findViewById(R.id.ButtonUndo).isEnabled());
		assertTrue(manager.findViewById(R.id.ButtonMenage).isEnabled());

		// A second show brings no first-use dialog.
		Host.show(RedirectionManager.class, null);
		assertFalse(Host.dialog().isShowing());
	}

	@Test
	public void voteDialogShowsAtTheFortiethResumeAndVotingEndsIt() {
		// With the first-use message marked as seen, a resume at 39 only counts up to 40. The next
		// resume at 40 shows the prompt and drops the counter to 20. The positive button sets -1
		// and opens the store page, and later resumes leave -1 alone.
		Host.prefs().edit().putBoolean("FirstTimeRedirectionManager", false).putInt("VoteApp", 39).commit();
		Host.show(RedirectionManager.class, null);
		assertEquals(40, Host.prefs().getInt("VoteApp", 0));
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		assertEquals(20, Host.prefs().getInt("VoteApp", 0));
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, Host.prefs().getInt("VoteApp", 0));
		Intent store = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("market://details?id=galtezo.fotoandfileredirect", store.getDataString());

		Host.show(RedirectionManager.class, null);
		assertEquals(-1, Host.prefs().getInt("VoteApp", 0));
		manager.finish();
	}

	@Test
	public void voteDialogNotNowKeepsTheCounterAndNeverStopsIt() {
		Host.prefs().edit().putBoolean("FirstTimeRedirectionManager", false).putInt("VoteApp", 40).commit();
		Host.show(RedirectionManager.class, null);
		// The neutral button keeps the 20 set when the prompt appeared; the negative one sets -1,
		// so the prompt stops.
		Host.press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(20, Host.prefs().getInt("VoteApp", 0));
		Host.prefs().edit().putInt("VoteApp", 40).commit();
		Host.show(RedirectionManager.class, null);
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, Host.prefs().getInt("VoteApp", 0));
	}

	@Test
	public void newOpensTheEditorOnAnEmptyListAndTheFreeVersionDialogOtherwise() {
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		// With entries present, New shows the free-version limit, and its positive button opens
		// the store page.
		Host.tap(manager, R.string.button_new);
		assertEquals(manager.getString(R.string.alert_free_message), Host.message());
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=galtezo.fotoandfileredirect",
				shadowOf(Host.app()).getNextStartedActivity().getDataString());

		// With the total at 0, New opens CurrentRedirection for index 0, seeded with the storage
		// root and the seconds spinner.
		Host.prefs().edit().putInt("RedirectionManager.NumberTotalRedirection", 0).commit();
		manager = Host.show(RedirectionManager.class, null);
		Host.tap(manager, R.string.button_new);
		Host.next(CurrentRedirection.class);
		assertEquals(0, Host.prefs().getInt("CurrentRedirection.NumberRedirection", -1));
		assertEquals(Host.storage(""), Host.prefs().getString("CurrentRedirection.PathFrom", null));
		assertEquals(manager.getString(R.string.spinner_seconds), Host.prefs().getString("CurrentRedirection.Spinner", null));
	}

	@Test
	public void deleteAfterConfirmingCompactsTheEntriesAndTheWhatsAppIndexes() {
		// A third entry at slot 2 is marked as the WhatsApp video one; declining the confirmation
		// keeps all 3.
		Host.redirection(2, "/e", "/f", 0, R.string.spinner_seconds);
		Host.prefs().edit().putInt("WhatsApp.Video", 2).commit();
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		Host.select(manager, 0);
		Host.tap(manager, R.string.button_delete);
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, Host.total());

		// Confirming deletes slot 0: /c and /e shift down to 0 and 1, slot 2 is cleared,
		// WhatsApp.Video follows from 2 to 1, the list shrinks to 2 and the service is told.
		Host.tap(manager, R.string.button_delete);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, Host.total());
		assertEquals("/c", Host.pathFrom(0));
		assertEquals("/e", Host.pathFrom(1));
		assertEquals(null, Host.pathFrom(2));
		assertEquals(1, Host.prefs().getInt("WhatsApp.Video", -1));
		assertEquals(2, list(manager).getAdapter().getCount());
		assertTrue(Host.broadcast("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE"));

		// The index is removed so both remaining entries can be deleted; an empty list shows the
		// info text and disables both buttons.
		Host.prefs().edit().remove("WhatsApp.Video").commit();
		for (int i = 0; i < 2; i++) {
			Host.select(manager, 0);
			Host.tap(manager, R.string.button_delete);
			Host.press(AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals(0, Host.total());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.textinfo).getVisibility());
		assertFalse(manager.findViewById(R.id.ButtonUndo).isEnabled());
		assertFalse(manager.findViewById(R.id.ButtonMenage).isEnabled());
	}

	@Test
	public void whatsAppEntriesAndTheirSentCompanionCannotBeDeleted() {
		// WhatsApp.Foto at 0 makes slot 0 undeletable. Slot 1, right after it, only gets a
		// confirmation while WhatsAppOptions is unset, but is refused once it is 1, so both
		// entries remain.
		Host.prefs().edit().putInt("WhatsApp.Foto", 0).commit();
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		Host.select(manager, 0);
		Host.tap(manager, R.string.button_delete);
		assertEquals(manager.getString(R.string.alert_nonpossibileeliminare_message), Host.message());
		Host.press(AlertDialog.BUTTON_POSITIVE);

		Host.select(manager, 1);
		Host.tap(manager, R.string.button_delete);
		assertEquals(manager.getString(R.string.alert_conferma_title), shadowOf(Host.dialog()).getTitle().toString());
		Host.press(AlertDialog.BUTTON_NEGATIVE);

		Host.prefs().edit().putInt("WhatsAppOptions", 1).commit();
		Host.tap(manager, R.string.button_delete);
		assertEquals(manager.getString(R.string.alert_nonpossibileeliminare_message), Host.message());
		assertEquals(2, Host.total());
	}

}
