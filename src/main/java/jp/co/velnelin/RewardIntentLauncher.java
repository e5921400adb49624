/*
 * Starts the CARMIntent reward activity once the SDK reports ready. It copies into Intent extras
 * the media and user IDs from AckSettings, the static settings inherited through RewardSettings
 * and RewardConfig, and the DPID data from ackSdk. appContext and ackSdk are static and must be
 * set before onSDKReady runs.
 */
package jp.co.velnelin;

import android.content.Context;
import android.content.Intent;

import jp.co.CAReward_Ack.AckSettings;
import jp.co.CAReward_Ack.DpidInfo;
import jp.co.CAReward_Media.CARMIntent;
import jp.co.valmedex.AdListenerBase.OnReadyListener;
import jp.co.alvanex.Logger;

/**
 * Intent Launcher
 */
public class RewardIntentLauncher extends RewardSettings implements OnReadyListener {

    protected static DpidInfo ackSdk = null;

    protected static Context appContext = null;

    /**
     * Start reward
     *
     * @see CARMIntent
     */
    @Override
    public void onSDKReady() {
        Logger.traceClass(RewardIntentLauncher.class, "onSDKReady", "begin.");
        // Without a context no Intent can be built, so the call logs an error and does nothing
        // more.
        if (appContext == null) {
            Logger.logError(RewardIntentLauncher.class, "onSDKReady", "context is null.");
            return;
        }
        Intent intent = new Intent(appContext, CARMIntent.class);
        intent.putExtra("m_id", AckSettings.current.mediaId);
        intent.putExtra("m_owner_id", ownerId);
        intent.putExtra("user_id", AckSettings.current.userId);
        intent.putExtra("url", url);
        intent.putExtra("api_key", apiKey);
        intent.putExtra("app_key", AckSettings.appKey);
        // Optional settings are added only when set, so the activity sees a missing extra rather
        // than a null one.
        if (loadingMsg != null) {
            intent.putExtra("loading_msg", loadingMsg);
        }
        if (buttonString != null) {
            // A button string both turns the button on and supplies its label.
            intent.putExtra("show_button", true);
            intent.putExtra("button_string", buttonString);
        }
        if (bkColor != null) {
            intent.putExtra("bk_color", parseBkColor());
        }
        if (buttonGravity != null) {
            intent.putExtra("button_gravity", parseButtonGravity());
        }
        // DPID設定
        if (ackSdk.getDpidState() == 1) {
            // DPID and device-out values are sent only when ackSdk reports state 1.
            intent.putExtra("dpid", ackSdk.getDpid());
            intent.putExtra("deviceout", ackSdk.getDeviceOut());
        }
        intent.putExtra("from_id", fromId);
        appContext.startActivity(intent);
    }
}
