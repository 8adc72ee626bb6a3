/*
 * Shows a two-level list of contact groups between a "my friends" row and a "strangers" row, and
 * posts the chosen audience to the server. getDate reads pub, nopub and a DynamicShield from the
 * starting Intent, wraps its list with the two extra rows and binds it to an animated expandable
 * list. The confirm button splits those rows back out, requires at least one flag of 1, and calls
 * setFrdCircleShieldObject. On a result of 1 the returned Data goes back to the caller through
 * setResult and the activity finishes.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.DynamicSettingAdapter;
import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.DynamicShield;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.AnimatedExpandableListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Lets the user choose which contacts may or may not see their dynamics.
 */
public class SelectPrivateDynamicActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {
    
    AnimatedExpandableListView selectObj;
    Button btPlus;
    /**
     * Rows shown in the list: after getDate, index 0 is the friends row and the last index is the
     * strangers row, with the server's groups in between.
     */
    ArrayList<ObjectMailItem> ObjItemList;

    /**
     * Audience settings from the Intent; on confirm they are filled from the list and attached to
     * d.
     */
    DynamicShield partpub;
    Data d;
    @Override
    public void initHeadView(View headView) {
        TextView tv=(TextView) headView.findViewById(R.id.tv_title);
        tv.setText("选择对象");
        // getDate makes this button visible, so initHeadView must run before it or btPlus is still
        // null there.
        btPlus=(Button) headView.findViewById(R.id.bt_plus);
        btPlus.setText("确定");
        btPlus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boolean IS_EMPTY = true;
                // work on a copy so the displayed list keeps its "friends" and "strangers" entries
                ArrayList<ObjectMailItem> upLoadDate = new ArrayList<ObjectMailItem>(ObjItemList);
                // Both flags are sent as "1" on every confirm, whatever values arrived in the
                // Intent.
                d.setPub("1");
                d.setNopub("1");
                // The first and last rows are the ones getDate inserted, so their flags map
                // straight to the friend and stranger fields.
                partpub.setFriend(ObjItemList.get(0).getFlag());
                partpub.setStranger(ObjItemList.get(ObjItemList.size()-1).getFlag());
                if(ObjItemList.get(0).getFlag()==1||ObjItemList.get(ObjItemList.size()-1).getFlag()==1){
                    IS_EMPTY = false;
                }
                // Removing index 0 and then the new last index strips both inserted rows, leaving
                // only server groups for upload.
                upLoadDate.remove(0);
                upLoadDate.remove(upLoadDate.size()-1);
                // A checked group counts on its own; an unchecked group counts if any child is
                // checked. Example: friends 0, group A 0 with child x 1, strangers 0 leaves only
                // A, and x sets IS_EMPTY to false, so the upload proceeds.
                for(ObjectMailItem item: upLoadDate){
                    if(item.getFlag()==1){
                        IS_EMPTY = false;
                    }else{
                        for(ObjectMailItem Citem: item.getObjectmaillist()){
                            if(Citem.getFlag()==1){ 
                                IS_EMPTY = false;
                            }
                        }
                    } 
                }
                
                // With nothing checked anywhere, a prompt is shown and no request is sent.
                if(IS_EMPTY){
                    showMsg("请选择对象", SelectPrivateDynamicActivity.this);
                }else{
                    showProgressDialog(SelectPrivateDynamicActivity.this);
                    partpub.setObjectmaillist(upLoadDate);
                    d.setPartpub(partpub);
                    setFrdCircleShieldObject();
                }
            }
        });
    }
    private void setFrdCircleShieldObject() {
        Http http = new Http(this);
        // The request body is built twice, once for the log and once for the post.
        Log.i("tag", RequestUtil.setFrdCircleShieldObject(d));
        http.post(Wconstant.setFrdCircleShieldObject(),
                RequestUtil.setFrdCircleShieldObject(d), new GsonHandler() {
                    public void onSuccess(Response res) {
                        super.onSuccess(res);
                        dismissDialog();
                        // Only a result of 1 replaces d with the server's data and returns its
                        // pub, nopub and partpub as extras; any other result shows the response's
                        // description and keeps the screen open.
                        if (res.getResult() == 1) { 
                            Intent i = new Intent();
                            d=res.getData();
                            i.putExtra("pub", d.getPub());
                            i.putExtra("nopub", d.getNopub());
                            i.putExtra("partpub", d.getPartpub());
                            setResult(RESULT_OK, i);
                            SelectPrivateDynamicActivity.this.finish();
                        } else {
                            showErrorMsg(res.getDesc());
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers,
                            byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        // The progress dialog is closed on both paths so a failed request does not
                        // leave it on screen.
                        dismissDialog();
                        showErrorMsg(getResources().getString(
                                R.string.connect_failuer_show));
                    };
                });
    }
    @Override
    public void getDate() {
        d = new Data();
        String pub=getIntent().getStringExtra("pub");
        String nopub=getIntent().getStringExtra("nopub");
        d.setPub(pub);
        d.setNopub(nopub);
        partpub = (DynamicShield) getIntent().getSerializableExtra("partpub");
        d.setPartpub(partpub);
        //1 是勾选上   0是没勾选
        ObjItemList=partpub.getObjectmaillist();
        // The friends row goes at index 0 and the strangers row at the end; the confirm handler
        // depends on these positions.
        ObjectMailItem item=new ObjectMailItem();
        item.setFlag(partpub.getFriend());
        item.setObjectname("我的好友");
        ObjItemList.add(0,item);
        
        ObjectMailItem items=new ObjectMailItem();
        items.setFlag(partpub.getStranger());
        items.setObjectname("陌生人");
        ObjItemList.add(items);
        
        View inflate = CommonUtil.inflate(R.layout.activity_select_private_dynamic);
        selectObj = (AnimatedExpandableListView) inflate.findViewById(R.id.elv_liaison);
        selectObj.setOnGroupClickListener(this);
        DynamicSettingAdapter adapter=new DynamicSettingAdapter(ObjItemList);
        selectObj.setAdapter(adapter);
        // The inflated layout replaces whatever the base container was showing.
        flBase.removeAllViews();
        flBase.addView(inflate);
        btPlus.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Returning true marks the click as handled, so the list does not run its own expand or
        // collapse; the toggle is done here with animation.
        if (selectObj.isGroupExpanded(groupPosition)) {
            selectObj.collapseGroupWithAnimation(groupPosition);
          } else {
              selectObj.expandGroupWithAnimation(groupPosition);
          }
        return true;
    }
}
