/*
 * Lists the market names that RewardConfig accepts, in any letter case, from the MARKET manifest
 * entry.
 */
package unnamed;

public enum Market {
	DOCOMO, SOFTBANK, AU, GOOGLE
}
