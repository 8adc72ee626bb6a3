/*
 * Wraps a shared AsyncHttpClient to send POST requests carrying the stored token and loginsign
 * headers, in three forms: form parameters, a JSON string body, or a multipart upload. Before
 * sending, each form attaches the constructing Context to the GsonHandler when that Context is a
 * BaseActivity or BaseNotFullActivity, so the handler can show the relogin dialog. The multipart
 * form runs the request on an AsyncTask using the client's underlying HttpClient. It then hands
 * the outcome back to the same handler callbacks on the main thread.
 */
package com.renrotec.net;

import android.content.Context;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.BaseNotFullActivity;
import android.os.AsyncTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class Http {
    AsyncHttpClient client = new AsyncHttpClient();
    Context context;


    public Http(Context context) {
        // The overall and response timeouts are 60 000 ms; the connection timeout is 15 000 ms.
        client.setTimeout(1000 * 60);
        client.setConnectTimeout(1000 * 15);
        client.setResponseTimeout(1000 * 60);
        this.context = context;
    }


    /**
     * 发送post 请求
     */
    public void post(String url, RequestParams param, com.renrotec.net.GsonHandler gs) {
        client.addHeader("token", Wconstant.getToken(context));
        client.addHeader("loginsign", Wconstant.getLoginsign(context));
        if (context instanceof BaseActivity) {
            gs.setContext((BaseActivity) context);
        } else if (context instanceof BaseNotFullActivity) {
            gs.setContext2((BaseNotFullActivity) context);
        }

        client.post(url, param, gs);
    }

    public void post(String url, String json, com.renrotec.net.GsonHandler gs) {
        ByteArrayEntity byteEntity;
        try {
            // Encoding failures and any other exception here are only printed, and the handler is
            // never called.
            byteEntity = new ByteArrayEntity(json.getBytes("UTF-8"));
            byteEntity.setContentType("application/json");
            client.addHeader("token", Wconstant.getToken(context));
            client.addHeader("loginsign", Wconstant.getLoginsign(context));
            if (context instanceof BaseActivity) {
                gs.setContext((BaseActivity) context);
            } else if (context instanceof BaseNotFullActivity) {
                gs.setContext2((BaseNotFullActivity) context);
            }

            client.post(context, url, byteEntity, "application/json", gs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 建立新线程用于post上传文件
     */
    public void post(String url, MultipartEntity params, final GsonHandler handler) {
        final HttpPost post = new HttpPost(url);

        post.addHeader("charset", HTTP.UTF_8);
        client.addHeader("token", Wconstant.getToken(context));
        client.addHeader("loginsign", Wconstant.getLoginsign(context));
        post.setEntity(params);
        if (context instanceof BaseActivity) {
            handler.setContext((BaseActivity) context);
        } else if (context instanceof BaseNotFullActivity) {
            handler.setContext2((BaseNotFullActivity) context);
        }

        new AsyncTask<String, Integer, String>() {
            // This is the default error for a null result without an exception, such as a non-200
            // status or a missing entity; a caught exception replaces it.
            Exception error = new IOException("upload failed");

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Passes the body back through GsonHandler.onSuccess as a 200 with no headers,
                    // so it is logged and parsed like an async response.
                    handler.onSuccess(HttpStatus.SC_OK, null, result.getBytes());
                } else {
                    handler.onFailure(0, null, null, error);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResponse response = client.getHttpClient().execute(post);
                    // Only a 200 status with an entity yields a result; for other statuses the
                    // entity is consumed and the method falls through to null.
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            String result = EntityUtils.toString(response.getEntity());
                            // consumeContent releases the connection once the body has been read
                            // into the string.
                            entity.consumeContent();
                            return result;
                        }
                    } else if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                return null;
            }

        }.execute("");
    }

}
