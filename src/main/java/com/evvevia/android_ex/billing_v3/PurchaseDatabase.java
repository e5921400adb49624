/*
 * Stores the purchase state of each product in one SQLite table keyed by product id, and writes
 * the state as an encoded string. updatePurchase3 encodes the state name with Security.encode,
 * using the key from BillingMode.getSecurityKey, and inserts or overwrites the row. isPurchased
 * reads the row back and decodes it with the same key. The database is opened in the constructor
 * and stays open until close.
 */
package com.evvevia.android_ex.billing_v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 購入記録DB
 *
 */
public class PurchaseDatabase {
	private static final String TAG = "BillingDatabase";

	private static final String TABLE_NAME_PURCHASED_ITEMS = "purchased_items";

	private static final int ITEM_COLUMN_ID = 0;
	private static final int ITEM_COLUMN_STATE = 1;

	private static final String[] COLUMNS = { "_id", "state" };

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	public PurchaseDatabase(Context aContext) {
		context = aContext;
		dbHelper = new DatabaseHelper(context);
		// getReadableDatabase normally returns a database that can also be written. The replace
		// call in updatePurchasedItem3 relies on that.
		database = dbHelper.getReadableDatabase();
	}

	private void updatePurchasedItem3(String id, String stateJson) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[ITEM_COLUMN_ID], id);
		values.put(COLUMNS[ITEM_COLUMN_STATE], stateJson);

		// replace inserts a new row or overwrites the row with the same _id primary key, so
		// repeated saves keep one row per product. A failed write returns -1, and that value is
		// only logged.
		long ret = database.replace(TABLE_NAME_PURCHASED_ITEMS, null, values);
		DebugLog.logInfo(TAG, "updatePurchasedItem()" + " productId=" + id  + " state=" + stateJson  + " ret=" + ret);
	}

	public synchronized int updatePurchase3(String orderId, String productId,
			BillingConstants.PurchaseState purchaseState, long purchaseTime, String developerPayload) {
		DebugLog.logInfo(TAG, "updatePurchase()"+" productId="+productId);
		String pkg = BillingMode.getSecurityKey(context);
		String stateJson = Security.encode(purchaseState.name(), pkg);
		updatePurchasedItem3(productId, stateJson);
		// Returns 0 in every case, so callers never see whether the write succeeded.
		return 0;
	}

	public void close() {
		dbHelper.close();
	}

	public boolean isPurchased(String id) {
		boolean ret = false;

		Cursor c = database.query(TABLE_NAME_PURCHASED_ITEMS, COLUMNS,
				"_id=?", new String[] { id }, null, null, null, null);
		if (c != null) {
			DebugLog.logInfo(TAG, "queryPurchase()");
			// Only the first matching row is read; the primary key allows at most one.
			if (c.moveToNext()) {
				String _id = c.getString(ITEM_COLUMN_ID);
				String state = c.getString(ITEM_COLUMN_STATE);
				String pkg = BillingMode.getSecurityKey(context);
				// A stored value of exactly "PURCHASED" is accepted without decoding. Any other
				// value is decoded with the current security key.
				String decodeState = state.equals("PURCHASED") ? state : Security.decode(state, pkg);
				DebugLog.logInfo(TAG, "id="+_id+" state="+state+" decodeState="+decodeState+" PurchaseState="+BillingConstants.PurchaseState.PURCHASED.name());
				// If decodeState is null, equals throws, the catch swallows the exception, and ret
				// stays false.
				try {
					ret = decodeState.equals(BillingConstants.PurchaseState.PURCHASED.name());
				} catch (Exception e) {
				}
			}
			c.close();
			DebugLog.logInfo(TAG, "queryPurchase()"+" id="+id+" ret="+ret);
		}

		return ret;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context aContext) {
			super(aContext, "evvevia.db", null, 1);
		}

		private void createTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME_PURCHASED_ITEMS + "("
					+ COLUMNS[ITEM_COLUMN_ID]
					+ " TEXT PRIMARY KEY, "
					+ COLUMNS[ITEM_COLUMN_STATE]
					+ " TEXT"
					+ ")");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// On an upgrade to any version other than 1, the table is dropped and recreated, which
			// discards every stored purchase.
			if (newVersion != 1) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PURCHASED_ITEMS);
				createTable(db);
			}
		}
	}
}
