// Stand-in for the maker's ecarutils library (not served by any registry): bitmap helper used for
// the WeChat share thumbnail.
package urils.lanlatro.com.ecarutils.Utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
    /** PNG bytes of bmp; recycles bmp afterwards when needRecycle is true. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
