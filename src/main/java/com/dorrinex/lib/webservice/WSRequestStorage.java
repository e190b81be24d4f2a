/*
 * Keeps storable requests in an app-private file named STORAGE_FILE plus the app id, one request
 * per line as function|args, and replays them first in, first out. saveRequest appends a line,
 * dropping the first line once the count reaches the limit. loadRequest parses the first line,
 * removes it from the file, and returns {function, args} or null. Each helper reopens the file by
 * name, so no stream is kept between calls.
 */
package com.dorrinex.lib.webservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorrinex.lib.util.WebserviceConsts;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class WSRequestStorage {
	
	private Activity _activity;
	private String _appid;
	private String[] _fileList;

	public WSRequestStorage(Activity activity, String appid){
		_activity = activity;
		_appid = appid;
	}
	public void saveRequest(WSRequest request){
		// Non-storable requests and those without a function or arguments are never written.
		if(
			!request.isStorable() || 
			request.getFunction() == null || 
			request.getFunction() == "" || 
			request.getArgs() == null
			){
			return;
		}
		// At most 500 stored requests: drop the oldest one
		if(this.countStoredRequests() >= WebserviceConsts.MAX_STORED_REQUEST){
			this.deleteRequest();
		}
		FileOutputStream fos = this.openFileOut();
		if(fos != null){
			// For example, setLang with ["fr"] is stored as setLang|["fr"] plus a newline. The
			// newline separates records, and the other methods count it.
			String datas = request.getFunction()+"|"+request.getArgs().toString()+"\n";
			try {
				fos.write(datas.getBytes("UTF-8"));
				fos.close();
			} catch (Exception e) {
				if(e != null && e.getMessage() != null)  Log.e(DorrinexWebservice.TAG, e.getMessage());
			}
		}
	}
	public String[] loadRequest(){
		String[] datas = null;
		FileInputStream fis = this.openFileIn();
		if(fis != null){
			datas = new String[2];
			datas[0] = "";
			try {
				// characters, not bytes: the arguments may hold any text
				InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
			    int ch = reader.read();
			    int i = 0;
			    boolean saved = false;
			    while(ch != -1){
			    	// '\n' ends the first stored request
			    	if(ch == 10){
			    		saved = true;
			    	}
		    		// Characters after the first newline are read but ignored.
		    		if(!saved){
				    	switch(ch){
				    		// '|' separates the function name from its arguments
				    		case 124 :
				    			if(i == 0){
				    				i++;
				    				datas[i] = "";
				    				break;
				    			}
				    			// a later '|' belongs to the arguments
				    		default :
				    			datas[i] += (char)ch;
				    			break;
				    	}
			    	}
			        ch = reader.read();
			    }
			    fis.close();
			    // The first line is removed before it is checked, so a malformed line is dropped
			    // and not read again.
			    int new_size = this.deleteRequest();
				if(WebserviceConsts.debug()){
					this.logStorageFile(new_size);
				}
			} catch (IOException ex) {
				if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.getMessage());
				return null;
			}
			// setLang|["fr"] yields {"setLang", "[\"fr\"]"}, while setLang|fr or a line with no
			// '|' yields null.
			if(datas[0] == ""){
				datas = null;
			}else if(datas[1] == null){
				datas = null;
			}else if(!datas[1].startsWith("[") || !datas[1].endsWith("]")){
				datas = null;
			}
		}
		return datas;
	}
	
//Internals
	private FileOutputStream openFileOut(){
		FileOutputStream fos = null;
		// The file list decides the mode: an existing file is appended to, and a missing one is
		// created private.
		_fileList = _activity.fileList();
		for(String filename : _fileList){
			if(filename.equals(WebserviceConsts.STORAGE_FILE+_appid)){
				try {
					fos = _activity.openFileOutput(filename, Context.MODE_APPEND);
				} catch (FileNotFoundException e) {
					if(e != null && e.getMessage() != null)  Log.e(DorrinexWebservice.TAG, e.getMessage());
				}
				return fos;
			}
		}
		try {
			fos = _activity.openFileOutput(WebserviceConsts.STORAGE_FILE+_appid, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			if(e != null && e.getMessage() != null)  Log.e(DorrinexWebservice.TAG, e.getMessage());
		}
		return fos;
	}
	private FileInputStream openFileIn(){
		FileInputStream fis = null;
		// Returns null when the file does not exist yet.
		_fileList = _activity.fileList();
		for(String filename : _fileList){
			if(filename.equals(WebserviceConsts.STORAGE_FILE+_appid)){
				try {
					fis = _activity.openFileInput(filename);
				} catch (FileNotFoundException e) {
					if(e != null && e.getMessage() != null)  Log.e(DorrinexWebservice.TAG, e.getMessage());
				}
				break;
			}
		}
		return fis;
	}
	private int countStoredRequests(){
		FileInputStream fis = null;
		int cpt = 0;
		fis = this.openFileIn();
		if(fis != null){
			try {
			    int ch = fis.read();
			    while(ch != -1){
			    	// Each newline byte closes one stored request, so the count equals the number
			    	// of records.
			    	if(ch == 10){
			    		cpt++;
			    	}
			        ch = fis.read();
			    }
			    fis.close();
			} catch (IOException ex) {
				if(ex != null && ex.getMessage() != null)  Log.e(DorrinexWebservice.TAG, ex.getMessage());
			}
		}
		return cpt;
	}
	// Removes the first stored request and returns the remaining file size
	private int deleteRequest(){
		FileInputStream fis = this.openFileIn();
		int cpt = 0;
		int length = 0;
		boolean first_found = false;
		try{
			if(fis != null){
			    // First pass: length counts all bytes and cpt counts the bytes up to and including
			    // the first newline. For example, a 30-byte file whose first line is 12 bytes
			    // gives new_size 18.
			    int ch = fis.read();
			    while(ch != -1){
			    	length++;
			    	if(!first_found){
				    	cpt++;
				    	if(ch == 10){
				    		first_found = true;
				    	}
			    	}
			        ch = fis.read();
			    }
			}else{
				return 0;
			}
		    fis.close();

			byte[] buffer = null;
			int new_size = length - cpt;
			if(new_size > 0){
				buffer = new byte[new_size];
		        fis = this.openFileIn();
				// Second pass: skip the first line, then read the remainder into buffer.
				for(;cpt > 0; cpt--){
					fis.read();
				}
		        fis.read(buffer);
				fis.close();
			}else{
		        fis.close();
				// Without any newline, cpt equals length and the file ends up empty.
				new_size = 0;
			}
			// MODE_PRIVATE truncates, so only the remaining bytes are written back.
			FileOutputStream fos = _activity.openFileOutput(WebserviceConsts.STORAGE_FILE+_appid, Context.MODE_PRIVATE);
			if(new_size > 0){
				fos.write(buffer);
			}
			fos.close();
			return new_size;
		}catch(Exception ex){
			if(ex != null && ex.getMessage() != null){
				Log.e(DorrinexWebservice.TAG, ex.getMessage());
			}
		}
		return 0;
	}
	private void logStorageFile(int size){
		Log.d(DorrinexWebservice.TAG, "Log Storage File START");
		FileInputStream fis = this.openFileIn();
		if(fis != null){
			try{
				// size is the remaining byte count from deleteRequest, so the buffer covers the
				// file as it now stands.
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				String content = new String(buffer);
				Log.d(DorrinexWebservice.TAG, content);
			}catch(Exception ex){
				if(ex != null && ex.getMessage() != null){
					Log.e(DorrinexWebservice.TAG, ex.getMessage());
				}
			}
		}else{
			Log.d(DorrinexWebservice.TAG, "file not found");
		}
		Log.d(DorrinexWebservice.TAG, "Log Storage File DONE");
	}
}
