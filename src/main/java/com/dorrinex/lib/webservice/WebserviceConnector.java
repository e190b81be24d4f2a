package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrinex.lib.util.NetworkState;
import com.dorrinex.lib.util.NetworkState.NetworkType;
import com.dorrinex.lib.util.WebserviceConsts;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebserviceConnector is the class interface of the webservice.
 * 
 */
public class WebserviceConnector {

	/**
	 * These are static, so every instance shares them. Each constructor call replaces the app id
	 * and key, and the token set by the handshake is what all later requests are given.
	 */
	private static String _APP_ID = "";
	private static String _API_KEY = "";
	private static String _TOKEN = "";

	private WSRequest _idleRequest;

	private Activity _activity;
	private List<WSRequest> _idleRequests;

	private WSRequestStorage _storage;

	private SchemeRegistry _scheme;
	private ClientConnectionManager _connManager;
	private HttpClient _hc;
	private HttpPost _post;
	private HttpResponse _rp;

	private int _connections_attempts;
	private boolean _connecting;
	private boolean _isConnected;

	/**
	 * Constructor of WebserviceConnector
	 * 
	 * @param act
	 *            : the current activity
	 * @param appid
	 *            : the application id
	 * @param apikey
	 *            : the application key
	 */
	public WebserviceConnector(Activity act, String appid, String apikey) {
		this._activity = act;
		_APP_ID = appid;
		_API_KEY = apikey;

		_scheme = new SchemeRegistry();
		_scheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		_scheme.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		_connManager = new ThreadSafeClientConnManager( new BasicHttpParams(), _scheme );
		_hc = new DefaultHttpClient(_connManager, new BasicHttpParams());
		// The 5000 ms limits apply to opening the socket, waiting for data, and waiting for a free
		// pooled connection.
		_hc.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		_hc.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		_hc.getParams().setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 5000L);

		WSRequestsPool.initialize(1, 1);

		this._idleRequests = new ArrayList<WSRequest>();
		this._storage = new WSRequestStorage(_activity, _APP_ID);
		this._connections_attempts = 0;
		this._connecting = false;
		this._isConnected = false;
	}

	/**
	 * In charge of sending WS requests to the server
	 * 
	 * @param function : the function uri of the webservice
	 * @param args : the arguments for the webservice
	 * @param storable : if the request can be store in case of there is no connection 
	 * @param cb : IWSCallback implementation for getting the result of the request.
	 */
	public synchronized void request(String function, JSONArray args, boolean storable, IWSCallback cb) {
		if(WebserviceConsts.debug()) {
			Log.d("DorrinexWS", "Dorrinex Webservice Request START - function: " + function + ", args: " + args.toString() );
		}
		
		WSRequest req = WSRequestsPool.getWSRequest();
		req.initialize(this, this._hc, function, args, _TOKEN, storable, cb);

		NetworkType net_type = NetworkState.getNetworkType(this._activity);
		// Only 3G or Wi-Fi counts as online. Otherwise the request is stored and returned to the
		// pool, and its callback is not run now.
		if( net_type != NetworkType.TYPE_3G && net_type != NetworkType.TYPE_WIFI ) {
			this._storage.saveRequest(req);
			WSRequestsPool.disposeWSRequest(req);
			
			// Dropping the pool and clearing _isConnected forces a new handshake on the next
			// online request.
			if(_isConnected)
				this._connManager.shutdown();
			
			_isConnected = false;
		}
		else if(!this._isConnected) {
			// The request waits here until the handshake succeeds. If a handshake is already
			// running, connection() does nothing.
			this._idleRequests.add(req);
			this.connection();
		}
		else {
			if(WebserviceConsts.debug())
				Log.d("DorrinexWS", "Dorrinex Webservice Request RUN - id: " + req.getRequestId());
			
			new Thread(req).start();
		}
	}

	/**
	 * Used to check the connection to the server
	 */
	private synchronized void connection() {
		// Without this guard, a request made during a handshake would start a second handshake
		// thread.
		if(!this._connecting) {
			if(WebserviceConsts.debug())
				Log.d("DorrinexWS", "Dorrinex Webservice Connection START - attempt : " + this._connections_attempts);
			
			this._connecting = true;
			this._connections_attempts++;

			// Each attempt discards the old pool and builds a fresh client with the same 5000 ms
			// timeouts.
			_connManager.shutdown();
			_connManager = new ThreadSafeClientConnManager( new BasicHttpParams(), _scheme );
			_hc = new DefaultHttpClient(this._connManager, new BasicHttpParams());
			_hc.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			_hc.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			_hc.getParams().setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 5000L);

			new Thread(new Runnable() {
				public void run() {
					try {
						if(WebserviceConsts.debug())
							Log.d("DorrinexWS", "BASE_URI: " + WebserviceConsts.baseURI());

						// The handshake has two steps. This call exchanges the app id and key for
						// a token, and authentication() then registers the device with that token.
						// _connecting stays true until one of them ends in onConnectionSuccess or
						// onConnectionError.
						_post = new HttpPost(WebserviceConsts.baseURI() + "authapplication/" + "appid/" + _APP_ID + "/" + "apikey/" + _API_KEY);
						_rp = _hc.execute(_post);

						int status = _rp.getStatusLine().getStatusCode();
						if (status == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(_rp.getEntity());
							try {
								JSONObject json = new JSONObject(result);
								_TOKEN = json.getString("token");

								if(WebserviceConsts.debug())
									Log.d("DorrinexWS", "access token received");

								authentication();
							}
							catch (JSONException e) {
								if( e != null && e.getMessage() != null )
									Log.e("DorrinexWS", e.getMessage());
								
								onConnectionError("Dorrinex Webservice Connection Error : " + e.getMessage());
							}
						}
						else onConnectionError("Dorrinex Webservice Connection Status Error : " + status);
					}
					catch (IOException e) {
						if( e != null && e.getMessage() != null )
							Log.e("DorrinexWS", e.getMessage());
						
						onConnectionError("Dorrinex Webservice Connection Error : " + e.getMessage());
					}
				}
			}).start();
		}
	}

	/**
	 * used to connect the device to the application
	 */
	private void authentication() {
		if(WebserviceConsts.debug())
			Log.d("DorrinexWS", "Dorrinex Webservice Authentication START" );
		
		new Thread(new Runnable() {
			public void run() {
				TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
				if(WebserviceConsts.debug())
					Log.d("DorrinexWS", "DeviceId: " + tm.getDeviceId());
				
				try {
					URL url = new URL(WebserviceConsts.baseURI() + "authuser/" + "token/" + _TOKEN + "/network/android/" + "nid/" + tm.getDeviceId());
					// The multi-argument URI constructor quotes characters that are not legal in a
					// path, such as those that may come from the device id. The single-string
					// constructor would reject them.
					URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);

					// This reuses the HttpPost from the first step and only changes its target.
					_post.setURI(uri);
					_rp = _hc.execute(_post);

					int status = _rp.getStatusLine().getStatusCode();
					// The body is consumed, even on error, so the connection goes back to the
					// pooled manager. The status is read first.
					EntityUtils.consume(_rp.getEntity());

					if (status == HttpStatus.SC_OK)
						onConnectionSuccess();
					else
						onConnectionError("Dorrinex Webservice Connection Status Error : " + status);

				}
				catch( Exception e ) {
					if( e != null && e.getMessage() != null )
						Log.e("DorrinexWS", e.getMessage());
					
					onConnectionError("Dorrinex Webservice Connection Error : " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Used to proceed a waiting request, or else a previously saved one
	 */
	private synchronized void proceedSavedRequest() {
		//check if some requests have been waiting
		if( this._idleRequests.size() > 0 ) {
			this._idleRequest = this._idleRequests.remove(0);
			// This re-enters request() on the same monitor, which builds a new pooled request.
			// That is why the old one is disposed right after.
			this.request( this._idleRequest.getFunction(), this._idleRequest.getArgs(), 
					this._idleRequest.isStorable(), this._idleRequest.getCallback() );

			WSRequestsPool.disposeWSRequest(this._idleRequest);
			this._idleRequest = null;
		}
		else {
			//load the request from the storage
			String[] datas = this._storage.loadRequest();
			if( datas != null ) {
				try {
					// Replayed stored requests are always storable and have no callback, so no
					// caller hears about their result.
					this.request( datas[0], new JSONArray(datas[1]), true, null );
				}
				catch (JSONException e) {
					Log.e("DorrinexWS", e.getMessage());
				}
			}
		}
	}

	/**
	 * onConnectionSuccess called when the device has connected to the application
	 */
	private synchronized void onConnectionSuccess() {
		if(WebserviceConsts.debug())
			Log.d("DorrinexWS", "Dorrinex Webservice Connection SUCCESS");
		
		this._isConnected = true;
		this._connecting = false;
		this._connections_attempts = 0;

		//check if some requests have been waiting
		if( this._idleRequests.size() > 0 ) {
			// Only one waiting request is started here. The rest run one after another, because
			// each finished request calls proceedSavedRequest().
			this._idleRequest = this._idleRequests.remove(0);
			this.request( this._idleRequest.getFunction(), this._idleRequest.getArgs(), 
					this._idleRequest.isStorable(), this._idleRequest.getCallback() );

			WSRequestsPool.disposeWSRequest(this._idleRequest);
			this._idleRequest = null;
		}
		else this.proceedSavedRequest();
	}

	/**
	 * onConnectionError called in case of there is an error in the connection
	 * 
	 * @param message: message describing the error
	 */
	private synchronized void onConnectionError(String message) {		
		if(WebserviceConsts.debug())
			Log.d("DorrinexWS", "Dorrinex Webservice Connection ERROR" );
		
		this._connecting = false;

		// Retries start at once, with no delay. The attempt count goes up in connection(), so at
		// most MAX_CONNECTIONS_TRIES handshakes run before the queue is stored.
		if( this._connections_attempts < WebserviceConsts.MAX_CONNECTIONS_TRIES )
			this.connection();
		else {
			// After the last attempt, the counter is reset, and every waiting request is saved to
			// storage instead of being answered.
			this._connections_attempts = 0;
			// the waiting requests are stored, to be sent once connected
			while( this._idleRequests.size() > 0 )
				this.onRequestConnectionError(this._idleRequests.remove(0));
		}
	}

	/**
	 * onRequestSuccess called when a request succeed
	 * 
	 * @param req : the successful request
	 */
	public void onRequestSuccess(WSRequest req) {
		if(WebserviceConsts.debug()) {
			Log.d("DorrinexWS", "Dorrinex Webservice Request SUCCESS - requestId: " + req.getRequestId());
			Log.d("DorrinexWS", "response: " + req.getResponse());
		}
		
		req.runCallback(true);
		WSRequestsPool.disposeWSRequest(req);

		// Each finished request starts the next waiting one, or else one loaded from storage.
		this.proceedSavedRequest();
	}

	/**
	 * onRequestConnectionError called in case of the device lose the connection with the server 
	 * 
	 * @param req : the failed request
	 */
	public void onRequestConnectionError(WSRequest req) {
		if(WebserviceConsts.debug())
			Log.d("DorrinexWS", "Dorrinex Webservice Request Connexion ERROR - requestId: " + req.getRequestId());
		
		// Unlike success or failure, this does not call proceedSavedRequest(), so the chain of
		// queued requests stops here.
		this._storage.saveRequest(req);
		WSRequestsPool.disposeWSRequest(req);
	}

	/**
	 * onRequestFailure called in case of the request fails
	 * 
	 * @param req : the failed request
	 */
	public void onRequestFailure(WSRequest req) {
		if(WebserviceConsts.debug())
			Log.d("DorrinexWS", "Dorrinex Webservice Request FAILURE - requestId: " + req.getRequestId());
		
		req.runCallback(false);
		WSRequestsPool.disposeWSRequest(req);

		this.proceedSavedRequest();
	}
}
