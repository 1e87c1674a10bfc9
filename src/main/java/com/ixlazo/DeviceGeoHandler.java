package com.ixlazo;

import android.location.Location;

import com.ralvevio.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceGeoHandler
{
	private String mPrefix = new String("device://geo/");
	
	
	
	public void handle(String url)
	{
		if (false == url.startsWith(mPrefix))
			return;
		
		int startInd = mPrefix.length();
		// The slash closing the method name is required; without it the URL is ignored.
		int endInd = url.indexOf('/', startInd + 1);
		
		if (endInd < 0)
			return;
		
		String method = url.substring(startInd, endInd);
		
		if (method.equals("getPosition"))
		{
			handleGetPosition(url, endInd + 1);
		}
		
	}
	
	
	String getString(String key, JSONObject obj)
	{
		String val = null;
		try
		{
			val = obj.getString(key);
		}
		catch (JSONException e)
		{
		}
		
		return val;
	}
	
		
	private void handleGetPosition(String url, int startIndex)
	{
		String value;
		try
		{
			value = URLDecoder.decode(url.substring(startIndex), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return;
		}

		String completescript = null;

		JSONTokener test = new JSONTokener(value);

		try
		{
			Object obj;
			while ((obj = test.nextValue()) != null)
			{
				if (obj.getClass() == JSONObject.class)
				{
					JSONObject jobj = (JSONObject) obj;
					// getString yields null when "complete" is missing, and a null name means no
					// reply is sent; only the first object is used.
					completescript = getString("complete", jobj);
					break;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


		if (completescript != null)
		{
			Location loc = HomeActivity.mApp.getLocation();
			String jsstr = ("javascript:");
			if (loc == null)
			{
				// Example: callback "cb" gives "javascript:cb(false);" here, or
				// "javascript:cb(51.5,-0.12);" in the branch below.
				jsstr += (completescript + "(false);");
				HomeActivity.mApp.goUrl(jsstr);
			}
			else
			{
				jsstr += (completescript + "(" + loc.getLatitude() + "," + loc.getLongitude() + ");");
				HomeActivity.mApp.goUrl(jsstr);
			}
		}
	}
	
	
	
}
