/*
 * Bitmap helpers for image files. They decode a file downsampled by a power of two, read the EXIF
 * orientation of a JPEG, map it to degrees, rotate a bitmap by that amount, and save a bitmap as
 * JPEG at quality 80.
 */
package com.ixlazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GraphicUtils
{

	public static Bitmap resizeBitmap(File f, final int requiredSize) throws IOException
	{
	    //decode image size
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass reads only the dimensions, not the pixels. The stream is then closed and
	    // the file reopened for the real decode.
	    options.inJustDecodeBounds = true;
	    FileInputStream in = new FileInputStream(f);
	    BitmapFactory.decodeStream(in, null, options);
	    in.close();
	   
	    //Find the correct scale value. It should be the power of 2.
	    int scale = 1;
	    if (options.outHeight > requiredSize || options.outWidth > requiredSize)
	    {
	    	// calculate optimal sample size
	    	scale = (int) Math.ceil(Math.log(requiredSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5));
	    	
	    	// round it to the nearest biggest power of 2
	    	scale = (int) Math.pow(2.0, scale);
	    }
	    
	    //decode with inSampleSize
	    BitmapFactory.Options options2 = new BitmapFactory.Options();
	    options2.inSampleSize = scale;
	    in = new FileInputStream(f);
	    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options2);
	    in.close();
	    return bitmap;
	}
	
    @SuppressWarnings ({ "unchecked"})
    public static int extractExifOrientation(File imageFile)
    {
    	try
    	{
    		// Returns the raw EXIF orientation tag value. It returns -1 when the file has no EXIF
    		// directory or reading fails.
    		Metadata metadata = JpegMetadataReader.readMetadata(imageFile);
    		
    		if (metadata != null && metadata.containsDirectory(ExifDirectory.class))
    		{
                int orientation = metadata.getDirectory(ExifDirectory.class).getInt(ExifDirectory.TAG_ORIENTATION);
                return orientation;
    		}
    	}
    	catch (Exception e)
    	{
    		Log.w("exif", "Unable to extract EXIF metadata", e); 
    	}
    	
    	return -1;
    }
    
	public static Bitmap rotateBitmap(Bitmap originalBitmap, int amount)
	{
		// A zero amount returns the same bitmap instance; any other amount creates a new filtered
		// bitmap.
		if (amount != 0)
		{
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(amount);
			return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), rotateMatrix, true);
		}
		
		return originalBitmap;
	}
	
	/**
	 * Only the 90, 180 and 270 orientation codes rotate. Every other value, including -1 from
	 * extractExifOrientation, gives 0.
	 */
	public static int getRotationAmount(int exifOrientation)
	{
		switch (exifOrientation)
		{
		case ExifInterface.ORIENTATION_ROTATE_90 :
			return 90;
			
		case ExifInterface.ORIENTATION_ROTATE_180 :
			return 180;
		
		case ExifInterface.ORIENTATION_ROTATE_270 :
			return 270;
			
		default :
			return 0;
		}
	}
    
	/**
	 * Writes JPEG at quality 80. The stream is closed even if compress or flush throws.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, File outFile) throws IOException
    {
		FileOutputStream outFileStream = new FileOutputStream(outFile);
		
		try
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outFileStream);
			outFileStream.flush();
		}
		finally
		{
			outFileStream.close();
		}
	}
}
