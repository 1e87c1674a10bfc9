/*
 * Supplies a device identifier that is computed once and cached in a static field shared by all
 * instances. It prefers the platform ANDROID_ID. When that is null or equals one specific value,
 * it uses an id kept in a file under the app's files directory, generating and writing that id on
 * first use.
 */
package com.ixlazo.javascript;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ralvevio.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.UUID;

public class AndroidDevice {   
	
	private Context context;
	
    private static final String TAG = "AndroidDevice";

	private static final String DEVICE_ID = "DEVICEID";
     private static String sID = null;
                        
    public AndroidDevice(Context context) 
    {
    	this.context = context;
    }
    
    public String getDeviceId() {
     	if (sID == null) {
    		sID = this.getAndroidDeviceId();
    	}
     	return sID;
    }
    
    
    private String getAndroidDeviceId() {
    	Log.d(TAG, "getAndroidDeviceId");
    	String to_return = null;
        to_return = Settings.Secure.getString(HomeActivity.mApp.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);   
        // fall back to a generated id stored in a file when the android id is missing or the known emulator value
        if ((to_return == null) || to_return.equals("9774d56d682e549c")) {
    	 	try {
		        File installation = new File(context.getFilesDir(), DEVICE_ID);
		        // A new id is a random UUID with every dash replaced by the same random digit from
		        // 0 to 8, then cut to its first 16 characters.
		        if (!installation.exists())
		            writeDeviceIdFile(installation, to_return = UUID.randomUUID().toString().replace('-', String.valueOf(new SecureRandom().nextInt(9)).charAt(0)).substring(0, 16));
		        else
		            to_return = readDeviceIdFile(installation);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, so sID stays null and the next
                // getDeviceId call tries again.
                throw new RuntimeException(e);
            }       	
        }
        return to_return;
    }
    
    private static String readDeviceIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file at once; bytes are decoded with the platform charset, matching
        // getBytes() in writeDeviceIdFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
    
    private static void writeDeviceIdFile(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(id.getBytes());
        out.close();
    }
}
