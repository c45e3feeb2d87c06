// Stand-in for the Play licensing client (its callback), which can't be had here; see README.
package com.google.android.a.a;

/**
 * The licence check's answer: a(reason) allow, b(reason) don't allow, c(errorCode) error.
 */
public interface m {

	void a(int reason);

	void b(int reason);

	void c(int errorCode);

}
