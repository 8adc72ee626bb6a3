/*
 * Shows a list of privilege strings in a BaseAdapter, one numbered row per string; a null list
 * counts as zero rows.
 */
package com.renrotec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class VipAdapter extends BaseAdapter
{

    ArrayList<String> privilegeList;

    public VipAdapter(ArrayList<String> privilegeList)
    {
        this.privilegeList = privilegeList;
    }

    @Override
    public int getCount()
    {
        return privilegeList != null ? privilegeList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VipHolder vHolder;
        // A new row is inflated and its holder stored in the view tag. A recycled row reuses that
        // holder, so findViewById runs only once per row view.
        if (convertView == null)
        {
            convertView = CommonUtil.inflate(R.layout.vip_item);
            vHolder = new VipHolder();
            vHolder.tvVip = (TextView) convertView.findViewById(R.id.tv_vip_item);
            convertView.setTag(vHolder);
        }
        else
        {
            vHolder = (VipHolder) convertView.getTag();
        }
        // Numbering starts at 1, and position + 1 is summed as ints before string concatenation.
        // For example, position 0 with text "A" shows "1、A".
        vHolder.tvVip.setText(position + 1 + "、" + privilegeList.get(position));
        return convertView;
    }

    static class VipHolder
    {
        TextView tvVip;
    }
}
