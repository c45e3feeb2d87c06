/*
 * Robolectric tests of BrowseFolder, reached through RedirectionManager and CurrentRedirection as
 * the app opens it, with a real folder tree made under external storage. They check the sorted
 * subfolder listing, Up and Select, and the new-folder dialog.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFolderTest {

	// the folder shown and the names listed, as "path:name;name;"
	private static String shown(BrowseFolder browser) {
		ListView list = (ListView) browser.findViewById(R.id.folderList);
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names += list.getAdapter().getItem(i) + ";";
		}
		// For example "/x/music:jazz;rock;", or "/x/music/rock:" when the folder has no
		// subfolders.
		return ((TextView) browser.findViewById(R.id.pathView)).getText() + ":" + names;
	}

	private static void down(BrowseFolder browser, int position) {
		((ListView) browser.findViewById(R.id.folderList)).performItemClick(null, position, position);
	}

	@Test
	public void goingDownAndUpListsTheSubfoldersAndSelectFillsTheEditorsKey() throws Exception {
		String root = Host.folder("").getPath();
		Host.folder("music/rock");
		Host.folder("music/jazz");
		Host.folder("DCIM");
		// A plain file in music, which the listing must leave out.
		new File(root, "music/song.mp3").createNewFile();
		Host.redirection(0, root, "/b", 0, R.string.spinner_seconds);
		// First-time dialogs off, so no dialog covers the taps.
		Host.prefs().edit().putBoolean("FirstTimeRedirectionManager", false)
				.putBoolean("FirstTimeCurrentRedirection", false).commit();
		RedirectionManager manager = Host.show(RedirectionManager.class, null);
		Host.select(manager, 0);
		Host.tap(manager, R.string.button_manage);
		CurrentRedirection editor = Host.next(CurrentRedirection.class);
		Host.tap(editor, R.string.button_choose_from);
		BrowseFolder browser = Host.next(BrowseFolder.class);

		// Sorting is by String order, where uppercase "DCIM" comes before lowercase "music".
		assertEquals(root + ":DCIM;music;", shown(browser));
		// Row 1 is music, then row 1 inside it is rock, which has no subfolders.
		down(browser, 1);
		down(browser, 1);
		assertEquals(root + "/music/rock:", shown(browser));
		Host.tap(browser, R.string.button_up);
		assertEquals(root + "/music:jazz;rock;", shown(browser));
		Host.tap(browser, R.string.button_select);
		assertTrue(browser.isFinishing());

		Host.tap(editor, R.string.button_save);
		// Select only fills the editor's key; Save copies it into slot 0.
		assertEquals(root + "/music", Host.pathFrom(0));
	}

	@Test
	public void newFolderCreatesOnlyANewNameAndUpStaysAtTheRoot() {
		String root = Host.folder("").getPath();
		Host.prefs().edit().putString("CurrentRedirection.PathTo", root).commit();
		Intent intent = new Intent(Host.app(), BrowseFolder.class).putExtra(BrowseFolder.EXTRA_KEY, "CurrentRedirection.PathTo");
		BrowseFolder browser = Host.show(BrowseFolder.class, intent);
		for (int i = 0; i < 2; i++) {
			Host.tap(browser, R.string.button_new_folder);
			((EditText) shadowOf(Host.dialog()).getView()).setText("Trips");
			Host.press(AlertDialog.BUTTON_POSITIVE);
			// The first creation finds no folder, the second finds the one just made.
			assertEquals(i == 1, browser.folderExists);
		}
		assertTrue(new File(root, "Trips").isDirectory());
		assertEquals(root + ":Trips;", shown(browser));

		// For a root such as "/a/b", split gives three parts, so four taps climb past its two
		// levels and the last ones stay at "/".
		for (int i = 0; i <= root.split("/").length; i++) {
			Host.tap(browser, R.string.button_up);
		}
		assertEquals("/", browser.currentPath);
	}

}
