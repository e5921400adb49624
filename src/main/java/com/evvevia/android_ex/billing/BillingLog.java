/*
 * Logging entry points for the billing package whose bodies are empty, so every call does nothing.
 */
package com.evvevia.android_ex.billing;

public class BillingLog {
	public static void logInfo(String tag , String msg) {
	}
	
	public static void logDebug(String tag , String msg) {
	}
	
	public static void logWarning(String tag , String msg) {
	}
	
	public static void logError(String tag , String msg) {
	}
}
