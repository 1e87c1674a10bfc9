package com.ixlazo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.webkit.WebView;

import com.ralvevio.HomeActivity;
import com.ralvevio.RadioPlayerActivity;
import com.ralvevio.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceLoadHandler
{
	/**
	 * The prefix tests use startsWith, so the parameters after the method path do not affect which
	 * handler runs; unmatched URLs are only logged.
	 */
	public void handle(String url, WebView view)
	{   
				
			if (url.startsWith("device://load/url"))
			{        				
				handleLoadUrl(new DeviceUrl(url), view);
			}
			
			else if (url.startsWith("device://load/video"))
			{        				
				handleLoadVideo(url, view);
			}
			
			else if (url.startsWith("device://load/audio"))
			{
				handleLoadAudio(url, view);
			}
			
			else if (url.startsWith("device://load/radio"))
			{
				handleLoadRadio(new DeviceUrl(url));
			}
			
			else if (url.startsWith("device://load/event/addToCalendar"))
			{
				handleLoadEvent(new DeviceUrl(url));
			}
			
			else
				Log.d("model", "Dont know how to handle: " + url);
	}
	
	
	/**
	 * Builds a calendar Intent from optional JSON keys: startTimeMs and endTimeMs become beginTime
	 * and endTime, allDay, description and eventLocation pass through unchanged, and name becomes
	 * title. Any exception, including a null params object or no calendar activity, is printed and
	 * the entry is dropped.
	 */
	private void handleLoadEvent(DeviceUrl deviceUrl)
	{
		String description;
		String eventLocation;
		String name;
				
		JSONObject paramsJson = deviceUrl.getParamsJson();
		
		try {
			
			// From API 14 the CalendarContract Events URI with ACTION_INSERT is used; older
			// versions get ACTION_EDIT with the event item MIME type, filled with the same extras.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				
				Intent calIntent = new Intent(Intent.ACTION_INSERT);				
				calIntent.setData(CalendarContract.Events.CONTENT_URI);
				
				if( paramsJson.has("startTimeMs") )
				{
					calIntent.putExtra("beginTime", paramsJson.getLong("startTimeMs"));
				}
				if( paramsJson.has("endTimeMs") )
				{
					calIntent.putExtra("endTime", paramsJson.getLong("endTimeMs"));
				}
				if( paramsJson.has("allDay") )
				{
					calIntent.putExtra("allDay", paramsJson.getBoolean("allDay"));
				}						
				if( paramsJson.has("description") )
				{
					description = paramsJson.getString("description");
					calIntent.putExtra("description", description);
				}
				if( paramsJson.has("eventLocation") )
				{
					eventLocation = paramsJson.getString("eventLocation");
					calIntent.putExtra("eventLocation", eventLocation);
				}
				if( paramsJson.has("name") )
				{
					name = paramsJson.getString("name");
					calIntent.putExtra("title", name );
				}				
				HomeActivity.mApp.startActivity(calIntent);
				
			} else {
				
				Intent intent = new Intent(Intent.ACTION_EDIT );
				
				intent.setType("vnd.android.cursor.item/event" );
				if( paramsJson.has("startTimeMs") )
				{
					intent.putExtra("beginTime", paramsJson.getLong("startTimeMs"));
				}
				if( paramsJson.has("endTimeMs") )
				{
					intent.putExtra("endTime", paramsJson.getLong("endTimeMs"));
				}
				if( paramsJson.has("allDay") )
				{
					intent.putExtra("allDay", paramsJson.getBoolean("allDay"));
				}						
				if( paramsJson.has("description") )
				{
					description = paramsJson.getString("description");
					intent.putExtra("description", description);
				}
				if( paramsJson.has("eventLocation") )
				{
					eventLocation = paramsJson.getString("eventLocation");
					intent.putExtra("eventLocation", eventLocation);
				}
				if( paramsJson.has("name") )
				{
					name = paramsJson.getString("name");
					intent.putExtra("title", name );
				}				
				HomeActivity.mApp.startActivity(intent);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	

	/**
	 * Requires a "url" key; "external" defaults to false, and in that case the URL loads in the
	 * given WebView. External tel: URLs open the dialer, external URLs with "logoUrl" open
	 * WebViewActivity, and other external URLs go to any ACTION_VIEW handler. Any exception, such
	 * as a missing "url", ends the call silently.
	 */
	public void handleLoadUrl(DeviceUrl url, WebView view)
	{   
		try
		{
			JSONObject params = url.getParamsJson();
			String urlToLoad = params.getString("url");
			
			Boolean isExternal = false;
			
			if (params.has("external"))
			{
				isExternal = params.getBoolean("external");
			}
						
			if (isExternal)
			{
				if (urlToLoad.startsWith("tel:"))
				{
					urlToLoad = urlToLoad.replaceAll("/", "");
					Intent callIntent = new Intent(Intent.ACTION_DIAL); 
					callIntent.setData(Uri.parse(urlToLoad)); 
					HomeActivity.mApp.startActivity(callIntent); 
				}
				else if (params.has("logoUrl"))
				{
					HomeActivity.navigationLogoUrl = params.getString("logoUrl");
					Intent loadActivity = new Intent(HomeActivity.mApp, WebViewActivity.class);
					loadActivity.putExtra("url", urlToLoad);					
					HomeActivity.mApp.startActivity(loadActivity);        							
				}
				else
				{
					HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)));
				}
			}
			else
			{
				view.loadUrl(urlToLoad);
			}
		}
		catch (Exception e)
		{
			return;
		}        		        							
	}
	
	
	public void handleLoadVideo(String url, WebView view)
	{   
		String value;
		try
		{
			String methodUrl = "device://load/video";
			// Skips the method path plus one separator character; Math.min keeps the index valid
			// when the URL is exactly the method path, leaving an empty string that fails to
			// parse.
			value = URLDecoder.decode(url.substring(Math.min(methodUrl.length() + 1, url.length())), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return;
		}

		String urlToLoad = null;

		JSONTokener test = new JSONTokener(value);
		try
		{
			Object obj;
			// nextValue throws at end of input instead of returning null, so the loop ends in the
			// catch below. urlToLoad keeps the "url" of the last object read, and an object
			// without "url" also ends the loop there.
			while ((obj = test.nextValue()) != null)
			{
				if (obj.getClass() == JSONObject.class)
				{
					JSONObject jobj = (JSONObject) obj;
					urlToLoad = jobj.getString("url");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if (urlToLoad != null)
		{
			try
			{
				if (urlToLoad.startsWith("ytv://"))
				{
					String videoId = urlToLoad.substring("ytv://".length());
					playYouTubeVideo(videoId);

				}
				else if (urlToLoad.indexOf("vimeo") != -1)
				{
					HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)));
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(urlToLoad), "video/*");
					HomeActivity.mApp.startActivity(intent);
				}
			}
			catch(ActivityNotFoundException e)
			{
				Log.d("model", "Video URL not handled - no video players found.");
			}
		}
	}

	private interface IntentResolver {
		Intent handle(String videoId, ResolveInfo resolveInfo);
	}

	/**
	 * Tries the installed handlers of the video URL. The first pass picks any activity whose class
	 * name contains "youtube"; the second picks one containing "browser", which gets the mobile
	 * watch page. Because resolvers form the outer loop, a youtube match anywhere in the list
	 * beats an earlier browser match. With neither, the mobile page opens through a plain
	 * ACTION_VIEW.
	 */
	private void playYouTubeVideo(final String videoId) {
		final Uri videoUri = Uri.parse(String.format("http://www.youtube.com/v/%s", videoId));
		final Uri mobilePageUri = Uri.parse(String.format("http://m.youtube.com/#/watch?v=%s", videoId));
		final Intent videoIntent = new Intent(Intent.ACTION_VIEW, videoUri);

		List<ResolveInfo> list = HomeActivity.mApp.getPackageManager().queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);

		List<IntentResolver> resolvers = new ArrayList<IntentResolver>();
		resolvers.add(new IntentResolver() {
			public Intent handle(String videoId, ResolveInfo resolveInfo) {
				// String.matches must cover the whole name, hence the leading and trailing ".*";
				// the match is case sensitive.
				return resolveInfo.activityInfo.name.matches(".*youtube.*")
						? new Intent(Intent.ACTION_VIEW, videoUri)
						.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
						: null;
			}
		});
		resolvers.add(new IntentResolver() {
			public Intent handle(String videoId, ResolveInfo resolveInfo) {
				return resolveInfo.activityInfo.name.matches(".*browser.*")
						? new Intent(Intent.ACTION_VIEW, mobilePageUri)
						.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
						: null;
			}
		});

		for (IntentResolver resolver : resolvers) {
			for (ResolveInfo resolveInfo : list) {
				Intent intent = resolver.handle(videoId, resolveInfo);
				if (intent != null) {
					HomeActivity.mApp.startActivity(intent);
					return;
				}
			}
		}

		// No matching player found, fall back to the mobile site
		HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, mobilePageUri));

	}

	/**
	 * Requires "url", while "logoUrl" falls back to an empty string through optString. The logo
	 * goes to the static HomeActivity.navigationLogoUrl and the stream URL goes to
	 * RadioPlayerActivity as the "url" extra; a missing "url" returns before either is set.
	 */
	public void handleLoadRadio(DeviceUrl deviceUrl)
	{
		JSONObject jsonParams = deviceUrl.getParamsJson();
		try
		{
			String radioUrl = jsonParams.getString("url");
			String logoUrl = jsonParams.optString("logoUrl");
			Intent radioIntent = new Intent(HomeActivity.mApp, RadioPlayerActivity.class);
			radioIntent.putExtra("url", radioUrl);
			HomeActivity.navigationLogoUrl=logoUrl;
			HomeActivity.mApp.startActivity(radioIntent);
		}
		catch (JSONException e)
		{
			return;
		}
	}

	public void handleLoadAudio(String url, WebView view)
	{   
		String value;
		try
		{
			String methodUrl = "device://load/audio";
			value = URLDecoder.decode(url.substring(Math.min(methodUrl.length() + 1, url.length())), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return;
		}
		
		String urlToLoad = null;
		
		JSONTokener test = new JSONTokener(value);		
		try
		{
			Object obj;
			while ((obj = test.nextValue()) != null)
			{			
				if (obj.getClass() == JSONObject.class)
				{
					JSONObject jobj = (JSONObject) obj;
					urlToLoad = jobj.getString("url");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}	
		
		if(urlToLoad != null)
		{
			//Try to play with the default activity
			try
			{
				Log.d("model", "Playing via default activity.");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(urlToLoad), "audio/*");
				HomeActivity.mApp.startActivity(intent);
			}
			catch (ActivityNotFoundException ae)
			{
				Log.d("model", "Audio URL not handled - no audio players found.");
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
					HomeActivity.mApp.startActivity(intent);
				}
				catch(ActivityNotFoundException ane){}
			}
		}
				
	}
}
