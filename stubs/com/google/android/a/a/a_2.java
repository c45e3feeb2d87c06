// Stand-in for the Play licensing client (its obfuscator), which can't be had here; see README.
package com.google.android.a.a;

/**
 * The obfuscator that would hide the stored answers; the stand-in stores none.
 */
public class a_2 {

	public a_2(byte[] salt, String packageName, String deviceId) {
	}

}
