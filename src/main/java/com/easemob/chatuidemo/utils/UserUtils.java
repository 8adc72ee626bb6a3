/*
 * Resolves chat identifiers to locally stored friend, stranger and group records through xUtils
 * DbUtils, falling back to the identifier itself. The user lookups try Friend by username, then
 * userid, then loginsign, and some also try Stranger by loginsign; the first non-empty result
 * wins. When nothing matches, getUserid and getNickName call sendRequest, which posts to the
 * server and saves any returned user as a Stranger row, so a later lookup can find it. Group
 * lookups check Data before Group by groupid. A DbException is printed and the method returns its
 * fallback.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.bean.Data;
import com.renrotec.bean.Friend;
import com.renrotec.bean.Group;
import com.renrotec.bean.Response;
import com.renrotec.bean.Stranger;
import com.renrotec.bean.UserBean;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.apache.http.Header;

public class UserUtils {

	//判断是不是好友
	public static boolean IsFriend(String userid, Context mContext){
		// findById looks Friend up by primary key; if it throws, the result stays false.
		DbUtils db = DbUtils.create(mContext);
		boolean isFriend = false;
		try {
			Friend friend = db.findById(Friend.class, userid);
			if(friend != null)
				isFriend = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isFriend;
	}
	
	/**
	 * Returns the first match from the four lookups, or a new Friend with userid in all three
	 * constructor arguments when none match; if a query throws, null is returned.
	 */
	public static Friend getFriend(String userid, Context mContext){
		Friend friend = null;
		DbUtils db = DbUtils.create(mContext);
		try {
			 // Lookup order matters: username, then userid, then loginsign among friends, then
			 // loginsign among strangers. The first table that returns rows wins.
			 List<Friend> temp = db.findAll(Selector.from(Friend.class)
					.where(WhereBuilder.b("username", "=", userid)));
			 
			 if(temp == null || temp.size() == 0){
				 temp = db.findAll(Selector.from(Friend.class)
						 .where(WhereBuilder.b("userid", "=", userid)));
			 }
			 if(temp == null || temp.size() == 0){
				 temp = db.findAll(Selector.from(Friend.class)
						 .where(WhereBuilder.b("loginsign", "=", userid)));
			 }
			 if(temp == null || temp.size() == 0){
				 temp = db.findAll(Selector.from(Stranger.class)
						 .where(WhereBuilder.b("loginsign", "=", userid)));
			 }
			 
			 if(temp != null && temp.size()>0){
				 friend = temp.get(0);
			 }else{
				 friend = new Friend(userid, userid, userid);
			 }
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Returns the userid of the first matching record, or the input unchanged when it is null or
	 * nothing matches.
	 */
	public static String getUserid(String username, Context mContext){
		if(username != null){
			DbUtils db = DbUtils.create(mContext);
			try {
				List<Friend> temp = db.findAll(Selector.from(Friend.class)
						.where(WhereBuilder.b("username", "=", username)));
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("userid", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("loginsign", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Stranger.class)
							.where(WhereBuilder.b("loginsign", "=", username)));
				}
				// sendRequest saves its result in its callback and does not return it, so this
				// call still returns the input unchanged.
				if(temp == null || temp.size() == 0){
					sendRequest(username, mContext);
				}
				if(temp != null && temp.size()>0){
					username = temp.get(0).getUserid();
				}
			} catch (DbException e) {

				e.printStackTrace();
			}

		}		
		return username;
	}
	
	/**
	 * 根据emid获取昵称
	 * @param username
	 * @return
	 */
	public static String getNickName(String username, Context mContext){
		if(username != null){
			try{
				DbUtils db = DbUtils.create(mContext);
				List<Friend> temp = db.findAll(Selector.from(Friend.class)
						.where(WhereBuilder.b("username", "=", username)));
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("userid", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("loginsign", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Stranger.class)
							.where(WhereBuilder.b("loginsign", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					sendRequest(username, mContext);
				}
				if(temp != null && temp.size()>0){
					username = temp.get(0).getNickname();
				}else{
					// Unknown ids longer than four characters have their last four replaced, for
					// example "abcdefgh" becomes "abcd****"; ids of four characters or fewer are
					// returned as they are.
					if(username.length()>4){
						username = username.substring(0,username.length()-4)+"****";
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}		
		return username;
	}
	
	/**
	 * 根据emid获取昵称
	 * @param username
	 * @return
	 */
	public static String getNickNameInGroup(String username, Context mContext){
		if(username != null){
			DbUtils db = DbUtils.create(mContext);
			try {
				List<Friend> temp = db.findAll(Selector.from(Friend.class)
						.where(WhereBuilder.b("username", "=", username)));
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("userid", "=", username)));
				}
				if(temp == null || temp.size() == 0){
					temp = db.findAll(Selector.from(Friend.class)
							.where(WhereBuilder.b("loginsign", "=", username)));
				}
				if(temp != null && temp.size()>0){
					username = temp.get(0).getNickname();
				}else{
					if(username.length()>4){
						username = username.substring(0,username.length()-4)+"****";
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}		
		return username;
	}
	
	
	/**
	 * 
	 * @param otherid
	 * @param context
	 */
	public static void sendRequest(final String otherid, final Context context){

		// Posts the id to the user-info endpoint; no result is returned to the caller.
		Http http = new Http(context);
		http.post(Wconstant.getUserInfoById(),
				RequestUtil.getUserInfoById(otherid, context),  new GsonHandler(){
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Only a response with result 1 is stored.
				if(response.getResult() == 1){
					DbUtils db = DbUtils.create(context);
					// Built from the response's loginsign, headurl, nickname and userid.
					// saveOrUpdate replaces an existing row on a repeat request instead of adding
					// another.
					Stranger stranger = new Stranger(response.getData().getLoginsign(), response.getData().getHeadurl(), response.getData().getNickname(), response.getData().getUserid());
					try {
						db.saveOrUpdate(stranger);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBytes, error);
			}
		});
	}
	
	/**
	 * 根据emid获取群昵称
	 * @param username
	 * @return
	 */
	public static String getGroupName(String username, Context mContext){
		// Returns the groupname from Data, else from Group, else the groupid that was passed in.
		if(username != null){
			DbUtils db = DbUtils.create(mContext);
			try {
				List<Data> temp = db.findAll(Selector.from(Data.class)
						.where(WhereBuilder.b("groupid", "=", username)));

				if(temp != null && temp.size()>0){
					username = temp.get(0).getGroupname();

				}else{
					List<Group> list = db.findAll(Selector.from(Group.class)
							.where(WhereBuilder.b("groupid", "=", username)));
					if(list != null && list.size()>0){
						username = list.get(0).getGroupname();
					}

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}		
		return username;
	}
	
	/**
	 * 根据emid获取群头像
	 * @param username
	 * @return
	 */
	public static String getGroupHeadUrl(String username, Context mContext){
		// Same order as getGroupName, Data then Group, but it returns the group head URL; when
		// neither has a row, the groupid is returned.
		if(username != null){
			DbUtils db = DbUtils.create(mContext);
			try {
				List<Data> temp = db.findAll(Selector.from(Data.class)
						.where(WhereBuilder.b("groupid", "=", username)));

				if(temp != null && temp.size()>0){
					username = temp.get(0).getGroupheadurl();

				}else{
					List<Group> list = db.findAll(Selector.from(Group.class)
							.where(WhereBuilder.b("groupid", "=", username)));
					if(list != null && list.size()>0){
						username = list.get(0).getGroupheadurl();
					}

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}		
		return username;
	}
	
	/**
	 * Looks up the current user, whose id comes from Wconstant, in UserBean; if no row matches,
	 * the id string itself is returned.
	 */
	public static String getHeadurl(Context context){
		String username = Wconstant.getUserid(context);
		if(username != null){
			// This reads the separately named "RenroTec" database, not the default one used above.
			DbUtils db = DbUtils.create(context, "RenroTec");
			try {
				List<UserBean> temp = db.findAll(Selector.from(UserBean.class)
						.where(WhereBuilder.b("userid", "=", username)));

				if(temp != null && temp.size()>0){
					username = temp.get(0).getHeadurl();

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}		
		return username;
	}
	
	/**
	 * Takes the user from the application's contact map, or makes a new User when it is absent. In
	 * both cases the nick is then set to the username.
	 */
	public static User getUserInfo(String username){
		User user = DemoApplication.getInstance().getContactList().get(username);
		if(user == null){
			user = new User(username);
			
		}
			
		if(user != null){
			//demo没有这些数据，临时填充
			user.setNick(username);
		}
		return user;
	}

}
