/*
 * Shows one ListView row for each parent of a student, with the parent's name, a role label and an
 * avatar. getView reuses a convertView together with the ViewHolder in its tag, or inflates
 * student_parent_item_info and caches its views on the first pass. The role text comes from
 * CommonUtil.getTypeName, which maps the parent's type against DemoApplication.parentagetype.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.StudentInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

/**
 * 孩子信息的家长适配器
 */
public class StudentParentAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is; getCount reads its size on each call, so changes appear
     * once the list is redrawn.
     */
    ArrayList<StudentInfo.Parent> parents;
    Context mContext;

    public StudentParentAdapter(ArrayList<StudentInfo.Parent> parents, Context context) {
        this.parents = parents;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return parents.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes parents directly; this adapter adds no header or offset.
        final StudentInfo.Parent p = parents.get(position);
        ViewHolder vHolder = null;
        // A new row gets its views looked up once and cached in the tag; a recycled row gets them
        // back from the tag.
        if (convertView == null) {
            convertView = CommonUtil.inflate(R.layout.student_parent_item_info);
            vHolder = new ViewHolder();
            vHolder.tvName = (TextView) convertView.findViewById(R.id.tv_mather_name);
            vHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_mather_status);
            vHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        vHolder.tvName.setText(p.getParentname());
        // The numeric parent type is turned into display text through the shared parentagetype
        // table.
        vHolder.tvStatus.setText(CommonUtil.getTypeName(DemoApplication.parentagetype, p.getType()));
        // The icon is set on every bind so that a recycled row always replaces the previous
        // parent's avatar.
        vHolder.iv.setImageURI(Uri.parse(p.getIcon()));
        return convertView;
    }

    /**
     * Caches the three views of the student_parent_item_info layout for each row.
     */
    static class ViewHolder {
        /**
         * 家长名字
         */
        TextView tvName;
        /**
         * 家长的身份
         */
        TextView tvStatus;
        /**
         * 家长的头像
         */
        SimpleDraweeView iv;
    }
}
