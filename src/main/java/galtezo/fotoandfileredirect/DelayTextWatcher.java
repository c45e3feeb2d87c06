package galtezo.fotoandfileredirect;

import android.text.Editable;
import android.text.TextWatcher;

class DelayTextWatcher implements TextWatcher {
		final CurrentRedirection redirection; 
		
		DelayTextWatcher(CurrentRedirection redirection) {
			this.redirection = redirection;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Empty text, non-digits or values beyond int range all store 0; a leading minus still
		 * parses, so "-5" is stored as -5.
		 */
		@Override
		public void afterTextChanged(Editable s) {

			// fall back to 0 when the input is not a valid number
			try {
				redirection.delay = Integer.parseInt(redirection.delayInput
						.getText().toString());
			} catch (Exception e) {
				redirection.delay = 0;
			}

			// store the result to persistent memory	
			redirection.editor.putInt("CurrentRedirection.Delay",
					redirection.delay);
			redirection.editor.commit();

		}

	}
