/*
 * Handles billing callbacks by posting each reaction to the UI thread with runOnUiThread. Request
 * responses, cancellations and unsupported billing only show a toast. A purchased item adds its
 * pack's credits to the stored total, and a refund lowers the stored purchase count. Both counters
 * sit under the same preference keys that AmazonListener uses. A purchase also pushes the new
 * total to GameActivity so its display updates.
 */
package com.dorrinex.spacedogrugby;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorrinex.lib.billing.DorrinexBillingListener;

public class BillingListener implements DorrinexBillingListener {
	
	private GameActivity activity;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private int cred=0;
	private int nbAchats=0;
	
	/**
	 * Both counters are read once here, and only credits is read again before each purchase.
	 */
	public BillingListener(GameActivity a) {
		activity = a;		
		prefs = activity.getSharedPreferences("ListeVariables", Context.MODE_PRIVATE);
		editor = prefs.edit();
		cred = prefs.getInt("credits",0);
		nbAchats = prefs.getInt("nbAchats", 0);
	}

	public void onBillingSupported(Boolean supported) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException.
		if (!supported) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "Achat non-supporté", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void onPurchaseResponseSuccess() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Demande d'achat acceptée", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void onPurchaseResponseCanceled() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Demande d'achat annulée", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void onPurchaseResponseFailed() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Demande d'achat échouée", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void onPurchaseStatePurchased(final String itemId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The pack amounts are pack_6 3000, pack_5 800, pack_4 300, pack_3 140, pack_2 60
				// and pack_1 25. Example: 50 stored plus pack_2 saves 110.
				cred = prefs.getInt("credits",0);
				Toast.makeText(activity, "Objet "+itemId+ " acheté", Toast.LENGTH_SHORT).show();
				if(itemId.equals("pack_6")) {
					cred+=3000;
					editor.putInt("credits",cred);
				}
				else if(itemId.equals("pack_5")) {
					cred+=800;
					editor.putInt("credits",cred);
				}
				else if(itemId.equals("pack_4")) {
					cred+=300;
					editor.putInt("credits",cred);
				}
				else if(itemId.equals("pack_3")) {
					cred+=140;
					editor.putInt("credits",cred);
				}
				else if(itemId.equals("pack_2")) {
					cred+=60;
					editor.putInt("credits",cred);
				}
				else if(itemId.equals("pack_1")) {
					cred+=25;
					editor.putInt("credits",cred);
				}
				// This is counted even when the id matches no pack, which leaves credits
				// unchanged.
				nbAchats+=1;
				editor.putInt("nbAchats", nbAchats);
				editor.commit();
				activity.setCredits(cred);
				activity.majAffichageCredits();
			}
		});
	}
	
	public void onPurchaseStateCanceled(final String itemId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Achat de l'objet " + itemId + " annulé", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void onPurchaseStateRefunded(final String itemId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "Objet " + itemId + " remboursé", Toast.LENGTH_SHORT).show();
				// Only the purchase count goes down, and any credits granted for the item stay.
				nbAchats-=1;
				editor.putInt("nbAchats", nbAchats);
				editor.commit();
			}
		});
	}

}
