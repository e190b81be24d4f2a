/*
 * Keeps a history of purchases, one row per order id, in table history of purchase.db. Writing
 * uses replace, so a repeated order id overwrites its earlier row, for example when a purchase
 * later turns to REFUNDED.
 */
package com.dorrinex.lib.billing.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrinex.lib.util.Consts.PurchaseState;

/**
 * Historique des achats vérifiés.
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASE_HISTORY_TABLE_NAME = "history";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		// The database is opened, and created through onCreate on first use, in the constructor;
		// callers must call close when done.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * The lock is on this instance only, and ResponseHandler opens a new instance for every
	 * purchase.
	 */
	public synchronized void insertOrder(String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		// The state is stored as its ordinal: PURCHASED 0, CANCELED 1, REFUNDED 2.
		values.put("state", state.ordinal());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		mDb.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + " (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, purchaseTime INTEGER, developerPayload TEXT)");
		}

		/**
		 * Empty, because the version has stayed 1 and the schema has never changed.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
