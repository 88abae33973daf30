/*
 * A HID device found by the native HID search: its vendor id and serial number.
 */
package com.elneza.comm.usb.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class HidDevice {

    private int vendorId;
    private String serialNumber;
}
