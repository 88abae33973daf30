/*
 * Stand-in for the native USB library and the UPS devices behind it, which are not rebuilt here.
 * The attached devices are the usb lines of the device file (see DeviceFile). Each attached
 * device keeps one nonzero handle from the first search or find that meets it until closeUSB
 * releases it; the next search or find gives it a new one. A device answers a command with the
 * reply that its line gives, cut to the reply length.
 */
package monitor1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import monitor1.DeviceFile.Device;

public class WindowsUSB {

    private static final WindowsUSB INSTANCE = new WindowsUSB();

    private final Map<Device, Long> handles = new HashMap<>();
    private final Map<Integer, Long> foundHandles = new HashMap<>();
    private List<Device> lastSearch = new ArrayList<>();
    private long nextHandle = 1;

    public static WindowsUSB getInstance() {
        return INSTANCE;
    }

    public void Init2(String linuxVersion) {
        // The stand-in has nothing to set up.
    }

    public void InitMac() {
        // The stand-in has nothing to set up.
    }

    public List<Long> searchAllUsbDevices() {
        lastSearch = DeviceFile.read("usb");
        List<Long> result = new ArrayList<>();
        for (Device device : lastSearch) {
            result.add(handleOf(device));
        }
        return result;
    }

    public void freeList() {
        lastSearch = new ArrayList<>();
    }

    public int getVendorIdByIndex(int index) {
        return searched(index).map(Device::vendorId).orElse(0);
    }

    public int getProductIdByIndex(int index) {
        return searched(index).map(Device::productId).orElse(0);
    }

    public String getSeviralNumByIndex(int index) {
        return searched(index).map(Device::serial).orElse("");
    }

    public int getVendorIdByDev(long handle) {
        return attached(handle).map(Device::vendorId).orElse(0);
    }

    public int getProductIdByDev(long handle) {
        return attached(handle).map(Device::productId).orElse(0);
    }

    public String getSeviralNumberByDev(long handle) {
        return attached(handle).map(Device::serial).orElse("");
    }

    /**
     * 1 when a usb device with these ids, whose serial ends with the one asked for, is attached;
     * its handle is then at getHandleByIndex(index).
     */
    public int findUSBDevices(String serialNumber, int productId, int vendorId, int index) {
        long handle = findDevice(productId, vendorId, serialNumber);
        foundHandles.put(index, handle);
        return handle == 0 ? 0 : 1;
    }

    public long getHandleByIndex(int index) {
        return foundHandles.getOrDefault(index, 0L);
    }

    public long findDevice(int productId, int vendorId, String serialNumber) {
        return DeviceFile.read("usb").stream()
                .filter(d -> d.vendorId() == vendorId && d.productId() == productId
                        && (serialNumber == null || d.serial().endsWith(serialNumber)))
                .findFirst().map(this::handleOf).orElse(0L);
    }

    public void closeUSB(long handle) {
        handles.values().remove(handle);
    }

    public String OrderUPS(String command, int replyLength, long handle) {
        return attached(handle)
                .map(d -> d.replies().getOrDefault(command, ""))
                .map(reply -> reply.substring(0, Math.min(replyLength, reply.length())))
                .orElse("");
    }

    public String OrderUPS(String command, int commandLength, int replyLength, long handle) {
        return OrderUPS(command.substring(0, commandLength), replyLength, handle);
    }

    private long handleOf(Device device) {
        return handles.computeIfAbsent(device, d -> nextHandle++);
    }

    private Optional<Device> searched(int index) {
        return index < lastSearch.size() ? Optional.of(lastSearch.get(index)) : Optional.empty();
    }

    private Optional<Device> attached(long handle) {
        return DeviceFile.read("usb").stream()
                .filter(d -> handles.containsKey(d) && handles.get(d) == handle)
                .findFirst();
    }
}
