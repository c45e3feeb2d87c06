/*
 * Test helpers over Robolectric's application: the app's preference file, folders under external
 * storage, redirection slots stored in the app's key layout, and screens, dialogs and taps. Each
 * helper that can post work drains the main looper afterwards, so a test reads settled state.
 */
package galtezo.fotoandfileredirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' share of the host's part: the app's preferences, folders in external storage,
 * screens started as the app starts them, dialogs and buttons pressed.
 */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
	}

	static String storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path).getPath();
	}

	/**
	 * Creates any missing parents; an empty path gives the external storage root itself.
	 */
	static File folder(String path) {
		File folder = new File(storage(path));
		folder.mkdirs();
		return folder;
	}

	// stores redirection i as the app stores one (ButtonNew's defaults for the other keys)
	static void redirection(int i, String pathFrom, String pathTo, int delay, int unit) {
		String key = "RedirectionManager." + i;
		// The count only grows: storing slot 1 when it is 0 makes it 2, while storing slot 0
		// afterwards keeps it 2.
		prefs().edit().putString(key + ".PathFrom", pathFrom).putString(key + ".PathTo", pathTo)
				.putInt(key + ".Delay", delay).putString(key + ".Spinner", app().getString(unit))
				.putBoolean(key + ".Checkbox", true).putBoolean(key + ".CheckboxFilter", false)
				.putBoolean(key + ".Foto", false).putBoolean(key + ".Video", false)
				.putBoolean(key + ".Audio", false).putBoolean(key + ".Manual", false)
				.putString(key + ".Filter", "")
				.putInt("RedirectionManager.NumberTotalRedirection", Math.max(i + 1, total())).commit();
	}

	static int total() {
		return prefs().getInt("RedirectionManager.NumberTotalRedirection", 0);
	}

	static String pathFrom(int i) {
		return prefs().getString("RedirectionManager." + i + ".PathFrom", null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T show(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start, post-create and resume, so views filled
		// in onPostCreate or onResume are ready.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	// the screen that the app asked for last, shown
	static <T extends Activity> T next(Class<T> screen) {
		// Removes the intent it returns, so each call consumes one started screen; any other
		// screen class fails the test.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("started " + intent);
		}
		return show(screen, intent);
	}

	static AlertDialog dialog() {
		// press and message both act on the most recent dialog.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence message() {
		return shadowOf(dialog()).getMessage();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	// taps the view that shows this text, as a user would
	static void tap(Activity activity, int text) {
		// Searches the whole window from the decor view, depth first; the first TextView, Button
		// or CheckBox showing the exact text wins.
		View view = find(activity.getWindow().getDecorView(), activity.getString(text));
		if (view == null) {
			throw new AssertionError("no view shows " + activity.getString(text));
		}
		view.performClick();
		idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// a tap on a row of the redirection list
	static void select(RedirectionManager manager, int row) {
		ListView list = (ListView) manager.findViewById(R.id.listView1);
		// getChildAt counts visible rows, so the row must be on screen and the list unscrolled for
		// row and child index to agree.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	static boolean broadcast(String action) {
		// Any broadcast with the action sent since the test began counts, however many others
		// there were.
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

}
