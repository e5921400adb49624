// Stand-in for Google Play services' exception: Play services missing on the device.
package com.google.android.gms.common;

/**
 * Unlike Play services' class, this carries no error code.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
