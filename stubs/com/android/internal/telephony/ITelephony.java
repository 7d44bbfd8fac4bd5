package com.android.internal.telephony;

/**
 * Stand-in for the platform's hidden telephony interface, which the SDK does not publish, so that
 * SplashScreen.HangUp compiles. It declares only the member the app calls; the platform hands in
 * the object, through TelephonyManager's hidden getITelephony method that HangUp reaches by
 * reflection, and at run time the platform's own interface is the one loaded.
 */
public interface ITelephony {

	/** Ends the current call; false when there was none to end. */
	boolean endCall();
}
