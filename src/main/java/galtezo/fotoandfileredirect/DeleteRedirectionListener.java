/*
 * Deletes the selected redirection from the numbered preference records, which are stored under
 * keys of the form RedirectionManager.<index>.<field>. It shifts every later record down one
 * index, retargets the WhatsApp.Foto, WhatsApp.Video and WhatsApp.Audio indices that point into
 * the list, removes the last slot's keys and stores the smaller total. Afterwards it clears the
 * selection, reloads the list, disables the selection buttons when no record is left, broadcasts
 * the manager's service intent and closes the dialog. The record to delete is
 * manager.selectedIndex, which the list's item click handler sets.
 */
package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.view.View;

class DeleteRedirectionListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		DeleteRedirectionListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// shift every redirection after the selected one down by one place
			for (int i = manager.selectedIndex; i < manager.totalRedirections - 1; i++) {

				// get the values for step i + 1
				String PathFrom = manager.prefs.getString(
						"RedirectionManager." + Integer.toString(i + 1)
								+ ".PathFrom", "/");
				// When record i + 1 lacks a key, these defaults apply: "/" for both paths, 0 for
				// the delay, the seconds unit string for the spinner, true for Checkbox, false for
				// every other flag and "" for the filter.
				String PathTo = manager.prefs.getString("RedirectionManager."
						+ Integer.toString(i + 1) + ".PathTo", "/");
				int CurrentDelay = manager.prefs.getInt("RedirectionManager."
						+ Integer.toString(i + 1) + ".Delay", 0);
				String CurrentSpinner = manager.prefs.getString(
						"RedirectionManager." + Integer.toString(i + 1)
								+ ".Spinner",
						manager.getString(R.string.spinner_seconds));
				boolean CurrentCheckbox = manager.prefs
						.getBoolean("RedirectionManager." + Integer.toString(i + 1)
								+ ".Checkbox", true);
				boolean CurrentCheckboxFilter = manager.prefs.getBoolean(
						"RedirectionManager." + Integer.toString(i + 1)
								+ ".CheckboxFilter", false);
				boolean CurrentFoto = manager.prefs
						.getBoolean("RedirectionManager." + Integer.toString(i + 1)
								+ ".Foto", false);
				boolean CurrentVideo = manager.prefs
						.getBoolean("RedirectionManager." + Integer.toString(i + 1)
								+ ".Video", false);				
				boolean CurrentAudio = manager.prefs
						.getBoolean("RedirectionManager." + Integer.toString(i + 1)
								+ ".Audio", false);
				boolean CurrentManual = manager.prefs
						.getBoolean("RedirectionManager." + Integer.toString(i + 1)
								+ ".Manual", false);
				String CurrentFilter = manager.prefs.getString(
						"RedirectionManager." + Integer.toString(i + 1)
								+ ".Filter", "");
		
				
				// copy the values from step i + 1 to the current step i
				manager.prefsEditor.putString("RedirectionManager."
						+ Integer.toString(i) + ".PathFrom", PathFrom);
				manager.prefsEditor.putString("RedirectionManager."
						+ Integer.toString(i) + ".PathTo", PathTo);
				manager.prefsEditor.putInt("RedirectionManager."
						+ Integer.toString(i) + ".Delay", CurrentDelay);
				manager.prefsEditor.putString("RedirectionManager."
						+ Integer.toString(i) + ".Spinner", CurrentSpinner);
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".Checkbox", CurrentCheckbox);
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".CheckboxFilter",
						CurrentCheckboxFilter);
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".Foto", CurrentFoto);
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".Video", CurrentVideo);				
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".Audio", CurrentAudio);
				manager.prefsEditor.putBoolean("RedirectionManager."
						+ Integer.toString(i) + ".Manual", CurrentManual);
				manager.prefsEditor.putString("RedirectionManager."
						+ Integer.toString(i) + ".Filter", CurrentFilter);
				// The ascending order matters because record i + 1 is read before iteration i + 1
				// overwrites it. Example: with 5 records and selectedIndex 1, iterations i = 1, 2
				// and 3 copy records 2, 3 and 4 into slots 1, 2 and 3. That leaves record 4
				// duplicated in slot 3 until the cleanup below.
				manager.prefsEditor.commit();

			}

			// manage special case of whatsapp redirections: update them accordingly
			       if (manager.prefs.getInt("WhatsApp.Foto", -1) > manager.selectedIndex  ) {
			    	   // WhatsApp entries hold a record index, or -1 for none. An index after the
			    	   // deleted record moves down by one to follow its shifted record. For
			    	   // example, with selectedIndex 1, WhatsApp.Foto 3 becomes 2.
			    	   int CurrentFoto = manager.prefs.getInt("WhatsApp.Foto", -1);
			    	   manager.prefsEditor.putInt("WhatsApp.Foto", CurrentFoto - 1);
			       }
			       else if (manager.prefs.getInt("WhatsApp.Foto", -1) == manager.selectedIndex) {
			    	   // An index equal to the deleted record is cleared to -1 because that record
			    	   // is gone. Indices below the selection are left unchanged.
			    	   manager.prefsEditor.putInt("WhatsApp.Foto", -1);
			       }
			       
			       if (manager.prefs.getInt("WhatsApp.Video", -1) > manager.selectedIndex) {
				    	   int CurrentVideo = manager.prefs.getInt("WhatsApp.Video", -1);
				    	   manager.prefsEditor.putInt("WhatsApp.Video", CurrentVideo - 1);
				       }
				       else if  (manager.prefs.getInt("WhatsApp.Video", -1) == manager.selectedIndex)  {
				    	   manager.prefsEditor.putInt("WhatsApp.Video", -1);
				       }				
			       
			       if (manager.prefs.getInt("WhatsApp.Audio", -1) > manager.selectedIndex) {
				    	   int CurrentAudio = manager.prefs.getInt("WhatsApp.Audio", -1);
				    	   manager.prefsEditor.putInt("WhatsApp.Audio", CurrentAudio - 1);
				       }
				       else if  (manager.prefs.getInt("WhatsApp.Audio", -1) == manager.selectedIndex) {
				    	   manager.prefsEditor.putInt("WhatsApp.Audio", -1);
				       }


			// store the total number of redirection in persistent memory
			manager.totalRedirections -= 1;
			// The count is decremented first so that it names the stale last slot whose keys are
			// removed below. With 5 records the total becomes 4 and the slot-4 keys are dropped.
			// The WhatsApp edits above are still uncommitted and go out with these.
			manager.prefsEditor.putInt("RedirectionManager.NumberTotalRedirection",
					manager.totalRedirections);
			
			// clean up the last redirection entry
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".PathFrom");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".PathTo");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Delay");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Spinner");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Checkbox");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections)
					+ ".CheckboxFilter");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Foto");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Video");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Audio");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Manual");
			manager.prefsEditor.remove("RedirectionManager."
					+ Integer.toString(manager.totalRedirections) + ".Filter");
			// A single commit covers the new total, the WhatsApp indices and all key removals.
			manager.prefsEditor.commit();

			// clear selection
			manager.selectedIndex = -1;

			// refresh the redirection list being displayed
			manager.loadRedirections();

			// deal with case where no more redirections exist: display message
			if (manager.totalRedirections == 0) {
				// With the list empty there is nothing left to select. The info text is shown and
				// both selection-dependent buttons are disabled; the item click handler enables
				// them again.
				manager.infoText.setVisibility(View.VISIBLE);
				manager.undoButton.setEnabled(false);
				manager.manageButton.setEnabled(false);
			}

			// send update broadcast
			manager.sendBroadcast(manager.serviceIntent);
			
			// close the alert dialog
			dialog.cancel();
		}

	}
