/*
 * Second registration step: validates a nickname and a twice-entered password, then posts a
 * register request using the phone number passed in the intent extra "phone". On a server result
 * of 1 it caches the returned profile flags and saves the user. It then binds a push alias, logs
 * into the chat server, loads contacts, blacklist and groups, and opens RegisterNewActivity_ with
 * the nickname. The fields nick, phone and psw are filled by init and checkInput. register sets
 * currentUsername and currentPassword, which login and its callbacks read later.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.bean.UserBean;
import com.renrotec.db.OOPClassService;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.MD5;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 注册页
 */
@EActivity(R.layout.activity_register_step2)
public class RegisterStep2Activity extends com.easemob.chatuidemo.activity.BaseActivity {
    /**
     * Milliseconds used as both the slide duration and, separately, the 300 ms start delay of the
     * toolbar intro animation.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById(R.id.et_nickname)
    EditText etNick;
    @ViewById
    EditText et_psw1;
    @ViewById
    EditText et_psw2;
    @ViewById(R.id.btn_register)
    ActionProcessButton btnRegister;
    /**
     * Set by register; login later replaces currentPassword with its MD5 hash, and the chat-login
     * success callback stores that hashed value.
     */
    private String currentUsername;
    private String currentPassword;

    @TargetApi(14)
    private void startIntroAnimation() {
        // Runs only on API 14 and above, matching the annotation; below that the toolbar simply
        // appears without animation.
        if (Build.VERSION.SDK_INT >= 14) {

            // Offset covers the toolbar plus the status bar, so the bar starts fully off-screen:
            // e.g. 56 px + 24 px puts it at -80 before sliding to 0.
            int actionbarSize = bar.getHeight() + CommonUtil.getStatusBarHeight(RegisterStep2Activity.this);
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @Click({R.id.img_back, R.id.btn_register, R.id.tv_rule})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back explicitly reopens LoginActivity and finishes this screen rather than
                // returning to whatever was below it.
                Intent intent = new Intent(RegisterStep2Activity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_register:
                checkInput();
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, ReadmeActivity_.class));
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is flagged: non-blank nickname, matching
     * passwords, then length 6 to 18 inclusive.
     */
    void checkInput() {
        nick = etNick.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            etNick.setError("告诉我你的昵称呗");
        } else {
            // Catches whitespace-only input: "   " passes the first emptiness check but is empty
            // after trimming.
            nick = nick.trim();
            if (TextUtils.isEmpty(nick)) {
                etNick.setError("告诉我你的昵称呗");
            } else {
                psw = et_psw1.getText().toString();
                String psw2 = et_psw2.getText().toString();
                // Equality is tested before length, so "abc" and "abd" get the mismatch error on
                // the second field even though both are too short.
                if (psw.equals(psw2)) {
                    // Example: "12345" typed twice matches but has length 5, so the error goes on
                    // the first password field.
                    if (psw.length() < 6 || psw.length() > 18) {
                        et_psw1.setError("要设置6~18位的密码哦~");
                    } else {
                        // Disabled to block repeat submits; setBtnState(false) re-enables it after
                        // a failed request.
                        btnRegister.setEnabled(false);
                        btnRegister.setText("注册中");
                        // phone is read from the intent in init; getStringExtra returns null when
                        // that extra is absent.
                        register(phone, psw, nick);
                    }
                } else {
                    et_psw2.setError("纳尼？两次密码不一样");
                }
            }
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        // Endless mode keeps the progress animation running while the request is pending; register
        // starts it by setting progress 1.
        btnRegister.setMode(ActionProcessButton.Mode.ENDLESS);
        setStatusBar(R.id.status_bar);
        // Must run before any register call, since checkInput passes this value as the username.
        phone = getIntent().getStringExtra("phone");
    }

    String nick;
    String phone;
    String psw;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; this callback is used only to start the toolbar intro animation.
        startIntroAnimation();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * true shows the complete state (progress 100) and closes the screen; false shows the error
     * state (-1), then after 2000 ms resets to 0 and re-enables the button.
     */
    void setBtnState(final boolean result) {
        if (result) {
            btnRegister.setProgress(100);
            finish();
        } else {
            btnRegister.setProgress(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnRegister.setProgress(0);
                    btnRegister.setEnabled(true);
                }
            }, 2000);

        }
    }

    /**
     * 注册
     */
    private void register(final String user, final String psw, final String nick) {
        btnRegister.setProgress(1);
        btnRegister.setEnabled(false);
        // Kept in fields because login uses them later, inside the server success callback.
        currentUsername = user;
        currentPassword = psw;
        new Http(this).post(Wconstant.Register(), RequestUtil.register(user, psw, nick), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                int i = response.getResult();
                // Only result 1 counts as success; any other value shows the server's description
                // and resets the button.
                if (i == 1) {
                    Data data = response.getData();
                    CommonUtil.cacheIntData(RegisterStep2Activity.this, "haspaypwd", data.getHaspaypwd());
                    CommonUtil.cacheIntData(RegisterStep2Activity.this, "isparent", data.getIsparent());
                    CommonUtil.cacheIntData(RegisterStep2Activity.this, "isteacher", data.getIsteacher());
                    CommonUtil.cacheStringData(RegisterStep2Activity.this, "teachername", data.getTeachername());
                    CommonUtil.cacheIntData(RegisterStep2Activity.this, "viplevel", data.getVip().getViplevel());
                    CommonUtil.cacheStringData(RegisterStep2Activity.this, "loginsign", data.getLoginsign());
                    CommonUtil.cacheStringData(RegisterStep2Activity.this, "isheadteacher", data.getIsheadteacher());
                    // When the returned user id differs from the cached one, the cached group and
                    // the local class data are cleared so a previous account's data is not kept.
                    if (!data.getUserid().equals(Wconstant.getUserid(RegisterStep2Activity.this))) {
                        CommonUtil.cacheStringData(RegisterStep2Activity.this, "group", null);
                        new OOPClassService(RegisterStep2Activity.this).clear();
                    }
                    UserBean u = new UserBean();
                    u.setUserid(data.getUserid());
                    u.setNickname(data.getNickname());
                    u.setHeadurl(data.getHeadurl());
                    u.setToken(data.getToken());
                    u.setLoginsign(data.getLoginsign());
                    // login starts the chat login asynchronously, so the toast and navigation
                    // below do not wait for it.
                    login(u);
                    toast("哈哈，注册成功啦~", RegisterStep2Activity.this);
                    setBtnState(true);
                    // The next screen receives the nickname that was just registered.
                    Intent intent = new Intent(RegisterStep2Activity.this, RegisterNewActivity_.class);
                    intent.putExtra("nick", nick);
                    startActivity(intent);
                    finish();

                } else {
                    showMsg(response.getDesc(), RegisterStep2Activity.this);
                    setBtnState(false);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                String error = null;
                // A non-empty response body is shown as the error text, decoded with the platform
                // default charset; otherwise a generic network message appears.
                if (bytes != null && bytes.length > 0) {
                    error = new String(bytes);
                }
                if (error != null) {
                    showMsg(error, RegisterStep2Activity.this);
                } else {
                    showMsg("注册失败，请检查网络", RegisterStep2Activity.this);
                }
                setBtnState(false);
            }

        });
    }

    void login(UserBean u) {
        // The push alias is the login sign; the binding result is only printed.
        JPushInterface.setAlias(this, u.getLoginsign(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                System.out.println("绑定别名，" + i + "," + s + "," + set);
            }
        });

        try {
            // Saving and the static token, user id and login sign share one try block, so a
            // DbException leaves those static values unchanged.
            CommonUtil.getDbUtils().saveOrUpdate(u);
            Wconstant.setToken(u.getToken());
            Wconstant.setUserid(u.getUserid());
            Wconstant.setLoginsign(u.getLoginsign());
        } catch (DbException e) {
            e.printStackTrace();
        }

        // 调用sdk登陆方法登陆聊天服务器
        System.currentTimeMillis();
        try {
            // The hash replaces the stored password; if MD5 is unavailable the plain password
            // stays in the field.
            currentPassword = MD5.getMD5(currentPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Callbacks may arrive off the main thread, so the UI work in them is posted with
        // runOnUiThread.
        EMChatManager.getInstance().login(currentUsername, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登录成功，保存用户名密码
                DemoApplication.getInstance().setUserName(currentUsername);
                // Saves the hashed password set earlier in this method.
                DemoApplication.getInstance().setPassword(currentPassword);

                try {
                    // 加载本地群组和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    // 处理好友和群组
                    processContactsAndGroups();
                } catch (Exception e) {
                    // Any failure loading groups, conversations or contacts logs the chat session
                    // out and reports a login failure.
                    e.printStackTrace();
                    // 取好友或者群聊失败，退出登录
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoApplication.getInstance().logout(null);
                            showMsg(getString(R.string.login_failure_failed), RegisterStep2Activity.this);

                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showMsg("登陆失败:用户名或密码错误", RegisterStep2Activity.this);
                    }
                });
            }
        });
    }

    /**
     * Builds a username-keyed contact map with a header for each contact, then adds two fixed
     * entries. It stores the map in memory and in the local database, then saves the server
     * blacklist and fetches groups. An EaseMobException propagates to the catch in login.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 获取好友username
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        System.out.println("----------------" + usernames.toString());
        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, User> userlist = new HashMap<>();
        for (String username : usernames) {
            User user = new User();
            user.setUsername(username);
            setUserHearder(username, user);
            userlist.put(username, user);
        }
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("新朋友");
        String strChat = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);

        // Fixed keys: a real contact with the same username would be replaced by this entry, and
        // the same applies to the group entry below.
        userlist.put("新朋友", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("群聊");
        groupUser.setNick(strGroup);
        // Empty header for the group entry, so it sorts apart from the lettered contacts.
        groupUser.setHeader("");
        userlist.put("群聊", groupUser);

        // 存入内存
        DemoApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(RegisterStep2Activity.this);
        // HashMap values have no defined order, so contacts are saved in arbitrary order.
        List<User> users = new ArrayList<>(userlist.values());
        dao.saveContactList(users);

        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance()
                .getBlackListUsernamesFromServer();
        // 保存黑名单
        EMContactManager.getInstance().saveBlackList(blackList);

        // 获取群聊列表
        EMGroupManager.getInstance().getGroupsFromServer();
    }

    /**
     * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
     *
     * @param username
     * @param user
     */
    protected void setUserHearder(String username, User user) {
        // Nickname is preferred; contacts built in processContactsAndGroups have no nickname set,
        // so their username is used.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("新朋友")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // The first character is converted to pinyin and its first letter upper-cased, e.g.
            // "张三" gives "zhang", so the header is "Z".
            user.setHeader(HanziToPinyin.getInstance()
                    .get(headerName.substring(0, 1)).get(0).target.substring(0,
                            1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            // Any header outside a–z after lower-casing, such as a symbol or accented letter,
            // falls back to "#".
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }
}
