// Stand-in for the Play licensing client (its checker), which can't be had here; see README.
package com.google.android.a.a;

import android.content.Context;

/**
 * The licence checker. No licence server can be reached, so every check is refused:
 * the callback always gets b(561), "not licensed".
 */
public class i {

	private static final int NOT_LICENSED = 561;

	public i(Context context, t policy, String encodedPublicKey) {
	}

	// controllo della licenza: sempre rifiutata
	public void a(m callback) {
		callback.b(NOT_LICENSED);
	}

	// rilascio del checker: nulla da rilasciare
	public void a() {
	}

}
