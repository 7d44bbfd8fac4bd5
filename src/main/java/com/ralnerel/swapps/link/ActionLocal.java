package com.ralnerel.swapps.link;

import android.content.Context;

/**
 * A change made on this device for this device (e.g. "LocalCallForwardingEnableOn" from
 * SettingsActivity, with the link's number): carried out here, never sent to the linked device,
 * and no acknowledgement is awaited.
 */
public class ActionLocal extends Action {

	public ActionLocal(Context context, String source, String number, String command) {
		super(context, source, number, command);
	}

	@Override
	protected boolean doLocal() {
		// ---- settings ----
		if (command.startsWith("LocalCallForwardingEnable")) callForwarding(command.endsWith("On"), number);

		return true;
	}
}
