/*
 * Describes one published coaching demand: subject, grade, theme, schedule, location, charge,
 * student limit, publisher data and application counts, plus display names for the coded type,
 * subject and grade. It is Parcelable. writeToParcel flattens a fixed sequence of 28 values, and
 * CREATOR rebuilds an instance by calling the private Parcel constructor, which reads them back in
 * the same sequence. Fields outside that sequence do not survive a round trip through a Parcel.
 */
package com.renrotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReleaseCoaching implements Parcelable {
    /**
     * Has a getter but is never written to the parcel, so a copy rebuilt through CREATOR holds
     * null here.
     */
    private String applystatus;
    /**
     * Package-private, unlike the other fields, and it is the last value in the parcel sequence.
     */
    String loginsign;
    /**
     * Not parceled, so it reads back as 0 on a copy made from a Parcel.
     */
    private int dealnum;
    private int paynum;
    private int isapply;
    private int iseffective;
    private String publishername;
    private String publisherid;
    private String id;
    private String deadline;
    private String createtime;
    /**
     * imglist, order and proposerconditions are never written to the parcel, so a copy rebuilt
     * from a Parcel holds null for each.
     */
    private ArrayList<ImgItem> imglist;
    private String type;
    private String subjectcode;
    private String grade;
    private String theme;
    private String introduction;
    private int period;
    private String teachtimestart;
    private String teachtimeend;
    private String teachlocation;
    private int coursecharge;
    private int studentnumlimit;
    private DemandOrder order;
    private ProposerConditions proposerconditions;
    private String typeName;
    private String subjectcodeName;
    private String gradeName;
    private int publishtype;
    /**
     * A String, while paynum and dealnum are ints, which is why it is parceled with writeString.
     */
    private String applynum;


    /**
     * Android calls this to rebuild instances. createFromParcel delegates to the private Parcel
     * constructor, and newArray returns an empty typed array of the requested size.
     */
    public static final Creator<ReleaseCoaching> CREATOR = new Creator<ReleaseCoaching>() {
        @Override
        public ReleaseCoaching createFromParcel(Parcel in) {
            return new ReleaseCoaching(in);
        }

        @Override
        public ReleaseCoaching[] newArray(int size) {
            return new ReleaseCoaching[size];
        }
    };

    public ReleaseCoaching() {
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and type of every write here must match the reads in the private Parcel
     * constructor one for one. Adding, removing or reordering a line on only one side misaligns
     * every later value; for example, dropping the period writeInt would make the constructor read
     * the teachtimestart string data as an int.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(subjectcode);
        out.writeString(grade);
        out.writeString(theme);
        out.writeString(introduction);
        out.writeInt(period);
        out.writeString(teachtimestart);
        out.writeString(teachlocation);
        out.writeInt(coursecharge);
        out.writeInt(studentnumlimit);
        // count, startTime and endTime are declared below this method, which Java allows; only
        // their position in this write sequence matters to the Parcel.
        out.writeString(count);
        out.writeString(startTime);
        out.writeString(endTime);
        // publishtype has a setter but no getter, and it is still carried across the parcel.
        out.writeInt(publishtype);
        out.writeInt(paynum);
        out.writeString(publishername);
        out.writeString(id);
        out.writeString(publisherid);
        out.writeString(teachtimeend);
        out.writeString(createtime);
        out.writeString(applynum);
        out.writeString(typeName);
        out.writeString(subjectcodeName);
        out.writeString(gradeName);
        out.writeString(deadline);
        out.writeInt(iseffective);
        out.writeInt(isapply);
        // loginsign is the 28th and last value. A new field has to be appended here and in the
        // Parcel constructor together.
        out.writeString(loginsign);
    }

    private String count;//待处理
    private String startTime;//发布日期开始
    private String endTime;//发布日期结束

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSubjectcodeName() {
        return subjectcodeName;
    }

    public void setSubjectcodeName(String subjectcodeName) {
        this.subjectcodeName = subjectcodeName;
    }

    public void setOrder(DemandOrder order) {
        this.order = order;
    }

    public String getApplystatus() {
        return applystatus;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getApplynum() {
        return applynum;
    }

    public DemandOrder getOrder() {
        return order;
    }

    public String getTeachtimeend() {
        return teachtimeend;
    }

    public String getPublishername() {
        return publishername;
    }

    public ProposerConditions getProposerconditions() {
        return proposerconditions;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public String getId() {
        return id;
    }

    public int getPaynum() {
        return paynum;
    }

    public void setPublishtype(int publishtype) {
        this.publishtype = publishtype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public ArrayList<ImgItem> getImglist() {
        return imglist;
    }

    public int getDealnum() {
        return dealnum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStudentnumlimit() {
        return studentnumlimit;
    }

    public void setStudentnumlimit(int studentnumlimit) {
        this.studentnumlimit = studentnumlimit;
    }

    public String getType() {
        return type;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public String getGrade() {
        return grade;
    }

    public String getTheme() {
        return theme;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getPeriod() {
        return period;
    }

    public String getTeachtimestart() {
        return teachtimestart;
    }

    public String getTeachlocation() {
        return teachlocation;
    }

    public int getCoursecharge() {
        return coursecharge;
    }

    /**
     * Static accessor that returns the same CREATOR object the field holds.
     */
    public static Creator<ReleaseCoaching> getCreator() {
        return CREATOR;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTeachtimestart(String teachtimestart) {
        this.teachtimestart = teachtimestart;
    }

    public void setTeachlocation(String teachlocation) {
        this.teachlocation = teachlocation;
    }

    public void setCoursecharge(int coursecharge) {
        this.coursecharge = coursecharge;
    }

    public String getLoginsign() {
        return loginsign;
    }

    /**
     * Reads 21 strings and 7 ints in exactly the order writeToParcel wrote them. Fields outside
     * that sequence keep their defaults: applystatus, imglist, order and proposerconditions stay
     * null and dealnum stays 0.
     */
    private ReleaseCoaching(Parcel in) {
        type = in.readString();
        subjectcode = in.readString();
        grade = in.readString();
        theme = in.readString();
        introduction = in.readString();
        period = in.readInt();
        teachtimestart = in.readString();
        teachlocation = in.readString();
        coursecharge = in.readInt();
        studentnumlimit = in.readInt();
        count = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        publishtype = in.readInt();
        paynum = in.readInt();
        publishername = in.readString();
        id = in.readString();
        publisherid = in.readString();
        teachtimeend = in.readString();
        createtime = in.readString();
        applynum = in.readString();
        typeName = in.readString();
        subjectcodeName = in.readString();
        gradeName = in.readString();
        deadline = in.readString();
        iseffective = in.readInt();
        isapply = in.readInt();
        loginsign = in.readString();
    }

    public void setIsapply(int isapply) {
        this.isapply = isapply;
    }

    public int getIsapply() {
        return isapply;
    }

    public int getIseffective() {
        return iseffective;
    }

    public void setIseffective(int iseffective) {
        this.iseffective = iseffective;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setTeachtimeend(String teachtimeend) {
        this.teachtimeend = teachtimeend;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * Shows only the schedule fields teachtimeend, teachtimestart and deadline.
     */
    @Override
    public String toString() {
        return "ReleaseCoaching{" +
                "teachtimeend='" + teachtimeend + '\'' +
                ", teachtimestart='" + teachtimestart + '\'' +
                ", deadline='" + deadline + '\'' +
                '}';
    }
}
