package com.ixlazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.janrain.android.engage.JREngage;
import com.janrain.android.engage.JREngageDelegate;
import com.janrain.android.engage.JREngageError;
import com.janrain.android.engage.net.async.HttpResponseHeaders;
import com.janrain.android.engage.types.JRActivityObject;
import com.janrain.android.engage.types.JRDictionary;
import com.ralvevio.HomeActivity;
import com.ralvevio.R;
import com.ixlazo.twitter.TwitterDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceUiHandler {
	/**
	 * Fixed prefix a URL must start with to be handled; its length marks where the method name
	 * begins.
	 */
	private String mPrefix;
	private static final String TAG = "DeviceUiHandler";
	public DeviceUiHandler() {
		mPrefix = new String ("device://ui/");
	}
	/**
	 * Ignores any URL without the prefix. A name that matches no branch is only logged.
	 */
	public void handle(String url) {
		if (url.startsWith(mPrefix)) {
			int startInd = mPrefix.length();
			int endInd = url.indexOf('/', startInd + 1);
			if (endInd < 0) { endInd = url.length(); url += "/"; } // incase there are no parameters: an empty parameter part
			String method = url.substring(startInd, endInd);
			if (method.equals("setTitle")) {
				handleSetTitle(url, endInd + 1);
			}
			else if (method.equals("showDialog")) {
			    handleShowDialog(url, endInd + 1);
			}
            else if (method.equals("showPopupMenu")) {
                handleShowPopupMenu(url, endInd+1);
            } else if(method.equals("advertisement")) {
            	// DeviceUrl parses the whole URL again and takes its parameters from the last
            	// slash-separated segment.
            	handleAdvertisement(new DeviceUrl(url));
            } else if (method.equals("showToast")) {
            	handleShowToast(new DeviceUrl(url));
            } else if (method.equals("setOptionsMenu")) {
            	handleSetOptionsMenu(url, endInd+1);
            } else if (method.equals("showShareMenu")) {
            	handleShowShareMenu(url, endInd + 1);
            } else if (method.equals("hideSplashScreen")) {
            	handleHideSplashScreen(url, endInd + 1);
            } else if (method.equals("showActivityIndicator")) {
            	handleShowActivityIndicator(url, endInd + 1);
            } else if (method.equals("hideKeyboard")) {
            	handleHideKeyboard();
            } else if (method.equals("checkAppirater")) {
            	handleCheckAppirater(new DeviceUrl(url));
            } else if (method.equals("showFacebookDialog")) {
            	handleShowFacebookDialog(new DeviceUrl(url));
            } else if (method.equals("showJanRainDialog")) {
            	handleShowJanRainDialog(new DeviceUrl(url));
            } else if (method.equals("showTwitterDialog")) {
            	handleShowTwitterDialog(new DeviceUrl(url));
            }
            else
            {
                Log.d("model","Dont know how to handle: " + url.substring(0,endInd));
            }

		}
	}
	
	private void handleHideKeyboard() {
		     // Hides the soft keyboard using the window token of the activity's web view.
		     InputMethodManager imm = (InputMethodManager)HomeActivity.mApp.getSystemService(
		     Context.INPUT_METHOD_SERVICE);
		     imm.hideSoftInputFromWindow(HomeActivity.mApp.findViewById(R.id.webview).getApplicationWindowToken(), 0);
	}
	
	/**
	 * Both counts are required. If either is missing or not an int, the exception is logged and
	 * checkAppirater is not called.
	 */
	private void handleCheckAppirater(DeviceUrl deviceUrl) {
		// check parameters
    	JSONObject paramsJson = deviceUrl.getParamsJson();
    	
    	try {
			int numStarts = paramsJson.getInt("appirater_starts_before_prompt");
			int numDays = paramsJson.getInt("days_before_prompt");
			HomeActivity.mApp.checkAppirater(numStarts, numDays);
		}
		catch (JSONException e) {
			Log.e(TAG, "Exception ocurred with json parameters");
		}
	}

	/**
	 * Requires "callback", "appId" and "providers", although "providers" may be an empty string.
	 * Missing keys are logged and no dialog is shown.
	 */
	private void handleShowJanRainDialog(DeviceUrl deviceUrl) {
		// check parameters
    	JSONObject paramsJson = deviceUrl.getParamsJson();
    	
    	try {
			final String callback = paramsJson.getString("callback");
			String appId = paramsJson.getString("appId");
			// A null token URL is passed to JREngage.initInstance, so the page gets the raw auth
			// token instead of a server response.
			String tokenUrl = null;
			String provider = paramsJson.getString("providers");
			
			final JREngage engage = JREngage.initInstance(HomeActivity.mApp, appId, tokenUrl, new JREngageDelegate()
			{
				@Override
				public void jrSocialPublishJRActivityDidFail(JRActivityObject arg0,
						JREngageError arg1, String arg2)
				{
					Log.e(TAG, "JR fail");
				}

				@Override
				public void jrSocialDidPublishJRActivity(JRActivityObject arg0, String arg1)
				{
					Log.d(TAG, "JR did publish");
				}

				@Override
				public void jrSocialDidNotCompletePublishing()
				{
					Log.e(TAG, "JR fail");
				}

				@Override
				public void jrSocialDidCompletePublishing()
				{
					Log.d(TAG, "JR did publish");
				}

				@Override
				public void jrEngageDialogDidFailToShowWithError(JREngageError arg0)
				{
					Log.e(TAG, "engage fail");
				}

				@Override
				public void jrAuthenticationDidSucceedForUser(JRDictionary params,
						String arg1)
				{
					// On success, the page's callback function is invoked with the token as its
					// single quoted string argument.
					String token = params.getAsString("token");
					String callbackUrl = DeviceUrl.callbackUrl(callback, token);
					HomeActivity.mApp.goUrl(callbackUrl);
				}

				@Override
				public void jrAuthenticationDidReachTokenUrl(String arg0,
						HttpResponseHeaders arg1, String arg2, String arg3)
				{
					Log.d(TAG, "JR did publish");
				}

				@Override
				public void jrAuthenticationDidNotComplete()
				{
					Log.e(TAG, "engage fail");
				}

				@Override
				public void jrAuthenticationDidFailWithError(JREngageError arg0,
						String arg1)
				{
					Log.e(TAG, "engage fail");
				}

				@Override
				public void jrAuthenticationCallToTokenUrlDidFail(String arg0,
						JREngageError arg1, String arg2)
				{
					Log.e(TAG, "engage fail");
				}
			});
			// Forces the user to sign in again each time instead of reusing an earlier session.
			engage.setAlwaysForceReauthentication(true);
			// A non-empty provider opens that provider's login directly after being lower-cased;
			// an empty one opens the general provider chooser.
			if(provider != null && !provider.equals("")) {
				engage.showAuthenticationDialog(provider.toLowerCase());	
			} else {
				engage.showAuthenticationDialog();
			}
		}
		catch (JSONException e) {
			Log.e(TAG, "Exception ocurred with json parameters");
		}
	
	}
	
    /**
     * Needs "networkHost" and "callback". When the dialog completes, the callback receives two
     * quoted strings: the OAuth token, then the verifier.
     */
    private void handleShowTwitterDialog(DeviceUrl deviceUrl) {
		// check parameters
    	JSONObject paramsJson = deviceUrl.getParamsJson();
    	
    	try {
			String networkHost = paramsJson.getString("networkHost");
			final String callback = paramsJson.getString("callback");
	    	
			TwitterDialog twitterDlg = TwitterDialog.createForNetworkHost(networkHost, HomeActivity.mApp, new TwitterDialog.DialogListener()
			{
				@Override
				public void onError()
				{
					Log.e(TAG, "Twitter error!");
				}
				
				@Override
				public void onComplete(Bundle values)
				{
					String accessToken = values.getString("oauth_token");
					String accesTokenVerifier = values.getString("oauth_verifier");
					
					String jsstr = DeviceUrl.callbackUrl(callback, accessToken, accesTokenVerifier);
			        HomeActivity.mApp.goUrl(jsstr);
				}
				
				@Override
				public void onCancel()
				{
					Log.d(TAG, "Twitter cancel");
					
				}
			});
			twitterDlg.show();
		}
		catch (JSONException e) {
			Log.e(TAG, "Exception ocurred with json parameters");
		}
	}

	/**
	 * Sets the app id on the activity's shared Facebook instance, logs out, then authorizes again
	 * with a fixed permission list. On completion the page's callback gets the access token as one
	 * quoted string.
	 */
	private void handleShowFacebookDialog(DeviceUrl deviceUrl) {
		// check parameters
    	JSONObject paramsJson = deviceUrl.getParamsJson();
    	
    	try {
			String appId = paramsJson.getString("appId");
			final String callback = paramsJson.getString("callback");
	    	
			final Facebook facebook = HomeActivity.mApp.getFacebook();
	        facebook.setAppId(appId);
	        String permissions [] = new String[]{"offline_access","read_friendlists","publish_stream","manage_friendlists","email"};
	        
	        // Any logout failure is swallowed so that the authorize call below still runs.
	        try{
	            facebook.logout(HomeActivity.mApp);
	        }
	        catch (Exception e) {
			}
	        facebook.authorize(HomeActivity.mApp, permissions, -1, new Facebook.DialogListener() {
	            public void onComplete(Bundle values) {
	            	facebook.getAccessToken();
	            	String accessToken = facebook.getAccessToken();
	            	
	            	String jsstr = DeviceUrl.callbackUrl(callback, accessToken);
			        HomeActivity.mApp.goUrl(jsstr);
	            }

	            public void onFacebookError(FacebookError e) {
	                Log.e(TAG, "Facebook error : " + e.getMessage());
	            }

	            public void onError(DialogError e) {
	                Log.e(TAG, "Facebook error : " + e.getMessage());
	            }

	            public void onCancel() {
	            	Log.d(TAG, "Facebook cancel");
	            }
	        });		
		
		}
		catch (JSONException e) {
			Log.e(TAG, "Exception ocurred with json parameters");
		}
	}

	private void handleHideSplashScreen(String data, int start) {
		HomeActivity.mApp.hideSplashScreen();
	}

	/**
	 * Expects {"visible": true|false} and reads only the first JSON value. A decode or JSON
	 * failure prints a stack trace and leaves the indicator as it is.
	 */
	private void handleShowActivityIndicator(String data, int start) {
		String value = null;
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		JSONTokener test = new JSONTokener(value);
		try {
			Object obj = test.nextValue();
			if (obj != null) {
				if (obj.getClass() == JSONObject.class)	{
					JSONObject jobj = (JSONObject)obj;
					Boolean visible = jobj.getBoolean("visible");
					HomeActivity.mApp.showActivityIndicator(visible);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleShowShareMenu(String data, int start) {
		String value = null;
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		JSONTokener test = new JSONTokener(value);
		try {
			Object obj;
			// Skips leading JSON values that are not objects until the first object. It returns
			// quietly if the tokener yields null.
			do {
				obj = test.nextValue();
				if (obj == null) {
					return;
				}
			}
			while (obj.getClass() != JSONObject.class);
					
			JSONObject jobj = (JSONObject)obj;
			String title = getString("title", jobj);
			String sharedUrl = getString("sharedUrl", jobj);
			String text = getString("text", jobj);
			
			String shareText = "";
			if (text != null && !"".equals(text)) {
				shareText = text;
			}
			if (sharedUrl != null && !"".equals(sharedUrl)) {
				if (!"".equals(shareText)) {
					shareText += " ";
				}
				
				shareText += sharedUrl;
			}
			
			// The chooser opens only when "title" and "sharedUrl" are both present. "text" is
			// optional.
			if (title != null && sharedUrl != null) {
	            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	            intent.setType("text/plain");
	            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
	            HomeActivity.mApp.startActivity(Intent.createChooser(intent, title));
			}
		}
		catch (JSONException e) {		
			e.printStackTrace();
		}
	}

	private void handleSetTitle(String data, int start) {
		String value = null;
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} 
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		JSONTokener test = new JSONTokener(value);
		try {
			// Reads every value in the parameter text, and each object with a "text" key sets the
			// title, so the last such object wins. The loop ends when nextValue returns null or
			// throws.
			while (true) {
				Object obj = test.nextValue();
				if (obj == null) {
					break;
				}
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject)obj;
					String title = getString("text", jobj);
					if (title != null) {
						HomeActivity.mApp.setTitle(title);
					}
				}
			}
		}
		catch (JSONException e) {		
			e.printStackTrace();
		}
	}

    private void handleShowDialog(String data, int start) {
        String value = null;
        try {
        value = URLDecoder.decode(data.substring(start), "UTF-8");
        }
        catch (Exception e) {
                e.printStackTrace();
                return;
        }
        // Reads the first JSON object for an optional title and message, plus an "options" array
        // of {label, url} entries. At most the first two entries are used, as the positive and
        // negative buttons.
        String title = null;
        String text = null;
        JSONArray options = null;
        JSONTokener test = new JSONTokener(value);
        try {
            while (true) {
                Object obj = test.nextValue();
                if (obj == null)
                    break;
                if (obj.getClass() == JSONObject.class) {
                    JSONObject jobj = (JSONObject)obj;
                        title = getString("title", jobj);
                        text = getString("text", jobj);
                        options = getJSONArray("options", jobj);
                        break; // got it...
                }
            }

            Vector<ScriptMenuItem> labels = new Vector<ScriptMenuItem>();
    if (options != null) {
        for (int a=0; a<options.length(); a++) {
                JSONObject label = options.getJSONObject(a);
                if (label != null) {
                ScriptMenuItem entry = new ScriptMenuItem();
                    entry.mLabel = getString("label",label);
                    entry.mUrl = getString("url",label);
                    labels.add(entry);
                }
            }
        }

    // With no options, no dialog is shown, even if a title or text is given.
    if (labels.size()>=1) {
                AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(HomeActivity.mApp);
                if (title != null)
                dlg.setTitle(title);
        if (text != null)
            dlg.setMessage(text);
        final ScriptMenuItem posbut = labels.elementAt(0);
        // An entry without a label gets no button. A button whose url is null or empty just closes
        // the dialog.
        if (posbut.mLabel != null) {
            dlg.setPositiveButton(posbut.mLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                if (posbut.mUrl==null || posbut.mUrl.length()==0) return;
                HomeActivity.mApp.goUrl(posbut.mUrl);
                }
            });
        }
        if (labels.size()>1) {
            final ScriptMenuItem nobut = labels.elementAt(1);
            if (nobut.mLabel != null) {
                dlg.setNegativeButton(nobut.mLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (nobut.mUrl==null || nobut.mUrl.length()==0) return;
                        HomeActivity.mApp.goUrl(nobut.mUrl);
                    }
                });
            }
        }
        dlg.show();
            }
        }
    catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null rather than throwing when the key is absent or can't be read as a string, so
     * callers can test for null.
     */
    String getString(String key, JSONObject obj) {
        String val = null;
        try {
        val = obj.getString(key);
        }
        catch (JSONException e) {
        }
        return val;
    }

    /**
     * Same null-on-failure rule as getString, for array values.
     */
    JSONArray getJSONArray(String key, JSONObject obj) {
        JSONArray val = null;
        try {
        val = obj.getJSONArray(key);
        }
        catch (JSONException e) {
        }
        return val;
    }

    /**
     * Builds a list dialog from the "items" array of the first JSON object. Each row shows the
     * entry's label; tapping it loads the entry's url, if it has one, via goUrl.
     */
    private void handleShowPopupMenu(String data, int start) {

	    String value = null;
	    try {
		    value = URLDecoder.decode(data.substring(start), "UTF-8");
	    }
	    catch (UnsupportedEncodingException e1) {
		    e1.printStackTrace();
		    return;
	    }
	    String title = null;
	    JSONArray items = null;
	    JSONTokener test = new JSONTokener(value);
	    try {
		    while (true) {
			    Object obj = test.nextValue();
			    if (obj == null)
				    break;
			    if (obj.getClass() == JSONObject.class) {
				    JSONObject jobj = (JSONObject)obj;
				    title = getString("title",jobj);
				    items = getJSONArray("items",jobj);
				    break; // got it...
			    }
		    }

		    final Vector<ScriptMenuItem> labels = new Vector<ScriptMenuItem>();
		    if (items != null) {
			    for (int a=0; a<items.length(); a++) {
				    JSONObject label = items.getJSONObject(a);
				    if (label != null) {
					    ScriptMenuItem entry = new ScriptMenuItem();
					    entry.mLabel = getString("label",label);
					    entry.mUrl = getString("url",label);
					    entry.mIcon = getString("icon",label);
					    labels.add(entry);
				    }
			    }
		    }

		    if (labels.size()>=1) {
			    AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(HomeActivity.mApp);
			    if (title != null)
				    dlg.setTitle(title);

			    // Item order is kept, so the clicked index maps straight back to the matching
			    // entry in labels.
			    String [] dialogitems = new String[labels.size()];
			    for (int a=0; a<labels.size(); a++) {
				    dialogitems[a] = labels.elementAt(a).mLabel;
			    }

			    dlg.setItems(dialogitems, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
					    // Checks the index against the list size and skips entries whose url is
					    // null.
					    if (labels.size()>whichButton && labels.elementAt(whichButton).mUrl!=null)
						HomeActivity.mApp.goUrl(labels.elementAt(whichButton).mUrl);
				    }
			    });
			    dlg.show();
		    }
	    }
	    catch (JSONException e) {
		    e.printStackTrace();
	    }
    }



    /**
     * Inserts a density folder before the file name. For example, "icons/home.png" on a
     * 2.0-density screen becomes "icons/hdpi/home.png".
     */
    private String getDpiDependentFileName(String imageFile)
    {
    	DisplayMetrics metrics = new DisplayMetrics();
		HomeActivity.mApp.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		String densityId;
		
		// Densities of 1.5 and above map to hdpi, 1.0 up to 1.5 to mdpi, and anything lower to
		// ldpi.
		if (metrics.density >= 1.5)
		{
			densityId = "hdpi";
		}
		else if (metrics.density >= 1.0)
		{
			densityId = "mdpi";
		}
		else
		{
			densityId = "ldpi";
		}
		
		String basename = new File(imageFile).getName();
		// String.replace substitutes every occurrence of the base name in the path, not only the
		// last segment.
		imageFile = imageFile.replace(basename, densityId + "/" + basename);
    	
		return imageFile;
    }

    private void handleAdvertisement(DeviceUrl url)
    {
    	
		try
		{
			JSONObject params = url.getParamsJson();
	    	// "show" is required. "unitId" is read only when showing. Any JSON error is swallowed
	    	// and the ad state stays unchanged.
	    	boolean show = params.getBoolean("show");
	    	if(show) {
	    		String unitId = params.getString("unitId");
	    		HomeActivity.mApp.showAdvertisement(unitId);
	    	} else {
	    		HomeActivity.mApp.hideAdvertisement();
	    	}
		}
		catch (JSONException e)
		{
		}
    }

    /**
     * Shows the "text" parameter as a short toast at the bottom centre. A missing "text" key shows
     * nothing.
     */
    private void handleShowToast(DeviceUrl url)
    {
		try
		{
			Context context = HomeActivity.mApp.getApplicationContext();
			CharSequence text = url.getParamsJson().getString("text");
			int duration = Toast.LENGTH_SHORT;
			
			Toast toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
		catch (JSONException e) {
		}
    }

	/**
	 * Turns the "items" array of the first JSON object into menu entries with label, url and
	 * optional icon. It hands them to the activity only when there is at least one.
	 */
	private void handleSetOptionsMenu(String data, int start) 
	{
	    String value = null;
	    try 
	    {
		    value = URLDecoder.decode(data.substring(start), "UTF-8");
	    }
	    catch (UnsupportedEncodingException e1) 
	    {
		    e1.printStackTrace();
		    return;
	    }

	    JSONArray items = null;

	    JSONTokener test = new JSONTokener(value);
	    try 
	    {
		    while (true) 
		    {
			    Object obj = test.nextValue();
			    if (obj == null)
			    {
				    break;
			    }

			    if (obj.getClass() == JSONObject.class) 
			    {
				    JSONObject jobj = (JSONObject)obj;
				    items = getJSONArray("items",jobj);
				    break; // got it...
			    }
		    }

		    final Vector<ScriptMenuItem> labels = new Vector<ScriptMenuItem>();
		    if (items != null) 
		    {
			    for (int a=0; a<items.length(); a++) 
			    {
				    JSONObject label = items.getJSONObject(a);
				    if (label != null) 
				    {
					    ScriptMenuItem entry = new ScriptMenuItem();
					    entry.mLabel = getString("label",label);
					    entry.mUrl = getString("url",label);
					    entry.mIcon = getString("icon",label);
					    if (entry.mIcon != null && ! entry.mIcon.equals(""))
					    {
	    					// Icons are loaded from the app's assets under "www/" plus the
	    					// density-specific path. For example, "icons/home.png" on a
	    					// 1.0-density screen is read from "www/icons/mdpi/home.png".
	    					String fname = "www/" + getDpiDependentFileName(entry.mIcon);
	    					try 
	    					{
	    						InputStream is = HomeActivity.mApp.getAssets().open(fname);
	    						entry.mIconBmp = BitmapFactory.decodeStream(is);
	    						is.close();
	    					}
	    					catch (IOException e) 
	    					{
	    						// A failed icon load is only printed. The entry is still added,
	    						// without a bitmap.
	    						e.printStackTrace();
	    					}
					    }
					    
					    labels.add(entry);
				    }
			    }
		    }

		    // An empty or missing "items" array leaves the current menu as it is.
		    if (labels.size() >= 1)
		    {
			    HomeActivity.mApp.setMenuItems(labels);
		    }
	    }
	    catch (JSONException e)
	    {
		    e.printStackTrace();
	    }
	}
}
