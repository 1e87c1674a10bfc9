/*
 * Stores each cache entry as one file named by its key under the app's cache directory, with the
 * caller's serializer writing and reading the bytes. The constructor fixes the root folder once,
 * and get, put and remove build paths from it, synchronized on the instance. I/O errors are
 * printed and swallowed, so get then returns null.
 */
package opens.components.cache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import opens.components.cache.serializers.CacheSerializer;

public class FileCache extends Cache {
    /**
     * Absolute folder path set once by the constructor; every key file sits directly inside it.
     */
    private String rootDir;

    public FileCache(Context ctx, String name) {
        super();

        rootDir = createRootDir(ctx, name);
    }

    /**
     * Uses the application context's cache dir; for name "images" this returns
     * <cacheDir>/opens/images, creating missing folders and ignoring mkdirs' result.
     */
    protected String createRootDir(Context ctx, String name) {
        ctx = ctx.getApplicationContext();

        File cacheDir = ctx.getCacheDir();
        String root = cacheDir.getAbsolutePath();
        root  += "/opens/" + name;
        File rootDir = new File(root);
        rootDir.mkdirs();

        return root;
    }

    public synchronized void remove(String key) {
        File file = new File(rootDir + "/" + key);

        if (file.exists())
            file.delete();
    }

    public synchronized Object get(String key, CacheSerializer serializer) {
        File file = new File(rootDir + "/" + key);

        // A missing key yields null without calling the serializer.
        if (!file.exists()) {
            return null;
        }

        Object obj = null;

        BufferedInputStream reader = null;

        try {
            InputStream is = new FileInputStream(file);
            reader = new BufferedInputStream(is);

            obj = serializer.deserializeFromInputStream(reader);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing the buffered stream also closes the file stream beneath it; close errors are
            // ignored.
            if (reader != null)
                try { reader.close(); } catch (IOException e) { }
        }

        return obj;
    }

    public synchronized void put(String key, Object value, CacheSerializer serializer) {
        File file = new File(rootDir + "/" + key);

        BufferedOutputStream writer = null;

        try {
            // FileOutputStream truncates an existing file, so put overwrites the old value;
            // deleteOnExit requests removal when the VM exits normally.
            file.createNewFile();
            file.deleteOnExit();

            OutputStream os = new FileOutputStream(file);
            writer = new BufferedOutputStream(os);

            serializer.serializeToOutputStream(writer, value);

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (writer != null)
                try { writer.close(); } catch (IOException e) { }
        }
    }
}
