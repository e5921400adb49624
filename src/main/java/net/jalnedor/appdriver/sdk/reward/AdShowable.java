/*
 * isValid reports whether the ad has the parameters it needs; show opens it in the given activity
 * and may throw AppDriverException.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.app.Activity;

/**
 * 
 * 		RewardActivity で表示できる広告
 *
 */
public interface AdShowable {

	boolean isValid();

	void show(Activity activity) throws AppDriverException;
}
