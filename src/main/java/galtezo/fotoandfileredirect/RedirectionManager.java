package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * Lists the stored redirections. Each one lives in the "Impostazioni_Personali" preferences as
 * keys "RedirectionManager.<i>.<field>", with i running from 0 to NumberTotalRedirection - 1.
 */
public class RedirectionManager extends android.support.v7.app.AppCompatActivity {

	// variabili di supporto
	private String pathFromBuffer, pathToBuffer;
	TextView infoText;
	Button undoButton, manageButton;
	// variabili di SharedPreferences
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * selectedIndex is -1 while no row is chosen. Delete and Manage do nothing in that state.
	 */
	int totalRedirections, selectedIndex;
	// ListView
	private ListView redirectionList;
	// variabili di collegamento con il service
	public Intent serviceIntent;

	/**
	 * Builds one list row per stored index. Missing path keys show as "/". A count of 0 gives an
	 * empty adapter.
	 */
	final void loadRedirections() {
		RedirectionEntry[] redirectionObj = new RedirectionEntry[totalRedirections];

		for (int i = 0; i < totalRedirections; i++) {
			pathFromBuffer = prefs.getString("RedirectionManager." + Integer.toString(i) + ".PathFrom", "/");
			pathToBuffer = prefs.getString("RedirectionManager." + Integer.toString(i) + ".PathTo", "/");

			redirectionObj[i] = new RedirectionEntry(pathFromBuffer, pathToBuffer);
		}

		RedirectionAdapter redirectionAdapter = new RedirectionAdapter(this, R.layout.list_item_redirectionmanager,
				redirectionObj);

		redirectionList.setAdapter(redirectionAdapter);
	}

	// metodo che fa apparire il dialog informativo della prima volta assoluta
	private void showFirstTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_primavoltaassoluta_redirectionmanager_title);
		builder.setMessage(R.string.alert_primavoltaassoluta_redirectionmanager_message);
		builder.setPositiveButton(R.string.alert_primavoltaassoluta_understood, new ManagerDismissListener(this));
		builder.show();
	};

	// metodo che fa apparire il dialog di voto all'app
	private void showVoteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_voteapp_title);
		builder.setMessage(R.string.alert_voteapp_message);
		builder.setPositiveButton(R.string.alert_voteapp_vote, new VoteClickListener(this));
		builder.setNeutralButton(R.string.alert_voteapp_notnow, new ManagerHideListener(this));
		builder.setNegativeButton(R.string.alert_voteapp_never, new VoteResetListener(this));
		builder.show();
	};

	// metodo che fa apparire il dialog di avviso su versione completa
	private void showFreeVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_free_title);
		builder.setMessage(R.string.alert_free_message);
		builder.setPositiveButton(R.string.alert_free_visit, new VisitAppClickListener(this));
		builder.setNegativeButton(R.string.alert_free_back, new ManagerCancelListener(this));
		builder.show();
	};

	// metodo che elimina la redirection con il tasto 'Delate'
	public void ButtonDelate(View oggetto) {
		// Only a chosen row can be deleted.
		if (selectedIndex != -1) {
			// controllo se può eliminare la redirectionManager
			Boolean possibile = false;
			// The WhatsApp.* keys hold the list index of each WhatsApp media redirection, or -1 if
			// there is none.
			int indexWhatsAppFoto = prefs.getInt("WhatsApp.Foto", -1);
			int indexWhatsAppVideo = prefs.getInt("WhatsApp.Video", -1);
			int indexWhatsAppAudio = prefs.getInt("WhatsApp.Audio", -1);

			// controllo se possiede la cartella di appoggio Sent di WhatsApp
			if (indexWhatsAppFoto == selectedIndex || indexWhatsAppVideo == selectedIndex
					|| indexWhatsAppAudio == selectedIndex) {
				possibile = true;
			}

			// controllo se possiede la cartella di riemissione di WhatsApp
			if (prefs.getInt("WhatsAppOptions", 2) < 2) {
				// The != -1 checks matter when selectedIndex is 0. Then selectedIndex - 1 is -1
				// and would match a media type that is not set.
				if ((indexWhatsAppFoto != -1 && indexWhatsAppFoto == selectedIndex - 1)
						|| (indexWhatsAppVideo != -1 && indexWhatsAppVideo == selectedIndex - 1)
						|| (indexWhatsAppAudio != -1 && indexWhatsAppAudio == selectedIndex - 1)) {
					possibile = true;
				}
			}

			// se non puo eliminare fa apparire un avviso, altrimenti fa
			// apparire un dialog di conferma
			if (possibile) {
				showCannotDeleteDialog();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_conferma_title);
				builder.setPositiveButton(R.string.alert_conferma_ok, new DeleteRedirectionListener(this));
				builder.setNegativeButton(R.string.alert_conferma_undo, new ManagerNoopListener(this));
				builder.show();
			}
		}
	};

	// metodo che apre la gestione di quella riga con il tasto 'Menage'
	public void ButtonMenage(View oggetto) {
		if (selectedIndex != -1) {
			// passaggio a CurrentRedirection
			Intent intent = new Intent(this, CurrentRedirection.class);

			// ottengo dalla posizione dell'elenco i dati corrispondenti della
			// redirezione
			String rawPathFrom = prefs.getString(
					"RedirectionManager." + Integer.toString(selectedIndex) + ".PathFrom", "/");
			// These defaults are the same values that ButtonNew writes, so an entry with missing
			// keys opens like a new one.
			String rawPathTo = prefs.getString("RedirectionManager." + Integer.toString(selectedIndex) + ".PathTo", "/");
			int rawDelay = prefs.getInt("RedirectionManager." + Integer.toString(selectedIndex) + ".Delay", 0);
			String rawSpinner = prefs.getString(
					"RedirectionManager." + Integer.toString(selectedIndex) + ".Spinner", getString(R.string.spinner_seconds));
			boolean rawCheckbox = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex)
					+ ".Checkbox", true);
			boolean rawCheckboxFilter = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex)
					+ ".CheckboxFilter", false);
			boolean rawFoto = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex) + ".Foto",
					false);
			boolean rawVideo = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex) + ".Video",
					false);
			boolean rawAudio = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex) + ".Audio",
					false);
			boolean rawManual = prefs.getBoolean("RedirectionManager." + Integer.toString(selectedIndex) + ".Manual",
					false);
			String rawFilter = prefs
					.getString("RedirectionManager." + Integer.toString(selectedIndex) + ".Filter", "");

			// salvataggio dei dati nell'archivio
			prefsEditor.putInt("CurrentRedirection.NumberRedirection", selectedIndex);
			prefsEditor.putString("CurrentRedirection.PathFrom", rawPathFrom);
			prefsEditor.putString("CurrentRedirection.PathTo", rawPathTo);
			prefsEditor.putInt("CurrentRedirection.Delay", rawDelay);
			prefsEditor.putString("CurrentRedirection.Spinner", rawSpinner);
			prefsEditor.putBoolean("CurrentRedirection.Checkbox", rawCheckbox);
			prefsEditor.putBoolean("CurrentRedirection.CheckboxFilter", rawCheckboxFilter);
			prefsEditor.putBoolean("CurrentRedirection.Foto", rawFoto);
			prefsEditor.putBoolean("CurrentRedirection.Video", rawVideo);
			prefsEditor.putBoolean("CurrentRedirection.Audio", rawAudio);
			prefsEditor.putBoolean("CurrentRedirection.Manual", rawManual);
			prefsEditor.putString("CurrentRedirection.Filter", rawFilter);
			prefsEditor.putBoolean("CurrentRedirection.SeeInterstitial", true);
			// Commit before startActivity so the next screen reads the copied values.
			prefsEditor.commit();

			startActivity(intent);
		}
	};

	// metodo che crea una nuova redirection col tasto 'New'
	public void ButtonNew(View oggetto) {

		// controllo se se la versione base ha superato il limite permesso
		if (totalRedirections < 1) {
			// calcolo per la mancanza dei nuovi path
			String newPathFrom = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
			// The source falls back to the storage root when DCIM/Camera does not exist.
			if (!new File(newPathFrom).exists()) {
				newPathFrom = Environment.getExternalStorageDirectory().toString();
			}
			String newPathTo = Environment.getExternalStorageDirectory().toString();

			// The destination is the first of these card mount points that exists. If none exists,
			// it is the storage root.
			if (new File("/storage/extSdCard").exists()) {
				newPathTo = "/storage/extSdCard";
			} else if (new File("/storage/external").exists()) {
				newPathTo = "/storage/external";
			} else if (new File("/storage/ext_sd").exists()) {
				newPathTo = "/storage/ext_sd";
			} else if (new File("/storage/external_sd").exists()) {
				newPathTo = "/storage/external_sd";
			} else if (new File("/mnt/extSdCard").exists()) {
				newPathTo = "/mnt/extSdCard";
			} else if (new File("/mnt/external").exists()) {
				newPathTo = "/mnt/external";
			} else if (new File("/mnt/ext_sd").exists()) {
				newPathTo = "/mnt/ext_sd";
			} else if (new File("/mnt/external_sd").exists()) {
				newPathTo = "/mnt/external_sd";
			} else {
				newPathTo = Environment.getExternalStorageDirectory().toString();
			}

			// salvataggio dei dati nell'archivio
			prefsEditor.putInt("CurrentRedirection.NumberRedirection", totalRedirections);
			prefsEditor.putString("CurrentRedirection.PathFrom", newPathFrom);
			prefsEditor.putString("CurrentRedirection.PathTo", newPathTo);
			prefsEditor.putInt("CurrentRedirection.Delay", 0);
			prefsEditor.putString("CurrentRedirection.Spinner", getString(R.string.spinner_seconds));
			prefsEditor.putBoolean("CurrentRedirection.Checkbox", true);
			prefsEditor.putBoolean("CurrentRedirection.CheckboxFilter", false);
			prefsEditor.putBoolean("CurrentRedirection.Foto", false);
			prefsEditor.putBoolean("CurrentRedirection.Video", false);
			prefsEditor.putBoolean("CurrentRedirection.Audio", false);
			prefsEditor.putBoolean("CurrentRedirection.Manual", false);
			prefsEditor.putString("CurrentRedirection.Filter", "");
			prefsEditor.putBoolean("CurrentRedirection.SeeInterstitial", true);
			prefsEditor.commit();

			// passaggio a CurrentRedirection
			Intent intent = new Intent(this, CurrentRedirection.class);
			startActivity(intent); 
			}

			// se la versione base ha superato il limite permesso si avvierà un
			// alert che avvisa l'utente (else)
		else {
			showFreeVersionDialog();
		}
	};

	// metodo che fa apparire il dialog di 'operazione non possibile' per la
	// delazioni di una redirectionManager
	public void showCannotDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_nonpossibileeliminare_title);
		builder.setMessage(R.string.alert_nonpossibileeliminare_message);
		builder.setPositiveButton(R.string.alert_nonpossibileeliminare_ok, new ManagerCloseListener(this));
		builder.show();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redirection_manager);

		// The fragment is only added on a fresh start. On recreation the restored one is kept, so
		// no duplicate fragment is added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new RedirectionManagerFragment())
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

		// The views are looked up on every resume, before loadRedirections uses redirectionList.
		redirectionList = (ListView) findViewById(R.id.listView1);
		infoText = (TextView) findViewById(R.id.textinfo);
		undoButton = (Button) findViewById(R.id.ButtonUndo);
		manageButton = (Button) findViewById(R.id.ButtonMenage);

		// aggiornamento variabile TotalRedirectionAttive e correzione di valori negativi
		totalRedirections = prefs.getInt("RedirectionManager.NumberTotalRedirection", 0);
		// Any earlier selection is dropped on resume, so the buttons need a new tap.
		selectedIndex = -1;
		// A negative stored count is clamped to 0 and written back, because loadRedirections sizes
		// an array with it.
		if (totalRedirections < 0) {
			totalRedirections = 0;
			prefsEditor.putInt("RedirectionManager.NumberTotalRedirection", 0);
			prefsEditor.commit();
		} else if (totalRedirections > 0) {
			// The info text stays visible only while the list is empty.
			infoText.setVisibility(View.GONE);
		}

		// disabilitazione dei tasti
		undoButton.setEnabled(false);
		manageButton.setEnabled(false);

		// creazione dell'elenco di redirections
		loadRedirections();
		RedirectionItemClickListener listenerRedirection = new RedirectionItemClickListener(this);
		redirectionList.setOnItemClickListener(listenerRedirection);

		// mostrare una volta assoluta un dialog di 'primavoltaassoluta'
		if (prefs.getBoolean("FirstTimeRedirectionManager", true) == true) {
			// The flag is stored before the dialog is shown, so the dialog appears only once even
			// if the screen is left early.
			prefsEditor.putBoolean("FirstTimeRedirectionManager", false);
			prefsEditor.commit();
			showFirstTimeDialog();
		}

		// VoteApp
		if (prefs.getInt("VoteApp", 0) >= 0) {
			// The counter grows by one on each resume. At 40 it is reset to 20, so after the first
			// prompt the dialog returns every 20 resumes.
			if (prefs.getInt("VoteApp", 0) >= 40) {
				// riporta il contatore a 20 e avvisa l'utente
				prefsEditor.putInt("VoteApp", 20);
				prefsEditor.commit();
				showVoteDialog();
			} else {
				// salva ++ e non avvisa
				prefsEditor.putInt("VoteApp", prefs.getInt("VoteApp", 0) + 1);
				prefsEditor.commit();
			}
		}

	}

	// attivazione delle SharedPreferences e del collegamento service-activity
	@Override
	public void onStart() {
		// onStart runs before onResume, so prefs is ready before onResume reads it.
		super.onStart();

		// settaggio delle SharedPreferences
		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The editor has no pending changes, so this commit writes nothing.
		prefsEditor.commit();

		// settaggio dei valori di collegamento col service
		serviceIntent = new Intent();
		// This is the broadcast action that tells the service the redirections have changed.
		serviceIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
		serviceIntent.addCategory(Intent.CATEGORY_DEFAULT);
	}

}
