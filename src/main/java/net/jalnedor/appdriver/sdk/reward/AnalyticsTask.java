/*
 * Runs only while Inventory holds a click_id. It sends that id with the stored identifier, user
 * and advertisement to the "analytics" path, where null values are left out by RequestParams.put.
 * The click_id is removed only after a non-null answer, so a failed send is tried again on a later
 * run.
 */
package net.jalnedor.appdriver.sdk.reward;

/**
 * 
 * 		計測（起動時のクリック情報をサーバへ送る。送信できたら消す）
 *
 */
final class AnalyticsTask extends SdkTask {

	AnalyticsTask() {
		super(null);
	}

	@Override
	public final void run() {
		final Inventory inv = new Inventory(context);
		final String clickId = inv.get("click_id");
		if (clickId == null) {
			return;
		}
		final RequestParams params = new RequestParams("analytics")
				.put("click_id", clickId)
				.put("cookie_identifier", inv.get("identifier"))
				.put("user", inv.get("user"))
				.put("advertisement", inv.get("advertisement"));
		if (new AdRequestTask(context, params).execute() != null) {
			inv.remove("click_id");
		}
	}
}
