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
				String exeName = ".\\libUSB_driver\\install-filter-x86.exe";
				loadPidVid(exeName);
			} else if ("ia64".equalsIgnoreCase(osArch)) {
				String exeName = ".\\libUSB_driver\\install-filter-ia64.exe";
				loadPidVid(exeName);
			} else {
				// Any architecture other than x86 or ia64 falls back to the amd64 installer.
				String exeName = ".\\libUSB_driver\\install-filter-amd64.exe";
				loadPidVid(exeName);
			}
		}
	}

	private static void loadPidVid(String exeName) {
		String driverPath = exeName;
		// The installer options are one string after the path, and "-verb RunAs" asks Windows for
		// elevation.
		String[] startCommandScript = new String[] { "powershell.exe", "Start-Process", driverPath,
				"--all-devices, " + "install, " + "--device=HID\\Vid_06da.Pid_ffff, "
						+ "--device=HID\\Vid_0592.Pid_ffff, " + "--device=HID\\Vid_0463.Pid_ffff, "
						+ "--device=HID\\Vid_2E66.Pid_0201, " + "--device=HID\\Vid_2E66.Pid_0202, "
						+ "--device=HID\\Vid_2E66.Pid_0203", "-verb", "RunAs" };
		CmdUtils.processCmd(startCommandScript);
	}

}
