/*
 * Wraps one USB UPS device so that commands can be sent to it and its native handle reopened. Each
 * open or reopen refreshes the handle and writes a fresh copy of the device into UsbDeviceBuffer.
 */
package com.elneza.comm.usb.bean;

import cn.hutool.core.thread.ThreadUtil;

import com.elneza.comm.usb.data.UsbDeviceBuffer;
import com.elneza.wp.common.core.utils.StrUtils;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import monitor1.WindowsUSB;

import brasanex.tool.OSystem;

/**
 * A usb device
 */
@Data
@Slf4j
public class UsbDevice {

    private Long deviceHandle;
    private int index;
    private Integer vendorId;
    private Integer productId;
    private String serialNumber;
    /**
     * Holds the last nonzero handle, so that a reopen can tell whether the native layer gave out a
     * different one.
     */
    private Long handleForCheck;
    private WindowsUSB usbApi;

    public UsbDevice(Integer vid, Integer pid, String sn, Long handle, int index) {
        this.usbApi = WindowsUSB.getInstance();
        this.vendorId = vid;
        this.productId = pid;
        this.serialNumber = sn;
        this.deviceHandle = handle;
        this.index = index;
        this.handleForCheck = handle;
    }

    public String sendCommand(String sCommand, int replyLength) {
        String reply;
        if (OSystem.isLinux()) {
            // On Linux, the native call also takes the command length.
            reply = this.usbApi.OrderUPS(sCommand, sCommand.length(), replyLength, this.deviceHandle);
        } else {
            reply = this.usbApi.OrderUPS(sCommand, replyLength, this.deviceHandle);
        }

        // make sure a non-empty reply ends with '\r'
        if (StrUtils.isNotEmpty(reply) && !StrUtils.endWith(reply, "\r")) {
            reply = reply + "\r";
        }

        return reply;
    }

    public void close() {
        if (OSystem.isWin() && deviceHandle != null) {
            this.usbApi.closeUSB(deviceHandle);
        }
        // Reset on every platform, even where no native close is made, so open must run before the
        // next command.
        deviceHandle = 0L;
    }


    /**
     * Reopen the usb device
     *
     * @return if reopen success
     */
    public boolean reOpen() {
        close();
        return open();
    }

    public boolean open() {
        if (OSystem.isMac()) {
            deviceHandle = this.usbApi.findDevice(productId, vendorId, serialNumber);
        } else {
            int result = this.usbApi.findUSBDevices(this.serialNumber, this.productId, this.vendorId, this.index);
            if (result == 1) {
                // The handle is polled up to five times with a 100 ms pause between tries, waiting
                // at most about 500 ms before giving up with handle 0.
                for (int i = 0; i < 5; i++) {
                    deviceHandle = this.usbApi.getHandleByIndex(index);
                    if (deviceHandle != 0L) {
                        break;
                    } else {
                        ThreadUtil.safeSleep(100);
                    }
                }
            }
        }

        return isOkDeviceHandle();
    }


    // 刷新成功
    private boolean isOkDeviceHandle() {
        // A handle of 0 means failure; a nonzero handle becomes the new handleForCheck.
        boolean result = !deviceHandle.equals(0L);
        if (result) {
            if (!deviceHandle.equals(handleForCheck)) {
                log.info("refreshUsbDevice success and deviceHandle change.");
            }
            handleForCheck = deviceHandle;
        }

        // The buffer entry is replaced even when the reopen fails, so a failure records the device
        // with handle 0.
        UsbDevice usbDevice = new UsbDevice(vendorId, productId, serialNumber, deviceHandle, index);

        UsbDeviceBuffer.addOrUpdate(usbDevice);

        return result;
    }

}
