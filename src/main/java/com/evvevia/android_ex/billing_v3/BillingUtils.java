/*
 * Lets outside code start a purchase: it logs the item id and passes it to
 * BillingMode.openBilling.
 */
package com.evvevia.android_ex.billing_v3;

/**
 * 外部から課金処理を呼び出す
 */
public class BillingUtils {

	public static void openBilling(String item_id)
	{
		DebugLog.logDebug("BillingUtils", "openBilling() item_id=" + item_id);
		
		BillingMode.openBilling(item_id);
	}
}
