/*
 * Runs, on 64-bit Windows only, the libusb filter installer that matches the reported processor
 * architecture, through elevated PowerShell, for a fixed list of HID vendor and product IDs.
 */
package brasanex.util;

import brasanex.tool.CmdUtils;
import brasanex.tool.OSystem;

public class DriverUtils {

	private DriverUtils() {
	}

	public static void installLibUSBDriver() {
		// On any other system this returns without doing anything.
		if (OSystem.isWin64()) {
			String osArch = OSystem.getWindowsOsArch();
			if ("x86".equalsIgnoreCase(osArch)) {
				loadPidVid(".\\libUSB_driver\\install-filter-x86.exe");
			} else if ("ia64".equalsIgnoreCase(osArch)) {
				loadPidVid(".\\libUSB_driver\\install-filter-ia64.exe");
			} else {
				// Any architecture other than x86 or ia64 falls back to the amd64 installer.
				loadPidVid(".\\libUSB_driver\\install-filter-amd64.exe");
			}
		}
	}

	private static void loadPidVid(String exeName) {
		// The installer options are one string after the path, and "-verb RunAs" asks Windows for
		// elevation.
		String[] startCommandScript = new String[] { "powershell.exe", "Start-Process", exeName,
				"--all-devices, " + "install, " + "--device=HID\\Vid_06da.Pid_ffff, "
						+ "--device=HID\\Vid_0592.Pid_ffff, " + "--device=HID\\Vid_0463.Pid_ffff, "
						+ "--device=HID\\Vid_2E66.Pid_0201, " + "--device=HID\\Vid_2E66.Pid_0202, "
						+ "--device=HID\\Vid_2E66.Pid_0203", "-verb", "RunAs" };
		CmdUtils.processCmd(startCommandScript);
	}

}
