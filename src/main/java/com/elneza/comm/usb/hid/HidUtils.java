/*
 * Installs the libusb driver, waits, then asks the native HID API for USB devices that match a
 * fixed vendor-id list. Each device found is turned into a HidDevice holding only its vendor id
 * and serial number.
 */
package com.elneza.comm.usb.hid;

import cn.hutool.core.thread.ThreadUtil;

import com.elneza.comm.usb.bean.HidDevice;

import java.util.ArrayList;
import java.util.List;

import brasanex.hid.HidApi;
import brasanex.hid.HidApiWrapper;
import brasanex.serial.xcp.XCPDeviceData;
import brasanex.util.DriverUtils;

public class HidUtils {
    /**
     * Sets both the size of the result array and the most devices a single search can return.
     */
    private static final int MAX_HID_DEVICE = 32;
    // Vendor id matchers passed to the native HID search
    private static final short[] MATCHERS = new short[] {
            1754,-1,
            1426,-1,
            1123,-1,
            11878,0};
    private HidUtils(){}
    public static List<HidDevice> searchHidDevices(){
        DriverUtils.installLibUSBDriver();
        // Waits a fixed five seconds after the driver install before the search starts.
        ThreadUtil.sleep(5000L);
        List<HidDevice> result = new ArrayList<>();
        XCPDeviceData[] deviceDatas = new XCPDeviceData[MAX_HID_DEVICE];
        // The native search writes into these existing objects and returns how many it filled.
        // Only that many leading entries are read back.
        for (int i = 0; i < MAX_HID_DEVICE; i++) {
            deviceDatas[i] = new XCPDeviceData();
        }
        HidApi hidApi = new HidApiWrapper();
        int number = hidApi.findAllUsb(deviceDatas, MAX_HID_DEVICE, MATCHERS);
        for (int i = 0; i < number; i++) {
            HidDevice hidDevice = new HidDevice(deviceDatas[i].getVendorId(), deviceDatas[i].getSerialNumber());
            result.add(hidDevice);
        }
        return result;
    }
}
