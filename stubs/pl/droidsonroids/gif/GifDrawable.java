/*
 * Stand-in for android-gif-drawable's GifDrawable, written from its callers (MessageAdapter: new GifDrawable(resources,
 * id); ViewPagerLocalAdapter: new GifDrawable(file)). The served library's decoder is an Android native library that
 * cannot load on the JVM, so this decodes the picture with BitmapFactory and shows its first frame; like the library,
 * it throws IOException when the source cannot be decoded.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, firstFrame(res.openRawResource(id), "resource 0x" + Integer.toHexString(id)));
    }

    public GifDrawable(File file) throws IOException {
        super(null, firstFrame(new FileInputStream(file), file.getPath()));
    }

    private static Bitmap firstFrame(InputStream in, String source) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
