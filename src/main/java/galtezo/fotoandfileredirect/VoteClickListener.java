package galtezo.fotoandfileredirect;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class VoteClickListener implements DialogInterface.OnClickListener {
		final RedirectionManager manager;

		VoteClickListener(RedirectionManager manager) {
			this.manager = manager;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// a vote ends the prompts, as VoteResetListener does
			manager.prefsEditor.putInt("VoteApp", -1);
			manager.prefsEditor.commit();

			// open the app's store page
			manager.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + manager.getPackageName())));

			dialog.cancel();

		}

	}
