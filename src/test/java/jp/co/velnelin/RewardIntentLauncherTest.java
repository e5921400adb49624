/*
 * Drives RewardIntentLauncher.onSDKReady, which reads all its input from static fields,
 * AckSettings and AdIdStorage, and checks the Intent it starts for CARMIntent. Because the inputs
 * are static, the test sets every one of them before the call, and they stay set for whatever runs
 * later in the same process. With no context nothing starts. With the stored advertising id
 * cleared, the screen still opens but without a "dpid" extra.
 */
package jp.co.velnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import jp.co.CAReward_Ack.AckSettings;
import jp.co.CAReward_Ack.DpidInfo;
import jp.co.CAReward_Media.CARMIntent;
import jp.co.valmedex.AdvertisingIdHelper;
import jp.co.valmedex.storage.AdIdStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardIntentLauncherTest {

    @Test
    public void startsTheWallWithItsExtras() throws Exception {
        RewardIntentLauncher launcher = new RewardIntentLauncher();
        // appContext may still hold a context from earlier use; with it null, onSDKReady must
        // start nothing, checked on the application since no activity exists yet.
        RewardIntentLauncher.appContext = null;
        launcher.onSDKReady();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fills AdIdStorage from whatever the activity's preferences hold, so the later dpid check
        // compares against that stored value, whatever it is.
        AdvertisingIdHelper.updateAdvertisingIds(activity);
        RewardIntentLauncher.appContext = activity;
        RewardIntentLauncher.ackSdk = DpidInfo.create(activity, launcher);
        RewardIntentLauncher.ownerId = "owner-1";
        RewardIntentLauncher.url = "http://wall.example/index";
        RewardIntentLauncher.apiKey = "api-1";
        RewardIntentLauncher.loadingMsg = "Loading";
        RewardIntentLauncher.buttonString = "Close";
        // The colour goes in as a string without alpha digits and must come out as the int
        // Color.RED, 0xFFFF0000, so the parse supplies full opacity.
        RewardIntentLauncher.bkColor = "#ff0000";
        // Gravity goes in as a decimal string and must arrive as int 17, which is Gravity.CENTER.
        RewardIntentLauncher.buttonGravity = "17";
        RewardIntentLauncher.fromId = "from-1";
        AckSettings.current.mediaId = "m-1";
        AckSettings.current.userId = "u-1";
        AckSettings.appKey = "app-1";
        launcher.onSDKReady();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CARMIntent.class.getName(), intent.getComponent().getClassName());
        assertEquals("m-1", intent.getStringExtra("m_id"));
        assertEquals("owner-1", intent.getStringExtra("m_owner_id"));
        assertEquals("u-1", intent.getStringExtra("user_id"));
        assertEquals("http://wall.example/index", intent.getStringExtra("url"));
        assertEquals("api-1", intent.getStringExtra("api_key"));
        assertEquals("app-1", intent.getStringExtra("app_key"));
        assertEquals("Loading", intent.getStringExtra("loading_msg"));
        // No field set above names show_button, yet the extra must be present and true.
        assertTrue(intent.getBooleanExtra("show_button", false));
        assertEquals("Close", intent.getStringExtra("button_string"));
        assertEquals(Color.RED, intent.getIntExtra("bk_color", 0));
        assertEquals(17, intent.getIntExtra("button_gravity", 0));
        assertEquals("from-1", intent.getStringExtra("from_id"));
        assertEquals(AdIdStorage.getString(activity, "dpid"), intent.getStringExtra("dpid"));
        // The -1 default would reveal a missing extra; the launcher must put 0 there.
        assertEquals(0, intent.getIntExtra("deviceout", -1));

        // no advertising id: the wall opens without it
        activity.getSharedPreferences("advertising_id", 0).edit().putString("id", "").commit();
        // Clearing the preference alone leaves AdIdStorage untouched; the helper must run again so
        // the launcher sees no id.
        AdvertisingIdHelper.updateAdvertisingIds(activity);
        launcher.onSDKReady();
        // getNextStartedActivity must not be null here, or hasExtra would throw: the screen still
        // starts, only without dpid.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("dpid"));
    }
}
