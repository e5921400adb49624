// Stand-in for the reward SDK's utilities: default parameters, page URLs signed with the site key, manifest meta-data, logs.
package net.gree.reward.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RewardUtils {

    private static final String BASE_URL = "http://reward-promo.example/sdk/";

    public static SortedMap<String, String> getDefaultParams(Context context) {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("app", context.getPackageName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** The page ("i", "r", "c") of a site. */
    public static String buildBaseUrl(String page, String siteId) {
        return BASE_URL + siteId + "/" + page;
    }

    /** The parameters in key order, then a SHA-256 digest over that query and the site key. */
    public static String buildSignedUrl(String baseUrl, SortedMap<String, String> params, String siteKey) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((query + (siteKey == null ? "" : siteKey)).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return baseUrl + "?" + query + "&digest=" + hex;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the advertising id client is on the class path. */
    public static boolean isAdvertisingIdSupported() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean getMetaDataBoolean(ApplicationInfo info, String key) {
        Object value = info.metaData.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** Numbers in the manifest come as numbers; they are read as their text. */
    public static String getMetaDataString(ApplicationInfo info, String key) {
        Object value = info.metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(String tag, String method, Exception e) {
        Log.e(tag, method, e);
    }
}
