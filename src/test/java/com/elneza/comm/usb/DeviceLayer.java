package com.elneza.comm.usb;

import com.elneza.comm.usb.data.UsbDeviceBuffer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Sets up the stand-in device layer for a test: the attached devices and the system the program
 * believes it runs on. As an extension, it empties the device buffer before each test and puts the
 * real system back after it.
 */
public final class DeviceLayer implements BeforeEachCallback, AfterEachCallback {

    private static final String[] OS_KEYS = {"os.name", "os.arch", "os.version"};
    private static final String[] REAL_OS = {
            System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")};

    @Override
    public void beforeEach(ExtensionContext context) {
        UsbDeviceBuffer.clearAll();
    }

    @Override
    public void afterEach(ExtensionContext context) {
        setOs(REAL_OS[0], REAL_OS[1], REAL_OS[2]);
    }

    /**
     * Writes the lines to a new device file and points usb.devices at it.
     */
    public static void attach(String... lines) {
        try {
            Path file = Files.createTempFile("usb-devices", ".txt");
            file.toFile().deleteOnExit();
            Files.write(file, List.of(lines));
            System.setProperty("usb.devices", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void setOs(String name, String arch, String version) {
        String[] values = {name, arch, version};
        for (int i = 0; i < OS_KEYS.length; i++) {
            System.setProperty(OS_KEYS[i], values[i]);
        }
    }
}
