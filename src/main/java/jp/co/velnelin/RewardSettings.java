/*
 * Adds a static key and tag list to the reward configuration; hasKey tells whether a key has been
 * set.
 */
package jp.co.velnelin;

/**
 * Settings for reward
 */
public class RewardSettings extends RewardConfig {

    protected static String key = null;

    protected static String[] tags = null;

    public static String getKey() {
        return key;
    }

    public static boolean hasKey() {
        return (key != null);
    }
}
