// Stand-in for the maker's ACache library (not served by any registry): a small file cache in the
// app's cache dir (cacheDir/ACache), one file per key. put(key, Serializable) stores the Java-serialised
// bytes, which getAsBinary returns as they are and getAsString as UTF-8 text; a missing key gives null.
package cache.ecar.com.ecarcache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ACache {
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            dir.mkdirs();
            File tmp = new File(dir, fileName(key) + ".tmp");
            FileOutputStream fos = new FileOutputStream(tmp);
            try {
                fos.write(bytes.toByteArray());
            } finally {
                fos.close();
            }
            if (!tmp.renameTo(new File(dir, fileName(key)))) {
                tmp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public synchronized byte[] getAsBinary(String key) {
        File file = new File(dir, fileName(key));
        if (!file.exists()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fileName(String key) {
        return String.valueOf(key.hashCode());
    }
}
