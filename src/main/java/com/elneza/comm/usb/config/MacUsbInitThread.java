/*
 * Runs the native layer's macOS initialisation on a thread of its own. It is a daemon thread, so
 * it never keeps the program from ending.
 */
package com.elneza.comm.usb.config;

import monitor1.WindowsUSB;

public class MacUsbInitThread extends Thread {

    public MacUsbInitThread() {
        setDaemon(true);
    }

    @Override
    public void run() {
        WindowsUSB.getInstance().InitMac();
    }
}
