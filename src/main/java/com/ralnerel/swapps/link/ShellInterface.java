package com.ralnerel.swapps.link;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Root shell: whether the device has su, and running commands through it.
 */
public class ShellInterface {

	private static final String[] SU_PATHS = { "/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su" };

	/** True when an su binary is installed. */
	public static boolean isSuAvailable() {
		for (String path : SU_PATHS)
			if (new File(path).exists()) return true;
		return false;
	}

	/** Runs the command as root; false when su is missing or the command fails. */
	public static boolean runCommand(String command) {
		if (!isSuAvailable()) return false;
		try {
			Process su = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(su.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			return su.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
