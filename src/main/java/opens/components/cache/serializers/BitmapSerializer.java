package opens.components.cache.serializers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores bitmaps as PNG; a stream that holds no image reads back as null.
 */
public class BitmapSerializer implements CacheSerializer {
    public void serializeToOutputStream(OutputStream outputStream, Object obj) throws IOException {
        ((Bitmap) obj).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    }

    public Object deserializeFromInputStream(InputStream inputStream) throws IOException {
        return BitmapFactory.decodeStream(inputStream);
    }
}
