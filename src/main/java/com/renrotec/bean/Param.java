/*
 * Gathers parameter values in one mutable object: a caller creates it, fills only the fields it
 * needs through the setters, and leaves the rest at their defaults, which are null for references
 * and 0 for the int and long fields. Fields are package-private, apart from the private effective,
 * and getRoletype is the only getter, so outside this package the values can only be read back by
 * reflection over the fields. Setters do no checks or conversion and store list and object
 * arguments by reference, so a caller that edits a list after setting it changes what this object
 * holds.
 */
package com.renrotec.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数对象
 */
public class Param {
    /**
     * Every String field starts as null and stays null until its setter is called, so code reading
     * the object cannot tell an unset field from one deliberately set to null.
     */
    String verify;
    // 用户账号或密码
    String username;
    /**
     * setPassword stores the given String as is, with no trimming, length check or encoding, and
     * the same holds for paypassword.
     */
    String password;
    // 用户的编号
    String userid;
    /**
     * Passiveuser has a loginsign field too; here it is set only through setLoginsign and has no
     * getter.
     */
    String loginsign;
    // 电话号码
    String phone;
    String mobile;
    String contact;
    // 版本号
    String version;
    String jpushid;
    // 查询条件
    String search;
    /**
     * Holds the exact List passed to setList, not a copy, so adding to that list later also
     * changes this object; null and empty lists are stored unchanged.
     */
    List<String> list;
    /**
     * delImgList follows the same rule, because setDelImgList keeps the caller's reference.
     */
    List<String> delImgList;
    /**
     * code and type are general-purpose fields; each setter overwrites the prior value, so a Param
     * reused for a second call still holds any field the first one set.
     */
    String code;
    String type;
    /**
     * ciphertext and ciphertextlist are kept apart: setCiphertext writes only the single String
     * and setCiphertextlist only the list.
     */
    String ciphertext;
    ArrayList<String> ciphertextlist;
    // 经度
    String longitude;
    // 纬度
    String latitude;
    /**
     * street, like the longitude and latitude above it, is plain text; no parsing or range check
     * is done, so a value such as "116.40" is kept as that exact string.
     */
    String street;
    String uploadtype;
    /**
     * size and limitsize are Strings, not numbers, so a value such as "20" goes in as text.
     */
    String size;
    String sourceid;
    String sourcetype;
    String id;
    String name;
    String groupname;
    String groupid;
    String reason;
    String filedesc;
    String msgid;
    String moduletype;
    String friendid;
    String otherid;
    /**
     * Written by two setters, setProposerConditions and setProposerconditions, which assign this
     * same field; whichever is called last decides the value.
     */
    ProposerConditions proposerconditions;
    ArrayList<String> labellist;
    /**
     * setObjectmaillist keeps the caller's List of ObjectMailItem by reference.
     */
    List<ObjectMailItem> objectmaillist;

    String newsid;
    String newstype;
    String albumid;
    String content;
    String replaybyid;
    // 话题
    String talkid;
    String talkcontent;

    // 课程
    String courseid;
    String subjectname;
    String subjectcode;
    String grade;
    String theme;
    String introduction;
    /**
     * appraiselist and interestlist are ArrayLists stored by reference; appraisestring is a
     * separate String field, set independently of them.
     */
    ArrayList<String> appraiselist;
    ArrayList<String> interestlist;
    String appraisestring;

    String schoolname;
    String classname;
    String accountid;
    String number;
    String openbank;
    /**
     * cardnumber, openbank, accountid and number each have their own setter and are not linked to
     * one another in this class.
     */
    String cardnumber;

    String address;

    String teachername;
    String sex;
    String graduated;
    String specialty;
    String seniority;
    String officeunits;
    String teachsubjects;

    String ordertype;
    String publishdate;
    String publishtype;
    String deadline;

    /**
     * yearmonthdate, publishdate, deadline and the teach and leave times are all Strings; no date
     * parsing or ordering check happens here, so an end time before its start is stored as given.
     */
    String yearmonthdate;

    String tradetype;
    String businesstype;

    String leavetype;

    String purchasenum;
    /**
     * money and refundmoney are Strings, while coursecharge is an int, so an amount goes in as
     * text for the first two and as a whole number for the last.
     */
    String money;

    String complainttype;

    String classid;

    /**
     * remarkname, nickname and groupnickname are kept apart, each with its own setter.
     */
    String remarkname;
    String nickname;

    String invitationcode;

    String timecard;

    // 请假
    String leaveclassname;
    String leaveclassid;
    String leaveuserid;
    String leaveusername;
    String leavetimestart;
    String leavetimeend;
    String leavereason;
    /**
     * period and the other int fields (coursecharge, studentnumlimit, status, votetype,
     * iseffective, isschool) default to 0 when no setter is called, so 0 is also what an unset
     * field holds.
     */
    int period;

    /**
     * limitdate, orderno and limitid are long fields that default to 0L, so an unset order number
     * reads as 0 rather than null.
     */
    long limitdate;

    String groupnickname;

    /**
     * setContacts stores this ArrayList of PhoneContact by reference.
     */
    ArrayList<PhoneContact> contacts;

    String parentname;
    String remark;
    String edittype;
    String iscollect;
    String istearcher;
    String iscomment;
    // 任务ID
    String taskid;

    /**
     * partpub is a String written only by setNopub within this class; it is separate from
     * partpubdetail below.
     */
    String partpub;
    /**
     * Filled by setPartpub, which takes a DynamicShield; the two setters write different fields,
     * so setting one leaves the other as it was.
     */
    DynamicShield partpubdetail;

    String teacherid;

    String teachtimestart;
    String teachtimeend;
    String schooltime;
    String teachlocation;
    /**
     * coursecharge and studentnumlimit are ints, so a caller holding text converts it first, and
     * unset values are 0.
     */
    int coursecharge;
    int studentnumlimit;
    String publisher;
    String publisherid;

    String lastuserid;
    int status;

    String wfnumber;
    String hideteachergroup;
    String limitsize;
    /**
     * sendvotelist and votelist are separate lists with separate setters, and both keep the
     * caller's reference.
     */
    List<String> sendvotelist;
    // 投票
    int votetype;
    List<String> votelist;

    // 注册码
    String icode;
    /**
     * iseffective is an int and effective a String; they have separate setters and nothing keeps
     * them in step.
     */
    int iseffective;
    /**
     * The only private field in the class, so unlike the others it cannot be read even from inside
     * the package without reflection.
     */
    private String effective;

    String studentid;
    String studentname;
    String iparentid;
    int isschool;

    String objectid;
    String objecttype;

    String praisetype;
    String expecteduse;
    String actualuse;
    String replyqaid;

    String procefeebearer;

    String refundreasontype;
    /**
     * refundreasontype and refundreasonsupplement are independent Strings, so a supplement can be
     * set without a type.
     */
    String refundreasonsupplement;
    String refundtype;
    String isagree;
    String searchstrs;
    String pub;
    String pushstatus;
    ArrayList<String> label;
    String isrecall;
    String notificationid;
    long orderno;
    long limitid;
    String refundmoney;

    String realname;
    String title;
    String payeeid;
    String receiverid;
    String paypassword;
    String childrenid;
    /**
     * parantid, childrenid and iparentid are three separate fields, each with its own setter.
     */
    String parantid;
    String roletype;
    String classinvitationcode;
    String feetype;
    String schoolid;
    String sign;

    // 地址编码
    String addresscode;


    /**
     * Setters are plain assignments returning void, so they cannot be chained, and each overwrites
     * its field even with null.
     */
    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setPushstatus(String pushstatus) {
        this.pushstatus = pushstatus;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setInterestlist(ArrayList<String> interestlist) {
        this.interestlist = interestlist;
    }

    public void setProcefeebearer(String procefeebearer) {
        this.procefeebearer = procefeebearer;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    public void setIsschool(int isschool) {
        this.isschool = isschool;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }


    public void setPub(String pub) {
        this.pub = pub;
    }

    /**
     * Writes partpub; there is no nopub field, so the argument ends up in partpub.
     */
    public void setNopub(String nopub) {
        this.partpub = nopub;
    }

    /**
     * Stores the DynamicShield in partpubdetail, not in partpub.
     */
    public void setPartpub(DynamicShield partpub) {
        this.partpubdetail = partpub;
    }

    public void setLabel(ArrayList<String> label) {
        this.label = label;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpenbank(String openbank) {
        this.openbank = openbank;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public void setLoginsign(String loginsign) {
        this.loginsign = loginsign;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public void setLabellist(ArrayList<String> labellist) {
        this.labellist = labellist;
    }

    public void setLeaveclassid(String leaveclassid) {
        this.leaveclassid = leaveclassid;
    }

    public void setLeaveclassname(String leaveclassname) {
        this.leaveclassname = leaveclassname;
    }

    public void setContacts(ArrayList<PhoneContact> contacts) {
        this.contacts = contacts;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }

    public void setLeaveuserid(String leaveuserid) {
        this.leaveuserid = leaveuserid;
    }

    public void setLeaveusername(String leaveusername) {
        this.leaveusername = leaveusername;
    }

    public void setLeavetimestart(String leavetimestart) {
        this.leavetimestart = leavetimestart;
    }

    public void setLeavetimeend(String leavetimeend) {
        this.leavetimeend = leavetimeend;
    }

    public void setLeavereason(String leavereason) {
        this.leavereason = leavereason;
    }

    public void setTimecard(String timecard) {
        this.timecard = timecard;
    }

    public void setInvitationcode(String invitationcode) {
        this.invitationcode = invitationcode;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setComplainttype(String complainttype) {
        this.complainttype = complainttype;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public void setCiphertextlist(ArrayList<String> ciphertextlist) {
        this.ciphertextlist = ciphertextlist;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public void setIseffective(int iseffective) {
        this.iseffective = iseffective;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public void setIstearcher(String istearcher) {
        this.istearcher = istearcher;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setAppraiselist(ArrayList<String> appraiselist) {
        this.appraiselist = appraiselist;
    }

    public void setAppraisestring(String appraisestring) {
        this.appraisestring = appraisestring;
    }

    public void setRefundtype(String refundtype) {
        this.refundtype = refundtype;
    }

    /**
     * Kept as text, so a value such as "12.50" is stored exactly as passed.
     */
    public void setRefundmoney(String refundmoney) {
        this.refundmoney = refundmoney;
    }

    public void setRefundreasontype(String refundreasontype) {
        this.refundreasontype = refundreasontype;
    }

    public void setRefundreasonsupplement(String refundreasonsupplement) {
        this.refundreasonsupplement = refundreasonsupplement;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public void setPayeeid(String payeeid) {
        this.payeeid = payeeid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYearmonthdate(String yearmonthdate) {
        this.yearmonthdate = yearmonthdate;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }
    public void setTeachtimeend(String teachtimeend) {
        this.teachtimeend = teachtimeend;
    }
    /**
     * Same effect as setProposerconditions further down: both assign proposerconditions.
     */
    public void setProposerConditions(ProposerConditions proposerConditions) {
        this.proposerconditions = proposerConditions;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSearchstrs(String searchstrs) {
        this.searchstrs = searchstrs;
    }

    public void setPublishtype(String publishtype) {
        this.publishtype = publishtype;
    }

    public void setReplyqaid(String replyqaid) {this.replyqaid = replyqaid;}
    public void setCourseid(String courseid) { this.courseid = courseid;}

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

    /**
     * Takes an int, so a period held as text must be parsed by the caller.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTeachtimestart(String teachtimestart) {
        this.teachtimestart = teachtimestart;
    }

    public void setSchooltime(String schooltime) {
        this.schooltime = schooltime;
    }

    public void setTeachlocation(String teachlocation) {
        this.teachlocation = teachlocation;
    }

    public void setCoursecharge(int coursecharge) {
        this.coursecharge = coursecharge;
    }

    public void setStudentnumlimit(int studentnumlimit) {
        this.studentnumlimit = studentnumlimit;
    }

    public void setLastuserid(String lastuserid) {
        this.lastuserid = lastuserid;
    }

    public void setLimitsize(String limitsize) {
        this.limitsize = limitsize;
    }

    public void setTalkid(String talkid) {
        this.talkid = talkid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplaybyid(String replaybyid) {this.replaybyid = replaybyid;}
    public void setAlbumid(String albumid) {this.albumid = albumid;}
    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }
    /**
     * Stores a long with no range check, so negative values are kept too.
     */
    public void setLimitdate(long limitdate) {this.limitdate = limitdate;}

    public void setDelImgList(List<String> delImgList) {
        this.delImgList = delImgList;
    }

    public void setTalkcontent(String talkcontent) {
        this.talkcontent = talkcontent;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setOtherid(String otherid) {
        this.otherid = otherid;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUploadtype(String uploadtype) {
        this.uploadtype = uploadtype;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setFiledesc(String filedesc) {
        this.filedesc = filedesc;
    }

    public void setGroupnickname(String groupnickname) {
        this.groupnickname = groupnickname;
    }

    public void setObjecttype(String objecttype) {
        this.objecttype = objecttype;
    }


    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setObjectmaillist(List<ObjectMailItem> objectmaillist) {
        this.objectmaillist = objectmaillist;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSendvotelist(List<String> sendvotelist) {
        this.sendvotelist = sendvotelist;
    }

    public void setVotetype(int votetype) {
        this.votetype = votetype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNotificationid(String notificationid) {
        this.notificationid = notificationid;
    }
    /**
     * limitid and orderno are longs kept as given, with no check that they are positive.
     */
    public void setLimitid(long limitid) {this.limitid = limitid;}
    public void setOrderno(long orderno) {this.orderno = orderno;}
    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsrecall(String isrecall) {
        this.isrecall = isrecall;
    }

    public void setVotelist(List<String> votelist) {
        this.votelist = votelist;
    }

    public void setIparentid(String iparentid) {
        this.iparentid = iparentid;
    }


    public void setPraisetype(String praisetype) {
        this.praisetype = praisetype;
    }

    public void setIsagree(String isagree) {
        this.isagree = isagree;
    }

    /**
     * Second writer of proposerconditions, identical in effect to setProposerConditions.
     */
    public void setProposerconditions(ProposerConditions proposerconditions) {
        this.proposerconditions = proposerconditions;
    }

    public void setWfnumber(String wfnumber) {
        this.wfnumber = wfnumber;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGraduated(String graduated) {
        this.graduated = graduated;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }


    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }


    public void setOfficeunits(String officeunits) {
        this.officeunits = officeunits;
    }


    public void setTeachsubjects(String teachsubjects) {
        this.teachsubjects = teachsubjects;
    }


    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }


    public void setTradetype(String tradetype) {
        this.tradetype = tradetype;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setJpushid(String jpushid) {
        this.jpushid = jpushid;
    }

    public void setChildrenid(String childrenid) {
        this.childrenid = childrenid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setParantid(String parantid) {
        this.parantid = parantid;
    }

    public void setClassinvitationcode(String classinvitationcode) {
        this.classinvitationcode = classinvitationcode;
    }




    /**
     * Writes the private effective field; iseffective is untouched.
     */
    public void setEffective(String effective) {
        this.effective = effective;
    }

    public void setEdittype(String edittype) {
        this.edittype = edittype;
    }

    public void setAddresscode(String addresscode) {
        this.addresscode = addresscode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setActualuse(String actualuse) {
        this.actualuse = actualuse;
    }
    public void setExpecteduse(String expecteduse) {
        this.expecteduse = expecteduse;
    }

    /**
     * The one getter in the class: returns what setRoletype last stored, or null if it was never
     * called.
     */
    public String getRoletype() {
        return roletype;
    }

    public void setHideteachergroup(String hideteachergroup) {
        this.hideteachergroup = hideteachergroup;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }
    /**
     * subjectname and subjectcode are set separately; nothing here derives one from the other.
     */
    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }
}
