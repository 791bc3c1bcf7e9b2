/*
 * Stand-in for the serial port driver's device finder; its callers only create it.
 */
package android_serialport_api;

/**
 * Has none of the library's methods, such as getAllDevicesPath.
 */
public class SerialPortFinder {
}
