/*
 * Debug logging entry points with empty bodies, so calls have no effect.
 */
package com.evvevia.android_ex.billing_v3;

public class DebugLog {
	public static void logInfo(String tag , String msg) {
	}
	
	public static void logDebug(String tag , String msg) {
	}
	
}
