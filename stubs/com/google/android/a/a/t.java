// Stand-in for the Play licensing client (its policy), which can't be had here; see README.
package com.google.android.a.a;

import android.content.Context;

/**
 * The policy that would keep the licence server's answers; the stand-in keeps none.
 */
public class t {

	public t(Context context, a_2 obfuscator) {
	}

}
