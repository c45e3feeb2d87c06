package galtezo.fotoandfileredirect;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

//Clicking on list items selects them
	class RedirectionItemClickListener implements AdapterView.OnItemClickListener {
		final RedirectionManager manager;

		RedirectionItemClickListener(RedirectionManager manager) {
			this.manager = manager;
		}

		/**
		 * position is the adapter index, matching the RedirectionManager.N keys that
		 * DeleteRedirectionListener shifts.
		 */
		@Override
		public void onItemClick(AdapterView parent, View clickedView,
				int position, long id) {

			// clear previous selections
			for (int i = 0; i < parent.getChildCount(); i++) {
				// Only on-screen rows are children, so this clears visible highlights.
				parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			}

			// define selected items
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				clickedView.setBackgroundColor(manager.getResources().getColor(
						R.color.personal_color));
			} else {

				// older versions: child position is counted from the end of the list
				parent.getChildAt(parent.getChildCount() - 1 - position)
						.setBackgroundColor(
								manager.getResources().getColor(
										R.color.personal_color));
			}

			// enable buttons since a selection is now present
			manager.undoButton.setEnabled(true);
			manager.manageButton.setEnabled(true);

			// sets global variable position of selected item as needed elsewhere
			manager.selectedIndex = position;

		}

	}
