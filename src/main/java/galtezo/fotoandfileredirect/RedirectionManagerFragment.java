/*
 * Fragment for the redirection manager screen that inflates fragment_redirection_manager and
 * returns it unattached for the fragment manager to insert.
 */
package galtezo.fotoandfileredirect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RedirectionManagerFragment extends Fragment {

	public RedirectionManagerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_redirection_manager,
				container, false);
		return rootView;
	}
}
