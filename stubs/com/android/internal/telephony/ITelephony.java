package com.android.internal.telephony;

/**
 * Stand-in for the platform's hidden telephony interface, which the SDK does not publish. It
 * declares only the member the app calls; the platform hands in the object, through
 * TelephonyManager's hidden getITelephony method that SplashScreen reaches by reflection.
 */
public interface ITelephony {

	/** Ends the current call; false when there was none to end. */
	boolean endCall();
}
