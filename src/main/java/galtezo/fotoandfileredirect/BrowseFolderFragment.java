/*
 * Fragment whose view is the fragment_browse_folder layout. The layout is inflated with
 * attachToRoot false because the fragment manager adds the returned view to the container itself.
 */
package galtezo.fotoandfileredirect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowseFolderFragment extends Fragment {

	public BrowseFolderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_browse_folder,
				container, false);
		return rootView;
	}
}
