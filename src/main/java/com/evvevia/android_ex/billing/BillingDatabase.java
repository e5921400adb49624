package com.evvevia.android_ex.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.evvevia.android_ex.billing.Consts.PurchaseState;
import com.evvevia.android_ex.billing_v3.Security;

/**
 * Stores the encoded purchase state of items in the purchased_items table.
 */
public class BillingDatabase {
	
	/** Columns for query database */
    private static final String[] PROJECTION_COLUMNS = new String[] {
    	"_id",
    	"state"
    };
    
	private Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	
	/**
	 * Constructor for BillingDatabase.<br>
	 * Will do auto open database from database helper
	 * 
	 * @param context The context
	 */
	public BillingDatabase(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(context);
		// The database is opened once here and held until close(). Every method uses this one
		// handle.
		database = dbHelper.getReadableDatabase();
	}
	
    /**
     * Inserts or replaces the state of an item in the database.
     *
     * @param productId product id
     * @param state encoded state of purchase
     */
	private void updatePurchasedItem2(String productId, String state) {
        ContentValues values = new ContentValues();
        values.put("_id", productId);
        values.put("state", state);
        // replace inserts or overwrites by the _id primary key, so each product has at most one
        // row. A -1 result on failure is only logged.
        final long ret = database.replace("purchased_items", null, values); 
        BillingLog.logInfo("BillingDatabase", "updatePurchasedItem()"
                + " productId=" + productId
                + " state=" + state
                + " ret=" + ret);
    }

    /**
     * Updates the state of a previously requested purchase in the
     * database.
     * 
     * @param orderId The order id
     * @param productId The product id
     * @param purchaseState The purchase state
     * @param purchaseTime The purchase time
     * @param developerPayload The developer payload
     * @return always 0
     */
    public synchronized int updatePurchase2(String orderId, String productId, PurchaseState purchaseState, long purchaseTime, String developerPayload) {
    	// Only productId and the state encoded with the device's ANDROID_ID are stored. orderId,
    	// purchaseTime and developerPayload are not kept.
    	BillingLog.logInfo("BillingDatabase", "updatePurchase() productId=" + productId);
        // Store the purchase state encoded with the device's android id
    	updatePurchasedItem2(productId, Security.encode(purchaseState.
    			name(), Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID)));
    	// Callers cannot tell success from failure by this value.
    	return 0;
    }
    
    /**
     * Close database helper
     */
    public void close() {
    	dbHelper.close();
    }

    /**
     * Deletes the state of a previously requested purchase in the
     * database.
     * 
     * @param productId The product id
     */
    public void deletePurchase2(String productId) {
        // Deleting a product that has no row is not an error; ret is then 0.
        int ret = database.delete("purchased_items", "_id=?", new String[] { productId });
        BillingLog.logInfo("BillingDatabase", "deletePurchase()" 
                + " productId=" + productId
                + " ret=" + ret);
    }
    
    /**
     * Query to check database have selected productID.
     *
     * @param productId Product id
     * @return the result for checking.
     */
    public boolean queryPurchase2(String productId) { 	
    	boolean ret = false;
    	// _id is the primary key, so at most one row matches.
    	Cursor cursor = database.query("purchased_items", PROJECTION_COLUMNS, "_id=?", new String[] { productId }, null, null, null, null);
    	if (cursor != null) {
	        BillingLog.logInfo("BillingDatabase", "queryPurchase()");
	        if (cursor.moveToNext()) {
	            String id = cursor.getString(0);
	            String tmp = cursor.getString(1);
	            // This must use the same ANDROID_ID key that updatePurchase2 encodes with. The two
	            // calls have to stay in step.
	            String state = Security.decode(tmp, Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));
	            BillingLog.logInfo("BillingDatabase", "id=" + id 
	            							+ " state=" + tmp
	            							+ " decodeState=" + state
	            							+ " PurchaseState=" + PurchaseState.PURCHASED.name());
	            // Only an exact match with "PURCHASED" counts. Any other decoded state, a missing
	            // row or a null cursor gives false.
	            if(state.equals(PurchaseState.PURCHASED.name())) {
	            	ret = true;
	            } else {
	            	ret = false;
	            }
	        } else {
	        	ret = false;
	        }
	        cursor.close();
	    	BillingLog.logInfo("BillingDatabase", "queryPurchase()" 
                    + " id=" + productId
                    + " ret=" + ret);
    	}
		return ret;
	}
    
    /**
     * Database helper is class to inherit from SQLiteOpenHelper.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The database file is evvevia.db at schema version 1. Raising the version runs
            // onUpgrade.
            super(context, "evvevia.db", null, 1);
        }
        
        private void createTable(SQLiteDatabase db) {
        	 // _id holds the product id, and state holds the encoded purchase state string.
        	 db.execSQL("CREATE TABLE purchased_items(_id TEXT PRIMARY KEY, state TEXT)");
		}

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			if (newVersion != 1) {
				database.execSQL("DROP TABLE IF EXISTS purchased_items");
				createTable(database);
			}			
		}
    }
}
