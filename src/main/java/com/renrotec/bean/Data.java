/*
 * Holds the payload of many different server replies in one Serializable class. Each reply fills
 * only the fields it uses and leaves the rest null, or 0 for the int and long fields. No
 * constructor and few setters exist, so most fields can only be assigned by same-package code or
 * by reflection. The getters hand back the stored objects themselves, so a caller that edits a
 * returned list is editing this instance. A few accessors are aliases or fallbacks over shared
 * fields, so two names can return one object.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java serialization writes every non-transient field, so any non-null object reached from here
 * must itself be Serializable or writeObject throws NotSerializableException. No serialVersionUID
 * is declared, so the default one is computed from the class shape and can change as members
 * change.
 */
public class Data implements Serializable{
	List<AlbumList> albumList;
	List<MailItem> mailListList;
	ArrayList<QuestionList> questionlist;
	List<FriendRequest> newFrdLstList;
	List<Discovery> discoveryList;
	List<String> gallery;
	List<String> sourcelist;
	List<String> sendObjectList;//标签中的人
	List<RelatemeItem> relatemelist;
	/**
	 * Because this is an int, it reads 0 both when it was assigned 0 and when it was never
	 * assigned.
	 */
	int noreadmsg;
	List<String> publisherlabels;
	String remark;
	ArrayList<OrderMessage> ordermessagelist;
	String token;

	String sign;

	/**
	 * An int that was never assigned reads 0, which is the same as an explicit no. The isteacher
	 * flag below works the same way.
	 */
	int isparent;//0-否 , 1-是,
	int isteacher;//0-否 , 1-是,

	OrderComplaint ordercomplaint;//投诉单
	RefundItem vforderrefund;//退款单
	String vfnumber;//家长代码
	OrderAppraiseInfo orderappraiseinfo;//评价信息
	List<OrderItem> orderlist;//我的订单
	VIP vip;
	JoinClassInfo joinclassinfo;//加入班级
	StudentInfo studentinfo;//成员信息
	TeacherInfo teacherinfo;
	ArrayList<ApplyInfo> joinclassapplylist;

	String ratemoney;//充值金额 ,
	int hasnext;
	List<CommentItem> commentlist;

	int haspaypwd;
	String loginsign;

	//vip充值规则
	ArrayList<Chargestandard> chargestandardlist;
	//vip特权规则
	ArrayList<String> privilegelist;
	public List<String> getSourcelist() {
		return sourcelist;
	}

	public String getTalkcontent() {
		return talkcontent;
	}

	public String getTalkid() {
		return talkid;
	}

	String talkcontent;
	String talkid;
	String title;
	String newslink;
	String attention;
	String beattention;
	String successmsg;
	String isapply;
	String isnodisturbing;

	/**
	 * pub, partpub and partpubdetail are among the few fields with setters. The accessors further
	 * down show which method name maps to which field.
	 */
	String pub;

	String partpub;

	DynamicShield partpubdetail;

	/*更新我的资料接口返回字段 */
	String phone;
	String headurl;
	String nickname;
	String sex;


	ArrayList<String> newsimgurl;

	ArrayList<SecretQuestion> sqlist;

	ArrayList<FocusInfo> userlist;

	List<Group> myGrpList;
	List<Friend> srhNewFrdList;

	ArrayList<String> syslabels;

	String isfriend;

	String isheadteacher;

	ArrayList<String> impressionlist;

	ArrayList<String> interestlist;

	ArrayList<String> proefeesionlist;

	ArrayList<String> subjects;

	ArrayList<AccountInfo> personallist;
	ArrayList<AccountInfo> schoollist;

	/**
	 * children, iparentchildrenlist and childrenlist are three separate ChildBean lists with their
	 * own getters. Unlike getTasklist, none of these getters falls back to another list when its
	 * own is null.
	 */
	ArrayList<ChildBean> children;
	ArrayList<ChildBean> iparentchildrenlist;

	ArrayList<ClassGroupInfo> grouplist;

	ArrayList<PSContactInfo> mbrlist; //学生

	ArrayList<RadarBean> radarList;

	ArrayList<PhoneContact> contacts;

	ArrayList<NoJoinChild> nojoinchildrenlist;

	ArrayList<ChildBean> childrenlist;

	ArrayList<BillItem> feetaskbill;//费用状态item

	ArrayList<ObjectMailItem> objectmaillist;

	ArrayList<MessageItem> newmsglist;

	ArrayList<RecommendItem> recommendlist;

	ArrayList<ReleaseCoaching> list;

	ArrayList<GroupUserInfo> grpmbrlist;

	//我的收藏列表
	ArrayList<Favorite> favoritesList;

	//获取错题
	ArrayList<AlbumImage> imgList;


	String groupname;


	@Id
	String groupid;

	String groupheadurl;

	String idcardstatus;//教师认证
	String checkstatus;//家长实名认证 00未认证  01已认证

	public String getAddfrdstatus() {
		return addfrdstatus;
	}

	String addfrdstatus;//非好友添加关注/已互关
	String seenme;//对方查看过你 0否 1是
	int ipraised;//是否赞过 0否 1是
	String pushstatus;//推送状态 01接收 02不接收
	ArrayList<TeacherClassInfo> headteacherclass;
	ArrayList<TeacherClassInfo> noheadteacherclass;
	String errormsg;//错误信息


	String isadmin;//是否是社团管理员 0否 1是
	String operatoristeacher;//0-班级/社团成员登录 , 1-教师登录',
	String operatorisheadteacher;

	String otheristeacher;//分享朋友圈，0-学生发布 , 1-老师发布 ,",

	String status;
	ArrayList<String> statushistory;

	List<NotifiItemNew> centerlist;
	List<FriendCircleItem> friendCircleList;
	List<TaskItem> tasklist;
	List<TaskItem> iparenttasklist;
	List<VfMsg> messagelist;
	String userid;
	String icon;
	String realname;
	String contactaddress;

	public String getIsadmin() {
		return isadmin;
	}

	public String getOtheristeacher() {
		return otheristeacher;
	}

	public String getOperatoristeacher() {
		return operatoristeacher;
	}

	public String getOperatorisheadteacher() {
		return operatorisheadteacher;
	}

	public String getPushstatus() {
		return pushstatus;
	}

	public String getStatus() {
		return status;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public ArrayList<String> getStatushistory() {
		return statushistory;
	}

	public ArrayList<TeacherClassInfo> getHeadteacherclass() {
		return headteacherclass;
	}

	public ArrayList<TeacherClassInfo> getNoheadteacherclass() {
		return noheadteacherclass;
	}

	public List<String> getPublisherlabels() {
		return publisherlabels;
	}

	public String getTitle() {
		return title;
	}

	public String getNewslink() {
		return newslink;
	}

	public ArrayList<String> getNewsimgurl() {
		return newsimgurl;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}

	/**
	 * Writes the partpub string, since no field named nopub exists. getNopub reads the same field,
	 * so a value set here comes back from getNopub.
	 */
	public void setNopub(String nopub) {
		this.partpub = nopub;
	}

	/**
	 * Stores the DynamicShield in partpubdetail and getPartpub returns that object. The partpub
	 * string itself is reached only through setNopub and getNopub.
	 */
	public void setPartpub(DynamicShield partpub) {
		this.partpubdetail = partpub;
	}

	public String getPub() {
		return pub;
	}

	public String getNopub() {
		return partpub;
	}

	public DynamicShield getPartpub() {
		return partpubdetail;
	}

	public ArrayList<FocusInfo> getUserlist() {
		return userlist;
	}

	public ArrayList<String> getSyslabels() {
		return syslabels;
	}

	public String getAttention() {
		return attention;
	}

	public String getBeattention() {
		return beattention;
	}

	public String getSeenme() {
		return seenme;
	}

	public ArrayList<String> getImpressionlist() {
		return impressionlist;
	}

	public ArrayList<String> getInterestlist() {
		return interestlist;
	}

	public ArrayList<String> getProefeesionlist() {
		return proefeesionlist;
	}

	public String getInvitationcode() {
		return invitationcode;
	}

	public String getInvitationteachercode() {
		return invitationteachercode;
	}

	String invitationcode;

	String invitationteachercode;

	public ArrayList<AccountInfo> getPersonallist() {
		return personallist;
	}

	public ArrayList<AccountInfo> getSchoollist() {
		return schoollist;
	}

	public String getIsapply() {
		return isapply;
	}

	public String getIsnodisturbing() {
		return isnodisturbing;
	}

	public ArrayList<ChildBean> getChildren() {
		return children;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public String getIsheadteacher() {
		return isheadteacher;
	}

	public ArrayList<ChildBean> getIparentchildrenlist() {
		return iparentchildrenlist;
	}

	public ArrayList<PhoneContact> getContacts() {
		return contacts;
	}

	public ArrayList<String> getSubjects() {
		return subjects;
	}

	String type;

	public String getType() {
		return type;
	}

	public String getSign() {
		return sign;
	}

	public LeaveInfo getLeaveinfo() {
		return leaveinfo;
	}

	public ArrayList<LeaveInfo> getLeavelist() {
		return leavelist;
	}

	LeaveInfo leaveinfo;

	ArrayList<LeaveInfo> leavelist;

	ArrayList<AttendanceRecord> iteacherrecordlist;


	public ArrayList<AttendanceRecord> getIteacherrecordlist() {
		return iteacherrecordlist;
	}

	ArrayList<AttendanceRecord> attendancerecordlist;


	public ArrayList<AttendanceRecord> getAttendancerecordlist() {
		return attendancerecordlist;
	}

	public JoinClassInfo getJoinclassinfo() {
		return joinclassinfo;
	}

	public StudentInfo getStudentinfo() {
		return studentinfo;
	}

	public ArrayList<ApplyInfo> getJoinclassapplylist() {
		return joinclassapplylist;
	}

	ArrayList<TeacherClassInfo> classlist;

	ClassInfo classinfo;

	String schoolname;
	String classname;

	/**
	 * Returns the same classname field that getGrade returns.
	 */
	public String getClassname() {
		return classname;
	}

	String headteacher;

	public ClassInfo getClassinfo() {
		return classinfo;
	}

	public ArrayList<TeacherClassInfo> getClasslist() {
		return classlist;
	}

	public String getLoginsign() {
		return loginsign;
	}

	public ArrayList<SecretQuestion> getSqlist() {
		return sqlist;
	}

	public int getHaspaypwd() {
		return haspaypwd;
	}

	public int getViplevel() {
		return viplevel;
	}

	public String getSuccessmsg() {
		return successmsg;
	}

	public String getTeachername() {
		return teachername;
	}

	public int getIsparent() {
		return isparent;
	}

	public int getIsteacher() {
		return isteacher;
	}

	public VIP getVip() {
		return vip;
	}

	public ArrayList<Chargestandard> getChargestandardlist() {
		return chargestandardlist;
	}

	public ArrayList<String> getPrivilegelist() {
		return privilegelist;
	}

	public String getVipresultmsg() {
		return vipresultmsg;
	}

	public ArrayList<PSContactInfo> getMbrlist() {
		return mbrlist;
	}

	public ArrayList<ClassGroupInfo> getGrouplist() {
		return grouplist;
	}

	public String getWalletbalance() {
		return walletbalance;
	}

	public ArrayList<Favorite> getFavoritesList() {
		return favoritesList;
	}

	/**
	 * Returns the map itself. For standard Map implementations, get on a key that is not present
	 * gives null, not an empty list.
	 */
	public Map<String,List<CourseInfo>> getCourseinfo() {
		return courseinfo;
	}

	int viplevel;

	String teachername;

	String walletbalance;

	Map<String,List<CourseInfo>> courseinfo;

	public ArrayList<RecommendItem> getRecommendlist() {
		return recommendlist;
	}

	String orderno;


	String vipresultmsg;
	public String getOrderno() {
		return orderno;
	}
	String yearmonthdate;
	String name;
	ArrayList<TeacherInfo> applylist;

	public RefundItem getVforderrefund() {
		return vforderrefund;
	}

	public OrderAppraiseInfo getOrderappraiseinfo() {
		return orderappraiseinfo;
	}

	public OrderComplaint getOrdercomplaint() {
		return ordercomplaint;
	}

	public ArrayList<OrderMessage> getOrdermessagelist() {
		return ordermessagelist;
	}

	public ArrayList<TeacherInfo> getApplylist() {
		return applylist;
	}

	public TeacherInfo getTeacherinfo() {
		return teacherinfo;
	}

	public ArrayList<QuestionList> getQuestionlist() {
		return questionlist;
	}

	/**
	 * getGrpmbrlist, getGetGrpInfoList and getGroupUserInfos all return the one grpmbrlist object:
	 * the first two typed as List, the last as ArrayList. A change made through one is seen
	 * through the others.
	 */
	public List<GroupUserInfo> getGrpmbrlist() {
		return grpmbrlist;
	}

	public ArrayList<ReleaseCoaching> getList() {
		return list;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupheadurl() {
		return groupheadurl;
	}

	public List<GroupUserInfo> getGetGrpInfoList() {
		return grpmbrlist;
	}

	public ArrayList<AlbumImage> getImgList() {
		return imgList;
	}

	public List<Discovery> getDiscoveryList() {
		return discoveryList;
	}

	public List<AlbumList> getAlbumList() {
		return albumList;
	}

	public ArrayList<GroupUserInfo> getGroupUserInfos() {
		return grpmbrlist;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public List<Friend> getSrhNewFrdList() {
		return srhNewFrdList;
	}

	public List<Group> getMyGrpList() {
		return myGrpList;
	}

	public List<MailItem> getMailListList() {
		return mailListList;
	}

	public List<FriendRequest> getNewFrdLstList() {
		return newFrdLstList;
	}

	public List<String> getGallery() {
		return gallery;
	}

	public List<FriendCircleItem> getFriendCircleList() {
		return friendCircleList;
	}

	public String getToken() {
		return token;
	}

	public List<NotifiItemNew> getCenterlist() {
		return centerlist;
	}

	public ArrayList<ObjectMailItem> getObjectmaillist() {
		return objectmaillist;
	}

	// 没有 tasklist 时返回家长端的 iparenttasklist
	public List<TaskItem> getTasklist() {
		// Only null triggers the fallback. A non-null but empty tasklist is returned as is, and
		// when both lists are null the result is null.
		return tasklist == null ? iparenttasklist : tasklist;
	}

	public List<OrderItem> getOrderlist() {
		return orderlist;
	}

	public List<TaskItem> getIparenttasklist() {
		return iparenttasklist;
	}

	public ArrayList<ChildBean> getChildrenlist() {
		return childrenlist;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getYearmonthdate() {
		return yearmonthdate;
	}

	public String getIdcardstatus() {
		return idcardstatus;
	}

	public String getContactaddress() {
		return contactaddress;
	}

	public ArrayList<BillItem> getFeetaskbill() {
		return feetaskbill;
	}

	public ArrayList<RadarBean> getRadarList() {
		return radarList;
	}

	/**
	 * Returns newmsglist, and no other accessor reads that field.
	 */
	public ArrayList<MessageItem> getAdvicelist() {
		return newmsglist;
	}

	public List<VfMsg> getMessagelist() {
		return messagelist;
	}

	public String getRealname() {
		return realname;
	}

	public String getSex() {
		return sex;
	}

	public List<CommentItem> getNewcommentlist() {
		return newcommentlist;
	}
	public ArrayList<String> getPicturelist() {
		return picturelist;
	}
	/**
	 * publishdate and datetime are longs, so each reads 0 when unset rather than null.
	 */
	public long getPublishdate() {
		return publishdate;
	}

	public String getPublishername() {
		return publishername;
	}
	public String getPublisherheadurl() {
		return publisherheadurl;
	}

	public String getContent() {
		return content;
	}

	String content;
    List<CommentItem> newcommentlist;

    ArrayList<String> picturelist;

    String publisherheadurl;
    long publishdate;
	String publishername;
	public List<String> getSendObjectList() {
		return sendObjectList;
	}
	public List<RelatemeItem> getRelatemelist() {
		return relatemelist;
	}

	public int getNoreadmsg() {
		return noreadmsg;
	}

	public String getRemark() {
		return remark;
	}
	public String getId() {
		return id;
	}

	public List<CommentItem> getCommentlist() {
		return commentlist;
	}

	public long getDatetime() {
		return datetime;
	}
	public int getHasnext() {
		return hasnext;
	}
	public List<ImgItem> getImglist() {
		return imglist;
	}
	public int getIpraised() {
		return ipraised;
	}
	public List<PraiseItem> getPraiselist() {
		return praiselist;
	}

	List<PraiseItem> praiselist;

	String id;
	long datetime;

	List<ImgItem> imglist;

	/**
	 * Returns classname, the same value as getClassname; no separate grade field exists.
	 */
	public String getGrade() {
		return classname;
	}
	public String getHeadteacher() {
		return headteacher;
	}
    public String getCheckstatus () {
        return checkstatus;
    }
	String wfnumber;

	public String getWfnumber() {
		return wfnumber;
	}

	public String getUsername() {
		return username;
	}

	public String getAddresscode() {
		return addresscode;
	}

	public String getAddressname() {
		return addressname;
	}

	public String getAddress() {
		return address;
	}

	String username;
	String addresscode;
	String addressname;
	String address;
	public ArrayList<NoJoinChild> getNojoinchildrenlist() {
		return nojoinchildrenlist;
	}
	public String getVfnumber() {
		return vfnumber;
	}
	public String getRatemoney() {
		return ratemoney;
	}

	/**
	 * isattention, isshield and isstranger are Strings, so an unset one is null. Compare with the
	 * constant first, as in "1".equals(getIsshield()), so a null value gives false instead of a
	 * NullPointerException.
	 */
	String isattention;
    public String getIsattention() {
        return isattention;
    }
    String summary;
    public String getSummary() {
        return summary;
    }
    String isshield;
	public String getIsshield() {
		return isshield;
	}
	public String getIsstranger() {
		return isstranger;
	}
	/**
	 * This top-level newsid is separate from the newsid inside each Discovery in discoveryList.
	 */
	public String getNewsid() {
		return newsid;
	}

	String isstranger;

	OrderInfoItem vforder;
	TutorItem vfiteextracurriculartutorial;
	String newsid;

	public TutorItem getVfiteextracurriculartutorial() {
		return vfiteextracurriculartutorial;
	}

	public OrderInfoItem getVforder() {
		return vforder;
	}

	public String getSchoolname(){
		return schoolname;
	}
}
