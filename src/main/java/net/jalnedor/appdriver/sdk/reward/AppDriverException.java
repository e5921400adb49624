/*
 * Checked SDK exception; its constructors are package-private, so only this package creates it.
 */
package net.jalnedor.appdriver.sdk.reward;

/**
 * 
 * 		SDK例外
 *
 */
public class AppDriverException extends Exception {

	AppDriverException(String message) {
		super(message);
	}

	AppDriverException(String message, Throwable cause) {
		super(message, cause);
	}
}
