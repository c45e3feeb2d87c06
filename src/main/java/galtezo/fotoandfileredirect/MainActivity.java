/*
 * Starts MyService, listens for its MESSAGE_FROM_SERVICE broadcasts until destroyed, and on each
 * resume sets "AppLicensedControlLicens" and broadcasts MESSAGE_TO_SERVICE to ask for a licence
 * check. If "AppLicensed" is false it shows the licence dialog; otherwise it shows the one-time
 * setup question or the status view. The WhatsApp photo checkbox writes or deletes numbered
 * "RedirectionManager.<n>" slots directly, keeps the slot index in "WhatsApp.Foto" with -1 for
 * off, and adds a "Sent" companion slot right after it when "WhatsAppOptions" is below 2.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

/**
 * The main screen: starts MyService, asks it for a licence check on every start, and switches
 * the WhatsApp photo redirection on and off.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity {

	// variabili di SharedPreferences
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	// variabili di collegamento con il service
	Intent updateIntent;
	/**
	 * Kept so onDestroy can unregister the same receiver that onCreate registered.
	 */
	private LicenseStatusReceiver statusReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
		}

		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// Built once and sent after every change the service must pick up.
		updateIntent = new Intent();
		updateIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
		updateIntent.addCategory(Intent.CATEGORY_DEFAULT);

		// avvio del service e ascolto del suo stato
		startService(new Intent(this, MyService.class));

		IntentFilter filter = new IntentFilter();
		filter.addAction("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		statusReceiver = new LicenseStatusReceiver(this);
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// the licence is checked again on every start, as LicenseAcceptListener asks for it
		editor.putBoolean("AppLicensedControlLicens", true);
		// commit writes synchronously, so the flag is already stored when the broadcast goes out.
		editor.commit();
		sendBroadcast(updateIntent);

		// With the default true, the licence dialog stays hidden until "AppLicensed" is stored as
		// false.
		if (!prefs.getBoolean("AppLicensed", true)) {
			showLicenseDialog();
		} else {
			showSetupDialog();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	// dialog della licenza: rifiutata, oppure non verificabile dopo i tentativi
	void showLicenseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_license_title);
		// Not cancelable, so Back cannot dismiss it; one of the buttons must be pressed.
		builder.setCancelable(false);
		// When a retry is allowed, Check asks again through LicenseAcceptListener and Exit goes to
		// ExitAppListener; otherwise the only button is Exit through ExitOnClickListener.
		if (prefs.getBoolean("AppLicensedRetry", false)) {
			builder.setMessage(R.string.alert_license_retry_message);
			builder.setPositiveButton(R.string.alert_license_check, new LicenseAcceptListener(this));
			builder.setNegativeButton(R.string.alert_license_exit, new ExitAppListener(this));
		} else {
			builder.setMessage(R.string.alert_license_message);
			builder.setPositiveButton(R.string.alert_license_exit, new ExitOnClickListener(this));
		}
		builder.show();
	}

	// la prima volta assoluta chiede se spostare le foto di WhatsApp sulla scheda SD
	void showSetupDialog() {
		if (prefs.getBoolean("FirstTimeMainActivity", true)) {
			// stored before the dialog shows, so it appears only once
			editor.putBoolean("FirstTimeMainActivity", false);
			editor.commit();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_setup_title);
			builder.setMessage(R.string.alert_setup_message);
			builder.setPositiveButton(R.string.alert_yes, new WhatsAppFolderListener(this));
			builder.setNegativeButton(R.string.alert_no, new CancelMainListener(this));
			builder.show();
		} else {
			continueStartup();
		}
	}

	/**
	 * Asks to confirm turning the redirection on; yes goes to EnableFotoListener, no to
	 * CancelMainListener.
	 */
	void useExternalWhatsAppFolder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_setup_title);
		builder.setMessage(R.string.alert_setup_enable_message);
		builder.setPositiveButton(R.string.alert_yes, new EnableFotoListener(this));
		builder.setNegativeButton(R.string.alert_no, new CancelMainListener(this));
		builder.show();
	}

	void showNoWhatsAppFolderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_setup_title);
		builder.setMessage(R.string.alert_setup_nofolder_message);
		builder.setPositiveButton(R.string.alert_ok, new CancelMainListener(this));
		builder.show();
	}

	// mostra lo stato: interruttore delle foto e ultimo file spostato
	void continueStartup() {
		((CheckBox) findViewById(R.id.switchfoto)).setChecked(prefs.getInt("WhatsApp.Foto", -1) != -1);
		((TextView) findViewById(R.id.lastRedirection)).setText(prefs.getString("LastRedirection", ""));
	}

	// metodo che attiva o disattiva la redirection delle foto di WhatsApp
	public void ButtonWhatsAppFoto(View oggetto) {
		// The count is also the next free slot, since slots run from 0 to the count minus 1.
		int total = prefs.getInt("RedirectionManager.NumberTotalRedirection", 0);
		// Any stored value below 2 adds the Sent companion; the default 2 adds none.
		boolean withSent = prefs.getInt("WhatsAppOptions", 2) < 2;

		// The checkbox has already toggled when the click handler runs, so checked means the user
		// is turning it on.
		if (((CheckBox) oggetto).isChecked()) {
			String pathFrom = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Images";
			String pathTo = cardPath() + "/WhatsApp Images";
			// Creates the destination with any missing parents; an existing folder is left as it
			// is.
			new File(pathTo).mkdirs();
			putRedirection(total, pathFrom, pathTo, 0, getString(R.string.spinner_seconds));
			editor.putInt("WhatsApp.Foto", total);
			total++;
			// the "Sent" companion right after it, as WhatsAppOptions inserts one
			if (withSent) {
				new File(pathTo + "/Sent").mkdirs();
				// With a total of 3, the photos go to slot 3, Sent to slot 4, and the total
				// becomes 5.
				putRedirection(total, pathFrom + "/Sent", pathTo + "/Sent", 1, getString(R.string.spinner_days));
				total++;
			}
			editor.putInt("RedirectionManager.NumberTotalRedirection", total);
		} else {
			int index = prefs.getInt("WhatsApp.Foto", -1);
			if (index != -1) {
				// The companion goes first: removing the main slot first would shift the companion
				// down into its place, and index + 1 would then hit the entry after it. With slots
				// 3 and 4 and a total of 5, removing 4 then 3 leaves a total of 3.
				if (withSent) {
					removeRedirection(index + 1);
				}
				removeRedirection(index);
			}
			editor.putInt("WhatsApp.Foto", -1);
		}
		editor.commit();

		sendBroadcast(updateIntent);
	}

	public void ButtonRedirectionManager(View oggetto) {
		startActivity(new Intent(this, RedirectionManager.class));
	}

	public void ButtonWhatsAppOptions(View oggetto) {
		startActivity(new Intent(this, WhatsAppOptions.class));
	}

	// the first card mount point that exists, in RedirectionManager.ButtonNew's order
	private String cardPath() {
		// Checked in this order; the first that exists wins, and with none the photos go under
		// primary external storage.
		String[] cards = {"/storage/extSdCard", "/storage/external", "/storage/ext_sd", "/storage/external_sd",
				"/mnt/extSdCard", "/mnt/external", "/mnt/ext_sd", "/mnt/external_sd"};
		for (String card : cards) {
			if (new File(card).exists()) {
				return card;
			}
		}
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Writes every field in FIELDS for one slot, enabled and with no filters, without committing;
	 * the caller commits.
	 */
	private void putRedirection(int index, String pathFrom, String pathTo, int delay, String spinner) {
		String key = "RedirectionManager." + Integer.toString(index);
		editor.putString(key + ".PathFrom", pathFrom);
		editor.putString(key + ".PathTo", pathTo);
		editor.putInt(key + ".Delay", delay);
		editor.putString(key + ".Spinner", spinner);
		editor.putBoolean(key + ".Checkbox", true);
		editor.putBoolean(key + ".CheckboxFilter", false);
		editor.putBoolean(key + ".Foto", false);
		editor.putBoolean(key + ".Video", false);
		editor.putBoolean(key + ".Audio", false);
		editor.putBoolean(key + ".Manual", false);
		editor.putString(key + ".Filter", "");
	}

	// removes one entry, shifting the later ones and the WhatsApp indexes down as
	// DeleteRedirectionListener does
	private void removeRedirection(int index) {
		// Read from committed preferences, which is why this method commits at the end: a second
		// call in a row sees the first one's decrement.
		int total = prefs.getInt("RedirectionManager.NumberTotalRedirection", 0);
		// Shifts each later slot down one: with a total of 5 and index 2, slot 3 is copied to 2
		// and slot 4 to 3.
		for (int i = index; i < total - 1; i++) {
			CurrentRedirection.copyRedirection(prefs, editor, "RedirectionManager." + Integer.toString(i + 1),
					"RedirectionManager." + Integer.toString(i));
		}
		for (String media : new String[] {"WhatsApp.Foto", "WhatsApp.Video", "WhatsApp.Audio"}) {
			int mediaIndex = prefs.getInt(media, -1);
			// Indexes above the removed slot move down with their entries; the removed slot's own
			// marker turns off.
			if (mediaIndex > index) {
				editor.putInt(media, mediaIndex - 1);
			} else if (mediaIndex == index) {
				editor.putInt(media, -1);
			}
		}
		total--;
		editor.putInt("RedirectionManager.NumberTotalRedirection", total);
		// After the shift the last slot duplicates the one before it, so its keys are dropped.
		for (String field : CurrentRedirection.FIELDS) {
			editor.remove("RedirectionManager." + Integer.toString(total) + "." + field);
		}
		editor.commit();
	}

}
