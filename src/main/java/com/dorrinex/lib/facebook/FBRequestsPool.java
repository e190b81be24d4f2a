/*
 * Keeps a free list of FBRequest objects in static state, with every method synchronized on the
 * class. initialize must run first, because it creates the list and fills it with requests
 * numbered 0 to maxPoolsize-1. getFBRequest takes from the front of the list and grows it when it
 * is empty, and disposeFBRequest clears a request and appends it to the back.
 */
package com.dorrinex.lib.facebook;

import android.util.Log;

import com.dorrinex.lib.util.FacebookConsts;

import java.util.ArrayList;
import java.util.List;

public class FBRequestsPool {
	
	private static int _MAX_VALUE;
	private static int _GROWTH_VALUE;
	
	private static List<FBRequest> _POOL;
	private static FBRequest _CURRENT;
	
	public static synchronized void initialize(int maxPoolsize, int growthValue) {
		
		_MAX_VALUE = maxPoolsize;
		_GROWTH_VALUE = growthValue;
		
		_POOL = new ArrayList<FBRequest>(_MAX_VALUE);
		
		for (int i = 0; i < _MAX_VALUE; i++) {
			
			if (FacebookConsts.debug()) {
				Log.i(DorrinexFacebook.TAG, "Pool Init - ADD " + i + " at " + i);
			}
			
			_POOL.add(new FBRequest(i));
		}
	}
	
	public static synchronized FBRequest getFBRequest() {
		
		if (_POOL.size() <= 0) {
			
			// New ids continue from _MAX_VALUE, so they stay unique. Example with initialize(1,
			// 1): the first empty get adds id 1 and raises _MAX_VALUE to 2, and the next growth
			// adds id 2.
			for (int i = _MAX_VALUE; i < _MAX_VALUE + _GROWTH_VALUE; i++) {
				
				if (FacebookConsts.debug()) {
					Log.i(DorrinexFacebook.TAG, "Pool Get - ADD " + i);
				}
				
				_POOL.add(new FBRequest(i));
			}
			
			_MAX_VALUE+= _GROWTH_VALUE;
			
			// Now that the list has entries, the recursive call takes the normal removal path
			// below.
			return getFBRequest();
		}
		
		_CURRENT = _POOL.remove(0);
		
		if (FacebookConsts.debug()) {
			Log.i(DorrinexFacebook.TAG, "Pool Get - GET " + _CURRENT.getRequestId());
		}
		
		return _CURRENT;
	}

	public static synchronized void disposeFBRequest(FBRequest disposedRequest) {
		
		if (FacebookConsts.debug()) {
			Log.i(DorrinexFacebook.TAG, "Pool Dispose - ADD " + disposedRequest.getRequestId());
		}
		
		disposedRequest.dispose();
		
		// Appending at the end means released requests are reused oldest-first.
		_POOL.add(disposedRequest);
	}
	
}
