/*
 * Builds the app's HTTP endpoint URLs and holds the login state of the current user. Each endpoint
 * method appends a fixed path to the mutable SERVER_URL at call time, so a setSERVER_URL call
 * changes every URL built after it. Alongside are shared flag values, preference names and
 * activity request codes. The user id, login sign, token and nickname are cached in static fields
 * that fill lazily from the local UserBean table on first read and are overwritten directly by
 * their setters. getLoginsign and getToken call getUserid first and look up their row by that id.
 */
package com.renrotec.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.bean.UserBean;

import java.util.List;

/**
 * Every member is static, so the cached user fields and the base address are one shared copy for
 * the whole process.
 */
public class Wconstant {
    public static String SERVER_URL = "https://api.app.example/";

    /**
     * These three keys are not final, so any code can reassign them and every later reader sees
     * the new value.
     */
    public static String TOP_CHAT_KEY = "topChatkey";
    public static String RELEASE_CONTENT = "releaseContent";
    public static String PARETN_RELEASE_CONTENT = "parentreleaseContent";
    /**
     * Two int flag values, 1 and 0. Comparing against these names keeps callers aligned if the
     * values ever differ from a plain true/false reading.
     */
    public static final int HAS_NEXT = 1;
    public static final int NOT_HAS_NEXT = 0;
    /**
     * Here "0" means praise and "1" means cancel. This order is the reverse of HAS_NEXT, where 1
     * is the positive case. The values are Strings, so compare them with equals, not ==.
     */
    public static final String PRAISE_TYPE = "0";
    public static final String CANCEL_TYPE = "1";
    /**
     * Names used with Android shared preferences: a key for the first-launch check and the
     * preference file name.
     */
    public static final String CHECK_IS_FIRST_OPEN_APP = "isFirstOpenApp";
    public static final String SP_NAME = "USERINFO";
    /**
     * The int status value for success. It equals HAS_NEXT numerically, but the two are separate
     * meanings.
     */
    public static final int SUCCESS = 1;
    /**
     * No check is made. A null argument makes every later URL begin with the text "null", because
     * Java string concatenation turns a null reference into that word.
     */
    public static void setSERVER_URL(String SERVER_URL) {
        Wconstant.SERVER_URL = SERVER_URL;
    }

    /**
     * Both ids are joined into the query exactly as given, with no encoding. For newsid "5" and
     * userid "9" the result is SERVER_URL followed by "news/share?newsid=5&userid=9". A null
     * argument appears as the text "null".
     */
    public static String NewsShare(String newsid,String userid){
        return SERVER_URL+"news/share" +"?newsid="+newsid+"&userid="+userid;
    }

    //注册
    public static String Register() {

        // The path is "regist", which differs from the method name. Callers get that path, not
        // "register".
        return SERVER_URL + "regist";
    }


    //删除好友
    public static String delFrd() {

        return SERVER_URL + "delFrd";
    }

    //登录
    public static String Login() {
        // Like every endpoint method here, this only builds a String. Sending the request and
        // handling the reply happen elsewhere.
        return SERVER_URL + "login";
    }

    //搜索新朋友--
    public static String SrhNewFrd() {

        return SERVER_URL + "srhNewFrd";
    }

    //我的群组
    public static String myGrp() {

        return SERVER_URL + "myGrp";
    }

    //重设密码
    public static String ResetPsw() {

        // The method is named for a reset but maps to the "forgetPwd" path.
        return SERVER_URL + "forgetPwd";
    }

    //通讯录
    public static String mailList() {

        return SERVER_URL + "mailList";
    }

    //群组--
    public static String getGrpInfo() {

        return SERVER_URL + "getGrpInfo";
    }

    //添加新朋友--
    public static String addNewFrd() {

        return SERVER_URL + "addNewFrd";
    }

    //申请添加好友
    public static String applyAddNewFrd() {

        return SERVER_URL + "applyAddNewFrd";
    }

    //申请添加好友 新接口
    public static String applyAddNewFrdNew() {

        // This is a separate endpoint from applyAddNewFrd. It sits under the "phoneContact/"
        // prefix, and both methods stay available independently.
        return SERVER_URL + "phoneContact/applyAddNewFrd";
    }

    //我的 - 新朋友
    public static String newFrdLst() {

        return SERVER_URL + "newFrdLst";
    }

    //建群
    public static String creatGrp() {

        return SERVER_URL + "creatGrp";
    }

    //建群--邀请/添加群成员
    public static String addGrpMbr() {

        return SERVER_URL + "addGrpMbr";
    }

    //雷达进入界面，查找附近成员
    public static String radarFind() {

        return SERVER_URL + "radarFind";
    }

    //雷达退出
    public static String radarQuit() {

        return SERVER_URL + "radarQuit";
    }

    //手机通讯录，并提交到服务器
    public static String phoneContact() {

        return SERVER_URL + "phoneContact/list";
    }

    //修改好友群组名
    public static String changeGroupName() {

        // The method name says changeGroupName, but the path is the short form "chgGrpName".
        return SERVER_URL + "chgGrpName";
    }

    //修改群聊名称
    public static String chgGrpChatName() {
        return SERVER_URL + "chgGrpChatName";
    }

    //修改好友备注
    public static String chgFrdRemark() {
        return SERVER_URL + "chgFrdRemark";
    }

    //举报
    public static String report() {
        return SERVER_URL + "report";
    }

    //个人信息详情
    public static String selfInfoDetail() {
        return SERVER_URL + "selfInfoDetail";
    }

    //发布帖子
    public static String publishTalk() {
        return SERVER_URL + "publishTalk";
    }

    //意见反馈
    public static String feedback() {
        return SERVER_URL + "feedback";
    }

    public static String getUserInfoById() {
        return SERVER_URL + "getUserInfoById";
    }

    public static String updateUserInfoNew() {
        return SERVER_URL + "updateUserInfoNew";
    }

    //上传文件
    public static String upload() {
        return SERVER_URL + "uploadFile";
    }

    //个人相册
    public static String album() {
        return SERVER_URL + "album";
    }

    public static String delImg() {
        return SERVER_URL + "delImg";
    }

    //发现
    public static String discovery() {
        // This maps to "discoveryNew", not to a path matching the method name.
        return SERVER_URL + "discoveryNew";
    }

    //朋友圈
    public static String friendCircle() {
        return SERVER_URL + "friendCircle";
    }

    //点赞
    public static String pointPraise() {
        return SERVER_URL + "pointPraise";
    }


    //推送反馈
    public static String pushFeedback() {
        return SERVER_URL + "push/feedback";
    }


    //评论朋友圈
    public static String friendCircleComment() {
        return SERVER_URL + "friendCircleComment";
    }

    //收藏帖子
    public static String favorites() {
        return SERVER_URL + "favorites";
    }

    //删除帖子
    public static String delTalk() {
        return SERVER_URL + "delTalk";
    }

    //提现
    public static String withdrawals() {
        return SERVER_URL + "withdrawals";
    }

    //查询提现状态
    public static String withdrawStatus() {
        return SERVER_URL + "withdrawStatus";
    }

    //收藏列表
    public static String favoritesList() {
        return SERVER_URL + "favoritesList";
    }

    //与我相关消息列表
    public static String getRelateMeList() {
        return SERVER_URL + "getRelateMeList";
    }

    //查询某账号某日发布的朋友圈列表
    public static String personalCirclelist() {
        return SERVER_URL + "personalCirclelist";
    }

    //消息中心
    public static String vfmessages() {
        return SERVER_URL + "common/vfmessages";
    }

    //消息中心 新接口
    public static String notificenter() {
        // This uses the teacher-prefixed notification path, while vfmessages above uses the
        // "common/" prefix.
        return SERVER_URL + "iteacher/notification/center";
    }

    //账单列表
    public static String billList() {
        return SERVER_URL + "common/task/billList";
    }

    /**
     * This is a parent-side ("iparent/") endpoint. The path is "getChildrenList", not "childList".
     */
    public static String childList() {
        return SERVER_URL + "iparent/getChildrenList";
    }

    //家长获取基本信息
    public static String parentInfo() {
        return SERVER_URL + "iparent/getInfo";
    }

    //老师获取默认基本信息
    public static String teacherInfo() {
        return SERVER_URL + "iteacher/getInfo";
    }

    //获取用户注册信息
    public static String getUserInfo() {
        return SERVER_URL + "getUserInfo";
    }

    //家长加入班级
    public static String joinClass() {
        return SERVER_URL + "iparent/joinClass";
    }

    //家长退出班级
    public static String quitClass() {
        return SERVER_URL + "iparent/quitClass";
    }

    /**
     * This is the parent-side children endpoint. It is distinct from childList, which maps to
     * getChildrenList.
     */
    public static String childrenInfo() {
        return SERVER_URL + "iparent/childrenInfo";
    }

    //已读与我相关消息
    public static String readRelateMeByTalkId() {
        return SERVER_URL + "readRelateMeByTalkId";
    }

    //消息详情
    public static String talkDetail() {
        return SERVER_URL + "talkDetail";
    }

    //家长选择公共课老师
    public static String getTeacherPublicList() {
        return SERVER_URL + "iparent/extraCurricularClasses/list";
    }

    /**
     * This maps to "common/vfmessagesNew", the newer sibling of the path used by vfmessages.
     */
    public static String messageHeader() {
        return SERVER_URL + "common/vfmessagesNew";
    }

    /**
     * This is the parent-side counterpart of teacherInfoEdit below. Only the "iparent/" versus
     * "iteacher/" prefix differs.
     */
    public static String parentInfoEdit() {
        return SERVER_URL + "iparent/updateInfo";
    }

    //老师编辑基本信息
    public static String teacherInfoEdit() {
        return SERVER_URL + "iteacher/updateInfo";
    }

    public static String updateUserInfo() {
        return SERVER_URL + "updateUserInfo";
    }

    /**
     * This falls under the "alipay/recharge/" prefix, separate from the "order/" endpoints further
     * down.
     */
    public static String getOrderNo() {
        return SERVER_URL + "alipay/recharge/getOrderNo";
    }

    //将我的通知删除
    public static String deleteNotifi() {
        return SERVER_URL + "iteacher/notification/delNotification";
    }

    //老师发布作业的任务中心
    public static String taskcenter() {
        return SERVER_URL + "iteacher/task/getList";
    }

    //消息中心通知详情
    public static String notifiDetail() {
        return SERVER_URL + "iteacher/notification/info";
    }

    //我的任务
    public static String taskcenterParent() {
        return SERVER_URL + "iparent/task/getList";
    }

    //获取收费详情
    public static String getPayData() {
        return SERVER_URL + "iparent/task/getPayData";
    }

    //关注
    public static String attention() {
        return SERVER_URL + "attention";
    }

    //查看通知
    public static String taskParentRead() {
        return SERVER_URL + "common/do/read";
    }

    //签到
    public static String taskParentSignin() {
        return SERVER_URL + "iparent/task/do/sign";
    }

    //完成任务
    public static String taskParentFinishTask() {
        return SERVER_URL + "iparent/task/do/homework";
    }

    //投票
    public static String taskParentFinishVote() {
        return SERVER_URL + "iparent/task/do/vote";
    }

    //完成收费
    public static String taskParentFinishFee() {
        return SERVER_URL + "iparent/task/do/fee";
    }

    //任务阅读
    public static String msgRead() {
        return SERVER_URL + "common/messageRead";
    }

    //发送评论
    public static String commentSend() {
        return SERVER_URL + "common/comment/send";
    }

    //点赞和取消点赞
    public static String universalZan() {
        return SERVER_URL + "common/doPraise";
    }

    /**
     * 接口区分
     * 如果字符串中字符为 iparent，则代表请求家长的接口。
     * iteacher 则为老师的接口
     *
     */

    //获取全局信息
    public static String constantConfigs() {
        // The "global/" prefix belongs to neither the parent nor the teacher side, so both roles
        // can use it.
        return SERVER_URL + "global/constantConfigs";
    }

    //老师开课
    public static String publish() {
        return SERVER_URL + "iteacher/extraCurricularClasses/publish";
    }

    //老师课程编辑
    public static String update() {
        // The method name is generic, but the path is specific to teacher extra-curricular
        // classes.
        return SERVER_URL + "iteacher/extraCurricularClasses/update";
    }

    //老师课程列表获取
    public static String publishList() {
        return SERVER_URL + "iteacher/extraCurricularClasses/list";
    }

    //老师我的课程列表
    public static String myCourseList() {
        return SERVER_URL + "iteacher/extraCurricularClasses/myCourseList";
    }

    //老师公共课老师提问列表 / 家长提问列表
    public static String lessonQaList() {
        return SERVER_URL + "iteacher/extraCurricularClasses/lessonQaList";
    }

    /**
     * This is the single-item sibling of lessonQaList and shares its
     * "iteacher/extraCurricularClasses/" prefix.
     */
    public static String lessonQa() {
        return SERVER_URL + "iteacher/extraCurricularClasses/lessonQa";
    }

    /**
     * This stays under the teacher prefix even though it is grouped with the parent-side course
     * calls around it.
     */
    public static String publishByPatriarch() {
        return SERVER_URL + "iteacher/extraCurricularClasses/publishByPatriarch";
    }

    /**
     * This reaches the same "extraCurricularClasses/update" resource as update() above, but
     * through the "iparent/" prefix.
     */
    public static String parentUpdate() {
        return SERVER_URL + "iparent/extraCurricularClasses/update";
    }

    //老师查看有哪些家长买自己的课
    public static String applyCourseList() {
        return SERVER_URL + "iteacher/extraCurricularClasses/applyCourseList";
    }

    //老师与家长端 公共课审核
    public static String applyCourse() {
        return SERVER_URL + "iteacher/extraCurricularClasses/applyCourse";
    }

    //订单生成
    public static String generateOrder() {
        return SERVER_URL + "order/generateOrder";
    }

    //订单退款
    public static String drawback() {
        // This maps to "order/refund". The method refund() further down maps to a different path,
        // "order/changeOrderStatus", so the two are not interchangeable.
        return SERVER_URL + "order/refund";
    }

    //订单评价 / 订单追评
    public static String appraise() {
        return SERVER_URL + "order/appraise";
    }

    //订单投诉
    public static String orderComplaint() {
        return SERVER_URL + "order/orderComplaint";
    }

    //家长获取课程信息
    public static String getParentCourseInfo() {
        return SERVER_URL + "iparent/getCourseInfo";
    }

    //老师获取课程信息
    public static String getTeacherCourseInfo() {
        return SERVER_URL + "iteacher/getCourseInfo";
    }

    //老师删除课程
    public static String delete() {
        // Despite the generic name, this deletes only through the teacher course path.
        return SERVER_URL + "iteacher/extraCurricularClasses/delete";
    }

    //我的订单里面订单列表信息的请求
    public static String getOrderMessageList() {
        return SERVER_URL + "order/getOrderMessageList";
    }

    //订单支付
    public static String orderPay() {
        return SERVER_URL + "order/orderPay";
    }

    //订单完成上课
    public static String finishCourse() {
        return SERVER_URL + "order/finishCourse";
    }

    //钱包界面取交易记录，总收入
    public static String getWalletBalance() {
        // This lives under the "alipay/" prefix, like getOrderNo, and not under "order/".
        return SERVER_URL + "alipay/getWalletBalance";
    }

    //删除群
    public static String delGrp() {
        return SERVER_URL + "delGrp";
    }

    //获取通讯录里的群组列表   群组左边的老师列表（家长端这是我的老师）
    public static String groupList() {
        return SERVER_URL + "PSContact/groupList";
    }

    //获取 通讯录里某个老师名下的 成员列表
    public static String mbrList() {
        return SERVER_URL + "PSContact/mbrList";
    }

    // 用户购买V标初始化信息
    public static String vipInit() {
        return SERVER_URL + "vip/vipInit";
    }

    // 用户购买V标
    public static String vipCharge() {
        return SERVER_URL + "vip/vipCharge";
    }

    // 检查登录标志
    public static String checkLoginSign() {
        return SERVER_URL + "checkLoginSign";
    }

    // 修改密码
    public static String updatePwd() {
        return SERVER_URL + "updatePwd";
    }

    // 设置支付密码
    public static String setPayPwd() {
        return SERVER_URL + "setPayPwd";
    }

    // 验证码修改支付密码
    public static String updatePayPwd() {
        return SERVER_URL + "updatePayPwd";
    }

    // 获取到问题
    public static String findQuestion() {
        return SERVER_URL + "findQuestion";
    }

    // 设置问题答案
    public static String setUserQa() {
        return SERVER_URL + "setUserQa";
    }

    // 验证问题答案
    public static String verifyAnswers() {
        return SERVER_URL + "verifyAnswers";
    }

    //将我的订单中的课程信息标志为已读，供小红点显示
    public static String orderMsgBatchRead() {
        return SERVER_URL + "common/orderMsgBatchRead";
    }

    //老师班级列表获取
    public static String getList() {
        // getListNew below is a separate path ("getListNew"). Changing one does not change the
        // other.
        return SERVER_URL + "iteacher/class/getList";
    }

    //老师班级列表获取 新接口
    public static String getListNew() {
        return SERVER_URL + "iteacher/class/getListNew";
    }

    //老师班级信息
    public static String classInfo() {
        return SERVER_URL + "iteacher/class/info";
    }

    //老师解散班级
    public static String dismissClass() {
        return SERVER_URL + "iteacher/class/dismiss";
    }

    //老师退出班级
    public static String iTeacherQuitClass() {
        return SERVER_URL + "iteacher/class/quit";
    }

    //老师获取申请加入班级列表
    public static String applyClassList() {
        return SERVER_URL + "iteacher/joinClass/list";
    }

    //班级设置允许加入
    public static String allowjoin() {
        return SERVER_URL + "iteacher/class/allowjoin";
    }

    //获取班级课程的老师信息
    public static String courseTeacherInfo() {
        return SERVER_URL + "iteacher/class/courseTeacherInfo";
    }

    //显示学生列表
    public static String classStudentInfo() {
        return SERVER_URL + "iteacher/class/classStudentInfo";
    }

    //修改学生别名
    public static String editStudentNickname() {
        return SERVER_URL + "iteacher/class/editStudentNickname";
    }

    //解除绑定关系
    public static String releaseBound() {
        return SERVER_URL + "iteacher/class/releaseBound";
    }

    //获取等待审批的老师信息
    public static String joinClassInfo() {
        // This returns the same URL as getInCheckTeacherInfo below. The two are separate methods,
        // so editing one path leaves the other unchanged.
        return SERVER_URL + "iteacher/joinClass/info";
    }

    //获取等待审批的老师信息
    public static String getInCheckTeacherInfo() {
        // Same path as joinClassInfo. Keep both in step if the endpoint moves.
        return SERVER_URL + "iteacher/joinClass/info";
    }

    //老师班级 通过审批
    public static String approve() {
        return SERVER_URL + "iteacher/joinClass/approve";
    }

    //老师班级 拒绝加入班级
    public static String refuse() {
        return SERVER_URL + "iteacher/joinClass/refuse";
    }

    /**
     * This is the apply step that pairs with approve and refuse above under "iteacher/joinClass/".
     */
    public static String apply() {
        return SERVER_URL + "iteacher/joinClass/apply";
    }


    //家长考勤记录
    public static String record() {
        // This maps to "recordNew". iTeacherRecord below is the teacher-side version of the same
        // path name.
        return SERVER_URL + "iparent/attendance/recordNew";
    }
    //家长请假列表
    public static String getParentLeaveList() {
        return SERVER_URL + "iparent/leave/list";
    }

    //老师考勤记录
    public static String iTeacherRecord() {
        return SERVER_URL + "iteacher/attendance/recordNew";
    }


    //   家长添加请假
    public static String iParentAddLeave() {
        return SERVER_URL + "iparent/leave/add";
    }


    //    家长查看请假详细
    public static String iParentLeaveInfo() {
        return SERVER_URL + "iparent/leave/info";
    }

    //   家长取消申请
    public static String iParentLeaveCancel() {
        return SERVER_URL + "iparent/leave/cancel";
    }


    //老师获取请假班级列表
    public static String getTeacherLeaveList() {
        // This is the teacher-side leave list. The parent-side version is getParentLeaveList,
        // under "iparent/leave/list".
        return SERVER_URL + "iteacher/leave/list";

    }

    //判断考勤码是否匹配
    public static String checkCode() {
        // The check-code path sits under the teacher class prefix, not under an attendance prefix.
        return SERVER_URL + "iteacher/class/checkCode";

    }

    //老师获取请假班级列表下的信息
    public static String getTeacherLeaveInfo() {
        // This is the detail sibling of getTeacherLeaveList. Both use the "iteacher/leave/"
        // prefix.
        return SERVER_URL + "iteacher/leave/info";

    }


    //同意请假
    public static String teacherApprove() {
        return SERVER_URL + "iteacher/leave/approve";
    }

    //获取老师的班级列表
    public static String getMailListClass() {
        return SERVER_URL + "mailListClass/getList";
    }

    //获取班级成员列表
    public static String getMbrList() {
        return SERVER_URL + "mailListClass/getMbrList";
    }

    //获取成员的相关信息
    public static String getMbrInfo() {
        return SERVER_URL + "mailListClass/getMbrInfo";
    }


    //设置免打扰
    public static String isNoDisturbing() {
        return SERVER_URL + "isNoDisturbing";
    }

    //获取免打扰状态
    public static String getIsNoDisturbing() {

        return SERVER_URL + "getIsNoDisturbing";
    }

    //家长获取与孩子关系
    public static String getRelation() {

        return SERVER_URL + "relation/user";
    }

    //获取短信验证码
    public static String securityCode() {

        return SERVER_URL + "sms/securityCode/send";
    }
    //验证短信验证码
    public static String checkSecurityCode() {

        return SERVER_URL + "sms/securityCode/validate";
    }


    //供老师添加子账号
    public static String addAccount() {

        // The path is "newAddAccount", not "addAccount".
        return SERVER_URL + "newAddAccount";
    }

    //老师删除子账号
    public static String deleteAccount(){

        return SERVER_URL + "deleteAccount";
    }

    //老师子账号列表
    public static String getAccountList(){
        return  SERVER_URL+"accountList";
    }

    //老师创建班级
    public static String createClass(){

        return SERVER_URL+"iteacher/class/createClass";
    }

    //校验支付密码
    public static String checkPayPwd(){
        return SERVER_URL+"checkPayPwd";
    }

    //添加标签
    public static String addLabel(){
        return SERVER_URL+"addLabel";
    }

    //我的标签
    public static String my(){
        // The whole path is the two letters "my", taken as given.
        return SERVER_URL+"my";
    }

    //系统标签
    public static String sysLabel(){
        return SERVER_URL+"sysLabel";
    }

    //话题广场
    public static String specialTopic(){
        return SERVER_URL+"specialTopic";
    }

    /**
     * This maps to the "...New" path. The setter pair is setFrdCircleShieldObject below.
     */
    public static String getFrdCircleShieldObject(){
        return SERVER_URL + "getFrdCircleShieldObjectNew";
    }

    /**
     * The get and set push-status methods share the "accendance/" prefix exactly as written.
     */
    public static String getPushStatus(){
        return SERVER_URL+"accendance/getPushStatus";
    }

    public static String setPushStatus(){
        return SERVER_URL+"accendance/setPushStatus";


    }

    public static String setFrdCircleShieldObject(){

        return SERVER_URL+"setFrdCircleShieldObjectNew";
    }
    public static String attentionList(){
        return SERVER_URL+"attentionList";
    }
    /**
     * The two teacher notification paths sit next to each other under "iteacher/notification/".
     */
    public static String iteachermailllist(){
        return SERVER_URL+"iteacher/notification/maillist";
    }
    public  static  String  iteachernotifisend(){
        return SERVER_URL+"iteacher/notification/send";
    }
    /**
     * This maps to "order/getOrderList", which differs from getOrderMessageList above
     * ("order/getOrderMessageList").
     */
    public  static  String ordercenter(){
        return  SERVER_URL+"order/getOrderList";
    }

    //退款
    public static String refund(){
        // This goes to "order/changeOrderStatus", not to "order/refund", which drawback() uses.
        return SERVER_URL+"order/changeOrderStatus";
    }

    //退款流水
    public static String refundProcess(){

        return SERVER_URL+"order/refundProcess";
    }


    //修改孩子信息（家长端专用接口）
    public static String editChildren(){

        return SERVER_URL+"iparent/editChildren";
    }

    //新的加入班级接口
    public static String addChildren(){

        // This is a separate join path from joinClass() ("iparent/joinClass"). It maps to
        // "iparent/new/joinClass".
        return SERVER_URL+"iparent/new/joinClass";
    }

    //绑定工卡
    public static String bindingCard(){

        return SERVER_URL+"timeCard/bindingCardForApp";
    }
    //发布作业
    public static String sendHomework(){

        return SERVER_URL+"iteacher/task/send/homeWork";
    }
    //发布收费
    public static String sendFee(){

        // The fee path is "newfee", unlike the other send paths, which use the plain task name.
        return SERVER_URL+"iteacher/task/send/newfee";
    }
    //发布投票
    public static String sendVote(){

        return SERVER_URL+"iteacher/task/send/vote";
    }
    //发布签到
    public static String sendSign(){

        return SERVER_URL+"iteacher/task/send/sign";
    }

    /**
     * ================================================
     * ================================================
     * 多个界面要使用到的参数，包括requestCode等
     * ================================================
     * ================================================
     */

    //请求码
    public static final int REQUEST_CODE = 200;

    //结果码
    public static final int RESULT_CODE = 201;

    //上传头像
    public static final int UPLOAD_CODE = 202;
    /** 拍照的requestCode */
    public static final int CAMERA_REQUEST_CODE = 100;
    /** 用来标识请求裁剪图片后的activity */
    public static final int CROP_CODE = 103;
    /** 用来标识请求gallery的activity */
    public static final int IMAGE_REQUEST_CODE = 101;

    //登录用户的 USERID
    private static String userid;
    //登录帐户的登录标志 由登录返回服务器
    private static String loginsign;
    //登录帐户的 登录token 由登录返回服务器
    private static String token;
    //登录帐户的 昵称
    private static String nickname;


    /**
     * The context argument is not used. On a cache miss, this reads every UserBean row through
     * CommonUtil.getDbUtils and keeps the id from the last element of the list. With three rows,
     * that is index 2. If the table is empty or the read throws, the field stays null, null is
     * returned, and the next call tries again. Once cached, the value is never reread, so a
     * different login must go through setUserid.
     */
    public static String getUserid(Context context) {

        if(userid == null){

            try {

                // Which row counts as last depends on the order in which findAll returns rows. The
                // code only takes index size minus one.
                List<UserBean> list = CommonUtil.getDbUtils().findAll(UserBean.class);
                if(list != null && list.size() > 0){

                    UserBean u = list.get(list.size() - 1);

                    userid = u.getUserid();

                }
            } catch (DbException e) {
                // The exception is printed and swallowed, so the caller sees only a null result
                // and never the error.
                e.printStackTrace();
            }

        }
        return userid;
    }

    /**
     * This calls getUserid first, which may fill the userid cache as a side effect. It then looks
     * up that id's row. If no row matches, nothing is cached and later calls repeat the lookup.
     */
    public static String getLoginsign(Context context) {

        if(loginsign == null){

            try {

                DbUtils dbUtils = CommonUtil.getDbUtils();
                // The row is looked up by id, not by the last position as in getUserid. Both
                // methods agree only while the cached userid matches a stored row.
                UserBean u = dbUtils.findById(UserBean.class, getUserid(context));

                if(u != null){

                    loginsign = u.getLoginsign();

                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        return loginsign;
    }

    /**
     * This follows the same lazy pattern as getLoginsign. It reads the row for getUserid's id
     * once, then serves the cached value until setToken replaces it.
     */
    public static String getToken(Context context) {

        if(token == null){

            try {

                DbUtils dbUtils = CommonUtil.getDbUtils();
                UserBean u = dbUtils.findById(UserBean.class,getUserid(context));

                if(u != null){

                    token = u.getToken();

                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        return token;
    }

    /**
     * This updates only the memory cache and does not write to the database. Passing null clears
     * the cache, so the next getToken reloads the value from the stored row.
     */
    public static void setToken(String token) {
        Wconstant.token = token;
    }

    /**
     * This works the same way as setToken. A null value makes the next getLoginsign read from the
     * database again.
     */
    public static void setLoginsign(String loginsign) {
        Wconstant.loginsign = loginsign;
    }

    /**
     * Unlike the other getters, this opens the database named "RenroTec" through the given context
     * instead of using CommonUtil.getDbUtils, so the context must be usable here. Like getUserid,
     * it takes the last stored row and caches nothing when the table is empty or the read fails.
     */
    public static String getNickname(Context context) {
        // A nickname set through setNickname is returned as is. The database is read only while
        // the field is null.
        if(nickname == null){
            try {
                DbUtils dbUtils = DbUtils.create(context,"RenroTec");

                List<UserBean> list = dbUtils.findAll(UserBean.class);
                if(list != null && list.size() > 0){

                    UserBean u = list.get(list.size() - 1);
                    nickname = u.getNickname();

                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return nickname;
    }

    /**
     * Changing the id does not clear the cached login sign, token or nickname. They keep their
     * earlier values until their own setters run, or until they are set to null and reloaded.
     */
    public static void setUserid(String userid) {
        Wconstant.userid = userid;
    }

    /**
     * This affects only the in-memory value. getNickname returns it without touching the database
     * while it is non-null.
     */
    public static void setNickname(String nickname) {
        Wconstant.nickname = nickname;
    }



}
