/*
 * Per-row cache of the two path text views, which the adapter fills and stores as the row's tag.
 */
package galtezo.fotoandfileredirect;

import android.widget.TextView;

class ViewHolder {
	
		final RedirectionAdapter adapter;

		ViewHolder(RedirectionAdapter adapter) {
			this.adapter = adapter;
		}

		public TextView pathFrom;
	    public TextView pathTo;

	}
