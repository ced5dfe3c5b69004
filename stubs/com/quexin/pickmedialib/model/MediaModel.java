package com.quexin.pickmedialib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.media.picker.utils.GalleryUtils;

/**
 * Stand-in for the media picker library's picked item (the library is not served): one picked
 * file with its path, name, size, media type (1 image, 2 video, 3 audio), duration and frame
 * size.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final String name;
    private final long size;
    private final int mediaType;
    private final long duration;
    private final int width;
    private final int height;

    public MediaModel(String path, String name, long size, int mediaType, long duration, int width, int height) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mediaType = mediaType;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    /** The file's path. */
    public String getPath() {
        return path;
    }

    /** The file's name. */
    public String getName() {
        return name;
    }

    /** The size in bytes. */
    public long getSize() {
        return size;
    }

    /** The size as text. */
    public String getSizeText() {
        return GalleryUtils.formatSize(size);
    }

    /** The media type: 1 image, 2 video, 3 audio. */
    public int getMediaType() {
        return mediaType;
    }

    /** The duration as text. */
    public String getDurationText() {
        return GalleryUtils.formatTime(duration);
    }

    /** The width in pixels. */
    public int getWidth() {
        return width;
    }

    /** The height in pixels. */
    public int getHeight() {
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
        dest.writeInt(mediaType);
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
