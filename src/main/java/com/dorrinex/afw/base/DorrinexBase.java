/*
 * Sends named requests to the remote game service through the framework object inherited from
 * DorrinexListener, and routes each JSON reply back to the game. Every public request method first
 * stores its ICallback in a dedicated field, then calls request with a name and a JSON array of
 * arguments. onComplete parses the reply, reads its "function" field and hands the whole object to
 * the field that matches that name. Because each kind of request has a single callback field, a
 * second call of the same kind replaces the first callback before the first reply arrives. Friend
 * ranking and setPlayerInfos take several steps, and their replies send the next request
 * themselves.
 */
package com.dorrinex.afw.base;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.util.FrameworkConsts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DorrinexBase extends DorrinexListener {
	
	// Callback
	private ICallback setAchievementCallback;
	/**
	 * There is one slot per request kind; each slot stays null until its request method runs, and
	 * onComplete reads it when the matching reply comes back.
	 */
	private ICallback generalRankingCallback;
	private ICallback friendRankingCallback;
	private ICallback setPlayerInfosCallback;
	private ICallback setScoreCallback;
	private ICallback setMoneyCallback;
	private ICallback setItemCallback;
	private ICallback updateUserCallback;
	private ICallback setLangCallback;
	private ICallback getUserCallback;
	private ICallback getItemsCallback;
	private ICallback getAchievementsCallback;
	private ICallback updateItemCallback;
	
	// variable pour setPlayerInfos
	private String playerName;
	
	// variables pour getFriendsRank
	private JSONArray friendsRank;
	/**
	 * These fields hold the paging state for the friend ranking: friends is the caller's list of
	 * ids, friendIndex is the end of the range sent most recently, and friendComplete records
	 * whether that range was the last one.
	 */
	private ArrayList<String> friends;
	private boolean friendComplete;
	private int friendIndex;
	
	/**
	 * The fields are set after super(), which has already registered this object as a listener and
	 * created the framework connection.
	 */
	public DorrinexBase(Activity activity, String appid, String apikey, ICallback c) {
		super(activity, appid, apikey, c);
		friendsRank = new JSONArray();
		friendComplete = false;
		friendIndex = 0;
	}
	
	/**
	 * Same as the constructor above, but the chosen architecture is passed on to the connection.
	 */
	public DorrinexBase(Activity activity, String appid, String apikey, ICallback c, FrameworkConsts.FWArchitecture archi) {
		super(activity, appid, apikey, c, archi);
		
		friendsRank = new JSONArray();
		friendComplete = false;
		friendIndex = 0;
	}
	
	@Override
	public void onComplete(final String response) {
		// Any exception here, whether from parsing the JSON, a missing "function" key or the
		// callback itself, is caught and discarded without logging.
		try {
			Log.v("Dorrinex", "Reponse serveur: "+response);
			JSONObject json = new JSONObject(response);
		
			if(json.getString("function").equals("getFacebookFriendsRank")) {
				// friendComplete was set when the last batch was sent, so this reply is the final
				// one: it is appended, the paging state is reset and the callback receives {"res":
				// [...]} holding one reply per batch.
				if(friendComplete) {
					Log.v("Friends", "ranksfinish");
					friendComplete = false;
					friendIndex = 0;
					friendsRank.put(json);
					
					JSONObject rank = new JSONObject();
					rank.put("res", friendsRank);
					Log.v("Friends", "res"+friendsRank);
					friendRankingCallback.callback(rank);
				} else {
					// This is not the last batch yet, so the reply is kept and the next 100 ids
					// are sent; that request's reply comes back into this branch.
					try {
						friendsRank.put(json);
						Log.v("Friends", "ranksgetFriends "+json);
						getFriends();
					} catch(Exception e) {
						Log.v("Friends", "onComplete "+e.getMessage());
					}
				}
			} else if(json.getString("function").equals("getGeneralRank")) {
				generalRankingCallback.callback(json);
			} else if(json.getString("function").equals("setLang")) {
				setLangCallback.callback(json);
			} else if(json.getString("function").equals("setFbuid")) {
				// This is the second step of setPlayerInfos: after the setFbuid reply, the name
				// saved in playerName is sent, and its setPlayerName reply reaches
				// setPlayerInfosCallback.
				setPlayerName();
			} else if(json.getString("function").equals("setPlayerName")) {
				// Replies to setPseudo also arrive here, because it sends the same request name
				// without storing a callback of its own.
				setPlayerInfosCallback.callback(json);
			} else if(json.getString("function").equals("addScore")) {
				setScoreCallback.callback(json);
			} else if(json.getString("function").equals("buyItem")) {
				setMoneyCallback.callback(json);
			} else if(json.getString("function").equals("addUserAchievement")) {
				setAchievementCallback.callback(json);
			} else if(json.getString("function").equals("addUserObject")) {
				setItemCallback.callback(json);
			} else if(json.getString("function").equals("updateUserObject")) {
				updateItemCallback.callback(json);
			}  else if(json.getString("function").equals("updateUser")) {
				updateUserCallback.callback(json);
			} else if(json.getString("function").equals("setLang")) {
				setLangCallback.callback(json);
			} else if(json.getString("function").equals("getUser")) {
				getUserCallback.callback(json);
			} else if(json.getString("function").equals("getUserObjects")) {
				getItemsCallback.callback(json);
			} else if(json.getString("function").equals("getUserAchievements")) {
				getAchievementsCallback.callback(json);
			} 
		} catch(Exception e) {}
	}

	/**
	* Cette fonction permet de recuperer le classement des amis.
	* @param friends, Array contenant la liste des ids facebook des amis du joueur.
	* @param callback, ICallback permet d'envoyer une donnee en retour vers le jeu.
	*/
	public void getFriendsRank(ArrayList<String> friends, ICallback callback) {
		
		Log.v("Dorrinex","getFriendsRank");
		// All paging state is reset so that a new ranking starts at index 0 with an empty result
		// array.
		this.friends = friends;
		friendRankingCallback = callback;
		friendComplete = false;
		friendIndex = 0;
		friendsRank = new JSONArray();
		getFriends();
	}
	
	// envoie les amis par paquets de 100
	private void getFriends() {
		
		// Worked example with 250 ids: the calls send indices 0-99, then 100-199, then 200-249.
		// The third call moves friendIndex to 300, and 250 <= 300 sets friendComplete, so its
		// reply ends the sequence with three results. With exactly 100 ids the first call already
		// sets friendComplete; with no ids it sends an empty list and still gets one reply.
		int tmp_index = friendIndex;
		friendIndex += 100;
		if(friends.size() <= friendIndex) friendComplete = true;
		
		String rang = "";
		
		// On the last batch the range can run past the end of the list, so each index is checked
		// against the size.
		for(int i=tmp_index; i<friendIndex; i++) {
			if(i < friends.size()) {
				Log.v("Friends", "index "+i);
				// quote escapes each id into a JSON string literal; String.valueOf turns a null
				// entry into the text null, which is sent as the string "null".
				rang += "," + JSONObject.quote(String.valueOf(friends.get(i)));
			}
		}
		// Removes the comma that was added in front of the first id.
		if(rang.length() > 0) rang = rang.substring(1);
		try {
			// The double brackets build a one-element argument list whose single argument is the
			// array of ids.
			JSONArray params = new JSONArray("[[" + rang + "]]");
			dorrinexFramework.request("getFacebookFriendsRank", params);
		} catch(Exception e) {}
	}
	
	/**
	* Permet de récuperer un classement général
	* @param begin
	* @param length
	* @param callback, ICallback permet d'envoyer une donnée en retour vers le jeu
	*/
	public void getGeneralRanking(int begin, int length, ICallback callback) {
		try {
			Log.v("Dorrinex","getGeneralRanking");
			this.generalRankingCallback = callback;
			// The arguments are the start position and the number of entries; for example, begin 0
			// and length 10 send [0,10].
			JSONArray params = new JSONArray("[" + begin + "," + length + "]");
			dorrinexFramework.request("getGeneralRank", params);
		} catch(Exception e) {}
	}
	
	// USER
	/**
	* ajouter un nom au joueur, ce nom sera utilise dans le classement général
	* @param fbuid, recupere sur facebook
	* @param name, nom d'utilisateur à utiliser
	*/
	public void setPlayerInfos(String fbuid, String name, ICallback callback) {
		try {
			Log.v("Dorrinex","setPlayerInfos");
			this.setPlayerInfosCallback = callback;
			
			// The name is kept for setPlayerName, which onComplete calls after the setFbuid reply;
			// calling setPlayerInfos again before then replaces the name that will be sent.
			playerName = name;
			JSONArray params = new JSONArray("[" + JSONObject.quote(String.valueOf(fbuid)) + "]");
			dorrinexFramework.request("setFbuid", params);
		} catch(Exception e) {}
	}
	
	// SCORE
	/**
	* soumettre un score
	* @param score
	* @param vitesse
	* @param rebonds
	* @param hauteur
	* @param obstacles
	* @param level
	*/
	public void setScore(int score, int vitesse, int rebonds, int hauteur, int obstacles, int level, ICallback callback) {
		try {
			Log.v("Dorrinex","setScore");
			this.setScoreCallback = callback;
			// The six values are sent as a positional array, so this order is the only thing that
			// tells them apart in the request.
			JSONArray params = new JSONArray("[" + score + "," + vitesse  + "," + rebonds  + "," + hauteur  + "," + obstacles  + "," + level + "]");
			dorrinexFramework.request("addScore", params);
		} catch(Exception e) {}
	}

	// SHOP
	/**
	* Achat in-game
	* @param price
	* @param description
	*/
	public void setMoney(int price, String description, ICallback callback) {
		try {
			Log.v("Dorrinex","setMoney");
			this.setMoneyCallback = callback;
			
			// The description is quoted as a JSON string; a null description becomes the string
			// "null".
			JSONArray params = new JSONArray("[" + price + "," + JSONObject.quote(String.valueOf(description)) + "]");
			dorrinexFramework.request("buyItem", params);
		} catch(Exception e) {}
	}
	/**
	* Achat achievement
	* @param iid, object ID
	*/
	public void setAchivement(int iid, ICallback callback) {
		try {
			Log.v("Dorrinex","setAchivement");
			this.setAchievementCallback = callback;
			JSONArray params = new JSONArray("[" + iid + "]");
			dorrinexFramework.request("addUserAchievement", params);
		} catch(Exception e) {}
	}

	/**
	* Achat item
	* @param iid, object ID
	*/
	public void setItem(int iid, ICallback callback) {
		try {
			Log.v("Dorrinex","setItem");
			this.setItemCallback = callback;
			JSONArray params = new JSONArray("[" + iid + "]");
			dorrinexFramework.request("addUserObject", params);
		} catch(Exception e) {}
	}
	
	// I18N
	/**
	* langues utilisees dans le jeu
	* @param lang
	*/
	public void setLang(String lang, ICallback callback) {
		try {
			Log.v("Dorrinex","setLang");
			this.setLangCallback = callback;
			JSONArray params = new JSONArray("[" + JSONObject.quote(String.valueOf(lang)) + "]");
			dorrinexFramework.request("setLang", params);
		} catch(Exception e) {}
	}
	
	/**
	* update item
	* @param iid, id de l'item
	* @param skilled, point de skill attribue
	*/
	public void updateItem(int iid, int skilled, ICallback callback) {
		try {
			Log.v("Dorrinex","updateItem");
			this.updateItemCallback = callback;
			// The arguments are sent as [iid,skilled]; for example, item 5 with 3 skill points
			// sends [5,3].
			JSONArray params = new JSONArray("[" + iid + ","+skilled+"]");
			dorrinexFramework.request("updateUserObject", params);
		} catch(Exception e) {}
	}

	// PERSON
	/**
	* Sauvegarde de donnees utilisateurs
	* @param key
	* @param value
	*/
	public void updateUser(String key, String value, ICallback callback) {
		try {
			Log.v("Dorrinex","updateUser");
			this.updateUserCallback = callback;
			// Both key and value are quoted as JSON strings, so the value is always sent as text,
			// even when it holds a number.
			JSONArray params = new JSONArray("[" + JSONObject.quote(String.valueOf(key)) + "," + JSONObject.quote(String.valueOf(value)) + "]");
			dorrinexFramework.request("updateUser", params);
		} catch(Exception e) {}
	}
	
	public void getUser(ICallback callback) {
		try {
			Log.v("Dorrinex","getUser");
			this.getUserCallback = callback;
			// Each of the three getters sends the single argument true, and its reply is matched
			// back through the function name.
			JSONArray params = new JSONArray("[true]");
			dorrinexFramework.request("getUser", params);
		} catch(Exception e) {}
	}
	
	public void getItems(ICallback callback) {
		try {
			Log.v("Dorrinex","getItems");
			this.getItemsCallback = callback;
			JSONArray params = new JSONArray("[true]");
			dorrinexFramework.request("getUserObjects", params);
		} catch(Exception e) {}
	}
	
	public void getAchievements(ICallback callback) {
		try {
			this.getAchievementsCallback = callback;
			JSONArray params = new JSONArray("[true]");
			dorrinexFramework.request("getUserAchievements", params);
		} catch(Exception e) {}
	}
	
	/**
	* Permet d'envoyer un pseudo sans passer par facebook
	* @param pseudo, pseudo de l'utilisateur
	*/
	public void setPseudo(String pseudo) {
		try {
			// Sends setPlayerName directly, skipping the setFbuid step, and stores no callback.
			JSONArray params = new JSONArray("[" + JSONObject.quote(String.valueOf(pseudo)) + "]");
			dorrinexFramework.request("setPlayerName", params);
		} catch(Exception e) {}
	}
	
	private void setPlayerName() {
		try {
			JSONArray params = new JSONArray("[" + JSONObject.quote(String.valueOf(playerName)) + "]");
			dorrinexFramework.request("setPlayerName", params);
		} catch(Exception e) {}
	}

}
