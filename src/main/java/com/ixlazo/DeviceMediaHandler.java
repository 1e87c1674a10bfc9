package com.ixlazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.ralvevio.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceMediaHandler
{
	private static final String TAG = "DeviceMediaHandler";
	private String mPrefix = new String("device://media/");
	/**
	 * Static so that the static result callbacks can read the name set by an instance handler.
	 */
	private static String mCompleteMethod;


	/**
	 * Resizes the image through GraphicUtils, rotates it by the degrees derived from its EXIF
	 * orientation, and saves it as camera_attach.jpg in the private images directory, overwriting
	 * the earlier one. It then calls back with true, the Base64 of the saved JPEG and its file
	 * URI; an IOException calls back with false instead.
	 */
	public static void onImageActivitySuccess(File f)
	{
		String jsUrl = null;
		try
		{
			Bitmap b = GraphicUtils.resizeBitmap(f, 800);
			Log.d(TAG, "Scaled image to " + b.getWidth() + "x" + b.getHeight());

			int orientation = GraphicUtils.extractExifOrientation(f);

			// -1 means no exif orientation could be read
			if (orientation != -1)
			{
				int degrees = GraphicUtils.getRotationAmount(orientation);
				Log.d(TAG, "Exif orientation is " + orientation + " so I'm rotating image by " + degrees + " degrees");
				b = GraphicUtils.rotateBitmap(b, degrees);
			}
			else
				Log.d(TAG, "No exif data found");

			final File dataDir = HomeActivity.mApp.getApplicationContext().getDir("images", Context.MODE_PRIVATE);
			final File photoFile = new File(dataDir, "camera_attach.jpg");
			GraphicUtils.saveBitmapToFile(b, photoFile);
			String fileUrl = Uri.fromFile(photoFile).toString();

			byte[] bytes = FileUtils.getBytesFromFile(photoFile);
			String encoded = new String(Base64Coder.encode(bytes));
			jsUrl = String.format("javascript: %s(true, '%s', '%s')", mCompleteMethod, encoded, fileUrl);
		}
		catch (IOException e)
		{
			Log.e(TAG, "Failure reading from image file. File " + (f.exists() ? " exists" : "missing"));
			jsUrl = String.format("javascript: %s(false)", mCompleteMethod);
		}

		HomeActivity.mApp.goUrl(jsUrl);
	}

	public static void onImageActivityError(int resultCode)
	{
		Log.d(TAG, "User cancelled the image capture action");
		String jsUrl = String.format("javascript: %s(false)", mCompleteMethod);
		HomeActivity.mApp.goUrl(jsUrl);
	}

	public void handle(String url, WebView view)
	{
		if (false == url.startsWith(mPrefix))
			return;

		int startInd = mPrefix.length();
		int endInd = url.indexOf('/', startInd + 1);

		// no parameters: an empty parameter part
		if (endInd < 0)
		{
			endInd = url.length();
			// Appending "/" makes endInd + 1 equal the new length, so the handlers receive an
			// empty parameter string rather than an index past the end.
			url += "/";
		}

		String method = url.substring(startInd, endInd);

		if (method.equals("showCamera"))
		{
			handleShowCamera(url, endInd + 1, view);
		}
		else if (method.equals("showGallery"))
		{
			handleShowGallery(url, endInd + 1, view);
		}
		else
			Log.d("model", "Dont know how to handle: " + url.substring(0, endInd));
	}


	/**
	 * Pulls image from phones gallery by opening a gallery activity.
	 */
	private void handleShowGallery(String url, int startIndex, WebView view)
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

		JSONTokener test = new JSONTokener(value);

		try
		{
			Object obj;
			while ((obj = test.nextValue()) != null)
			{
				if (obj.getClass() == JSONObject.class)
				{
					JSONObject jobj = (JSONObject) obj;
					// A missing "complete" or "title" throws before the gallery intent starts, and
					// the exception is only printed.
					mCompleteMethod = jobj.getString("complete");
					String title = jobj.getString("title");
					Log.d(TAG, "Calling gallery intent");
					HomeActivity.mApp.startGalleryIntent(title);
					return;
				}
				else
					Log.d("model", obj.getClass().toString() + " " + obj.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens camera activity for taking pictures.
	 */
	private void handleShowCamera(String url, int startIndex, WebView view)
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

		JSONTokener test = new JSONTokener(value);

		try
		{
			Object obj;
			while ((obj = test.nextValue()) != null)
			{
				if (obj.getClass() == JSONObject.class)
				{
					JSONObject jobj = (JSONObject) obj;
					mCompleteMethod = jobj.getString("complete");
					Log.d(TAG, "Calling photo capture intent");
					HomeActivity.mApp.startImageCaptureIntent();
					return;
				}
				else
					Log.d("model", obj.getClass().toString() + " " + obj.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
