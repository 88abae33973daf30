package brasanex.util;

import static com.elneza.comm.usb.DeviceLayer.setOs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.elneza.comm.usb.DeviceLayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The build's test run puts the PowerShell stand-in first on the PATH, has it write its arguments
 * to POWERSHELL_ARGS_FILE, and reports the IA64 architecture.
 */
@ExtendWith(DeviceLayer.class)
class DriverUtilsTest {

    @Test
    void installsTheFilterOfTheReportedArchitectureOnlyOn64BitWindows() throws Exception {
        Path arguments = Paths.get(System.getenv("POWERSHELL_ARGS_FILE"));
        Files.deleteIfExists(arguments);
        // Java 17 picks its process launcher from os.name when the first process starts, and has
        // none for Windows: start one under the real os.name first.
        new ProcessBuilder("true").start().waitFor();

        DriverUtils.installLibUSBDriver();
        setOs("Windows 10", "x86", "10.0");
        DriverUtils.installLibUSBDriver();
        assertFalse(Files.exists(arguments));

        setOs("Windows 10", "amd64", "10.0");
        DriverUtils.installLibUSBDriver();
        assertEquals(List.of("Start-Process", ".\\libUSB_driver\\install-filter-ia64.exe",
                "--all-devices, install, --device=HID\\Vid_06da.Pid_ffff, --device=HID\\Vid_0592.Pid_ffff, "
                        + "--device=HID\\Vid_0463.Pid_ffff, --device=HID\\Vid_2E66.Pid_0201, "
                        + "--device=HID\\Vid_2E66.Pid_0202, --device=HID\\Vid_2E66.Pid_0203",
                "-verb", "RunAs"), Files.readAllLines(arguments));
    }
}
