/*
 * Holds one local image file and its picked flag, and carries both through a Parcel. Equality and
 * the hash code use only the absolute path, so the flag does not count: a picked and an unpicked
 * ImageInfo for the same file are equal.
 */
package com.renriria.link.microblog.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 功能:相册中的一张本地图片 (its file and whether it is picked). Two ImageInfo are equal when they
 * name the same file, so a selection that went through an Intent still finds its image.
 */
public class ImageInfo implements Parcelable {

    private File imageFile;
    private boolean isSelected;

    public ImageInfo(File imageFile) {
        this.imageFile = imageFile;
    }

    protected ImageInfo(Parcel in) {
        // The reads must follow writeToParcel's order: the path string first, then the flag as one
        // byte.
        imageFile = new File(in.readString());
        isSelected = in.readByte() != 0;
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageInfo)) {
            return false;
        }
        // Comparing absolute paths makes a relative File and an absolute File for the same
        // location equal.
        return imageFile.getAbsolutePath().equals(((ImageInfo) o).imageFile.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        // This hashes the same path that equals compares, so equal objects share a hash in sets
        // and maps.
        return imageFile.getAbsolutePath().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile.getAbsolutePath());
        // The flag is stored as 1 or 0, which the reading constructor turns back into a boolean
        // with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
