package com.renrotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo in an album (element of AlbumList/Data imgList); Parcelable so lists travel in Intents.
 */
public class AlbumImage implements Parcelable {

    String imageid;
    String smallimage;
    String bigimage;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order imageid, smallimage, bigimage must match the reads in the private constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageid);
        dest.writeString(smallimage);
        dest.writeString(bigimage);
    }

    public static final Parcelable.Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel in) {
            return new AlbumImage(in);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };

    private AlbumImage(Parcel in) {
        imageid = in.readString();
        smallimage = in.readString();
        bigimage = in.readString();
    }

    public String getImageid() {
        return imageid;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public String getBigimage() {
        return bigimage;
    }
}
