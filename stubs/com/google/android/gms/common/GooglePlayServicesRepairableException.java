// Stand-in for Google Play services' exception: Play services present but needing an update or repair.
package com.google.android.gms.common;

/**
 * Unlike Play services' class, this holds no status code or repair intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
