package com.ixlazo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceUrl
{
    private String url;
    private String method;
    private String handler;
    private JSONObject paramsJson;
    final static private String URL_PREFIX = "device://";
    
    public DeviceUrl(String url)
    {
    	createFromUrl(url);
    }
    
    public String getUrl() 		{ return url; }
    public String getMethod() 		{ return method; }
    public String getHandler() 		{ return handler; }
    public JSONObject getParamsJson() { return paramsJson; }
    
    private void createFromUrl(String url)
    {
    	this.url = url;
    	String [] urlParts = url.substring(URL_PREFIX.length()).split("/");
    	
    	handler = urlParts[0];
    	method = urlParts[1];
    	paramsJson = null;
    	
    	if(urlParts.length >= 3)
    	{
    		// params exist
    		try {
				// The JSON always comes from the last segment, so any segments between the method
				// and the last one are ignored. A parse failure leaves paramsJson null.
				paramsJson = getJson(urlParts[urlParts.length-1]);
			} catch (JSONException e) {
				e.printStackTrace();
				paramsJson = null;
			}
    	}
    }
    
    private JSONObject getJson(String data) throws JSONException
    {
		String jsonString = null;
		try 
		{
			jsonString = URLDecoder.decode(data, "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
			return null;
		}
		
		JSONTokener test = new JSONTokener(jsonString);
		return (JSONObject) test.nextValue();
    }
    
    /**
     * Builds "javascript:fn(args)". Integer, Double and Float are written bare, and everything
     * else is quoted as a JSON string. For example, callbackUrl("done", "abc", 5) gives
     * javascript:done("abc",5), while a Long argument would be quoted.
     */
    public static String callbackUrl(String functionName, Object... values) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("javascript:").append(functionName).append("(");
    	
    	boolean firstParam = true;
    	for (Object value : values)
		{
    		if (firstParam)
    		{
    			firstParam = false;
    		}
    		else
    		{
    			sb.append(",");
    		}
    		
    		// serialize integers, floats and doubles without quotations, and strings with quotations
			if (value instanceof Integer || value instanceof Double || value instanceof Float)
			{
				sb.append(value.toString());
			}
			else
			{
				sb.append(JSONObject.quote(value.toString()));
			}
		}
    	
    	sb.append(")");
    	
		return sb.toString();
	}
}
