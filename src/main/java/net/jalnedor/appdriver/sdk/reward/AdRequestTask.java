/*
 * Sends one GET built by RequestParams.toUrl and returns the whole body as UTF-8 text. It returns
 * null when the URL cannot be built, the connection fails or the status is not 200. For the
 * "campaign" path the body is also saved as the campaign ids before it is returned. The call
 * blocks the calling thread for up to the timeouts.
 */
package net.jalnedor.appdriver.sdk.reward;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 		広告サーバへのリクエスト送信（キャンペーン応答はIDを保存する）
 *
 */
final class AdRequestTask {

	private final Context context;

	private final RequestParams params;

	AdRequestTask(Context context, RequestParams params) {
		this.context = context;
		this.params = params;
	}

	/**
	 * 送信処理
	 * @return 応答本文（失敗時 null）
	 */
	final String execute() {
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(params.toUrl(context)).openConnection();
			// 10 seconds each for connecting and for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w("appdriver-log", params.path + " request answered " + conn.getResponseCode());
					return null;
				}
				final InputStream in = conn.getInputStream();
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buf = new byte[1024];
				int n;
				// Copies the body in 1024-byte chunks until read reports the end.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				final String body = out.toString("UTF-8");
				if ("campaign".equals(params.path)) {
					new CampaignIds(context).save(body);
				}
				return body;
			} finally {
				// Runs on every path inside, the non-200 return included.
				conn.disconnect();
			}
		} catch (AppDriverException ae) {
			Log.e("appdriver-log", params.path + " request not built", ae);
		} catch (IOException e) {
			Log.e("appdriver-log", params.path + " request failed", e);
		}
		return null;
	}
}
