/*
 * Checks what UsbMainTest.main prints: for each device found, the PI and Q1 commands with their
 * replies, or else one line saying that no usb device was found.
 */
package monitor1;

import static com.elneza.comm.usb.DeviceLayer.attach;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elneza.comm.usb.DeviceLayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DeviceLayer.class)
class UsbMainTestTest {

    @Test
    void printsEachCommandWithTheDevicesReplyOrThatNoDeviceIsFound() {
        attach("usb|1637|20833|GASV07D 101|PI=(V03|Q1=(230.0 A",
                "usb|1637|20833|GASV07D 102|PI=(V05|Q1=(228.4 B");
        // Devices are printed in file order, and each reply ends with a carriage return. The
        // trailing "" makes the expected text end in "\n", which matches println only where the
        // line separator is "\n".
        assertEquals(String.join("\n", "searchUsbDevices begin", "searchUsbDevices end",
                "send : PI", "receive : (V03\r", "send : Q1", "receive : (230.0 A\r",
                "send : PI", "receive : (V05\r", "send : Q1", "receive : (228.4 B\r", ""), runMain());

        // A lone hid line does not count as a usb device, so main prints the not-found line.
        attach("hid|1754|65535|HID-1");
        assertEquals(String.join("\n", "searchUsbDevices begin", "searchUsbDevices end",
                "no usb device found", ""), runMain());
    }

    private static String runMain() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The capture stream writes UTF-8 with autoflush, and it is read back below with the same
        // charset. The finally block restores the real System.out even when main throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            UsbMainTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
