/*
 * Holds one option's text, percent and vote count, all as Strings, and can travel either in an
 * Android Parcel or through Java serialization. writeToParcel writes options, percent and votes in
 * that order, and CREATOR rebuilds the object through the private Parcel constructor, which reads
 * them back in the same order.
 */
package com.renrotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeacherComment implements Parcelable, Serializable {
    String options;
    String percent;
    String votes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(options);
        dest.writeString(percent);
        dest.writeString(votes);
    }

    public static final Parcelable.Creator<TeacherComment> CREATOR = new Creator<TeacherComment>() {
        @Override
        public TeacherComment createFromParcel(Parcel in) {
            return new TeacherComment(in);
        }

        @Override
        public TeacherComment[] newArray(int size) {
            return new TeacherComment[size];
        }
    };

    /**
     * The only declared constructor is private, so outside code gets instances from CREATOR rather
     * than through new.
     */
    private TeacherComment(Parcel in) {
        options = in.readString();
        percent = in.readString();
        votes = in.readString();
    }

    public String getOptions() {
        return options;
    }

    public String getPercent() {
        return percent;
    }

    public String getVotes() {
        return votes;
    }
}
