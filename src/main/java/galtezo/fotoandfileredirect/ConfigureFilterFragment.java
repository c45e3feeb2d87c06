/*
 * Fragment that inflates fragment_configure_filter into its view. It does not attach the view to
 * the container, because the hosting fragment manager inserts the returned view.
 */
package galtezo.fotoandfileredirect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConfigureFilterFragment extends Fragment {

	public ConfigureFilterFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_configure_filter,
				container, false);
		return rootView;
	}
}
