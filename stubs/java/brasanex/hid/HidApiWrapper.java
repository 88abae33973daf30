/*
 * Stand-in for the native HID search, which is not rebuilt here: the HID devices are the hid
 * lines of the device file (see monitor1.DeviceFile). The matchers hold a vendor id at each even
 * position.
 */
package brasanex.hid;

import brasanex.serial.xcp.XCPDeviceData;

import java.util.HashSet;
import java.util.Set;

import monitor1.DeviceFile;
import monitor1.DeviceFile.Device;

public class HidApiWrapper implements HidApi {

    @Override
    public int findAllUsb(XCPDeviceData[] deviceDatas, int max, short[] matchers) {
        Set<Integer> vendorIds = new HashSet<>();
        for (int i = 0; i < matchers.length; i += 2) {
            vendorIds.add(Short.toUnsignedInt(matchers[i]));
        }
        int filled = 0;
        for (Device device : DeviceFile.read("hid")) {
            if (filled < max && vendorIds.contains(device.vendorId())) {
                deviceDatas[filled].setVendorId(device.vendorId());
                deviceDatas[filled].setSerialNumber(device.serial());
                filled++;
            }
        }
        return filled;
    }
}
