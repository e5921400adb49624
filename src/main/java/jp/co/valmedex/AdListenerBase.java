/*
 * Holds the OnReadyListener callback that RewardIntentLauncher implements to start the reward
 * screen.
 */
package jp.co.valmedex;

public class AdListenerBase extends BaseComponent {

    public interface OnReadyListener {

        void onSDKReady();
    }
}
