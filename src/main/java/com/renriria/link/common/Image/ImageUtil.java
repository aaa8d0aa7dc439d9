package com.renriria.link.common.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture sizing for sending: reads a picture's size and writes a resized copy.
 */
public class ImageUtil {

    private static final int QUALITY = 90;

    /**
     * Options holding the picture's outWidth/outHeight (bounds only, no pixels decoded).
     */
    public static BitmapFactory.Options getBitmapOptions(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        return options;
    }

    /**
     * Writes the picture at srcPath, scaled to reqWidth x reqHeight, as a new file in the cache
     * directory and returns that file's path (the source is left as is unless deleteSource).
     * Returns null when the picture cannot be read or written.
     */
    public static String compressBitmap(Context context, String srcPath, Bitmap.CompressFormat format,
                                        int reqWidth, int reqHeight, boolean deleteSource) {
        BitmapFactory.Options options = getBitmapOptions(srcPath);
        if (options.outWidth <= 0 || options.outHeight <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that still covers the requested size.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = decoded;
        if (decoded.getWidth() != reqWidth || decoded.getHeight() != reqHeight) {
            scaled = Bitmap.createScaledBitmap(decoded, reqWidth, reqHeight, true);
            decoded.recycle();
        }
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + Math.abs(srcPath.hashCode()) + suffix);
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(format, QUALITY, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
            return null;
        } finally {
            scaled.recycle();
        }
        if (deleteSource) {
            new File(srcPath).delete();
        }
        return out.getAbsolutePath();
    }
}
