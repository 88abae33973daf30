/*
 * Checks UsbUtils' device search and lookup against device lines written by attach, on the system
 * that setOs sets. Through the DeviceLayer extension, each test starts with an empty
 * UsbDeviceBuffer and ends with the real os properties restored.
 */
package com.elneza.comm.usb;

import static com.elneza.comm.usb.DeviceLayer.attach;
import static com.elneza.comm.usb.DeviceLayer.setOs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elneza.comm.usb.bean.HidDevice;
import com.elneza.comm.usb.bean.UsbDevice;
import com.elneza.comm.usb.data.SearchDataUsb;
import com.elneza.comm.usb.data.UsbDeviceBuffer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DeviceLayer.class)
class UsbUtilsTest {

    private final UsbUtils usbUtils = UsbUtils.getInstance();

    @Test
    void searchReportsEachNewDeviceOnceAndOneWithoutSerial() {
        // The expected results below are traced from these lines: the serial field "GASV07D 12345
        // " is expected back as "12345", and the empty serial as "". Of the two hid lines, only
        // vendor 1754 is expected in the HID list.
        attach("usb|1|2|GASV07D 12345 |PI=(V03",
                "usb|1|3|HX0042",
                "usb|1|4|HX0043",
                "usb|1|5|",
                "hid|1754|65535|HID-1",
                "hid|1234|1|HID-2");
        SearchDataUsb first = usbUtils.searchUsbDevices();
        assertEquals(List.of("12345", "HX0042", "HX0043", ""), serials(first.getUsbDeviceList()));
        assertEquals(List.of(2, 3, 4, 5), UsbDeviceBuffer.getList().stream().map(UsbDevice::getProductId).collect(Collectors.toList()));
        assertEquals(List.of(new HidDevice(1754, "HID-1")), first.getHidDeviceList());

        // The second search reads the same file. All four devices are already in the buffer, so
        // none is reported as new, and the buffer keeps its four entries.
        SearchDataUsb second = usbUtils.searchUsbDevices();
        assertEquals(List.of(), second.getUsbDeviceList());
        assertEquals(4, UsbDeviceBuffer.getList().size());
    }

    @Test
    void macSearchReachesTheDevicesByHandle() {
        // Under "Mac OS X" the ids and serial are expected to come from the device handle. The
        // serial "GASV07D 777" comes back as "777", and the PI reply "(V03" gains a trailing
        // carriage return.
        setOs("Mac OS X", "aarch64", "14.0");
        attach("usb|1637|20833|GASV07D 777|PI=(V03");
        List<UsbDevice> found = usbUtils.searchUsbDevices().getUsbDeviceList();
        assertEquals(1, found.size());
        assertEquals(List.of(1637, 20833, "777"),
                List.of(found.get(0).getVendorId(), found.get(0).getProductId(), found.get(0).getSerialNumber()));
        assertEquals("(V03\r", found.get(0).sendCommand("PI", 4));
    }

    @Test
    void getUsbDeviceTakesTheBufferFirstThenTheNativeLayer() {
        // The buffer starts empty, so this first lookup must reach the native layer. That gives a
        // nonzero handle and adds the device to the buffer.
        attach("usb|1|2|GASV07D 555");
        UsbDevice found = usbUtils.getUsbDevice(1, 2, "555");
        assertNotEquals(0L, found.getDeviceHandle());
        assertEquals(List.of(found), UsbDeviceBuffer.getList());

        // attach() with no lines leaves nothing attached. So the same object for "555" can only
        // come from the buffer, and "666", found in neither, gives null.
        attach();
        assertSame(found, usbUtils.getUsbDevice(1, 2, "555"));
        assertNull(usbUtils.getUsbDevice(1, 2, "666"));
    }

    @Test
    void usbIsSupportedFromLinux26AndAnUnsupportedSystemSearchesNothing() {
        // The versions split on non-digits. "6.1.0-28-amd64" gives major 6, so it passes; "2.4.20"
        // gives minor 4, which is below 6, so it fails.
        setOs("Linux", "amd64", "2.6.32");
        assertTrue(usbUtils.isUsbSupported());
        setOs("Linux", "amd64", "6.1.0-28-amd64");
        assertTrue(usbUtils.isUsbSupported());
        setOs("Linux", "amd64", "2.4.20");
        assertFalse(usbUtils.isUsbSupported());

        // Kernel 2.4.20 is still set, so the search is expected to find nothing: an empty usb
        // list, a HID list left at null and an untouched buffer.
        attach("usb|1|2|GASV07D 1", "hid|1754|65535|HID-1");
        SearchDataUsb result = usbUtils.searchUsbDevices();
        assertEquals(List.of(), result.getUsbDeviceList());
        assertNull(result.getHidDeviceList());
        assertEquals(List.of(), UsbDeviceBuffer.getList());
    }

    private static List<String> serials(List<UsbDevice> devices) {
        return devices.stream().map(UsbDevice::getSerialNumber).collect(Collectors.toList());
    }
}
