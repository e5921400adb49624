// Stand-in for the CAReward ack SDK's settings: the current media and user ids, and the app key.
package jp.co.CAReward_Ack;

public class AckSettings {

    public static AckSettings current = new AckSettings();

    public static String appKey = null;

    public String mediaId = null;

    public String userId = null;
}
