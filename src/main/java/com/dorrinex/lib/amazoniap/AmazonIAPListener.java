package com.dorrinex.lib.amazoniap;

public interface AmazonIAPListener {
	/**
	 * Called after a IAP purchased is succeeded
	 * 
	 * @param productId The Amazon product id
	 */
	public void onPurchaseStatePurchased(String productId);
	
	/**
	 * Called if the user tries to purchase an item that is already owned
	 */
	public void onPurchaseStateAlreadyOwned();
	
	/**
	 * Called when the purchase fails
	 */
	public void onPurchaseStateFailed();
}
