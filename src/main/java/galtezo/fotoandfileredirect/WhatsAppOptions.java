package galtezo.fotoandfileredirect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;
import java.io.IOException;

/**
 * Chooses how WhatsApp media are handled: 0 move, 1 delete, 2 don't. Options 0 and 1 need a "Sent"
 * redirection right after each WhatsApp media entry; option 2 needs none.
 */
public class WhatsAppOptions extends android.support.v7.app.AppCompatActivity {

	// variabili di SharedPreferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	// variabili di collegamento col service
	public Intent serviceIntent;
	// variabili di supporto
	private int savedOption, selectedOption;

	// metodo che inserisce la redirectionManager di WhatsApp nel posto scelto
	// spostando in su gli altri valori
	private void insertRedirectionAt(Integer indice) {
		// salvo lo spostamento delle redirectionManager a partire dal fondo
		int totalRedirections = prefs.getInt("RedirectionManager.NumberTotalRedirection", 0);
		// The copy runs from the last entry down to indice, so each entry is copied before the one
		// below overwrites it. For example, total 5 and indice 2 copies 4→5, 3→4, 2→3.
		for (int pos = totalRedirections - 1; pos >= indice; pos--) {
			// ottengo i valori corrispondenti della redirectionManager
			String rawPathFrom = prefs.getString("RedirectionManager." + Integer.toString(pos) + ".PathFrom", "/");
			String rawPathTo = prefs.getString("RedirectionManager." + Integer.toString(pos) + ".PathTo", "/");
			int rawDelay = prefs.getInt("RedirectionManager." + Integer.toString(pos) + ".Delay", 0);
			String rawSpinner = prefs.getString("RedirectionManager." + Integer.toString(pos) + ".Spinner",
					getString(R.string.spinner_seconds));
			boolean rawCheckbox = prefs.getBoolean("RedirectionManager." + Integer.toString(pos) + ".Checkbox",
					true);
			boolean rawCheckboxFilter = prefs.getBoolean(
					"RedirectionManager." + Integer.toString(pos) + ".CheckboxFilter", false);
			boolean rawFoto = prefs.getBoolean("RedirectionManager." + Integer.toString(pos) + ".Foto", false);
			boolean rawVideo = prefs
					.getBoolean("RedirectionManager." + Integer.toString(pos) + ".Video", false);
			boolean rawAudio = prefs
					.getBoolean("RedirectionManager." + Integer.toString(pos) + ".Audio", false);
			boolean rawManual = prefs.getBoolean("RedirectionManager." + Integer.toString(pos) + ".Manual",
					false);
			String rawFilter = prefs.getString("RedirectionManager." + Integer.toString(pos)
					+ ".Filter", "");

			// assegno i valori ottenuti alla redirectionManager di sopra
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos + 1) + ".PathFrom",
					rawPathFrom);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos + 1) + ".PathTo", rawPathTo);
			prefsEditor.putInt("RedirectionManager." + Integer.toString(pos + 1) + ".Delay", rawDelay);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos + 1) + ".Spinner",
					rawSpinner);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Checkbox",
					rawCheckbox);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".CheckboxFilter",
					rawCheckboxFilter);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Foto",
					rawFoto);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Video",
					rawVideo);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Audio",
					rawAudio);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Manual",
					rawManual);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos + 1) + ".Filter",
					rawFilter);
			prefsEditor.commit();
		}

		// modifico gli indici per Foto Video Audio se più in su del valore
		// indice
		int indiceFoto = prefs.getInt("WhatsApp.Foto", -1);
		// Media indexes at or after the insertion point move up by one to follow their entries.
		if (indiceFoto >= indice) {
			prefsEditor.putInt("WhatsApp.Foto", indiceFoto + 1);
		}
		int indiceVideo = prefs.getInt("WhatsApp.Video", -1);
		if (indiceVideo >= indice) {
			prefsEditor.putInt("WhatsApp.Video", indiceVideo + 1);
		}
		int indiceAudio = prefs.getInt("WhatsApp.Audio", -1);
		if (indiceAudio >= indice) {
			prefsEditor.putInt("WhatsApp.Audio", indiceAudio + 1);
		}

		// aggiorno il numero di redirectionManager totali
		int newTotalRedirections = totalRedirections + 1;
		prefsEditor.putInt("RedirectionManager.NumberTotalRedirection", newTotalRedirections);

		// inserisco i nuovi valori della redirectionManager nella posizione
		// index
		String rawPathFrom = prefs.getString(
				"RedirectionManager." + Integer.toString(indice - 1) + ".PathFrom", "/");
		String rawPathTo = prefs.getString("RedirectionManager."
				+ Integer.toString(indice - 1) + ".PathTo", "/");
		prefsEditor.putString("RedirectionManager." + Integer.toString(indice) + ".PathFrom",
				rawPathFrom + "/Sent");
		prefsEditor.putString("RedirectionManager." + Integer.toString(indice) + ".PathTo", rawPathTo
				+ "/Sent");
		// The new Sent entry waits 1 day before redirecting.
		prefsEditor.putInt("RedirectionManager." + Integer.toString(indice) + ".Delay", 1);
		prefsEditor.putString("RedirectionManager." + Integer.toString(indice) + ".Spinner",
				getString(R.string.spinner_days));
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".Checkbox", true);
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".CheckboxFilter",
				false);
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".Foto", false);
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".Video", false);
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".Audio", false);
		prefsEditor.putBoolean("RedirectionManager." + Integer.toString(indice) + ".Manual", false);
		prefsEditor.putString("RedirectionManager." + Integer.toString(indice) + ".Filter", "");
		prefsEditor.commit();

		// creo le cartelle "Sent" di appoggio secondo i path nuovi
		File newFile = new File(rawPathTo + "/Sent");
		if (!newFile.exists()) {
			// aggiungo il nomedia per evitare scan di android della cartella
			// e invio il REFRESH
			newFile.mkdirs();
			// The .nomedia file keeps the media scanner out of the Sent folder.
			File nomediaFile = new File(rawPathTo + "/Sent" + "/.nomedia");
			if (!nomediaFile.exists()) {
				try {
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// A scan of the folder asks the media scanner to look at it again.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile));
			sendBroadcast(intent);
		}
	};

	// metodo che elimina la redirectionManager di WhatsApp nel posto scelto
	// spostando in giu gli altri valori
	private void removeRedirectionAt(Integer indice) {
		// salvo lo spostamento delle redirectionManager a partire da index
		int totalRedirections = prefs.getInt("RedirectionManager.NumberTotalRedirection", 0);
		// The copy runs upward from indice, pulling each next entry down. For example, total 6 and
		// indice 2 copies 3→2, 4→3, 5→4.
		for (int pos = indice; pos < totalRedirections - 1; pos++) {
			// ottengo i valori corrispondenti della redirectionManager un po in
			// su
			String rawPathFrom = prefs.getString("RedirectionManager." + Integer.toString(pos + 1) + ".PathFrom",
					"/");
			String rawPathTo = prefs.getString("RedirectionManager." + Integer.toString(pos + 1) + ".PathTo",
					"/");
			int rawDelay = prefs.getInt("RedirectionManager." + Integer.toString(pos + 1) + ".Delay", 0);
			String rawSpinner = prefs.getString("RedirectionManager." + Integer.toString(pos + 1) + ".Spinner",
					getString(R.string.spinner_seconds));
			boolean rawCheckbox = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1)
					+ ".Checkbox", true);
			boolean rawCheckboxFilter = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1)
					+ ".CheckboxFilter", false);
			boolean rawFoto = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Foto",
					false);
			boolean rawVideo = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Video",
					false);
			boolean rawAudio = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Audio",
					false);
			boolean rawManual = prefs.getBoolean("RedirectionManager." + Integer.toString(pos + 1) + ".Manual",
					false);
			String rawFilter = prefs
					.getString("RedirectionManager." + Integer.toString(pos + 1) + ".Filter", "");

			// assegno i valori ottenuti alla redirectionManager di sotto
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos) + ".PathFrom", rawPathFrom);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos) + ".PathTo", rawPathTo);
			prefsEditor.putInt("RedirectionManager." + Integer.toString(pos) + ".Delay", rawDelay);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos) + ".Spinner", rawSpinner);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".Checkbox", rawCheckbox);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".CheckboxFilter",
					rawCheckboxFilter);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".Foto", rawFoto);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".Video", rawVideo);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".Audio", rawAudio);
			prefsEditor.putBoolean("RedirectionManager." + Integer.toString(pos) + ".Manual", rawManual);
			prefsEditor.putString("RedirectionManager." + Integer.toString(pos) + ".Filter", rawFilter);
			prefsEditor.commit();
		}

		// modifico gli indici per Foto Video Audio se più in su del valore
		// indice
		int indiceFoto = prefs.getInt("WhatsApp.Foto", -1);
		// Only indexes strictly above the removed slot shift down. The removed slot is a Sent
		// entry, not a media entry.
		if (indiceFoto > indice) {
			prefsEditor.putInt("WhatsApp.Foto", indiceFoto - 1);
		}
		int indiceVideo = prefs.getInt("WhatsApp.Video", -1);
		if (indiceVideo > indice) {
			prefsEditor.putInt("WhatsApp.Video", indiceVideo - 1);
		}
		int indiceAudio = prefs.getInt("WhatsApp.Audio", -1);
		if (indiceAudio > indice) {
			prefsEditor.putInt("WhatsApp.Audio", indiceAudio - 1);
		}

		// aggiorno il numero di redirectionManager totali
		int newTotalRedirections = totalRedirections - 1;
		prefsEditor.putInt("RedirectionManager.NumberTotalRedirection", newTotalRedirections);

		// cancello l'ultima delle redirection manager
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".PathFrom");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".PathTo");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Delay");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Spinner");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections)
				+ ".Checkbox");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections)
				+ ".CheckboxFilter");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Foto");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Video");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Audio");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections)
				+ ".Manual");
		prefsEditor.remove("RedirectionManager." + Integer.toString(newTotalRedirections) + ".Filter");
		prefsEditor.commit();
	};

	// metodo che inserisce le redirectionManager di WhatsApp dopo quella di
	// Foto Video Audio
	private void insertForMediaTypes() {
		// sfrutto il metodo insertRedirectionAt

		// Foto Video Audio
		int indiceFoto = prefs.getInt("WhatsApp.Foto", -1);
		if (indiceFoto >= 0) {
			this.insertRedirectionAt(indiceFoto + 1);
		}
		int indiceVideo = prefs.getInt("WhatsApp.Video", -1);
		if (indiceVideo >= 0) {
			this.insertRedirectionAt(indiceVideo + 1);
		}
		int indiceAudio = prefs.getInt("WhatsApp.Audio", -1);
		if (indiceAudio >= 0) {
			this.insertRedirectionAt(indiceAudio + 1);
		}
	}

	// metodo che elimina le redirectionManager di WhatsApp dopo quella di Foto
	// Video Audio
	private void removeForMediaTypes() {
		// sfrutto il metodo removeRedirectionAt

		// Foto Video Audio
		int indiceFoto = prefs.getInt("WhatsApp.Foto", -1);
		if (indiceFoto >= 0) {
			this.removeRedirectionAt(indiceFoto + 1);
		}
		int indiceVideo = prefs.getInt("WhatsApp.Video", -1);
		if (indiceVideo >= 0) {
			this.removeRedirectionAt(indiceVideo + 1);
		}
		int indiceAudio = prefs.getInt("WhatsApp.Audio", -1);
		if (indiceAudio >= 0) {
			this.removeRedirectionAt(indiceAudio + 1);
		}
	}

	// metodo che fa applicare le modifiche col tasto 'Apply'
	public void ButtonApply(View oggetto) {
		int savedMedia, selectedMedia;
		// creo dei valori di appoggio per le scelte
		if (savedOption < 2) {
			savedMedia = 0;
		} else {
			savedMedia = 1;
		}
		if (selectedOption < 2) {
			selectedMedia = 0;
		} else {
			selectedMedia = 1;
		}

		// inserisco o elimino le redirectionManager di WhatsApp dopo quella di
		// Foto Video Audio se serve
		if (savedMedia != 0 && selectedMedia == 0) {
			this.insertForMediaTypes();
		} else if (savedMedia == 0 && selectedMedia != 0) {
			this.removeForMediaTypes();
		}

		prefsEditor.putInt("WhatsAppOptions", selectedOption);
		// ManualRedirection is only ever set to true here, never cleared.
		if (selectedOption < 2) {
			prefsEditor.putBoolean("ManualRedirection", true);
		}
		// Commit before the broadcast so the service reads the new values.
		prefsEditor.commit();
		// aggiornamento delle redirectionManager al service
		sendBroadcast(serviceIntent);

		super.onBackPressed();
	};

	// metodo che rifiuta le modifiche con il tasto 'Undo all'
	public void ButtonUndo(View oggetto) {
		// Leaves without writing anything. The radio choice is discarded.
		super.onBackPressed();
	};

	// metodo che gestisce i clicks sui radio button
	public void RadioButtonClicked(View oggetto) {
		// e' stato cliccato il radio button
		boolean checked = ((RadioButton) oggetto).isChecked();

		// controllare quale e il radio button cliccato
		switch (oggetto.getId()) {
		// A click only records the choice. Nothing is stored until Apply.
		case R.id.radioMove:
			if (checked) {
				selectedOption = 0;
			}
			break;
		case R.id.radioDelate:
			if (checked) {
				selectedOption = 1;
			}
			break;
		case R.id.radioDont:
			if (checked) {
				selectedOption = 2;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsapp_options);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new WhatsAppOptionsFragment())
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// aggiornare la variabile selectedOption ad SavedOption
		savedOption = prefs.getInt("WhatsAppOptions", 2);
		// A stored value other than 0 or 1 checks the "don't" radio button.
		selectedOption = savedOption;

		// aggiornare i Radio Button
		if (selectedOption == 0) {
			((RadioButton) findViewById(R.id.radioMove)).setChecked(true);
		} else if (selectedOption == 1) {
			((RadioButton) findViewById(R.id.radioDelate)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.radioDont)).setChecked(true);
		}
	}

	// attivazione delle SharedPreferences e del collegamento service-activity
	@Override
	public void onStart() {
		super.onStart();

		// settaggio delle SharedPreferences
		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The editor has no pending changes, so this commit writes nothing.
		prefsEditor.commit();

		// settaggio dei valori per la trasmissione col service
		serviceIntent = new Intent();
		serviceIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
		serviceIntent.addCategory(Intent.CATEGORY_DEFAULT);
	}

}
