package com.zznetandroid.libraryutils.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builder for a crop request: Crop.of(source, destination), optional aspect ratio and maximum
 * output size, then start(activity, requestCode). CropImageActivity shows the image, lets the user
 * pick the area and writes it as a JPEG to the destination. The result intent (RESULT_OK) carries
 * the destination, read with getOutput; a cancel or failure returns no intent.
 */
public class Crop {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";

    private final Uri source;
    private final Uri destination;
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * A square crop area. Same as withAspect(1, 1).
     */
    public Crop asSquare() {
        return withAspect(1, 1);
    }

    /**
     * Fixes the crop area's width:height ratio. (0, 0) leaves it free. The last call wins.
     */
    public Crop withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /**
     * The output is scaled down, keeping its ratio, to fit within width x height.
     */
    public Crop withMaxSize(int width, int height) {
        maxX = width;
        maxY = height;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_MAX_X, maxX);
        intent.putExtra(EXTRA_MAX_Y, maxY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The Uri the cropped image was written to, or null.
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
