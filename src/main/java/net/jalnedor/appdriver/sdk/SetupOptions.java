/*
 * Public option fields set by the caller, defaulting to mode 0 and null parameters.
 */
package net.jalnedor.appdriver.sdk;

/**
 * 
 * 		セットアップオプション
 *
 */
public final class SetupOptions {

	/**実行モード（1: 疎通確認, 2: 計測, 3: 両方, 0: なし）*/
	public int mode = 0;

	/**追加パラメータ "名前=値"（広告サーバへのリクエストに付ける）*/
	public String firstExtraParam = null;

	/**
	 * Same "name=value" form as firstExtraParam.
	 */
	public String secondExtraParam = null;

	public String thirdExtraParam = null;
}
