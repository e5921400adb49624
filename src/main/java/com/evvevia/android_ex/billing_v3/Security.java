/*
 * Both methods set BillingMode.keyPassword from the key and then call AesCipher. They are
 * synchronized on the class, so another Security call cannot replace the password before the
 * cipher runs. String.valueOf turns a null key into the text "null".
 */
package com.evvevia.android_ex.billing_v3;

/**
 * Encodes the stored purchase state with a key (the device's, see BillingMode.getSecurityKey):
 * AesCipher with the key as its password. decode gives "" when the text was not encoded with
 * that key.
 */
public class Security {

	public static synchronized String encode(String text, String key) {
		BillingMode.keyPassword = String.valueOf(key);
		return AesCipher.encrypt(text);
	}

	public static synchronized String decode(String text, String key) {
		BillingMode.keyPassword = String.valueOf(key);
		return AesCipher.decrypt(text);
	}
}
