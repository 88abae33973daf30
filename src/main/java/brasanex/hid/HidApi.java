/*
 * The native HID search: fills the given device records, at most max of them, with the devices
 * whose vendor id is one of the matchers, and returns how many it filled.
 */
package brasanex.hid;

import brasanex.serial.xcp.XCPDeviceData;

public interface HidApi {

    int findAllUsb(XCPDeviceData[] deviceDatas, int max, short[] matchers);
}
