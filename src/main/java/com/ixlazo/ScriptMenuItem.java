/*
 * Plain mutable holder grouping an icon string, label, URL and an optional decoded Bitmap.
 */
package com.ixlazo;

import android.graphics.Bitmap;

public class ScriptMenuItem {

	public String mIcon;
	public String mLabel;
	public String mUrl;
	public Bitmap mIconBmp;
	
}
