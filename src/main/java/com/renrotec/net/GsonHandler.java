/*
 * Base response handler for the app's HTTP calls: it decodes the body as text, logs it in chunks,
 * parses it into Response and routes it to the overridable onSuccess overloads. The Response
 * overload runs for every parsed body and shows a relogin dialog when the result code is -1, using
 * whichever activity Http attached through setContext or setContext2. The String overload receives
 * only the data field, and only when the result code is 1. A parse error goes to onFailure, which
 * by default just prints the stack trace.
 */
package com.renrotec.net;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.BaseNotFullActivity;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renrotec.bean.Response;

import org.apache.http.Header;
import org.json.JSONObject;

public class GsonHandler extends AsyncHttpResponseHandler {
    /**
     * Http sets at most one of these per request; context is checked before context2.
     */
    BaseActivity context;
    BaseNotFullActivity context2;

    public void setContext(BaseActivity context1) {
        context = context1;
    }

    public void setContext2(BaseNotFullActivity context1) {
        context2 = context1;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // Decoded with the platform default charset.
        String content = new String(responseBody);

        int MAX_LOG_LENGTH = 2500;

        if (content.length() > MAX_LOG_LENGTH) {
            // Prints in slices of 2500 characters: 6000 characters give 6000/2500+1 = 3 passes,
            // printing 0–2500, then 2500–5000, then the tail from 5000 on.
            for (int i = 0; i < content.length() / MAX_LOG_LENGTH + 1; i++) {

                if (i == content.length() / MAX_LOG_LENGTH) {
                    System.out.println("response: " + content.substring(i * MAX_LOG_LENGTH));
                    continue;
                }

                System.out.println("response: " + content.substring(i * MAX_LOG_LENGTH, (i + 1) * MAX_LOG_LENGTH));
            }
        } else
            System.out.println("response: " + new String(responseBody));

        try {
            Response res = new Gson().fromJson(content, Response.class);
            // Called before the result check, so a subclass overriding onSuccess(Response) sees
            // every parsed body, failed results included.
            onSuccess(res);
            if (res != null && res.getResult() == 1) {
                //如果Result为1 则进行data域处理
                JSONObject jo = new JSONObject(content);
                if (jo.has("data")) {
                    onSuccess(jo.get("data").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown from a subclass's onSuccess overrides also land here.
            onFailure(statusCode, headers, responseBody, e);
        }
    }

    /**
     * 具体类需要重写的方法
     */
    public void onSuccess(String content) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        error.printStackTrace();

    }

    /**
     * Result为-1时提示重新登录
     */
    public void onSuccess(Response response) {
        try {
            if (response != null && response.getResult() == -1) {
                if (context != null) showReloginDialog(context);
                else if (context2 != null) showReloginDialog(context2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showReloginDialog(final BaseActivity context) {
        // Both buttons do the same thing: log out, close this activity and open LoginActivity.
        context.showDialog("重新登录", "登录状态过期，请重新登录", context, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                DemoApplication.getInstance().logout(null);
                context.finish();
                context.startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                DemoApplication.getInstance().logout(null);
                context.finish();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    public void showReloginDialog(final BaseNotFullActivity context) {
        context.showDialog("重新登录", "登录状态过期，请重新登录", context, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                DemoApplication.getInstance().logout(null);
                context.finish();
                context.startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                DemoApplication.getInstance().logout(null);
                context.finish();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

}
