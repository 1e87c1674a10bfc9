package com.ixlazo;

import java.util.Base64;

/**
 * Plain Base64, without line breaks.
 */
public class Base64Coder
{
	public static char[] encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
