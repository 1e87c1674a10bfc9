/*
 * Serves device system requests parsed by DeviceUrl: getLocale and getSysInfo both return locale
 * details to the page, setAlias stores a user id on the IxlazoApp application object, and
 * pageChange records a Flurry page view. handleGetLocale sends its JSON through
 * HomeActivity.mApp.goUrl as the argument of the page's "complete" callback.
 */
package com.ixlazo;

import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.ralvevio.HomeActivity;
import com.ralvevio.IxlazoApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSystemHandler
{
	public void handle(DeviceUrl url)
	{
		String method = url.getMethod();
		// Method names match without regard to case; unknown names are ignored.
		if("getLocale".equalsIgnoreCase(method) || "getSysInfo".equalsIgnoreCase(method))
		{
			handleGetLocale(url.getParamsJson());
		} else if("setAlias".equalsIgnoreCase(method)) {
			handleSetUser(url.getParamsJson());
		} else if("pageChange".equalsIgnoreCase(method)) {
			handlePageChange();
		}
	}

	private void handlePageChange() {
		FlurryAgent.onPageView();
	}

	/**
	 * Method which sets  userId for this session
	 * @param params - json object with "userId" key in it.
     */
	private void handleSetUser(JSONObject params) {
		if (params == null)
			return;
		IxlazoApp ixlazoApp = (IxlazoApp)HomeActivity.mApp.getApplication();
		try {
			String userId = params.getString("userId");
			ixlazoApp.setCurrentUserId(userId);
		} catch (JSONException e) { }
	}

	public void handleGetLocale(JSONObject params)
	{
		if (params == null)
			return;
		
		try
		{			
			// A missing "complete" throws here, and the catch below drops the whole reply.
			String completeCallback = params.getString("complete");
			Locale defaultLocale = Locale.getDefault();
			String measurementSystem = getMeasurementSystem(defaultLocale);

			JSONObject localeJson = new JSONObject();
			localeJson.put("locale", defaultLocale.toString());
			localeJson.put("measurementSystem", measurementSystem);

			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(HomeActivity.mApp);
			String datePattern = getDateFormatPattern(dateFormat);
			if (datePattern != null) {
				localeJson.put("dateFormat", datePattern);
			}

			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(HomeActivity.mApp);
			String timePattern = getDateFormatPattern(timeFormat);
			if(timePattern != null) {
				// Turns the Java am/pm marker into "tt", so "h:mm a" becomes "h:mm tt". Only an
				// "a" that follows whitespace and precedes whitespace or the end is replaced.
				timePattern = timePattern.replaceAll("\\sa($|\\s)", " tt");
				localeJson.put("timeFormat", timePattern);
			}

			//Determines if fixed positioning is supported on this device (SDK level 8 and up)
			boolean isPositionFixedSupported = false;
			try
			{
				// Build.VERSION.SDK holds the API level as text; FROYO is level 8.
				int version = Integer.parseInt(Build.VERSION.SDK);
				if (version >= Build.VERSION_CODES.FROYO)
				{
					isPositionFixedSupported = true;
				}
			}
			catch (Exception e)
			{
			}
			localeJson.put("isPositionFixedSupported", isPositionFixedSupported);

			// E.g.
			// "javascript:cb({"locale":"en_US","measurementSystem":"U.S.",...,"isPositionFixedSupported":true})".
			String jsstr = ("javascript:" + completeCallback + "(" + localeJson + ")");
			HomeActivity.mApp.goUrl(jsstr);
		}
		catch (JSONException e)
		{
		}		
	}

	/**
	 * Only a SimpleDateFormat exposes its pattern; any other DateFormat gives null, and the caller
	 * then leaves that key out.
	 */
	private String getDateFormatPattern(DateFormat dateFormat) {
		String datePattern = null;
		if(dateFormat instanceof SimpleDateFormat) {
			SimpleDateFormat sDateFormat = (SimpleDateFormat) dateFormat;
			datePattern = sDateFormat.toPattern();
		}

		return datePattern;
	}

	private String getMeasurementSystem(Locale defaultLocale) {
		String measurementSystem = "Metric";
		// Only the country code US maps to "U.S.", compared without regard to case; every other
		// country, including an empty one, reports "Metric".
		if("US".equalsIgnoreCase(defaultLocale.getCountry())) {
			measurementSystem = "U.S.";
		}

		return measurementSystem;
	}
	
}
