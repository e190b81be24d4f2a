/*
 * Receives Tapjoy point callbacks: earned points are added to a credits count kept in the given
 * SharedPreferences and shown in the activity's credit text, while update results are only logged.
 */
package com.dorrinex.spacedogrugby;

import android.content.SharedPreferences;
import android.util.Log;

import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

public class TapJoyListener implements TapjoyEarnedPointsNotifier, TapjoyNotifier
{
	private GameActivity game;
	private SharedPreferences prefs;
	
	public TapJoyListener(GameActivity g,SharedPreferences p)
	{
		game = g;
		prefs = p;
	}
	
    public void earnedTapPoints(int amount)
    {
        Log.d("game", "Points earned : " + amount);

        SharedPreferences.Editor editor = prefs.edit();
        // A missing key counts as 0; the new total is committed synchronously before the display
        // changes.
        int cred = prefs.getInt("credits", 0);
        cred += amount;
        editor.putInt("credits", cred);
        editor.commit();

        game.creditText.setText(cred+"");
        
    }
    
  
    public void getUpdatePoints(String currencyName, int pointTotal) {
        Log.d("game", "Points updated : " + pointTotal + " " + currencyName);
    }
    
    public void getUpdatePointsFailed(String error) {
       Log.d("game", "Points updated failed : " + error);

        // do nothing here
    }
    
}
