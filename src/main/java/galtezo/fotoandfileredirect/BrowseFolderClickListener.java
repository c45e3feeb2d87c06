/*
 * Moves one folder level down when a list row is clicked. It appends the clicked subfolder's name
 * to the shared current path, shows the new path, then lists that folder's subfolders.
 */
package galtezo.fotoandfileredirect;

import android.view.View;
import android.widget.AdapterView;

class BrowseFolderClickListener implements AdapterView.OnItemClickListener {
		final BrowseFolder folder;

		BrowseFolderClickListener(BrowseFolder folder) {
			this.folder = folder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// move down one level in the directory
			if (folder.currentPath.equals("/")) {
				// At the root this avoids a double slash: "/" plus "DCIM" gives "/DCIM", while
				// "/sdcard" gives "/sdcard/DCIM".
				folder.currentPath = "/"
						+ folder.getSubfolderName(folder.currentPath,
								position);
			} else
				folder.currentPath = folder.currentPath
						+ "/"
						+ folder.getSubfolderName(folder.currentPath,
								position);

			folder.pathView.setText(folder.currentPath);
			folder.listSubfolders(folder.currentPath);

		}

	}
