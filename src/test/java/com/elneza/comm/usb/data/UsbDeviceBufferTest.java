/*
 * Checks how UsbDeviceBuffer keys its entries by serial: which ones addOrUpdate replaces, what
 * remove drops and which handles exist matches. Devices are built directly with vendor 1 and
 * product 2, so no device file is needed.
 */
package com.elneza.comm.usb.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elneza.comm.usb.DeviceLayer;
import com.elneza.comm.usb.bean.UsbDevice;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DeviceLayer.class)
class UsbDeviceBufferTest {

    @Test
    void addOrUpdateReplacesTheSameSerialAndKeepsOneEmptySerial() {
        UsbDevice replaced = device("A1", 11L);
        UsbDevice empty = device("", 12L);
        // The second "A1" replaces the first. A null serial counts as the empty serial, so the
        // handle-13 device leaves the handle-12 entry in place.
        UsbDeviceBuffer.addOrUpdate(device("A1", 10L));
        UsbDeviceBuffer.addOrUpdate(replaced);
        UsbDeviceBuffer.addOrUpdate(empty);
        UsbDeviceBuffer.addOrUpdate(device(null, 13L));
        assertEquals(List.of(replaced, empty), UsbDeviceBuffer.getList());
    }

    @Test
    void removeBySerialAndByEmptySerial() {
        UsbDevice kept = device("B2", 22L);
        UsbDeviceBuffer.addOrUpdate(device("A1", 21L));
        UsbDeviceBuffer.addOrUpdate(device("", 23L));
        UsbDeviceBuffer.addOrUpdate(kept);
        UsbDeviceBuffer.remove("A1");
        // remove(null) is expected to drop the empty-serial entry, which leaves only "B2".
        UsbDeviceBuffer.remove(null);
        assertEquals(List.of(kept), UsbDeviceBuffer.getList());
    }

    @Test
    void existMatchesEitherHandle() {
        UsbDevice device = device("A1", 31L);
        // Handle 31 comes from the constructor and 32 from the setter. exist is expected to match
        // both, but not 33.
        device.setDeviceHandle(32L);
        UsbDeviceBuffer.addOrUpdate(device);
        assertTrue(UsbDeviceBuffer.exist(31L));
        assertTrue(UsbDeviceBuffer.exist(32L));
        assertFalse(UsbDeviceBuffer.exist(33L));
    }

    private static UsbDevice device(String serialNumber, Long handle) {
        return new UsbDevice(1, 2, serialNumber, handle, 0);
    }
}
