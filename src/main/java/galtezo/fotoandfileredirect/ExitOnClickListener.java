package galtezo.fotoandfileredirect;

import android.content.DialogInterface;

// creazione della classe che chiude l'activity main all'uscita dall'alertDialog
class ExitOnClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitOnClickListener(MainActivity activity) {
		this.activity = activity;
	};

	/**
	 * Finishes the activity whichever dialog button is pressed, because which is ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	};
};
