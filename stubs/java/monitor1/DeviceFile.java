/*
 * Part of the stand-ins for the native USB and HID layers, not of the project: reads the device
 * file that stands for the attached devices. The file is read afresh at every call, so that a
 * device can be plugged in or out between calls. Its path is the usb.devices system property, by
 * default stubs/usb-devices.txt. Blank lines and lines starting with # are skipped; each other
 * line is one device: kind|vendorId|productId|serial|COMMAND=reply|COMMAND=reply...
 */
package monitor1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceFile {

    public record Device(int vendorId, int productId, String serial, Map<String, String> replies) {
    }

    private DeviceFile() {
    }

    /**
     * The attached devices of one kind, usb or hid, in the order of the file.
     */
    public static List<Device> read(String kind) {
        String path = System.getProperty("usb.devices", "stubs/usb-devices.txt");
        List<Device> devices = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\\|", -1);
                if (line.isBlank() || line.startsWith("#") || !fields[0].equals(kind)) {
                    continue;
                }
                Map<String, String> replies = new HashMap<>();
                for (int i = 4; i < fields.length; i++) {
                    int equals = fields[i].indexOf('=');
                    replies.put(fields[i].substring(0, equals), fields[i].substring(equals + 1));
                }
                devices.add(new Device(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), fields[3], replies));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the device file " + path, e);
        }
        return devices;
    }
}
