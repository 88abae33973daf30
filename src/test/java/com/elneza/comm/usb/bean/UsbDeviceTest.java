/*
 * Checks UsbDevice's command exchange and reopen against device lines, reaching each device
 * through UsbUtils.getUsbDevice.
 */
package com.elneza.comm.usb.bean;

import static com.elneza.comm.usb.DeviceLayer.attach;
import static com.elneza.comm.usb.DeviceLayer.setOs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elneza.comm.usb.DeviceLayer;
import com.elneza.comm.usb.UsbUtils;
import com.elneza.comm.usb.data.UsbDeviceBuffer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(DeviceLayer.class)
class UsbDeviceTest {

    @Test
    void sendCommandCutsTheReplyAndEndsItWithCarriageReturn() {
        attach("usb|1|2|GASV07D 42|PI=ABCDEFG");
        UsbDevice device = UsbUtils.getInstance().getUsbDevice(1, 2, "42");
        // The reply "ABCDEFG" with length 3 is cut to "ABC" and then gains a carriage return. A
        // command the line has no reply for, Q1, is expected to give "" with no carriage return.
        assertEquals("ABC\r", device.sendCommand("PI", 3));
        assertEquals("", device.sendCommand("Q1", 47));
    }

    @Test
    void reOpenUnderWindowsTakesANewHandleAndAFailedOneRecordsHandleZero() {
        setOs("Windows 10", "amd64", "10.0");
        attach("usb|1|2|GASV07D 43|PI=(V03");
        UsbDevice device = UsbUtils.getInstance().getUsbDevice(1, 2, "43");
        Long before = device.getDeviceHandle();

        // WindowsUSB hands out a new handle only after closeUSB has released the old one. The
        // buffer entry must then carry the same new handle, and commands must still reach the
        // device through it.
        assertTrue(device.reOpen());
        assertNotEquals(before, device.getDeviceHandle());
        assertEquals(device.getDeviceHandle(), UsbDeviceBuffer.getList().get(0).getDeviceHandle());
        assertEquals("(V03\r", device.sendCommand("PI", 4));

        // With no device lines, reOpen fails. The buffer still holds its one entry, but its handle
        // is now 0.
        attach();
        assertFalse(device.reOpen());
        assertEquals(1, UsbDeviceBuffer.getList().size());
        assertEquals(0L, UsbDeviceBuffer.getList().get(0).getDeviceHandle());
    }
}
