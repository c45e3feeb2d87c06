package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): starts the app under Robolectric, does the host's part and prints
 * what the main screen shows. Run it with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();

		// the host's part: create the service the activity started, deliver the broadcasts
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== main screen ==");
		print(activity.findViewById(R.id.container));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " ==");
			System.out.println(shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view) {
		if (view instanceof CheckBox) {
			System.out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
