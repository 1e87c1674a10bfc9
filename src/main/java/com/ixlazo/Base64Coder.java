package com.ixlazo;

import android.util.Base64;

/**
 * Plain Base64, without line breaks.
 */
public class Base64Coder
{
	public static char[] encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}
}
