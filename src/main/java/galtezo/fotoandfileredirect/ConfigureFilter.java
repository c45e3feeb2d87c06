package galtezo.fotoandfileredirect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the manual filter (extensions such as ".txt.pdf") in "ConfigureFilter.Filter"; Apply hands
 * it to the redirection being edited.
 */
public class ConfigureFilter extends android.support.v7.app.AppCompatActivity {

	// variabili di SharedPreferences
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	// variabili del filtro
	String filter;
	EditText manualFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure_filter);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ConfigureFilterFragment())
					.commit();
		}

		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	// the fragment's views exist once onStart has run
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		filter = prefs.getString("ConfigureFilter.Filter", "");
		manualFilter = (EditText) findViewById(R.id.manualFilter);
		manualFilter.setText(filter);
		manualFilter.addTextChangedListener(new FilterTextWatcher(this));
	}

	// metodo che applica il filtro col tasto 'Apply'
	public void ButtonApply(View oggetto) {
		editor.putString("CurrentRedirection.Filter", prefs.getString("ConfigureFilter.Filter", ""));
		editor.commit();
		finish();
	}

	// metodo che esce senza applicare col tasto 'Undo'
	public void ButtonUndo(View oggetto) {
		finish();
	}

}
