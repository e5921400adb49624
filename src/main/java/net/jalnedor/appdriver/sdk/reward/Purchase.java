/*
 * Ad types handed to AdBase; ClickAd uses REWARD_CLICK_C and IndexAd uses REWARD_INDEX_I.
 */
package net.jalnedor.appdriver.sdk.reward;

/**
 * 
 * 		リクエストタイプ（広告の種類）
 *
 */
public enum Purchase {
	REWARD_INDEX_I, REWARD_CLICK_C, REWARD_RETRIEVE_R, REWARD_CROSSWALL_XI, REWARD_INTERSTATIAL_SI
}
