/*
 * Reads, writes and removes string values in named SharedPreferences files. Every operation locks
 * on the class object, so calls from any instance are serialized. Writes use commit, which blocks
 * until the change is saved.
 */
package com.ixlazo.javascript;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStorage{        
	
	private Context context;
     
    public PreferencesStorage(Context context) 
    {
    	this.context = context;
    }
    
    public void setValue(String prefString, String key, String value) {
    	synchronized (PreferencesStorage.class) {
	    	SharedPreferences settings = context.getSharedPreferences(
	    		prefString, 0);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString(key, value);
	    	editor.commit();    		
    	}
	}
    
    public String getValue(String prefString, String key) {
    	synchronized (PreferencesStorage.class) {
    		SharedPreferences settings = context.getSharedPreferences(
    			prefString, 0);
    		// An absent key yields an empty string, so a missing key and a stored empty value look
    		// the same to callers.
    		return settings.getString(key, "");
    	}
    }
    
    public void removeKey(String prefString, String key) {
    	synchronized (PreferencesStorage.class) {
	    	SharedPreferences settings = context.getSharedPreferences(
	        		prefString, 0);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.remove(key);
	        editor.commit();    		
    	}
    }

}
