/*
 * Process-wide registry of known USB devices kept in one static list, keyed by serial number.
 * addOrUpdate inserts or replaces entries, remove drops them by serial, and exist matches either
 * of two handle fields. Each change and each lookup logs the whole list at debug level.
 */
package com.elneza.comm.usb.data;

import com.elneza.comm.usb.bean.UsbDevice;
import com.elneza.wp.common.core.utils.CollectionUtils;
import com.elneza.wp.common.core.utils.StrUtils;
import com.elneza.wp.common.core.utils.StreamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@NoArgsConstructor
@Data
public class UsbDeviceBuffer {
    /**
     * Shared by all callers with no locking, and getList hands out this live list rather than a
     * copy.
     */
    private static List<UsbDevice> usbDevices = new ArrayList<>();

    public static List<UsbDevice> getList(){
        return usbDevices;
    }
    public static void clearAll(){
        usbDevices.clear();
    }

    /**
     * Null input is ignored. Only one device whose serial StrUtils treats as empty is kept; later
     * ones are dropped. A device with a serial replaces any earlier entry with the same serial.
     */
    public static void addOrUpdate(UsbDevice newDevice){
        if(Objects.isNull(newDevice)){
            return;
        }
        if(StrUtils.isEmpty(newDevice.getSerialNumber())){
            List<UsbDevice> noSerialNumberDeviceList = StreamUtils.filter(usbDevices, x->StrUtils.isEmpty(x.getSerialNumber()));
            if(CollectionUtils.isNotEmpty(noSerialNumberDeviceList)){
                log.debug("FYI,only support one empty serialNumber UsbDevice");
                return;
            }
        }else {
            // Removing the old entry first keeps serial numbers unique. The new object is then
            // appended, so an updated device moves to the end of the list.
            Optional<UsbDevice> deviceOp = StreamUtils.findFirst(usbDevices, x-> Objects.equals(newDevice.getSerialNumber(),x.getSerialNumber()));
            deviceOp.ifPresent(device -> usbDevices.remove(device));
        }
        usbDevices.add(newDevice);
        print();
    }

    public static boolean existEmptySerialNumberDevice(){
        List<UsbDevice> emptySerialNumberDeviceList = StreamUtils.filter(usbDevices, x->StrUtils.isEmpty(x.getSerialNumber()));
        return CollectionUtils.isNotEmpty(emptySerialNumberDeviceList);
    }

    /**
     * True if deviceHandle equals either a device's main handle or its check handle.
     * Objects.equals makes a null argument match a device whose handle field is null.
     */
    public static boolean exist(Long deviceHandle) {
        log.debug("From search : deviceHandle :{}",deviceHandle);
        print();
        Optional<UsbDevice> deviceHandleOp = StreamUtils.findFirst(usbDevices, x-> Objects.equals(deviceHandle,x.getDeviceHandle()));
        Optional<UsbDevice> deviceHandleCheckOp = StreamUtils.findFirst(usbDevices, x-> Objects.equals(deviceHandle,x.getHandleForCheck()));
        return deviceHandleOp.isPresent() || deviceHandleCheckOp.isPresent();
    }

    /**
     * An empty serial removes every empty-serial entry, which is at most one, since addOrUpdate
     * keeps a single one.
     */
    public static void remove(String serialNumber) {
        if(StrUtils.isEmpty(serialNumber)){
            usbDevices.removeIf(x->StrUtils.isEmpty(x.getSerialNumber()));
        }else {
            usbDevices.removeIf(x->StrUtils.equals(serialNumber,x.getSerialNumber()));
        }
        print();
    }

    private static void print(){
        if(CollectionUtils.isEmpty(usbDevices)){
            log.debug("From buffer : no usb device");
            return;
        }
        for (UsbDevice usb : usbDevices) {
            log.debug("From buffer : usb device(vid={},pid={},serialNumber={},deviceHandle={},index={})",usb.getVendorId(),usb.getProductId(),usb.getSerialNumber(),usb.getDeviceHandle(),usb.getIndex());
        }
    }
}
