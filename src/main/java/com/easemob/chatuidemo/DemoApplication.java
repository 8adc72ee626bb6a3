/*
 * Sets up process-wide state when the app starts and holds the logged-in session. onCreate stores
 * the singleton and sets up Fresco, the Universal Image Loader with two shared display options,
 * and JPush, then fills the static dictionary lists through loadConfigs. updateConfigs fetches a
 * fresh configuration, stores the raw reply and reloads the lists. logout clears the chat login,
 * the in-memory session, the stored user row and the saved credentials.
 */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.UserBean;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: image loaders, push, the session of the logged-in user and the dictionaries
 * of Configs.json (the stored copy, else the bundled asset).
 */
public class DemoApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null only before the application object is created.
     */
    private static DemoApplication instance;
    public static DisplayImageOptions options;
    public static DisplayImageOptions headerOptions;
    public static ArrayList<ParamCode.Type> coursetype, grade, kwbxtype, major, education;
    public static ArrayList<ParamCode.Type> refundtype, refundreasontype, orderappraisetype;
    public static ArrayList<ParamCode.Type> parentagetype, feeTask;

    private String userName;
    private String password;
    private Map<String, User> contactList = new HashMap<String, User>();

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        // Shared defaults: the logo placeholder while loading, for an empty URI and on failure,
        // with memory and disk caching.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.logo36)
                .showImageForEmptyUri(R.mipmap.logo36).showImageOnFail(R.mipmap.logo36)
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Same as options but drawn with corners rounded by 15 pixels.
        headerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.logo36)
                .showImageForEmptyUri(R.mipmap.logo36).showImageOnFail(R.mipmap.logo36)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(15)).build();
        // Must run before any displayImage call, such as the picker grid's; options becomes the
        // default for calls that pass none.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        JPushInterface.init(this);
        loadConfigs();
    }

    /**
     * Fills the dictionaries from the stored Configs.json, else from the bundled asset.
     */
    public void loadConfigs() {
        // getStringData returns the given default when nothing is stored, and TextUtils.isEmpty
        // then sends the read to the bundled asset; a copy stored by updateConfigs wins.
        String json = CommonUtil.getStringData(this, "Configs.json", "");
        if (TextUtils.isEmpty(json)) {
            json = CommonUtil.getFromAssets("Configs.json");
        }
        ParamCode code = new Gson().fromJson(json, ParamCode.class);
        // Each list is replaced, not refilled, so a caller that kept an older list reference keeps
        // the old entries.
        coursetype = code.getIteacher().getCoursetype();
        grade = code.getIteacher().getGrade();
        kwbxtype = code.getIteacher().getKwbxtype();
        major = code.getIteacher().getMajor();
        education = code.getIteacher().getEducation();
        refundtype = code.getOrder().getRefundtype();
        refundreasontype = code.getOrder().getRefundreasontype();
        orderappraisetype = code.getOrder().getOrderappraisetype();
        parentagetype = code.getParentage().getParentagetype();
        feeTask = code.getFeeTask().getRate();
    }

    /**
     * Asks the server for a newer Configs.json (the reply has its shape) and stores it.
     */
    public void updateConfigs(Context context) {
        // The version sent is always the bundled asset's, even when a newer copy is stored.
        String version = new Gson().fromJson(CommonUtil.getFromAssets("Configs.json"), ParamCode.class).getVersion();
        new Http(context).post(Wconstant.constantConfigs(), RequestUtil.constantConfigs(this, version), new GsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The reply is stored as-is, so the stored copy parses with the same ParamCode
                // shape as the asset.
                String content = new String(responseBody);
                ParamCode code = new Gson().fromJson(content, ParamCode.class);
                // A null parse or any result other than 1 leaves the stored copy and the lists
                // unchanged.
                if (code != null && code.getResult() == 1) {
                    CommonUtil.cacheStringData(DemoApplication.this, "Configs.json", content);
                    loadConfigs();
                }
            }
        });
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * Logs out of chat and forgets the session, here and in the stored UserBean rows.
     */
    public void logout(EMCallBack callBack) {
        EMChatManager.getInstance().logout();
        userName = null;
        password = null;
        // A new map rather than clear(), so a map obtained earlier from getContactList keeps its
        // entries.
        contactList = new HashMap<String, User>();
        try {
            // Runs before setUserid(null) below, since the rows to delete are matched on the
            // current user id; a DbException is printed and logout goes on.
            CommonUtil.getDbUtils().delete(UserBean.class, WhereBuilder.b("userid", "=", Wconstant.getUserid(this)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        Wconstant.setToken(null);
        Wconstant.setUserid(null);
        Wconstant.setLoginsign(null);
        Wconstant.setNickname(null);
        // Called synchronously and only with onSuccess; this method never reports onError.
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
