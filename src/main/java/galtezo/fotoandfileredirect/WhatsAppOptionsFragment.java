/*
 * Fragment that inflates fragment_whatsapp_options as its view and returns it without attaching,
 * since the fragment manager adds it to the container.
 */
package galtezo.fotoandfileredirect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WhatsAppOptionsFragment extends Fragment {

	public WhatsAppOptionsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_whatsapp_options,
				container, false);
		return rootView;
	}
}
