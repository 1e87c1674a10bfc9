/*
 * Reads a whole file into a byte array sized from the file's length, and closes the stream even
 * when reading fails.
 */
package com.ixlazo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils
{
	public static byte[] getBytesFromFile(File file) throws IOException
	{
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try
		{
			in.readFully(bytes);
		}
		finally
		{
			in.close();
		}
		return bytes;
	}
}
