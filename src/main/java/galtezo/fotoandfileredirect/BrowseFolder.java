package galtezo.fotoandfileredirect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses a folder for the key CurrentRedirection names in the intent extra EXTRA_KEY
 * ("CurrentRedirection.PathFrom" or "CurrentRedirection.PathTo").
 */
public class BrowseFolder extends android.support.v7.app.AppCompatActivity {

	static final String EXTRA_KEY = "Key";

	// variabili di SharedPreferences
	private SharedPreferences prefs;
	private String key;
	// variabili di navigazione
	String currentPath;
	TextView pathView;
	boolean folderExists;
	private ListView folderList;

	// the names of the subfolders of path, sorted; none when it can't be read
	private static List<String> subfolders(String path) {
		List<String> names = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	void listSubfolders(String path) {
		folderList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subfolders(path)));
	}

	String getSubfolderName(String path, int position) {
		return subfolders(path).get(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_folder);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new BrowseFolderFragment()).commit();
		}

		prefs = getSharedPreferences("Impostazioni_Personali", Context.MODE_PRIVATE);
		key = getIntent().getStringExtra(EXTRA_KEY);
		currentPath = prefs.getString(key, "/");
	}

	@Override
	protected void onResume() {
		super.onResume();

		pathView = (TextView) findViewById(R.id.pathView);
		folderList = (ListView) findViewById(R.id.folderList);
		folderList.setOnItemClickListener(new BrowseFolderClickListener(this));

		pathView.setText(currentPath);
		listSubfolders(currentPath);
	}

	// metodo che sale di un livello col tasto 'Up'; a "/" resta
	public void ButtonUp(View oggetto) {
		String parent = new File(currentPath).getParent();
		if (parent != null) {
			currentPath = parent;
			pathView.setText(currentPath);
			listSubfolders(currentPath);
		}
	}

	// metodo che chiede il nome di una nuova cartella
	public void ButtonNewFolder(View oggetto) {
		EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_new_folder_title);
		builder.setView(input);
		builder.setPositiveButton(R.string.alert_new_folder_create, new NewFolderListener(this, input));
		builder.setNegativeButton(R.string.button_undo, new BrowseCancelListener(this));
		builder.show();
	}

	// metodo che salva la cartella scelta col tasto 'Select'
	public void ButtonSelect(View oggetto) {
		prefs.edit().putString(key, currentPath).commit();
		finish();
	}

}
