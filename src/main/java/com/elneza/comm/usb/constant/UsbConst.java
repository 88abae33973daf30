/*
 * Integer codes for how a Linux USB driver name is classified, plus a serial number prefix string.
 */
package com.elneza.comm.usb.constant;

public interface UsbConst {

    /**
     * linux usb驱动名类型：不确定
     */
    int LINUX_USB_NOT_SURE = -1;

    /**
     * linux usb驱动名类型ONLYKEY：正常
     */
    int LINUX_USB_NORMAL = 0;

    /**
     * linux usb驱动名类型ONLYKEY：so冲突
     */
    int LINUX_USB_SO = 1;

    /**
     * linux usb驱动名类型ONLYKEY：exs冲突
     */
    int LINUX_USB_EXS = 2;

    String SERIAL_PREFIX = "GASV07D";
}
