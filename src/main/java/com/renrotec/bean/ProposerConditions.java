/*
 * Holds one set of conditions as Strings: sex, education and major limits with their names and
 * codes, other free text, a course id and an id. It lets the set travel between Android components
 * as a Parcelable. writeToParcel writes the eight fields in a fixed order, and CREATOR rebuilds an
 * object through the private Parcel constructor, which reads them back in exactly that order.
 */
package com.renrotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProposerConditions implements Parcelable {
    String sex;
    String educationlimit;
    String educationlimitName;
    String otherconditiondesc;
    String courseid;
    String majorlimit;
    String majorlimitcode;
    String id;


    /**
     * Leaves every field null; the setters fill sex, the education and major fields and
     * otherconditiondesc, while courseid and id have no setters.
     */
    public ProposerConditions(){

    }

    public String getId() {
        return id;
    }

    public String getMajorlimit() {
        return majorlimit;
    }
    public String getEducationlimitName() {
        return educationlimitName;
    }
    public void setEducationlimitName(String educationlimitName) {
        this.educationlimitName = educationlimitName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public void setMajorlimitcode(String majorlimitcode) {
        this.majorlimitcode = majorlimitcode;
    }

    public void setMajorlimit(String majorlimit) {
        this.majorlimit = majorlimit;
    }

    public void setOtherconditiondesc(String otherconditiondesc) {
        this.otherconditiondesc = otherconditiondesc;
    }


    public void setEducationlimit(String educationlimit) {
        this.educationlimit = educationlimit;
    }

    public String getSex() {
        return sex;
    }

    public String getEducationlimit() {
        return educationlimit;
    }

    public String getMajorlimitcode() {
        return majorlimitcode;
    }

    public String getOtherconditiondesc() {
        return otherconditiondesc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only Strings are written, with no file descriptors needing the special
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel values carry no names, so this order must match the reads in the private
        // constructor field for field; swapping two lines would put values into the wrong fields
        // without any error.
        out.writeString(sex);
        out.writeString(educationlimit);
        out.writeString(otherconditiondesc);
        out.writeString(courseid);
        out.writeString(majorlimit);
        out.writeString(majorlimitcode);
        out.writeString(educationlimitName);
        out.writeString(id);
    }

    public static final Parcelable.Creator<ProposerConditions> CREATOR = new Parcelable.Creator<ProposerConditions>()
    {
        @Override
        public ProposerConditions createFromParcel(Parcel in)
        {
            // Delegates to the private constructor, the only place that reads a Parcel.
            return new ProposerConditions(in);
        }

        @Override
        public ProposerConditions[] newArray(int size)
        {
            // Returns an array of the requested size whose slots are all null.
            return new ProposerConditions[size];
        }
    };

    /**
     * Reads the same eight Strings in the order writeToParcel wrote them, and null values come
     * back as null.
     */
    private ProposerConditions(Parcel in) {
        sex = in.readString();
        educationlimit = in.readString();
        otherconditiondesc = in.readString();
        courseid = in.readString();
        majorlimit = in.readString();
        majorlimitcode = in.readString();
        educationlimitName = in.readString();
        id = in.readString();
    }

    @Override
    public String toString() {
        // Lists all eight fields, printing null ones as the text null.
        return "ProposerConditions{" +
                "sex='" + sex + '\'' +
                ", educationlimit='" + educationlimit + '\'' +
                ", educationlimitName='" + educationlimitName + '\'' +
                ", otherconditiondesc='" + otherconditiondesc + '\'' +
                ", courseid='" + courseid + '\'' +
                ", majorlimit='" + majorlimit + '\'' +
                ", majorlimitcode='" + majorlimitcode + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
