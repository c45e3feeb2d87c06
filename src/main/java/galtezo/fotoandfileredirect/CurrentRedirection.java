/*
 * Edits one redirection through the scratch keys "CurrentRedirection.*" in the
 * "Impostazioni_Personali" preferences, which BrowseFolder and ConfigureFilter also write while
 * this screen waits behind them. onResume reloads the views from those keys, so a path or filter
 * chosen elsewhere shows on return. Checkbox taps commit at once, and the delay field and unit
 * spinner feed DelayTextWatcher and SpinnerSelectionListener. Only ButtonSave writes a numbered
 * "RedirectionManager.<n>" slot, by copying the scratch keys, then tells the service and finishes;
 * Undo asks before leaving.
 */
package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

/**
 * Edits one redirection. RedirectionManager copies it into the "CurrentRedirection.*" keys; Save
 * writes them back to "RedirectionManager.<NumberRedirection>.*".
 */
public class CurrentRedirection extends android.support.v7.app.AppCompatActivity {

	/**
	 * The fields of one redirection, each stored as "<prefix>.<field>".
	 */
	static final String[] FIELDS = {"PathFrom", "PathTo", "Delay", "Spinner", "Checkbox", "CheckboxFilter",
			"Foto", "Video", "Audio", "Manual", "Filter"};

	// variabili di SharedPreferences
	SharedPreferences prefs;
	/**
	 * One editor for the activity's lifetime; each handler commits its own puts.
	 */
	SharedPreferences.Editor editor;
	// variabili del ritardo
	int delay;
	String spinnerValue;
	EditText delayInput;
	TextView delayLabel;
	Spinner unitSpinner;

	// copies every field of one redirection; a missing key stays missing
	static void copyRedirection(SharedPreferences prefs, SharedPreferences.Editor editor, String from, String to) {
		// getAll returns each value with the type it was stored as, and that type picks the
		// matching put below, so every field must be stored as an int, a boolean or a string.
		Map<String, ?> all = prefs.getAll();
		for (String field : FIELDS) {
			Object value = all.get(from + "." + field);
			if (value instanceof Integer) {
				editor.putInt(to + "." + field, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(to + "." + field, (Boolean) value);
			} else {
				editor.putString(to + "." + field, (String) value);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_redirection);

		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		editor = prefs.edit();

		delayInput = (EditText) findViewById(R.id.delayInput);
		delayLabel = (TextView) findViewById(R.id.delayLabel);
		unitSpinner = (Spinner) findViewById(R.id.unitSpinner);
		// Attached before onResume fills the views, so the delay text loaded there also passes
		// through the watcher.
		delayInput.addTextChangedListener(new DelayTextWatcher(this));
		unitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		// mostrare una volta assoluta un dialog di 'primavoltaassoluta'
		if (prefs.getBoolean("FirstTimeCurrentRedirection", true)) {
			// Committed before the dialog shows, so it never appears a second time even if the
			// screen is left without pressing the button.
			editor.putBoolean("FirstTimeCurrentRedirection", false);
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_current_title);
			builder.setMessage(R.string.alert_current_message);
			builder.setPositiveButton(R.string.alert_primavoltaassoluta_understood, new CurrentCloseListener(this));
			builder.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// a folder or filter chosen meanwhile shows too
		((TextView) findViewById(R.id.pathFrom)).setText(prefs.getString("CurrentRedirection.PathFrom", "/"));
		((TextView) findViewById(R.id.pathTo)).setText(prefs.getString("CurrentRedirection.PathTo", "/"));

		delay = prefs.getInt("CurrentRedirection.Delay", 0);
		delayInput.setText(Integer.toString(delay));

		spinnerValue = prefs.getString("CurrentRedirection.Spinner", getString(R.string.spinner_seconds));
		// Picks the item whose text equals the stored label; with no match the spinner keeps its
		// current selection.
		for (int i = 0; i < unitSpinner.getCount(); i++) {
			if (unitSpinner.getItemAtPosition(i).toString().equals(spinnerValue)) {
				unitSpinner.setSelection(i);
			}
		}

		// Each checkbox's resource entry name is its field name, so R.id.Foto reads
		// "CurrentRedirection.Foto"; the ids must match names in FIELDS for Save to copy them.
		for (int id : new int[] {R.id.Checkbox, R.id.CheckboxFilter, R.id.Foto, R.id.Video, R.id.Audio, R.id.Manual}) {
			((CheckBox) findViewById(id)).setChecked(
					prefs.getBoolean("CurrentRedirection." + getResources().getResourceEntryName(id), false));
		}
	}

	// each CheckBox stores the key named as its id
	public void CheckboxClicked(View oggetto) {
		// Committed at once, but only to the scratch key: the numbered slot changes only when Save
		// copies it.
		editor.putBoolean("CurrentRedirection." + getResources().getResourceEntryName(oggetto.getId()),
				((CheckBox) oggetto).isChecked());
		editor.commit();
	}

	public void ButtonPathFrom(View oggetto) {
		browse("CurrentRedirection.PathFrom");
	}

	public void ButtonPathTo(View oggetto) {
		browse("CurrentRedirection.PathTo");
	}

	// BrowseFolder is told which key to fill
	private void browse(String key) {
		Intent intent = new Intent(this, BrowseFolder.class);
		intent.putExtra(BrowseFolder.EXTRA_KEY, key);
		// No result comes back; BrowseFolder stores its choice under the given key and onResume
		// here reads it.
		startActivity(intent);
	}

	public void ButtonFilter(View oggetto) {
		// Seeds ConfigureFilter's own key with the current filter; Apply there copies it back into
		// "CurrentRedirection.Filter", while Undo leaves this key as it was.
		editor.putString("ConfigureFilter.Filter", prefs.getString("CurrentRedirection.Filter", ""));
		editor.commit();
		startActivity(new Intent(this, ConfigureFilter.class));
	}

	// metodo che salva la redirection col tasto 'Save'
	public void ButtonSave(View oggetto) {
		// The slot this edit targets, 0 when the key is absent.
		int number = prefs.getInt("CurrentRedirection.NumberRedirection", 0);
		copyRedirection(prefs, editor, "CurrentRedirection", "RedirectionManager." + Integer.toString(number));
		// a new entry raises the count
		if (number == prefs.getInt("RedirectionManager.NumberTotalRedirection", 0)) {
			// Only a slot one past the end counts: with a total of 2, slot 2 raises it to 3, while
			// slot 1 keeps 2.
			editor.putInt("RedirectionManager.NumberTotalRedirection", number + 1);
		}
		editor.commit();

		// aggiornamento delle redirectionManager al service
		Intent serviceIntent = new Intent();
		// Same action and category as MainActivity's updateIntent, so a receiver matching one
		// matches the other.
		serviceIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
		serviceIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(serviceIntent);

		finish();
	}

	// metodo che chiede se uscire senza salvare col tasto 'Undo'
	public void ButtonUndo(View oggetto) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_current_undo_title);
		// Leave cancels the dialog and finishes without copying anything; Stay goes to
		// CurrentCancelListener.
		builder.setPositiveButton(R.string.alert_current_leave, new CurrentLeaveListener(this));
		builder.setNegativeButton(R.string.alert_current_stay, new CurrentCancelListener(this));
		builder.show();
	}

}
