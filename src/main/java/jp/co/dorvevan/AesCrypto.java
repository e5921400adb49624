/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding under a key held in the
 * class, carrying the ciphertext as Base64 text through Base64Codec. encrypt returns plain Base64,
 * and encryptUrl adds URL encoding on top. decrypt always URL-decodes before Base64-decoding, so
 * it undoes the steps of encryptUrl in reverse order. A new Cipher is built on every call, so the
 * static methods share only the key.
 */
package jp.co.dorvevan;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

//--------------------------------------------------------------------------------
// AES Crypt
//--------------------------------------------------------------------------------
public class AesCrypto {

    /// AES鍵
    private static final byte[] key = {
            (byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
            (byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00
    };

    /**
     * 暗号化処理
     *
     * @param input 暗号化対象文字列
     * @return 暗号された文字列
     * @throws Exception
     */
    public static String encrypt(String input) throws Exception {
        // A null or empty input is refused with a plain Exception instead of producing a
        // padding-only block.
        if (input == null || input.length() == 0) {
            throw new Exception("getStrAES:decStr is null or empty");
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // getBytes uses the platform default charset, and decrypt rebuilds the String with the
        // same default, so both ends must use the same charset for text to round-trip.
        return Base64Codec.encode(cipher.doFinal(input.getBytes()));
    }

    /**
     * 暗号化処理（URLエンコード付き）
     *
     * @param input 暗号化対象文字列
     * @return 暗号されURLエンコードされた文字列
     * @throws Exception
     */
    public static String encryptUrl(String input) throws Exception {
        return URLEncoder.encode(encrypt(input), "UTF-8");
    }

    /**
     * 復号化処理
     *
     * @param input 復号化対象文字列
     * @return 復号された文字列
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String input) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // URL decoding comes first because encryptUrl applied it last.
        input = URLDecoder.decode(input, "UTF-8");
        byte[] encrypted = Base64Codec.decode(input);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // doFinal throws BadPaddingException when the bytes were not made with this key or were
        // cut short, and that exception reaches the caller.
        return new String(cipher.doFinal(encrypted));
    }
}
