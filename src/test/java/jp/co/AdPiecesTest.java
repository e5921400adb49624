/*
 * Checks three helpers under Robolectric on the test application context. AesCrypto must
 * round-trip a URL-like string and reject empty input. RootChecker must report a rooted device
 * only once a certain package is installed. AdvertisingIdHelper must copy the device's advertising
 * id and flags from the "advertising_id" preferences into AdIdStorage, and clear them when the id
 * becomes empty.
 */
package jp.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import jp.co.dorvevan.AesCrypto;
import jp.co.dorvevan.RootChecker;
import jp.co.valmedex.AdvertisingIdHelper;
import jp.co.valmedex.storage.AdIdStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPiecesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesRoundTripAndEmptyInput() throws Exception {
        // The text mixes '?', '/', '+' and '&', which have special meaning in URLs and in Base64,
        // so the round trip shows that encryptUrl output goes back through plain decrypt
        // unchanged.
        String text = "user_id=12345&point=300&ts=1700000000?/+";
        String sealed = AesCrypto.encryptUrl(text);
        assertNotEquals(text, sealed);
        assertEquals(text, AesCrypto.decrypt(sealed));
        // fail() throws AssertionError, an Error rather than an Exception, so the catch below
        // cannot swallow it; only a thrown Exception whose message mentions "empty" passes.
        try {
            AesCrypto.encrypt("");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("empty"));
        }
    }

    @Test
    public void rootChecks() {
        // The same checker is asked before and after the install and must change its answer, so
        // isRooted consults the package manager on each call rather than once at construction.
        RootChecker checker = new RootChecker(context);
        assertFalse(checker.isRooted());
        PackageInfo su = new PackageInfo();
        su.packageName = "com.noshufou.android.su";
        su.applicationInfo = new ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        // The shadow package manager makes the package visible to later package queries;
        // applicationInfo carries the same package name as the PackageInfo.
        shadowOf(context.getPackageManager()).installPackage(su);
        assertTrue(checker.isRooted());
        // no su in the Android system folders of the host
        assertFalse(unnamed.RootChecker.isDeviceRooted());
    }

    @Test
    public void advertisingIdsStoredAndRemoved() throws Exception {
        // commit writes synchronously, so the helper reads the new "id" and "limit_ad_tracking"
        // values on its very next call.
        SharedPreferences device = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        device.edit().putString("id", "ad-1").putBoolean("limit_ad_tracking", true).commit();
        // With an id present the update reports true and fills AdIdStorage with the id under
        // "dpid" and true under both "output" and "idfa-enabled".
        assertTrue(AdvertisingIdHelper.updateAdvertisingIds(context));
        assertEquals("ad-1", AdIdStorage.getString(context, "dpid"));
        assertTrue(AdIdStorage.getBoolean(context, "output"));
        assertTrue(AdIdStorage.getBoolean(context, "idfa-enabled"));

        device.edit().putString("id", "").commit(); // the user deleted the id
        // An empty id counts as none: the update reports false and removes the stored values, so
        // getString gives null and both boolean reads give false.
        assertFalse(AdvertisingIdHelper.updateAdvertisingIds(context));
        assertNull(AdIdStorage.getString(context, "dpid"));
        assertFalse(AdIdStorage.getBoolean(context, "output"));
        assertFalse(AdIdStorage.getBoolean(context, "idfa-enabled"));
    }
}
