/*
 * Converts cache values to and from byte streams; FileCache passes buffered file streams it closes
 * itself.
 */
package opens.components.cache.serializers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CacheSerializer {
    public void serializeToOutputStream(OutputStream outputStream, Object obj) throws IOException;
    public Object deserializeFromInputStream(InputStream inputStream) throws IOException;
}
