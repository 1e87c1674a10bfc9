/*
 * A dialog holding a WebView that shows the sign-in page and watches its navigation for the
 * callback URL. createForNetworkHost builds the start URL. The WebViewClient reports to the
 * listener when the callback is reached or a load error occurs, and the cancel listener covers the
 * user backing out of the dialog.
 */
package com.ixlazo.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Signs in with Twitter through the app's own sign-in server: the dialog opens
 * http://<networkHost>/twitter/signin?oauth_callback=<CALLBACK_URL>, and the server, once the user
 * has answered Twitter, redirects to CALLBACK_URL with oauth_token and oauth_verifier, or with
 * denied when the user said no.
 */
public class TwitterDialog extends Dialog
{
	public static final String CALLBACK_URL = "ixlazo-twitter://callback";

	public interface DialogListener
	{
		void onError();
		void onComplete(Bundle values);
		void onCancel();
	}

	private final DialogListener mListener;

	public static TwitterDialog createForNetworkHost(String networkHost, Context context, DialogListener listener)
	{
		// The callback is URL-encoded so it survives as one query value, giving
		// oauth_callback=ixlazo-twitter%3A%2F%2Fcallback.
		String url = "http://" + networkHost + "/twitter/signin?oauth_callback=" + Uri.encode(CALLBACK_URL);
		return new TwitterDialog(context, url, listener);
	}

	private TwitterDialog(Context context, String url, DialogListener listener)
	{
		super(context);
		mListener = listener;
		setTitle("Twitter");

		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets every other URL load in the WebView as usual.
				if (!url.startsWith(CALLBACK_URL))
					return false;

				Uri uri = Uri.parse(url);
				String token = uri.getQueryParameter("oauth_token");
				String verifier = uri.getQueryParameter("oauth_verifier");
				// Dismissing, unlike cancelling, does not fire the cancel listener. A missing
				// token or verifier, as when the user denied access, therefore reports onCancel
				// only once.
				dismiss();
				if (token == null || verifier == null)
				{
					mListener.onCancel();
				}
				else
				{
					Bundle values = new Bundle();
					values.putString("oauth_token", token);
					values.putString("oauth_verifier", verifier);
					mListener.onComplete(values);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				dismiss();
				mListener.onError();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				mListener.onCancel();
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}
}
