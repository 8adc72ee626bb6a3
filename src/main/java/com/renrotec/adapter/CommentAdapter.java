/*
 * Shows one CheckBox row for each entry in the shared DemoApplication.orderappraisetype list,
 * labelled with the entry's name. A box is checked when the given select list contains that
 * entry's code.
 */
package com.renrotec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.easemob.chatuidemo.DemoApplication;
import com.renrotec.R;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	
	ArrayList<String> select;
	
	public CommentAdapter(ArrayList<String> opList){
		this.select=opList;
	}

	@Override
	public int getCount() {
		// The row count comes from the shared appraisal-type list, not from the selection list.
		return DemoApplication.orderappraisetype.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = CommonUtil.inflate(R.layout.comment_item);
			vHolder = new ViewHolder();
			vHolder.rb=(CheckBox)convertView.findViewById(R.id.rb_comment);
			convertView.setTag(vHolder);
		} else
			vHolder = (ViewHolder) convertView.getTag();
		vHolder.rb.setText(DemoApplication.orderappraisetype.get(position).getName());
		
		// Both branches set the checked state on every bind, so a recycled CheckBox never keeps
		// the previous row's state.
		if(select.contains(DemoApplication.orderappraisetype.get(position).getCode())){
			vHolder.rb.setChecked(true);
		}else{
			vHolder.rb.setChecked(false);
		}
		
		return convertView;
	}

	static class ViewHolder {
		CheckBox rb;
	}

}
