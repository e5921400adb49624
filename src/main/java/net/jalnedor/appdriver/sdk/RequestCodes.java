/*
 * Holds the request code the reward screen is started with; the private constructor keeps it from
 * being instantiated.
 */
package net.jalnedor.appdriver.sdk;

/**
 * 
 * 		startActivityForResult のリクエストコード
 *
 */
public final class RequestCodes {

	/**リワード画面*/
	public static final int REWARD = 0x4144;

	private RequestCodes() {
	}
}
