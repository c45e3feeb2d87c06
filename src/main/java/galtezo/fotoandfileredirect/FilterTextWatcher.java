package galtezo.fotoandfileredirect;

import android.text.Editable;
import android.text.TextWatcher;

//Every time the filter expression changes, store it in the application preferences
	class FilterTextWatcher implements TextWatcher {
		final ConfigureFilter filter;

		FilterTextWatcher(ConfigureFilter filter) {
			this.filter = filter;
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
		 * Runs on every keystroke, so each edit is committed immediately and the stored filter
		 * tracks the field.
		 */
		@Override
		public void afterTextChanged(Editable s) {

			// fall back to an empty filter if the text cannot be read
			try {
				filter.filter = filter.manualFilter.getText().toString();
			} catch (Exception e) {
				// Any read failure stores an empty filter rather than keeping the previous value.
				filter.filter = "";
			}

			// store the value for future retrieval
			filter.editor.putString(
					"ConfigureFilter.Filter", filter.filter);
			filter.editor.commit();
		}

	}
