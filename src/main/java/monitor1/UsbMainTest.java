/*
 * Manual check that searches for USB devices and sends two commands to each one found, printing
 * every reply.
 */
package monitor1;

import com.elneza.comm.usb.UsbUtils;
import com.elneza.comm.usb.bean.UsbDevice;
import com.elneza.comm.usb.data.SearchDataUsb;
import com.elneza.wp.common.core.utils.CollectionUtils;

import java.util.List;

public class UsbMainTest {
    public static void main(String[] args) {
        System.out.println("searchUsbDevices begin");
        SearchDataUsb searchDataUsb = UsbUtils.getInstance().searchUsbDevices();
        System.out.println("searchUsbDevices end");
        List<UsbDevice> usbDeviceList = searchDataUsb.getUsbDeviceList();
        if(CollectionUtils.isEmpty(usbDeviceList)){
            System.out.println("no usb device found");
            return;
        }
        for (UsbDevice usbDevice : usbDeviceList) {
            // Each command is sent with the reply length it expects, 4 for "PI" and 47 for "Q1".
            sendCommand(usbDevice, "PI", 4);
            sendCommand(usbDevice, "Q1", 47);
        }
    }

    /**
     * Prints the command and reply only after sendCommand has returned.
     */
    private static void sendCommand(UsbDevice usbDevice, String cmd, int replyLen) {
        String reply = usbDevice.sendCommand(cmd, replyLen);
        System.out.println("send : " + cmd);
        System.out.println("receive : " + reply);
    }
}
