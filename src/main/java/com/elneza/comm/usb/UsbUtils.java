/*
 * Finds attached UPS USB devices through the native WindowsUSB layer, records each one in the
 * shared UsbDeviceBuffer and reports them together with the HID devices from HidUtils. The class
 * is a lazily created singleton, and every public entry point first calls initMac, so on macOS a
 * MacUsbInitThread is started once before any native call. A full scan skips handles the buffer
 * already holds and keeps at most one device with an empty serial number. A single lookup by
 * vendor ID, product ID and serial number checks the buffer first and asks the native layer only
 * when that fails.
 */
package com.elneza.comm.usb;

import com.elneza.comm.usb.bean.HidDevice;
import com.elneza.comm.usb.bean.UsbDevice;
import com.elneza.comm.usb.config.MacUsbInitThread;
import com.elneza.comm.usb.constant.UsbConst;
import com.elneza.comm.usb.data.SearchDataUsb;
import com.elneza.comm.usb.data.UsbDeviceBuffer;
import com.elneza.comm.usb.hid.HidUtils;
import com.elneza.wp.common.core.utils.StrUtils;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import monitor1.WindowsUSB;

import brasanex.tool.OSystem;

@Slf4j
public class UsbUtils {

    /**
     * Shared across calls; once it is non-null, initMac never starts the thread or sleeps again.
     */
    private static MacUsbInitThread macUsbInitThread;

    private UsbUtils() {
        initMac();
    }

    private static UsbUtils instance;

    public static UsbUtils getInstance() {

        if (Objects.isNull(instance)) {
            instance = new UsbUtils();
        }
        return instance;
    }

    public SearchDataUsb searchUsbDevices() {
        initMac();
        SearchDataUsb result = new SearchDataUsb();
        if (!isUsbSupported()) {
            log.info("USB is not supported in this OS");
            return result;
        }
        // On every platform except macOS, the native device list is freed before each search.
        if (!OSystem.isMac()) {
            // free the list, c dll will re interior from the head of list
            WindowsUSB.getInstance().freeList();
        }
        // Search usb devices
        WindowsUSB usb = WindowsUSB.getInstance();

        List<Long> usbHandleList = usb.searchAllUsbDevices();
        log.info("searchAllUsbDevices usbHandleList size:{}", usbHandleList.size());

        // Get the UPS device parameters
        for (int i = 0; i < usbHandleList.size(); i++) {
            Long handle = usbHandleList.get(i);
            if (UsbDeviceBuffer.exist(handle)) {
                log.info("handle={} already exist,do not save to buffer.", handle);
                continue;
            } else {
                log.info("not handle deviceHandle={}", handle);
            }
            int pid;
            int vid;
            String serialNumber;
            // macOS reads the IDs through the handle, while other platforms read them by list
            // position.
            if (OSystem.isMac()) {
                pid = usb.getProductIdByDev(handle);
                vid = usb.getVendorIdByDev(handle);
                serialNumber = usb.getSeviralNumberByDev(handle);
            } else {
                pid = usb.getProductIdByIndex(i);
                vid = usb.getVendorIdByIndex(i);
                serialNumber = usb.getSeviralNumByIndex(i);
            }

            UsbDevice usbDevice = new UsbDevice(vid, pid, serialNumber, handle, i);
            //ignore prefix "GASV07D"
            if (StrUtils.isNotEmpty(serialNumber) && StrUtils.startWith(serialNumber, UsbConst.SERIAL_PREFIX)) {
                serialNumber = StrUtils.replace(serialNumber, UsbConst.SERIAL_PREFIX, "").trim();
            } else {
                serialNumber = StrUtils.nullToEmpty(serialNumber);
            }
            usbDevice.setSerialNumber(serialNumber);

            // At most one empty-serial device is reported or buffered. Once the first one has been
            // stored by addOrUpdate, later ones found in the same scan or in later scans are
            // skipped.
            if (StrUtils.isEmpty(usbDevice.getSerialNumber())) {
                log.info("搜索到 空serialNumber 的Usb设备.");
                if (UsbDeviceBuffer.existEmptySerialNumberDevice()) {
                    log.info("系统已存在空serialNumber的Usb设备.不需要添加到Usb设备缓存，关闭当前空serialNumber的设备句柄.");
                    continue;
                } else {
                    log.info("系统未存在空serialNumber的Usb设备.添加当前空serialNumber的设备到Usb设备缓存.");
                    result.getUsbDeviceList().add(usbDevice);
                }
            } else {
                result.getUsbDeviceList().add(usbDevice);
            }

            UsbDeviceBuffer.addOrUpdate(usbDevice);
        }

        List<HidDevice> hidDevices = HidUtils.searchHidDevices();
        result.setHidDeviceList(hidDevices);

        return result;
    }

    public boolean isUsbSupported() {
        // True on macOS, on Linux 2.6 or later, and on 64-bit Windows; on anything else
        // searchUsbDevices returns an empty result.
        return OSystem.isMac() ||
                OSystem.isLinuxVersion26AndUpper() ||
                OSystem.isWin64();
    }

    private void clearUsbBuffer(boolean needFreeMacList) {
        // On macOS, the native list is freed only when the caller asks for it; the buffer is
        // cleared in every case.
        if (!OSystem.isMac() || needFreeMacList) {
            WindowsUSB.getInstance().freeList();
        }
        UsbDeviceBuffer.clearAll();
    }

    /**
     * A lookup that finds nothing in the buffer falls through to a native search, which buffers
     * what it finds; null means neither found the device.
     */
    public UsbDevice getUsbDevice(Integer vid, Integer pid, String serialNumber) {
        initMac();
        UsbDevice usbDeviceByBuffer = getUsbDeviceByBuffer(vid, pid, serialNumber);
        if (Objects.nonNull(usbDeviceByBuffer)) {
            return usbDeviceByBuffer;
        }

        return searchUsbDevice(vid, pid, serialNumber);
    }

    public UsbDevice getUsbDeviceByBuffer(Integer vid, Integer pid, String serialNumber) {
        for (UsbDevice usbDevice : UsbDeviceBuffer.getList()) {
            // All three values must match exactly through Objects.equals, so a null serial matches
            // only a stored null and never "".
            if (
                    Objects.equals(usbDevice.getVendorId(), vid) &&
                            Objects.equals(usbDevice.getProductId(), pid) &&
                            Objects.equals(usbDevice.getSerialNumber(), serialNumber)
            ) {
                return usbDevice;
            }
        }

        return null;
    }

    private UsbDevice searchUsbDevice(Integer vid, Integer pid, String serialNumber) {
        WindowsUSB usbApi = WindowsUSB.getInstance();
        if (OSystem.isLinux()) {
            usbApi.Init2(OSystem.getLinuxOSversion());
        }

        long deviceHandle = 0;
        // The current buffer size is used as the index for the new device on non-Mac platforms.
        int index = UsbDeviceBuffer.getList().size();

        if (OSystem.isMac()) {
            deviceHandle = usbApi.findDevice(pid, vid, serialNumber);
        } else {
            int result = usbApi.findUSBDevices(serialNumber, pid, vid, index);
            // A result of 1 from findUSBDevices means found; in any other case the handle stays 0
            // and null is returned.
            if (result == 1) {
                deviceHandle = usbApi.getHandleByIndex(index);
            }
        }

        if (deviceHandle == 0) {
            return null;
        }

        UsbDevice usbDevice = new UsbDevice(vid, pid, serialNumber, deviceHandle, index);
        UsbDeviceBuffer.addOrUpdate(usbDevice);
        return usbDevice;
    }

    private void initMac() {
        if (OSystem.isMac() && Objects.isNull(macUsbInitThread)) {
            macUsbInitThread = new MacUsbInitThread();
            macUsbInitThread.start();

            try {
                // Gives the init thread five seconds before native calls go on; an interrupt only
                // shortens the wait.
                Thread.sleep(5000);
            } catch (Exception e) {
            }
        }
    }

}
