/*
 * Parcelable description of a media file: name, size, path, MIME type and content Uri.
 */
package app.scanner;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public int type;
    public String name;
    public long size;
    public String path;
    public String mimeType;
    public Uri uri;

    public MediaItem(String filename, long fileSize, String path, String mediaType, Uri obtain) {
        this.name = filename;
        this.size = fileSize;
        this.path = path;
        this.mimeType = mediaType;
        this.uri = obtain;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together; type is neither written nor read, so it is 0 after unparcelling.
     */
    public MediaItem(Parcel in) {
        name = in.readString();
        size = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only an exact "image/gif" matches; a null or differently cased MIME type gives false.
     */
    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances from a Parcel, for example from Intent
     * extras.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
