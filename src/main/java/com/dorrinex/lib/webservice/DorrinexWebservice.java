/*
 * Client for a remote game web service. Each public method turns its arguments into the text of a
 * JSON array and sends it by function name through one WebserviceConnector via request.
 * Write-style calls mark their request as storable and read calls do not. getFriendsRank is the
 * one multi-step flow: it sends the ids in batches of 100, and the inner callback collects each
 * batch's rows and asks for the next batch. After the last batch it sorts all rows by best score
 * and passes one combined object to the caller's callback, using friends fields it shares with
 * getFriends.
 */
package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorrinexWebservice{
	
	public static final String TAG = "DorrinexWS";
	
	private Activity _activity;
	private WebserviceConnector _connector;

	/**
	 * Progress of the current friends ranking run; getFriendsRank resets all of these, so only one
	 * run is tracked at a time.
	 */
	private List<String> _friendsIds;
	private GetFBFriendsRankCallback _friendsRankCallback;
	private IWSCallback _friendsRankCompleteCallback;
	/**
	 * Index of the first id of the next batch. It grows by 100 per batch, even past the end of the
	 * list.
	 */
	private int _friendsIndex;
	/**
	 * Set when the batch being sent reaches the end of the list; the inner callback reads it to
	 * choose between finishing and fetching more.
	 */
	private boolean _friendsRetrieved;
	
	public DorrinexWebservice(Activity activity, String appid, String apikey, WebserviceConsts.WSArchitecture archi){
		this.initialize(activity, appid, apikey, archi);
	}
	
	public DorrinexWebservice(Activity activity, String appid, String apikey){
		this.initialize(activity, appid, apikey, WebserviceConsts.WSArchitecture.PROD);
	}

//User - Permanent Datas Functions
	
	public void updateUser(String key, String value){
		this.updateUser(key, value, null);
	}
	public void updateUser(String key, String value, IWSCallback callback){
		// JSONObject.quote escapes quotes and backslashes, so both values stay valid JSON strings;
		// String.valueOf turns null into the text "null".
		request("updateUser", "["+JSONObject.quote(String.valueOf(key))+","+JSONObject.quote(String.valueOf(value))+"]", true, callback);
	}
	
//User - Informations Functions
	
	public void setEmail(String email){
		this.setEmail(email, null);
	}
	public void setEmail(String email, IWSCallback callback){
		request("setEmail", "["+JSONObject.quote(String.valueOf(email))+"]", true, callback);
	}

	public void setLang(String lang){
		this.setLang(lang, null);
	}
	public void setLang(String lang, IWSCallback callback){
		request("setLang", "["+JSONObject.quote(String.valueOf(lang))+"]", true, callback);
	}

	public void setFBUID(String fbuid){
		this.setFBUID(fbuid, null);
	}
	public void setFBUID(String fbuid, IWSCallback callback){
		request("setFbuid", "["+JSONObject.quote(String.valueOf(fbuid))+"]", true, callback);
	}

	public void getUser(boolean useCache, IWSCallback callback){
		if(useCache){
			// The cache flag is the only argument, sent as a JSON boolean; reads pass storable
			// false.
			request("getUser", "[true]", false, callback);
		}else{
			request("getUser", "[false]", false, callback);
		}
	}
	
//User - Gameplay Datas Functions	
	
	public void setScore(String args){
		this.setScore(args, null);
	}
	public void setScore(String args, IWSCallback callback){
		// args is pasted unquoted inside the brackets, so it must already be comma-separated JSON
		// values, e.g. 120,"easy" gives [120,"easy"]. Other text fails parsing in request and
		// reaches callback.onFailure.
		request("setScore", "["+args+"]", true, callback);
	}

	public void setPlayerName(String playerName){
		this.setPlayerName(playerName, null);
	}
	public void setPlayerName(String playerName, IWSCallback callback){
		request("setPlayerName", "["+JSONObject.quote(String.valueOf(playerName))+"]", true, callback);
	}

	public void setUserInfos(String args){
		this.setUserInfos(args, null);
	}
	public void setUserInfos(String args, IWSCallback callback){
		request("setUserInfos", "["+args+"]", true, callback);
	}

	public void setMoney(int addOrSub, String moneyName){
		this.setMoney(addOrSub, moneyName, null);
	}
	public void setMoney(int addOrSub, String moneyName, IWSCallback callback){
		// addOrSub is sent as a number and moneyName inside double quotes, e.g. (-5, gold) gives
		// [-5,"gold"].
		request("setMoney", "["+addOrSub+",\""+moneyName+"\"]", true, callback);
	}
	
//Ranks Functions
	
	public void getFriendsRank(List<String> friendsIds, IWSCallback callback){
		_friendsIds = friendsIds;
		_friendsRankCompleteCallback = callback;
		_friendsRetrieved = false;
		_friendsIndex = 0;
		if(_friendsRankCallback == null){
			_friendsRankCallback = new GetFBFriendsRankCallback();
		}
		// The callback's buffer holds one slot per id, because the rows of every batch are
		// collected into it.
		_friendsRankCallback.initialize(_friendsIds.size());
		getFriends();
	}
	// Requests the ranks of the next batch of up to 100 friends
	private void getFriends(){
		// Example with 250 ids: the batches cover 0-99, 100-199, and then 200-249. Only on the
		// third batch is 250 <= 300, so _friendsRetrieved is set before that last request goes
		// out.
		int _frdIndexMax = _friendsIndex + 100;
		if(_friendsIds.size() <= _frdIndexMax){
			_friendsRetrieved = true;
		}
		String fbuids = "";
		for(int i = _friendsIndex; i < _frdIndexMax; ++i){
			if(i < _friendsIds.size()){
				fbuids += ",\""+_friendsIds.get(i)+"\"";
			}
		}
		// Set to the batch end even on the last batch; only _friendsRetrieved ends the run.
		_friendsIndex = _frdIndexMax;
		// Drops the leading comma. With no ids, the list stays empty and [[]] is still sent, so
		// the run finishes on that single response.
		if(fbuids.length() > 0){
			fbuids = fbuids.substring(1);
		}
		try{
			// All ids go as one nested array, a single argument, and the shared inner callback
			// gets the response.
			request("getFacebookFriendsRank" , "[[" + fbuids + "]]", false, _friendsRankCallback);
		}catch(Exception ex){
			if(ex != null && ex.getMessage() != null)  Log.e(TAG, ex.getMessage());
		}
	}
	/**
	 * Inner class, so it reads the outer run's _friendsRetrieved and completion callback. One
	 * instance is reused across runs.
	 */
	class GetFBFriendsRankCallback implements IWSCallback{
		private JSONObject[] _datas;
		private int _datasIndex;
		private JSONObject _friendsRank;
		private JSONArray _result;
		private int _resultLength;
		private int _resultIndex;
		private Comparator<JSONObject> _friendsScoreComparator;
		
		GetFBFriendsRankCallback(){
			_friendsScoreComparator = new FriendsScoreComparator();
		}
		/**
		 * Called once per run before the first batch, which discards the rows of any earlier run.
		 */
		public void initialize(int size){
			_datas = new JSONObject[size];
			_datasIndex = 0;
		}
		public void onSuccess(JSONObject json) {
			try{
				_result = json.getJSONArray("results");
				_resultLength = _result.length();
				for(_resultIndex = 0; _resultIndex < _resultLength; ++_resultIndex){
					// Rows are appended in arrival order, and _datasIndex counts the rows
					// collected so far.
					_datas[_datasIndex++] = _result.getJSONObject(_resultIndex);
				}
				if(_friendsRetrieved){
					// Trims the buffer to the rows actually received, so empty slots never reach
					// the sort.
					JSONObject[] temp = _datas;
					_datas = new JSONObject[_datasIndex];
					_resultLength = _datasIndex;
					for(_datasIndex = 0; _datasIndex < _resultLength; ++_datasIndex){
						_datas[_datasIndex] = temp[_datasIndex];
					}
					Arrays.sort(_datas, _friendsScoreComparator);
					// The combined answer is {"function":"getFacebookFriendsRank","results":[rows,
					// highest bestscore first]}.
					_friendsRank = new JSONObject();
					_friendsRank.put("function", "getFacebookFriendsRank");
					_result = new JSONArray();
					_resultLength = _datasIndex;
					for(_datasIndex = 0; _datasIndex < _resultLength; ++_datasIndex){
						_result.put(_datas[_datasIndex]);
					}
					_friendsRank.put("results", _result);
					if(_friendsRankCompleteCallback != null){
						_friendsRankCompleteCallback.onSuccess(_friendsRank);
					}
				}else{
					// Not the last batch yet, so it requests the next one; the completion callback
					// waits until the end.
					getFriends();
				}
				
			}catch(JSONException ex){
				if(ex != null && ex.getMessage() != null)  Log.e(TAG, ex.getMessage());
				// A response without a results array, or a row that is not an object, fails the
				// whole run.
				this.onFailure();
			}
		}
		public void onFailure() {
			if(_friendsRankCompleteCallback != null){
				_friendsRankCompleteCallback.onFailure();
			}
		}
	}
	class FriendsScoreComparator implements Comparator<JSONObject>{	
		public int compare(JSONObject lhs, JSONObject rhs) {
			try{
				// Orders rows by bestscore, highest first, e.g. 10, 40, 25 become 40, 25, 10.
				int scoreL = lhs.getInt("bestscore");
				int scoreR = rhs.getInt("bestscore");
				if(scoreL > scoreR){
					return -1;
				}else if(scoreL < scoreR){
					return 1;
				}
				return 0;
			}catch(JSONException ex){
				// A missing or non-integer bestscore is logged and treated as equal.
				if(ex != null && ex.getMessage() != null)  Log.e(TAG, ex.getMessage());
			}
			return 0;
		}
		
	}
	
	public void getGeneralRank(int index, int stopat, IWSCallback callback){
		// index and stopat are passed through as two plain numbers.
		request("getGeneralRank", "["+index+","+stopat+"]", false, callback);
	}
	
//Achievements Functions
	
	public void setAchievement(int iid){
		this.setAchievement(iid, null);
	}
	public void setAchievement(int iid, IWSCallback callback){
		request("addUserAchievement", "["+iid+"]", true, callback);
	}
	
	public void getAchievements(boolean useCache, IWSCallback callback){
		if(useCache){
			request("getUserAchievements", "[true]", false, callback);
		}else{
			request("getUserAchievements", "[false]", false, callback);			
		}
	}
	
//Items Functions	
	
	public void setItem(int iid){
		this.setItem(iid, null);
	}
	public void setItem(int iid, IWSCallback callback){
		// The item id is the only argument; updateItem sends the skill points as a second number.
		request("addUserObject", "["+iid+"]", true, callback);
	}
	
	public void updateItem(int iid, int skillPoint){
		this.updateItem(iid, skillPoint, null);
	}
	public void updateItem(int iid, int skillPoint, IWSCallback callback){
		request("updateUserObject", "["+iid+","+skillPoint+"]", true, callback);
	}
	
	public void getItems(boolean useCache, IWSCallback callback){
		if(useCache){
			request("getUserObjects", "[true]", false, callback);
		}else{
			request("getUserObjects", "[false]", false, callback);
		}
	}
	
//Generic
	
	public void request(String func, String args, boolean storable, IWSCallback cb){
	    try{
				// args must be the text of a JSON array. The parsed array and the storable flag go
				// to the connector, which does the sending and the callback from here on.
				_connector.request(func, new JSONArray(args), storable, cb);
		}catch(JSONException ex){
			if(ex != null && ex.getMessage() != null)  Log.e(TAG, ex.getMessage());
			// A parse error never reaches the connector; the callback, if present, fails at once.
			if(cb != null) cb.onFailure();
		}
	}
	
//Internal Methods
	
	private void initialize(Activity activity, String appid, String apikey, WebserviceConsts.WSArchitecture arch){
		// ARCH is a static field, so the most recently constructed instance sets the architecture
		// for every reader.
		WebserviceConsts.ARCH = arch;
		_activity = activity;
		_friendsIndex = 0;
		_connector = new WebserviceConnector(_activity, appid, apikey);
	}
}
