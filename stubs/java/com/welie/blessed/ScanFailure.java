// Stand-in for BLESSED (not served here): the Bluetooth LE stack, with a stand-in watch behind each peripheral.
package com.welie.blessed;

/**
 * Empty here; BLESSED names its failures.
 */
public enum ScanFailure {
}
