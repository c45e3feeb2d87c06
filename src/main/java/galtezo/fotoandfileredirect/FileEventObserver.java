/*
 * Watches one folder and asks the service to schedule a move for each file created in it or moved
 * into it. Names starting with a dot are skipped, and the watched folder path is passed along.
 */
package galtezo.fotoandfileredirect;

import android.os.FileObserver;

public class FileEventObserver extends FileObserver {

	private String path;
	private MyService service;

	public FileEventObserver(String path, MyService service) {
		super(path);
		this.path = path;
		this.service = service;
	}

	@Override
	public void onEvent(int event, String file) {
		if (event == FileObserver.CREATE
				|| event == FileObserver.MOVED_TO) {

			// hidden files are ignored
			if (!file.startsWith("."))
				service.scheduleFileMove(file, path);

		}
	}

}
