/*
 * Trims the body, so "1" followed by a line break still counts as available, and persists the new
 * state through save.
 */
package net.jalnedor.appdriver.sdk.reward;

/**
 * 
 * 		疎通確認（サーバの応答 "1" で利用可、それ以外は利用不可。通信失敗時は前の状態のまま）
 *
 */
final class PingTask extends SdkTask {

	PingTask() {
		super(null);
	}

	@Override
	public final void run() {
		final String body = new AdRequestTask(context, new RequestParams("ping")).execute();
		if (body != null) {
			final ConfigManager config = ConfigManager.getInstance(context);
			config.setServerAvailable("1".equals(body.trim()));
			config.save();
		}
	}
}
