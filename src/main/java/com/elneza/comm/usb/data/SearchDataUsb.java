/*
 * The result of one device search: the USB devices found, and the HID devices.
 */
package com.elneza.comm.usb.data;

import com.elneza.comm.usb.bean.HidDevice;
import com.elneza.comm.usb.bean.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SearchDataUsb {

    private List<UsbDevice> usbDeviceList = new ArrayList<>();
    private List<HidDevice> hidDeviceList;
}
