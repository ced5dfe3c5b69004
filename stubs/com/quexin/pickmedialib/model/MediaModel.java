package com.quexin.pickmedialib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the media picker library's picked item (the library is not served): one picked
 * file with its path, name, size, kind (1 image, 2 video, 3 audio), duration and frame size.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final String name;
    private final long size;
    private final int kind;
    private final long duration;
    private final int width;
    private final int height;

    public MediaModel(String path, String name, long size, int kind, long duration, int width, int height) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.kind = kind;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    /** The file's path. */
    public String s() {
        return path;
    }

    /** The file's name. */
    public String r() {
        return name;
    }

    /** The size in bytes. */
    public long t() {
        return size;
    }

    /** The size as text. */
    public String v() {
        return e.e.a.a.b(size);
    }

    /** The kind: 1 image, 2 video, 3 audio. */
    public int w() {
        return kind;
    }

    /** The duration as text. */
    public String o() {
        return e.e.a.a.i(duration);
    }

    /** The width in pixels. */
    public int y() {
        return width;
    }

    /** The height in pixels. */
    public int p() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(kind);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in.readString(), in.readString(), in.readLong(), in.readInt(),
                    in.readLong(), in.readInt(), in.readInt());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
