/*
 * Builds the JSON bodies the app sends to its server. Most methods copy their arguments into a new
 * Param and wrap it in a Request. The Request's Header carries blank placeholders plus the current
 * user id from Wconstant.getUserid. The result is serialized with Gson and passed through
 * CommonUtil.filterEmoji before it is returned. Passwords and similar values first go into a
 * TempParam, which is serialized and encrypted with RSAEncryption.encrypt so that only ciphertext
 * lands in the Param. The only shared state is the static Gson and an exclusion strategy used by
 * the notification senders, and getHeader alone returns Base64 header text instead of a request
 * body.
 */
package com.renrotec.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bradazo.LogUtil;
import com.renrotec.bean.Data;
import com.renrotec.bean.DrawbackInfo;
import com.renrotec.bean.Header;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.bean.Param;
import com.renrotec.bean.PhoneContact;
import com.renrotec.bean.ProposerConditions;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Request;
import com.renrotec.bean.RequestTemp;
import com.renrotec.bean.SecretQuestion;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.bean.Temp;
import com.renrotec.bean.TempParam;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

/**
 * Every method is static and builds a fresh Param and Request per call. No call depends on an
 * earlier one, so the builders can be used in any order. The user id is looked up anew each time,
 * either through a passed Context or through CommonUtil.getContext().
 */
public class RequestUtil {

	/**
	 * Shared serializer for almost every builder below. It has no exclusion strategy, so fields
	 * named children or parent are written out here. The notification senders build their own Gson
	 * instead.
	 */
	static Gson g = new Gson();
	
	/**
	 * Username, password and nickname travel only inside the RSA ciphertext, never as plain Param
	 * fields. The header holds blank placeholders only, with no user id. If encrypt throws, the
	 * stack trace is printed and the request is still built and returned with no ciphertext set.
	 */
	public static String register(String phone,String psw,String nickname){
		TempParam p2 = new TempParam();
		p2.setUsername(phone);
		p2.setPassword(psw);
		p2.setNickname(nickname);
		Param p1 = new Param();
		try {
			// The TempParam is serialized to JSON first, and that whole JSON string is what gets
			// encrypted. The Param therefore carries a single opaque string.
			p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All three header slots are a single space here. Most later builders put the user id in
		// the third slot instead.
		Request r = new Request(new Header(" "," "," "),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Follows the same encrypted-credential pattern as register, without a nickname. The caller's
	 * udid goes into the second header slot, while the third slot stays blank.
	 */
	public static String login(String phone,String psw, String udid){
		TempParam p2 = new TempParam();
		p2.setUsername(phone);
		p2.setPassword(psw);
		Param p1 = new Param();
		try {
			p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request r = new Request(new Header(" ",udid," "),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	
	/**
	 * Identifies the account with setPhone rather than setUsername, unlike login and register. It
	 * is then encrypted the same way, with an all-blank header.
	 */
	public static String resetPsw(String phone,String psw){
		TempParam p2 = new TempParam();
		p2.setPhone(phone);
		p2.setPassword(psw);
		Param p1 = new Param();
		try {
			p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request r = new Request(new Header(" "," "," "),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//添加过程中新发现的好友
	public static String srhNewFrd(String search,Context context){
		Param p1 = new Param();
		p1.setSearch(search);
		// The id read here fills the third header slot. That is the pattern nearly every builder
		// in this class follows.
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	// 是否登陆上这个账号
    public static String checkLoginSign(String phone, Context context) {
        Param p1 = new Param();
        p1.setUsername(phone);
        String id = Wconstant.getUserid(context);
        Request r = new Request(new Header(" ", " ", id), p1);
        return CommonUtil.filterEmoji(g.toJson(r, Request.class));
    }


	//加载搜索结果listview中的数据
	public static String srhNewFrd(String search,String lastUserid,Context context){
		Param p1 = new Param();
		p1.setSearch(search);
		p1.setLastuserid(lastUserid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//删除好友
	public static String delFrd(Context context,String otherid){
		Param p1 = new Param();
		p1.setOtherid(otherid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//我加入的群组列表
	public static String myGrp(Context context){
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//具体消息的批量已读
	public static String msgRead(Context context,String sourcetype,String roletype){
		Param p1 = new Param();
		p1.setSourcetype(sourcetype);
		p1.setRoletype(roletype);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 

	/**
	 * Identical to the three-argument msgRead, except that sourceid is also set on the Param.
	 */
	public static String msgRead(Context context,String sourcetype,String roletype,String sourceid){
		Param p1 = new Param();
		p1.setSourcetype(sourcetype);
		p1.setRoletype(roletype);
		p1.setSourceid(sourceid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//通信录列表
	public static String mailList(Context context){
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//雷达找人
	public static String radarFind(Context context,String longitude,String latitude,String street){
		Param p1 = new Param();
		p1.setLongitude(longitude);
		p1.setLatitude(latitude);
		p1.setStreet(street);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	//获取群的基本信息
	public static String getGrpInfo(String groupId){
		Param p1 = new Param();
		p1.setGroupid(groupId);
		Request r = new Request(new Header(" "," "," "),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	//添加新好友
	public static String addNewFrd(String otherId,Context context){
		Param p1 = new Param();
		p1.setOtherid(otherId);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//发送验证
	public static String addNewFrd(String otherId,String id,Context context){
		Param p1 = new Param();
		p1.setOtherid(otherId);
		p1.setId(id);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	//申请验证
	public static String applyAddNewFrd(String otherId,Context context){
		Param p1 = new Param();
		p1.setOtherid(otherId);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	//获取关系分值，陪伴贡献值
	public static String getRelation(String otherId,Context context){
		Param p1 = new Param();
		p1.setOtherid(otherId);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	} 
	
	// 获取个人详细信息
	public static String selfInfoDetail(String otherId, Context context) {
		Param p1 = new Param();
		p1.setOtherid(otherId);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" ", " ", id), p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}

    /**
     * Takes no Context, so CommonUtil.getContext() must already be available when this is called.
     */
    public static String selfInfoDetail(String loginsign) {
        Param p1 = new Param();
        p1.setLoginsign(loginsign);
        String id = Wconstant.getUserid(CommonUtil.getContext());
        Request r = new Request(new Header(" ", " ", id), p1);
        return CommonUtil.filterEmoji(g.toJson(r, Request.class));
    }
	//根据id获取个人详细信息
	public static String getUserInfoById(String username,Context context) {
		Param p1 = new Param();
		p1.setUsername(username);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	//好友申请列表
	public static String newFrdLst(Context context) {
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	//查找手机通讯录
	public static String phoneContact(Context context,String type) {
		Param p1 = new Param();
		p1.setType(type);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	
	/**
	 * Gson serializes the PhoneContact list element by element. An empty list is written as [],
	 * while a null list leaves the field unset.
	 */
	public static String phoneContact(Context context, ArrayList<PhoneContact> contacts, String type) {
		Param p1 = new Param();
		p1.setContacts(contacts);
		p1.setType(type);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	
	//创建群
	public static String creatGrp(Context context,List<String> list) {
		Param p1 = new Param();
		p1.setList(list);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	
	//在群里添加好友
	public static String addGrpMbr(Context context,List<String> list,String groupid) {
		Param p1 = new Param();
		p1.setList(list);
		p1.setGroupid(groupid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	
	
	/**
	 * The interests list is placed in the Param's interestlist field. The other three values are
	 * plain strings.
	 */
	public static String updateUserInfoNew(Context context, String nickname, String sex, String sign, ArrayList<String> interests){
		Param p1 = new Param();
		p1.setNickname(nickname);
		p1.setSex(sex);
		p1.setSign(sign);
		p1.setInterestlist(interests);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//调取附件存储路径
	public static String upload(Context context,String uploadtype,String size,String sourcetype,String sourceid,String filedesc) {
		Param p1 = new Param();
		p1.setUploadtype(uploadtype);
		p1.setSize(size);
		p1.setSourcetype(sourcetype);
		p1.setSourceid(sourceid);
		p1.setFiledesc(filedesc);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//获取我的朋友圈
	public static String friendCircle(Context context) {
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//查看朋友/自己的朋友圈
	public static String personalCirclelist(Context context,String otherid,long limitDate) {
		Param p1 = new Param();
		p1.setLimitdate(limitDate);
		p1.setOtherid(otherid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//获取上课老师等信息
    public static String getCourseInfo(Context context,String studentid){
        String id = Wconstant.getUserid(context);
        Param p = new Param();
        if(!TextUtils.isEmpty(studentid)){
            p.setStudentid(studentid);
        }
        Request r = new Request(new Header(" "," ",id),p);
        return CommonUtil.filterEmoji(g.toJson(r,Request.class));
    }

	/**
	 * The Request is built with a null Param. With Gson's default settings null fields are not
	 * written, so the body carries only the header.
	 */
	public static String getWalletBalance(){
        String id = Wconstant.getUserid(CommonUtil.getContext());
        Request r = new Request(new Header(" "," ",id),null);
        return CommonUtil.filterEmoji(g.toJson(r,Request.class));
    }
	
	//加载我的群聊 部分信息
	public static String groupList() {
		Param p1 = new Param();
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//加载成员列表
	public static String mbrList(String objecttype,String objectid,String roletype) {
		Param p1 = new Param();
		p1.setObjecttype(objecttype);
		p1.setObjectid(objectid);
		p1.setRoletype(roletype);
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//获取角色推送状态
	public static String getPushStatus(String roletype) {
		Param p1 = new Param();
		p1.setRoletype(roletype);
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//修改角色推送状态
	public static String setPushStatus(String roletype,String pushstatus) {
		Param p1 = new Param();
		p1.setRoletype(roletype);
		p1.setPushstatus(pushstatus);
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//设置群名称
	public static String changeGroupName(Context context,String groupid,String groupname) {
		Param p1 = new Param();
		p1.setGroupid(groupid);
		p1.setGroupname(groupname);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//设置我的群昵称
	public static String changeGroupNickname(Context context,String groupid,String groupnickname) {
		Param p1 = new Param();
		p1.setGroupid(groupid);
		p1.setGroupnickname(groupnickname);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//修改好友备注
	public static String chgFrdRemark(Context context,String friendid,String remark) {
		Param p1 = new Param();
		p1.setRemark(remark);
		p1.setFriendid(friendid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//举报
	public static String report(Context context,String type,String id, String reason) {
		Param p1 = new Param();
		p1.setType(type);
		p1.setReason(reason);
		p1.setId(id);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
		// Logs the finished JSON before returning it. The Request is serialized twice, and both
		// strings are identical because nothing changes in between.
		LogUtil.d("report:",CommonUtil.filterEmoji(g.toJson(r, Request.class)));
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//删除这节课程
	public static String delete(Context context,String courseid) {
		Param p1 = new Param();
		p1.setCourseid(courseid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//删除群
	public static String delGrp(Context context,String groupid) {
		Param p1 = new Param();
		p1.setGroupid(groupid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//结束课程
		public static String finishCourse(long orderno) {
			Param p1 = new Param();
			p1.setOrderno(orderno);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
	
	//发不说说
	public static String publishTalk(Context context,String talkcontent) {
		Param p1 = new Param();
		try {  
            // Encodes with the platform default charset and decodes the bytes as UTF-8. Where the
            // default is UTF-8, as on Android, the text comes back unchanged. The catch is reached
            // only if the charset name were rejected, and then the original text is kept.
            talkcontent = new String(talkcontent.getBytes(), "utf-8");  
       } catch (UnsupportedEncodingException e) {  
           e.printStackTrace();  
       }  
		p1.setTalkcontent(talkcontent);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//调取附件存储路径
	public static String upload(Context context) {
		Param p1 = new Param();
		p1.setUploadtype("1");
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }

	//加载相册
	public static String album(Context context, String userId){
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		if(TextUtils.isEmpty(userId)){
			p1.setUserid(id);
		}else{
			p1.setUserid(userId);
		}

		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}

	//删除相册照片
	public static String delImg(Context context, List<String> delImgList, String albumid){
		Param p1 = new Param();
		p1.setDelImgList(delImgList);
		p1.setAlbumid(albumid);

		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}

	//发现列表
	public static String discovery(Context context,String newstype,String limitDate) {
		Param p1 = new Param();
		p1.setNewstype(newstype);
		p1.setLimitid(Long.parseLong(limitDate));
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//加载朋友圈
	public static String friendCircle(Context context,long limitid,String limitSize) {
		Param p1 = new Param();
		p1.setLimitid(limitid);
		p1.setLimitsize(limitSize);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//赞
	public static String pointPraise(Context context,String talkid,String type) {
		Param p1 = new Param();
		p1.setTalkid(talkid);
		p1.setType(type);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//推送消息反馈
	public static String pushFeedback(Context context,String msgid){
		Temp p1 = new Temp();
		p1.setMsgid(msgid);
		String id = Wconstant.getUserid(context);
		RequestTemp r = new RequestTemp(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, RequestTemp.class));
	}
	
	//申请提现
	public static String withdrawals(Context context,String sourceid,String sourcetype,String paypassword,String money){
		TempParam p2 = new TempParam();
		p2.setSourceid(sourceid);
		p2.setSourcetype(sourcetype);
		p2.setPaypassword(paypassword);
		p2.setMoney(money);
		
		Param p1 = new Param();
		try {
			p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	
	//提现进度查询
	public static String withdrawStatus(Context context,String taskid) {
		Param p1 = new Param();
		p1.setTaskid(taskid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//删除说说
	public static String delTalk(Context context,String talkid) {
		Param p1 = new Param();
		p1.setTalkid(talkid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//评论
	public static String friendCircleComment(Context context,String content,String sourceId,String sourceType,String replayById) {
		Param p1 = new Param();
		p1.setSourceid(sourceId);
		p1.setSourcetype(sourceType);
		p1.setReplaybyid(replayById);
		p1.setContent(content);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//收藏
	public static String favorites(Context context,String sourceid,String sourcetype,String iscollect) {
		Param p1 = new Param();
		p1.setSourceid(sourceid);
		p1.setSourcetype(sourcetype);
		p1.setIscollect(iscollect);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
		
		//加载收藏列表
		public static String favoritesList(Context context) {
			Param p1 = new Param();
			p1.setLimitsize("100");
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
	
	//生成订单
	public static String getOrderNo(Context context,String sourcetype,String sourceid,String payeeid,String money) {
		Param p1 = new Param();
		p1.setSourcetype(sourcetype);
		p1.setSourceid(sourceid);
		p1.setPayeeid(payeeid);
		p1.setMoney(money);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//意见反馈
	public static String feedback(Context context,String content,String contact,String jpushid) {
		Param p1 = new Param();
		p1.setContent(content);
		p1.setContact(contact);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//孩子列表
	public static String childList(Context context) {
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		p1.setIparentid(id);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//老师信息
	public static String teacherInfo(Context context) {
		Param p1 = new Param();
		String id = Wconstant.getUserid(context);
		p1.setTeacherid(id);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//退出班级
	public static String quitClass(Context context,String childrenid) {
		Param p1 = new Param();
		p1.setChildrenid(childrenid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//加入班级
	public static String joinClass(Context context,String childrenid,String type,String classinvitationcode) {
		Param p1 = new Param();
		p1.setChildrenid(childrenid);
		p1.setType(type);
		p1.setClassinvitationcode(classinvitationcode);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }

	//动态详情
	public static String talkDetail(Context context,String talkid) {
		Param p1 = new Param();
		p1.setTalkid(talkid);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//学生信息
	public static String childrenInfo(Context context,String id) {
		Param p1 = new Param();
		p1.setChildrenid(id);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//编辑家长信息
	public static String parentInfoEdit(Context context,String name,String phone,String timestamp) {
		Param p1 = new Param();
		p1.setName(name);
		p1.setPhone(phone);
		p1.setYearmonthdate(timestamp);
		String userId = Wconstant.getUserid(context);
		p1.setIparentid(userId);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//编辑老师信息
	public static String teacherInfoEdit(Context context,TeacherInfo info) {
		Param p1 = new Param();
		p1.setWfnumber(info.getWfnumber());
		p1.setTeachername(info.getTeachername());
		p1.setSex(info.getSex());
		p1.setYearmonthdate(info.getYearmonthdate());
		p1.setGraduated(info.getGraduated());
		p1.setSpecialty(info.getSpecialty());
		p1.setSeniority(""+info.getSeniority());
		p1.setOfficeunits(info.getOfficeunits());
		p1.setTeachsubjects(info.getTeachsubjects());
		p1.setGrade(info.getGrade());
		p1.setAddress(info.getAddress());
		String userId = Wconstant.getUserid(context);
		p1.setIparentid(userId);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }

    /**
     * Six profile fields are copied straight into the Param.
     */
    public static String updateUserInfo(Context context,String nickname,String username,
    									String sex,String addresscode,String address,String sign) {
        Param p1 = new Param();
		p1.setNickname(nickname);
		p1.setUsername(username);
		p1.setSex(sex);
		p1.setAddresscode(addresscode);
		p1.setAddress(address);
		p1.setSign(sign);
        String userId = Wconstant.getUserid(context);
        Request r = new Request(new Header(" "," ",userId),p1);
        // Prints the unfiltered JSON to standard output. The returned string is a second
        // serialization that has been passed through filterEmoji.
        System.out.println(g.toJson(r, Request.class));
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//课程列表
	public static String ordercenter(Context context,String type, long limitiid) {
		Param p1 = new Param();
		p1.setType(type);
		p1.setLimitid(limitiid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	//任务列表
	public static String taskcenter(Context context,String type, long limiteid) {
		Param p1 = new Param();
		p1.setType(type);
		p1.setLimitid(limiteid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Adds roletype to the type and limitid pair used by ordercenter.
	 */
	public static String notificenter(Context context,String type, String roletype, long limitiid) {
		Param p1 = new Param();
		p1.setType(type);
		p1.setRoletype(roletype);
		p1.setLimitid(limitiid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Identifies a single notification by notificationid, together with type and roletype.
	 */
	public static String notifiDetail(Context context,String type, String notificationid, String roletype) {
		Param p1 = new Param();
		p1.setType(type);
		p1.setRoletype(roletype);
		p1.setNotificationid(notificationid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//订单列表
	public static String billList(Context context,String limitiid) {
		Param p1 = new Param();
		p1.setLimitid(Long.parseLong(limitiid));
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * votelist is sent as a list in the Param's votelist field. The notification senders below use
	 * sendvotelist instead.
	 */
	public static String taskFinish(Context context, long limitiid,List<String> votelist) {
		Param p1 = new Param();
		p1.setLimitid(limitiid);
		p1.setVotelist(votelist);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Fixes sourcetype to "2" and passes limitiid as the sourceid string. taskRead builds the same
	 * shape with "3".
	 */
	public static String notiRead(Context context, String limitiid) {
		Param p1 = new Param();
		p1.setSourceid(limitiid);
		p1.setSourcetype("2");
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Sends only limitid. The overload below adds progress as actualuse.
	 */
	public static String taskSignin(Context context, long limitiid) {
		Param p1 = new Param();
		p1.setLimitid(limitiid);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * The progress string is stored under actualuse.
	 */
	public static String taskSignin(Context context, long limitiid, String progress) {
		Param p1 = new Param();
		p1.setLimitid(limitiid);
		p1.setActualuse(progress);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * otherid and type are sent unchanged.
	 */
	public static String attention(Context context, String otherid, String type) {
		Param p1 = new Param();
		p1.setOtherid(otherid);
		p1.setType(type);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Same shape as notiRead, but with sourcetype fixed to "3".
	 */
	public static String taskRead(Context context, String limitiid) {
		Param p1 = new Param();
		p1.setSourceid(limitiid);
		p1.setSourcetype("3");
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * isrecall is sent as a string alongside limitid.
	 */
	public static String taskZan(Context context, long limitiid, String isrecall) {
		Param p1 = new Param();
		p1.setLimitid(limitiid);
		p1.setIsrecall(isrecall);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Fixes sourcetype to "2". The four-argument overload lets the caller choose it.
	 */
	public static String universalZan(Context context, String sourceid, String praisetype) {
		Param p1 = new Param();
		p1.setSourceid(sourceid);
		p1.setSourcetype("2");
		p1.setPraisetype(praisetype);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
		
	/**
	 * Same as the three-argument universalZan, except that sourcetype comes from the caller.
	 */
	public static String universalZan(Context context, String sourceid, String praisetype, String sourcetype) {
		Param p1 = new Param();
		p1.setSourceid(sourceid);
		p1.setSourcetype(sourcetype);
		p1.setPraisetype(praisetype);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	/**
	 * Both orderno and status are numeric and always set.
	 */
	public static String refund(Context context, long orderno, int status) {
		Param p1 = new Param();
		p1.setOrderno(orderno);
		p1.setStatus(status);
		String userId = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",userId),p1);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//支付
	public static String pay(long orderno,String password) {
		TempParam p2 = new TempParam();
		p2.setOrderno(""+orderno);
		p2.setPaypassword(password);
		
		Param p1 = new Param();
		try {
			p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
	//支付任务
	public static String payTask(long limitid) {
		Param p1 = new Param();
		p1.setLimitid(limitid);
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
       
	}
	
	//家长
	public static String parentRefund(long orderno,String status,String iscomment) {
		Param p1 = new Param();
		p1.setOrderno(orderno);
		if(!TextUtils.isEmpty(iscomment)){
			p1.setIscomment(iscomment);
		}
		if(!TextUtils.isEmpty(status)){
			p1.setStatus(Integer.valueOf(status));
		}
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }

	
	/**
	 * isagree is sent as a string next to the numeric orderno.
	 */
	public static String refundProcess(long orderno,String isagree) {
		Param p1 = new Param();
		p1.setOrderno(orderno);
		p1.setIsagree(isagree);
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
	
	/**
	 * Like getWalletBalance, it sends no Param, so only the header is written.
	 */
	public static String vipInit() {
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Request r = new Request(new Header(" "," ",id),null);
       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
   }
	
	//课程列表
		public static String getOrderCenter(String type,long limitiid, String moduletype) {
			Param p1 = new Param();
			p1.setType(type);
			p1.setModuletype(moduletype);
			p1.setLimitid(limitiid);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//删除消息
		public static String deletnotifi(Context context,String notificationid) {
			Param p1 = new Param();
			p1.setNotificationid(notificationid);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//发布个性化课程
		public static String publishByPatriarch(Context context,ReleaseCoaching relCoach,ProposerConditions prop,Boolean isEdit) {
            Param p1 = new Param();
			p1.setTheme(relCoach.getTheme());
			p1.setGrade(relCoach.getGrade());
			p1.setSubjectcode(relCoach.getSubjectcode());
			p1.setPeriod(relCoach.getPeriod());
			p1.setTeachtimestart(relCoach.getTeachtimestart());
			p1.setTeachtimeend(relCoach.getTeachtimeend());
			p1.setTeachlocation(relCoach.getTeachlocation());
			p1.setCoursecharge(relCoach.getCoursecharge());
			p1.setTeachtimeend(relCoach.getTeachtimeend());
			//需求发布截止日期
			if(relCoach.getIseffective() == 0) {
				p1.setDeadline(relCoach.getDeadline());
			}else{
				p1.setIseffective(relCoach.getIseffective() );
			}
			
			p1.setProposerConditions(prop);
			// An edit names the demand it changes, as the teacher's publish does.
			if (isEdit) {
				p1.setCourseid(relCoach.getId());
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//发布课程
				public static String publish(Context context,ReleaseCoaching relCoach) {
		            Param p1 = new Param();
					p1.setType(relCoach.getType());
					p1.setSubjectcode(relCoach.getSubjectcode());
					p1.setGrade(relCoach.getGrade());
					p1.setTheme(relCoach.getTheme());
					p1.setIntroduction(relCoach.getIntroduction());
					if (!TextUtils.isEmpty(relCoach.getId())) {
						p1.setCourseid(relCoach.getId());
					}
					
					p1.setPeriod(relCoach.getPeriod());
					p1.setTeachtimestart(relCoach.getTeachtimestart());
					p1.setTeachtimeend(relCoach.getTeachtimeend());
					p1.setTeachlocation(relCoach.getTeachlocation());
					p1.setCoursecharge(relCoach.getCoursecharge());
					//需求发布截止日期
					if(relCoach.getIseffective() == 0) {
						p1.setDeadline(relCoach.getDeadline());
					}else{
						p1.setIseffective(relCoach.getIseffective());
					}
					
					String id = Wconstant.getUserid(context);
					Request r = new Request(new Header(" "," ",id),p1);
			       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
			   }


	//加载通信录
	public static String iteachermailllist(Context context,String objecttype,String objectid, String hideteachergroup) {
		Param p1 = new Param();
		p1.setObjecttype(objecttype);
		p1.setObjectid(objectid);
		p1.setHideteachergroup(hideteachergroup);
		String id = Wconstant.getUserid(context);
		Request r = new Request(new Header(" "," ",id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}
		//加载通信录
		public static String iteachermailllist(Context context,String objecttype,String objectid) {
			Param p1 = new Param();
			p1.setObjecttype(objecttype);
			p1.setObjectid(objectid);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//常量配置
		public static String constantConfigs(Context context, String version) {
			Param p1 = new Param();
			p1.setVersion(version);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//加载申请列表
		public static String applyCourseList(Context context, String courseid) {
			Param p1 = new Param();
			p1.setCourseid(courseid);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		//加载个性化发布需求
		public static String publishList(Context context, String publisherid, String type, long limitDate,String limitsize) {
			Param p1 = new Param();
			p1.setPublishtype(type);
			p1.setLimitdate(limitDate);
			if(!TextUtils.isEmpty(limitsize)){
			 p1.setLimitsize(limitsize);	
			}
			if(!TextUtils.isEmpty(publisherid)){
			p1.setPublisherid(publisherid);
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		
		//我的教学列表
		public static String myCourseList(Context context,String publishtype, String searchstrs,
										  long limitdate) {
			Param p1 = new Param();
			p1.setPublishtype(publishtype);
			if(!TextUtils.isEmpty(searchstrs)){
			   p1.setSearchstrs(searchstrs);
			}
			p1.setLimitdate(limitdate);
			p1.setLimitsize("1000");
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//加载发布搜索列表
		public static String searchPublish(Context context,String searchstrs,String type, long limitdate,String publisherid) {
			Param p1 = new Param();
			p1.setPublishtype(type);
			p1.setSearchstrs(searchstrs);
			if(limitdate!=0){
			p1.setLimitdate(limitdate);
			}
			if(!TextUtils.isEmpty(publisherid)){
			p1.setPublisherid(publisherid);
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
				
		//获取课程问答列表
		public static String lessonQaList(Context context,String courseid,long limitDate) {
			Param p1 = new Param();
			p1.setCourseid(courseid);
			if(limitDate!=0) {
			  p1.setLimitdate(limitDate);
			}else{
			  p1.setLimitdate(System.currentTimeMillis());
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//提问
		public static String lessonQa(Context context,String courseid,String  content,String replyqaid) {
			Param p1 = new Param();
			p1.setCourseid(courseid);
			p1.setContent(content);
			if(!TextUtils.isEmpty(replyqaid)){
			   p1.setReplyqaid(replyqaid);
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" " ," ",id),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//讲师资格证列表
		public static String teacherQualifications(Context context,String id) {
			Param p1 = new Param();
			if(!TextUtils.isEmpty(id)){
			 p1.setTeacherid(id);
			}
			String userid = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",userid),p1);
	       return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		
		 //新退款
		 public static String drawback(DrawbackInfo info) {
			 Param p1 = new Param();
			 p1.setOrderno(info.getOrderno());
			 p1.setRefundtype(info.getRefundtype());
			 if(!TextUtils.isEmpty(info.getRefundmoney())) {
			     p1.setRefundmoney(info.getRefundmoney());
			 }
			 if(!TextUtils.isEmpty(info.getRefundreasonsupplement())) {
				  p1.setRefundreasonsupplement(info.getRefundreasonsupplement());
			 }
			 p1.setRefundreasontype(info.getRefundreasontype());
			 String id = Wconstant.getUserid(CommonUtil.getContext());
			 Request r = new Request(new Header(" " ," ", id),p1);
		     return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//点评
		public static String appraise(long orderNo, ArrayList<String> appraise, String appraisestring) {
			Param p1 = new Param();
			p1.setOrderno(orderNo);
			if(appraise!=null){
				p1.setAppraiselist(appraise);
			}
			if (!TextUtils.isEmpty(appraisestring)) {
				p1.setAppraisestring(appraisestring);
			}
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
		    return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
			
		//投诉
		public static String orderComplaint(long id,String type,String complainttype) {
			Param p1 = new Param();
			p1.setOrderno(id);
			p1.setOrdertype(type);
			p1.setComplainttype(complainttype);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
		    return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//抢单
		public static String generateOrder(Context context,String id,String type,String receiverid) {
			Param p1 = new Param();
			p1.setSourceid(id);
			p1.setType(type);
			p1.setReceiverid(receiverid);
			String userid = Wconstant.getUserid(context);
			p1.setPayeeid(userid);
			Request r = new Request(new Header(" " ," ", userid),p1);
		    return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		//订单消息消息列表
		public static String getOrderMessageList(String istearcher,long limitiid) { 
			Param p1 = new Param();
			p1.setIstearcher(istearcher);
			p1.setLimitid(limitiid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
		    return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	   }
		
		/**
		 * objectmaillist is a raw List, so Gson writes each element according to its runtime
		 * class.
		 */
		public static String iteachernotifisend(Context context,String type,String title,String content,String publishdate,List objectmaillist) {
		     Param p1 = new Param();
		     p1.setType(type);
		     p1.setTitle(title);
		     p1.setContent(content);
		     p1.setPublishdate(publishdate);
		     p1.setObjectmaillist(objectmaillist);
	        String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			// A new Gson is built with the exclusion strategy, shadowing the shared one for this
			// call only. Any field named children or parent, in any object reached from the
			// Request, is left out of this body.
			Gson g = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
	
		//添加学生
		public static String addChildren(Context context,String realname,String sex,String yearmonthdate,
										 String icode,String parentname,String type,String cardnumber) {
			Param p1 = new Param();
			p1.setRealname(realname);
			p1.setIcode(icode);
			p1.setParentname(parentname);
			p1.setType(type);
			p1.setSex(sex);
			p1.setYearmonthdate(yearmonthdate);
			if(!TextUtils.isEmpty(cardnumber)) {
				p1.setCardnumber(cardnumber);
			}
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		//绑定课程卡——学生
		public static String bindingCard(Context context,String cardnumber, String studentid, String studentname) {
			Param p1 = new Param();
			p1.setCardnumber(cardnumber);
			p1.setStudentid(studentid);
			p1.setStudentname(studentname);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		
		//编辑学生
		public static String editChildren(Context context,String childrenid,String realname,String sex,String yearmonthdate) {
			Param p1 = new Param();
			p1.setChildrenid(childrenid);
			p1.setRealname(realname);
			p1.setSex(sex);
			p1.setEdittype("1");
			p1.setYearmonthdate(yearmonthdate);
			String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//作业通知
		public static String sendHomework(Context context,String title,String content,
				long deadline,String publisher,
				List objectmaillist,String expecteduse) {
		     Param p1 = new Param();
		     p1.setTitle(title);
		     p1.setContent(content);
		     p1.setDeadline(""+deadline);
		     p1.setPublisher(publisher);
		     p1.setObjectmaillist(objectmaillist);
		     p1.setExpecteduse(expecteduse);
	        String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			Gson g = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//缴费通知
		public static String sendFee(Context context,String title,String content,long deadline
				,String publisher,String money
				,List objectmaillist,String feetype,String accountid
				,String schoolid,String procefeebearer) {
		     Param p1 = new Param();
		     p1.setTitle(title);
		     p1.setContent(content);
		     p1.setDeadline(""+deadline);
		     p1.setPublisher(publisher);
		     p1.setObjectmaillist(objectmaillist);
		     p1.setMoney(money);
		     p1.setProcefeebearer(procefeebearer);
		     p1.setFeetype(feetype);
		     p1.setAccountid(accountid);
		     p1.setSchoolid(schoolid);
	        String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			Gson g = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
	
		//投票通知
		public static String sendVote(Context context,String title,String content,long deadline
				,String publisher,int votetype
				,List votelist,List objectmaillist) {
		     Param p1 = new Param();
		     p1.setTitle(title);
		     p1.setContent(content);
		     p1.setDeadline(""+deadline);
		     p1.setPublisher(publisher);
		     p1.setObjectmaillist(objectmaillist);
		     p1.setVotetype(votetype);
		     p1.setSendvotelist(votelist);
	         String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			Gson g = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
	
	
		//签到通知
		public static String sendSign(Context context,String title,String content,long deadline,
				String publisher,String address,String longitude
				,String latitude,List objectmaillist) {
		     Param p1 = new Param();
		     p1.setTitle(title);
		     p1.setContent(content);
		     p1.setDeadline(""+deadline);
		     p1.setPublisher(publisher);
		     p1.setObjectmaillist(objectmaillist);
		     p1.setAddress(address);
		     p1.setLongitude(longitude);
		     p1.setLatitude(latitude);
		     String id = Wconstant.getUserid(context);
			Request r = new Request(new Header(" "," ",id),p1);
			Gson g = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
	
		//会员充值
		public static String vipCharge(String code,String name,String money,String paypassword,String purchasenum) {
			TempParam p2 = new TempParam();
			p2.setCode(code);
			p2.setName(name);
			p2.setMoney(money);
			p2.setPaypassword(paypassword);
			p2.setPurchasenum(purchasenum);
			
			Param p1 = new Param();
			try {
				p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" "," ",id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//修改密码
		public static String updatePwd(String password) {
			TempParam p2 = new TempParam();
			p2.setNewpwd(password);

			Param p1 = new Param();
			try {
				p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" "," ",id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//找回支付密码
		public static String findQuestion() {
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" "," ",id),null);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//批量设置密保
				public static String setUserQa(ArrayList<SecretQuestion> list) {
					TempParam p2 = new TempParam();
					p2.setList(list);
					Param p1 = new Param();
					String json = g.toJson(p2, TempParam.class);
					byte[] bytes = json.getBytes();
					try {
						ArrayList<String> ciphertextlist = new ArrayList<String>();
						// 超过单次RSA加密长度时按29个字符分段加密
						if(bytes.length>117){
							for(int i=0;i<(json.length()/29+1);i++){
								if(i==(json.length()/29)){
									ciphertextlist.add(RSAEncryption.encrypt(json.substring(i*29)));
								}else{
									ciphertextlist.add(RSAEncryption.encrypt(json.substring(i*29, (i+1)*29)));
								}
							}
							
						}else{
							ciphertextlist.add(RSAEncryption.encrypt(json));
						}
						
						p1.setCiphertextlist(ciphertextlist);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Request r = new Request(new Header(" "," ",id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
				
				//设置支付密码
				public static String setPayPwd(String payPwd) {
					TempParam p2 = new TempParam();
					p2.setPaypwd(payPwd);
					
					Param p1 = new Param();
					try {
						p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Request r = new Request(new Header(" "," ",id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
				
				//修改支付密码
				public static String updatePayPwd(String psw) {
					TempParam p2 = new TempParam();
					p2.setNewpaypwd(psw);
					
					Param p1 = new Param();
					try {
						p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Request r = new Request(new Header(" "," ",id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}

    /**
     * Same body as the Context overload near the top. This one reads the user id through
     * CommonUtil.getContext().
     */
    public static String checkLoginSign(String phone) {
        Param p1 = new Param();
        p1.setUsername(phone);
        String id = Wconstant.getUserid(CommonUtil.getContext());
        Request r = new Request(new Header(" ", " ", id), p1);
        return CommonUtil.filterEmoji(g.toJson(r, Request.class));
    }

		/**
		 * Marks order messages of one sourcetype as read, with no sourceid.
		 */
		public static String orderMsgBatchRead(String sourcetype) { 
			Param p1 = new Param();
			p1.setSourcetype(sourcetype);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * The iteacherid argument is sent in the teacherid field.
		 */
		public static String getClassList(String iteacherid) {
			Param p1 = new Param();
			p1.setTeacherid(iteacherid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		/**
		 * limitid is parsed only when it is neither null nor empty, for example "15" becomes 15; a
		 * non-numeric value throws NumberFormatException. limitsize is always passed through, even
		 * null.
		 */
		public static String getLeaveList(String limitid, String limitsize) {
			Param p1 = new Param();
			if(null != limitid && !"".equals(limitid)){
				p1.setLimitid(Long.valueOf(limitid));
			}
			
			p1.setLimitsize(limitsize);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		/**
		 * Sends no Param, only the header.
		 */
		public static String getClassApplyList() {
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),null);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		/**
		 * Fetches one class by classid.
		 */
		public static String getClassInfo(String classid) {
			Param p1 = new Param();
			p1.setClassid(classid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Same single-field body as getClassInfo. Only the method name differs.
		 */
		public static String dismissClass(String classid) {
			Param p1 = new Param();
			p1.setClassid(classid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Not the same as quitClass(Context, String). This overload sends a teacherid and classid
		 * instead of a childrenid.
		 */
		public static String quitClass(String teacherid, String classid) {
			Param p1 = new Param();
			p1.setTeacherid(teacherid);
			p1.setClassid(classid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * effective and icode are sent as given strings.
		 */
		public static String allowjoin(String classid, String effective, String icode) {
			Param p1 = new Param();
			p1.setClassid(classid);
			p1.setEffective(effective);
			p1.setIcode(icode);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			// Prints the filtered JSON to standard output with a label, then serializes again for
			// the return value.
			System.out.println("修改班级邀请码:"+CommonUtil.filterEmoji(g.toJson(r, Request.class)));
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		
		/**
		 * Both classid and teacherid are always set.
		 */
		public static String courseTeacherInfo(String classid, String teacherid) {
			Param p1 = new Param();
			p1.setClassid(classid);
			p1.setTeacherid(teacherid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Pairs a classid with a studentid.
		 */
		public static String classStudentInfo(String classid, String studentid) {
			Param p1 = new Param();
			p1.setClassid(classid);
			p1.setStudentid(studentid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * The nickname is tied to one student within one class.
		 */
		public static String editStudentNickname(String classid, String studentid, String nickname) {
			Param p1 = new Param();
			p1.setClassid(classid);
			p1.setStudentid(studentid);
			p1.setNickname(nickname);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * The type string and id are sent together with the class, unchanged.
		 */
		public static String releaseBound(String classid, String id, String type) {
			Param p1 = new Param();
			p1.setClassid(classid);
			p1.setId(id);
			p1.setType(type);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Looks up by the generic id field only.
		 */
		public static String getInCheckInfo(String id) {
			Param p1 = new Param();
			p1.setId(id);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Sends id plus studentid, while refuse below sends the id alone.
		 */
		public static String approve(String id, String studentid) {
			Param p1 = new Param();
			p1.setId(id);
			p1.setStudentid(studentid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Sends the id alone.
		 */
		public static String refuse(String id) {
			Param p1 = new Param();
			p1.setId(id);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * All five values are copied unchanged, including the invitation code.
		 */
		public static String apply(String teacherid, String teachername, String subjectcode, String subjectname, String invitationcode) {
			Param p1 = new Param();
			p1.setTeacherid(teacherid);
			p1.setTeachername(teachername);
			p1.setSubjectcode(subjectcode);
			p1.setSubjectname(subjectname);
			p1.setInvitationcode(invitationcode);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * timecard is always set; classid is added only when non-empty.
		 */
		public static String record(String timecard, String classid) {
			Param p1 = new Param();
			p1.setTimecard(timecard);
			if(!TextUtils.isEmpty(classid)){
			    p1.setClassid(classid);
			}
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * leaveInfo must not be null. The ten leave fields are copied one to one into the Param.
		 */
		public static String addLeave(LeaveInfo leaveInfo) {
			Param p1 = new Param();
			p1.setLeaveuserid(leaveInfo.getLeaveuserid());
			p1.setLeaveusername(leaveInfo.getLeaveusername());
			p1.setTeacherid(leaveInfo.getTeacherid());
			p1.setTeachername(leaveInfo.getTeachername());
			p1.setLeavetimestart(leaveInfo.getLeavetimestart());
			p1.setLeavetimeend(leaveInfo.getLeavetimeend());
			p1.setLeavereason(leaveInfo.getLeavereason());
			p1.setLeaveclassid(leaveInfo.getLeaveclassid());
			p1.setLeaveclassname(leaveInfo.getLeaveclassname());
			p1.setLeavetype(leaveInfo.getLeavetype());
			
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Fetches a single leave record by id.
		 */
		public static String getLeaveInfo(String id) {
			Param p1 = new Param();
			p1.setId(id);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * status is an int and always set, so 0 is sent as 0.
		 */
		public static String iParentLeaveCancel(String id, int status) {
			Param p1 = new Param();
			p1.setId(id);
			p1.setStatus(status);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		/**
		 * limitid is parsed with Long.valueOf only when non-empty, for example "7" becomes 7. A
		 * non-numeric value throws.
		 */
		public static String getTeacherLeaveList(String classid, String limitid) {
			Param p1 = new Param();
			p1.setClassid(classid);
			if(!TextUtils.isEmpty(limitid)){
			    p1.setLimitid(Long.valueOf(limitid));
			}
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * type and childrenid are optional and skipped when empty. iCode is always set, even when
		 * null.
		 */
		public static String checkCode(String type, String iCode, String childrenid) {
			Param p1 = new Param();
			if(!TextUtils.isEmpty(type)){
			    p1.setType(type);
			}
			if(!TextUtils.isEmpty(childrenid)){
			    p1.setChildrenid(childrenid);
			}
			p1.setIcode(iCode);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * status is parsed with Integer.valueOf with no empty check, so null, "" or non-numeric
		 * text throws NumberFormatException.
		 */
		public static String teacherApprove(String id, String status) {
			Param p1 = new Param();
			p1.setId(id);
			p1.setStatus(Integer.valueOf(status));
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Sends only the groupid, unlike mbrList, which takes objecttype, objectid and roletype.
		 */
		public static String getMbrList(String groupid) {
			Param p1 = new Param();
			p1.setGroupid(groupid);
			String userid = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", userid),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * The userid parameter names the member being looked up. The local id is the caller's own
		 * id and goes in the header.
		 */
		public static String getMbrInfo(String userid, String roletype, ArrayList<String> labellist,String groupid) {
			Param p1 = new Param();
			p1.setUserid(userid);
			p1.setRoletype(roletype);
			p1.setLabellist(labellist);
			p1.setGroupid(groupid);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Parses status with Integer.valueOf, for example "1" becomes 1. An empty or non-numeric
		 * value throws.
		 */
		public static String isNoDisturbing(String status) {
			Param p1 = new Param();
			p1.setStatus(Integer.valueOf(status));
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Sends an empty Param, so Gson writes an empty object.
		 */
		public static String getIsNoDisturbing() {
			Param p1 = new Param();
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Sends the mobile number and businesstype only.
		 */
		public static String securityCode(String mobile, String businesstype) {
			Param p1 = new Param();
			p1.setMobile(mobile);
			p1.setBusinesstype(businesstype);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Adds content to the two fields securityCode sends, and the value is passed through
		 * unchanged.
		 */
		public static String chekcSecurityCode(String mobile, String businesstype, String content) {
			Param p1 = new Param();
			p1.setMobile(mobile);
			p1.setBusinesstype(businesstype);
			p1.setContent(content);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		/**
		 * Builds a different Header, filled with the token, the IMEI from CommonUtil.getIMEI, the
		 * user id, the version code and the fixed string "2". It is built through the
		 * five-argument constructor the request builders never use.
		 */
		public static String getHeader() {
			String id = Wconstant.getUserid(CommonUtil.getContext());
			String token=Wconstant.getToken(CommonUtil.getContext());
			String idum=CommonUtil.getIMEI();
			String vewsion=CommonUtil.getVersionCode();
			Header r = new Header(token,idum,id,vewsion,"2");
			// Returns Base64 of the header JSON using Smack's encoder. It is the only method that
			// skips filterEmoji and does not wrap the header in a Request.
			return Base64Encoder.getInstance().encode(g.toJson(r, Header.class));
		}
		
		
		/**
		 * isschool is fixed to 0 and type to "1". Only the name, number and bank come from the
		 * caller.
		 */
		public static String addAccount(String name,String number,String openbank) {
			Param p1 = new Param();
			p1.setName(name);
			p1.setNumber(number);
			p1.setOpenbank(openbank);
			p1.setIsschool(0);
			p1.setType("1");
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		/**
		 * Deletes one account by accountid.
		 */
		public static String deleteAccount(String accountid) {
			Param p1 = new Param();
			p1.setAccountid(accountid);
			String id = Wconstant.getUserid(CommonUtil.getContext());
			Request r = new Request(new Header(" " ," ", id),p1);
			return CommonUtil.filterEmoji(g.toJson(r, Request.class));
		}
		
		//创建班级
				public static String createClass(String schoolname,String classname,String teachername) {
					Param p1 = new Param();
					p1.setSchoolname(schoolname);
					p1.setClassname(classname);
					p1.setTeachername(teachername);
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Request r = new Request(new Header(" " ," ", id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
				
				//检查支付密码
				public static String checkPayPwd(String payPsw) {
					TempParam p2 = new TempParam();
					p2.setPaypassword(payPsw);
					
					Param p1 = new Param();
					try {
						p1.setCiphertext(RSAEncryption.encrypt(g.toJson(p2, TempParam.class)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Request r = new Request(new Header(" " ,"", id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
				
				//添加个人标签
				public static String addLabel(String otherid, String type, ArrayList<String> label) {
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Param p1 = new Param();
					if(!TextUtils.isEmpty(otherid)){
					    p1.setOtherid(otherid);
					}else{
						p1.setOtherid(id);
					}
					p1.setType(type);
					p1.setLabel(label);
					Request r = new Request(new Header(" " ," ", id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
				
				//公众号
				public static String attentionList(String type) {
					String id = Wconstant.getUserid(CommonUtil.getContext());
					Param p1 = new Param();
					p1.setType(type);
					Request r = new Request(new Header(" " ," ", id),p1);
					return CommonUtil.filterEmoji(g.toJson(r, Request.class));
				}
	/**
	 * d must not be null. Its pub, nopub and partpub values are copied straight into the Param.
	 */
	public static String setFrdCircleShieldObject(Data d) {
		String id = Wconstant.getUserid(CommonUtil.getContext());
		Param p1 = new Param();
		p1.setPub(d.getPub());
		p1.setNopub(d.getNopub());
		p1.setPartpub(d.getPartpub());
		Request r = new Request(new Header(" " ," ", id),p1);
		return CommonUtil.filterEmoji(g.toJson(r, Request.class));
	}

	// 序列化时跳过 children 和 parent 字段
	static ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
		 // Matches on the field name only, in whatever class the serializer visits. Any field
		 // named children or parent, at any nesting depth, is dropped from the output.
		 @Override
		 public boolean shouldSkipField(FieldAttributes fa) {
		 		return fa.getName().equals("children") || fa.getName().equals("parent");
		 }
		 // Returns false, so no class is skipped as a whole; only the field-name test above
		 // removes anything.
		 @Override
		 public boolean shouldSkipClass(Class<?> clazz) {
		 		return false;
		 }
	};
	
}
