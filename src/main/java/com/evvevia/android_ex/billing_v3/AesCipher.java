/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from the password in
 * BillingMode.keyPassword. encrypt draws a random 16-byte salt and a random 16-byte IV and derives
 * the key from the salt through deriveKey. It then encrypts and returns the Base64 of salt, then
 * IV, then ciphertext. decrypt splits that same layout, re-derives the key from the stored salt
 * and reverses the cipher. Any caught crypto exception leaves the returned string empty instead of
 * propagating.
 */
package com.evvevia.android_ex.billing_v3;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class AesCipher {
	/**
	 * SALT_LENGTH and IV_LENGTH fix the byte offsets of the packed output, so changing either
	 * makes previously produced strings undecryptable; 16 is also the AES block size that CBC
	 * needs for its IV.
	 */
	private static final int SALT_LENGTH = 16;

	private static final int IV_LENGTH = 16;

	/**
	 * A single SecureRandom is shared for every salt and IV draw.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encrypt(String str) {
		String result = "";
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(salt);
			RANDOM.nextBytes(iv);
			// A fresh salt on each call means the key is re-derived every time and the same
			// plaintext yields different output on each call.
			SecretKey sKey = deriveKey(salt);
			byte[] dataBytes = str.getBytes();
			byte[] encryptedBytes = encryptBytes(dataBytes, sKey, iv);
			// PKCS5 padding always adds 1 to 16 bytes. A 5-byte input becomes 16 bytes of
			// ciphertext, so 48 bytes are encoded; a 16-byte input gets a full extra block, giving
			// 32 bytes of ciphertext and 64 in total.
			byte[] output = new byte[SALT_LENGTH + IV_LENGTH + encryptedBytes.length];
			System.arraycopy(salt, 0, output, 0, SALT_LENGTH);
			System.arraycopy(iv, 0, output, SALT_LENGTH, IV_LENGTH);
			System.arraycopy(encryptedBytes, 0, output, SALT_LENGTH + IV_LENGTH, encryptedBytes.length);
			result = Base64.encodeToString(output, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
		}
		return result;
	}

	static private SecretKey deriveKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		PBEKeySpec pbeKeySpec;
		SecretKeyFactory keyFactory;
		char[] keySecret = BillingMode.keyPassword.toCharArray();
		// 1024 iterations and a 256-bit key length. The same password and salt always give the
		// same key, which is what lets decrypt rebuild it from the stored salt.
		pbeKeySpec = new PBEKeySpec(keySecret, salt, 1024, 256);
		// getInstance throws NoSuchAlgorithmException when no installed provider offers this name,
		// and encrypt and decrypt turn that into an empty result.
		keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
		return keyFactory.generateSecret(pbeKeySpec);
	}

	static private byte[] encryptBytes(byte[] data, SecretKey key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher;
		byte[] encryptedBytes = null;
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		encryptedBytes = cipher.doFinal(data);
		return encryptedBytes;
	}

	static public String decrypt(String str) {
		String result = "";
		try {
			byte[] input = Base64.decode(str,Base64.DEFAULT);
			// Input of 32 bytes or fewer cannot hold even one ciphertext block after the salt and
			// IV; for example, a 32-byte input returns "" here without any cipher work.
			if (input.length <= SALT_LENGTH + IV_LENGTH) {
				return result;
			}
			byte[] salt = Arrays.copyOfRange(input, 0, SALT_LENGTH);
			byte[] iv = Arrays.copyOfRange(input, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
			byte[] encrypted = Arrays.copyOfRange(input, SALT_LENGTH + IV_LENGTH, input.length);
			SecretKey sKey = deriveKey(salt);
			byte[] data = decryptBytes(encrypted, sKey, iv);
			// new String and getBytes in encrypt both use the platform default charset, so the
			// round trip matches only under the same default.
			result = new String(data);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
		}
		return result;
	}


	/**
	 * doFinal throws BadPaddingException when the key or data do not match, for example after a
	 * changed password, and decrypt then returns "".
	 */
	static private byte[] decryptBytes(byte[] encryptedString, SecretKey key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher;
		byte[] decryptedString = null;
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		decryptedString = cipher.doFinal(encryptedString);

		return decryptedString;
	}
}
