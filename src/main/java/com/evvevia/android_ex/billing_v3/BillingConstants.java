/*
 * Holds the purchase states that are saved per item, and a shared static timeout that starts at
 * -1.
 */
package com.evvevia.android_ex.billing_v3;

/**
 * 3.x定数クラス
 */
public class BillingConstants {

    /** アイテム購入状態の定義 */
    public enum PurchaseState {
        PURCHASED, /* 購入 */
        CANCELED, /* キャンセル */
        REFUNDED; /* 返金 */
    }

    public static long timeout = -1;
}
