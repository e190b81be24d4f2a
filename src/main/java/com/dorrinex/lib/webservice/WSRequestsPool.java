/*
 * A static pool of WSRequest objects, with every method synchronized on the class. initialize must
 * run first to create poolSize requests with ids 0 to poolSize-1. getWSRequest hands out the
 * oldest free one and grows the pool when empty, and disposeWSRequest clears a request and puts it
 * back at the end.
 */
package com.dorrinex.lib.webservice;

import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.util.ArrayList;
import java.util.List;

public class WSRequestsPool {
	private static List<WSRequest> _POOL;
	private static WSRequest _CURRENT;
	private static int _MAX_VALUE;
	private static int _GROWTH_VALUE;
	
	public static synchronized void initialize(int poolSize, int growthValue){
		_MAX_VALUE = poolSize;
		_GROWTH_VALUE = growthValue;
		_POOL = new ArrayList<WSRequest>(_MAX_VALUE);
		for(int i = 0; i < _MAX_VALUE; i++){
			if(WebserviceConsts.debug()) Log.i(DorrinexWebservice.TAG, "Pool Init - ADD " + i + " at " + i);
			_POOL.add(new WSRequest(i));
		}
	}
	public static synchronized WSRequest getWSRequest(){
		if(_POOL.size() <= 0){
			// For example, after initialize(5, 5) a sixth get adds ids 5 to 9 and sets _MAX_VALUE
			// to 10; growthValue must be positive for the retry to find a request.
			int index = _MAX_VALUE;
			_MAX_VALUE+=_GROWTH_VALUE;
			for(;index < _MAX_VALUE; index++){
				if(WebserviceConsts.debug()) Log.i(DorrinexWebservice.TAG, "Pool Get - ADD " + index);
				_POOL.add(new WSRequest(index));
			}
			return getWSRequest();
		}else{
			_CURRENT = _POOL.remove(0);
			if(WebserviceConsts.debug()) Log.i(DorrinexWebservice.TAG, "Pool Get - GET " + _CURRENT.getRequestId());
			return _CURRENT;
		}
	}
	public static synchronized void disposeWSRequest(WSRequest disposedRequest){
		if(WebserviceConsts.debug()) Log.i(DorrinexWebservice.TAG, "Pool Dispose - ADD " + disposedRequest.getRequestId());
		disposedRequest.dispose();
		_POOL.add(disposedRequest);
	}
}
