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
        if (input == null || input.length() == 0) {
            throw new Exception("getStrAES:decStr is null or empty");
        }
        String ret = "";
        byte[] tsStr = input.getBytes();
        SecretKeySpec cksSpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, cksSpec);
        byte[] rtSkey = cipher.doFinal(tsStr);
        ret = Base64Codec.encode(rtSkey);

        return ret;
    }

    /**
     * 暗号化処理（URLエンコード付き）
     *
     * @param input 暗号化対象文字列
     * @return 暗号されURLエンコードされた文字列
     * @throws Exception
     */
    public static String encryptUrl(String input) throws Exception {
        String ret = "";
        ret = encrypt(input);
        ret = URLEncoder.encode(ret, "UTF-8");
        return ret;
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
        String ret = "";
        input = URLDecoder.decode(input, "UTF-8");
        byte[] tsStr = Base64Codec.decode(input);
        SecretKeySpec cksSpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, cksSpec);
        byte[] rtSkey = cipher.doFinal(tsStr);
        ret = new String(rtSkey);

        return ret;
    }
}
