/*
 * A reusable call object that runs as a Runnable. initialize loads one call's data and prebuilds
 * the POST, run sends it and reports back to the connector, and runCallback gives the result to
 * the caller's callback. dispose clears the per-call fields and keeps only the id, before the
 * object returns to the pool.
 */
package com.dorrinex.lib.webservice;

import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.net.SocketException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequest implements Runnable{
	private int _id;
	private WebserviceConnector _connector;
	private HttpClient _client;
	public String _function;
	private JSONArray _args;
	private IWSCallback _callback;
	private String _response;
	private boolean _storable;
	private URI _uri;
	private URL _url;
	private HttpPost _post;
	private HttpResponse _httpResponse;
	
	public WSRequest(int id){
		_id = id;
	}
	
	public void initialize(WebserviceConnector conn, HttpClient cli, String func, JSONArray arg, String token, boolean storable, IWSCallback cb){
		_connector = conn;
		_client = cli;
		_function = func;
		_args = arg;
		_callback = cb;
		_storable = storable;
		_response = "";
		try{
			// The whole call travels in the URL path, and the POST gets no body. For example,
			// setLang with ["fr"] gives baseURI +
			// callmethod/token/<token>/func/setLang/args/["fr"].
			_url = new URL(
					WebserviceConsts.baseURI()
					+"callmethod/token/"
					+ token
					+"/func/"
					+ func
					+"/args/"
					+ arg.toString()
				);
			// The multi-argument URI constructor percent-escapes characters that the raw URL text
			// keeps, such as the quotes, brackets and spaces of the JSON arguments.
			_uri = new URI(_url.getProtocol(), _url.getHost(), _url.getFile() + (_url.getRef() == null ? "" : "#" + _url.getRef()), null);
			_post = new HttpPost(_uri);
		}catch(Exception ex){
			if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.getMessage());
		}
	}
	
	public void runCallback(boolean success){
		try{
			if(_callback != null){
				if(success){
					// A response body that is not a JSON object becomes onFailure through the
					// catch.
					_callback.onSuccess(new JSONObject(_response));
				}else{
					_callback.onFailure();
				}
			}
		}catch(JSONException ex){
			if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.getMessage());
			_callback.onFailure();
		}
	}
	
	public void dispose(){
		_connector = null;
		_client = null;
		_function = null;
		_args = null;
		_callback = null;
		_response = null;
		_storable = false;
		_url = null;
		_uri = null;
		_post = null;
	}
	
	public void run() {
		try{
			// Blocks the thread that runs this until the server answers.
			_httpResponse = _client.execute(_post);
			int statusCode = _httpResponse.getStatusLine().getStatusCode();
			if(statusCode == 200){
				HttpEntity responseEntity = _httpResponse.getEntity();
				_response = EntityUtils.toString(responseEntity);
				_connector.onRequestSuccess(this);
			}else{
				// Consuming the unused body frees the connection for reuse.
				EntityUtils.consume(_httpResponse.getEntity());
				_connector.onRequestFailure(this);
			}
		}catch(SocketException ex){
			if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.toString());
			// Aborting frees the connection. Socket errors go to onRequestConnectionError, kept
			// apart from other failures.
			if(_post!=null && !_post.isAborted()){
				_post.abort();
			}
			if(_connector != null){
				_connector.onRequestConnectionError(this);
			}
		}catch(Exception ex){
			if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.toString());
			if(_post!=null && !_post.isAborted()){
				_post.abort();
			}
			if(_connector != null){
				_connector.onRequestFailure(this);
			}
		}
	}

//Getters / Setters
	public int getRequestId() {
		return _id;
	}
	public String getFunction() {
		return _function;
	}
	public JSONArray getArgs(){
		return _args;
	}
	public String getResponse(){
		return _response;
	}
	public boolean isStorable(){
		return _storable;
	}
	public IWSCallback getCallback(){
		return _callback;
	}

}
