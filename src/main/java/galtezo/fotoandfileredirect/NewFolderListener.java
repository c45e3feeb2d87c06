/*
 * Creates a subfolder with the typed name inside the folder browser's current path, unless a
 * folder with that name already exists there. After creating it, the handler refreshes the
 * listing; it closes the dialog in either case.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

class NewFolderListener implements DialogInterface.OnClickListener {
		final BrowseFolder folder;

		private final EditText newFolderInput;

		NewFolderListener(BrowseFolder folder, EditText input) {
			this.folder = folder;
			
			newFolderInput = input;

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			String textStr = newFolderInput.getText().toString();

			File files[] = new File(folder.currentPath).listFiles();

			// check whether a folder with this name already exists
			folder.folderExists = false;
			int count = files.length;
			for (int i = 0; i < count; i++) {

				boolean isDir = files[i].isDirectory();
				// A match needs both the exact, case-sensitive name and a directory. A plain file
				// with the same name does not count, so mkdirs is still attempted.
				if (files[i].getName().equals(textStr) & isDir) {
					folder.folderExists = true;
				}

			}

			if (!folder.folderExists) {

				// mkdirs also creates any missing parents, so a typed name such as "a/b" yields
				// two nested folders.
				new File(folder.currentPath + File.separator + textStr).mkdirs();

				folder.listSubfolders(folder.currentPath);

			}

			dialog.cancel();
		}

	}
