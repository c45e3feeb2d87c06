/*
 * Stores the chosen delay unit under CurrentRedirection.Spinner on every selection. It enables the
 * delay input and its label unless the manual-only unit is chosen.
 */
package galtezo.fotoandfileredirect;

import android.view.View;
import android.widget.AdapterView;

// Stores the unit selected in the spinner
	class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
		final CurrentRedirection redirection;
		
		SpinnerSelectionListener(CurrentRedirection redirection) {
			this.redirection = redirection;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The selected item's text is stored, not its position, so the saved value is the
			// displayed resource string. The manual-only check below compares against that same
			// string resource.
			redirection.spinnerValue = redirection.unitSpinner.getSelectedItem().toString();
			redirection.editor
					.putString(
							"CurrentRedirection.Spinner",
							redirection.spinnerValue);
			redirection.editor.commit();
			
			// the delay input and its label are disabled when the manual-only option is selected
			if (redirection.spinnerValue.equals(redirection.getString(R.string.spinner_onlymanual))) {
				redirection.delayInput.setEnabled(false); 
				redirection.delayLabel.setEnabled(false);
			} else {
				redirection.delayInput.setEnabled(true); 
				redirection.delayLabel.setEnabled(true);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
