/*
 * Binds a list of FocusInfo records into RecyclerView rows showing an avatar, a nickname, a sex
 * indicator, a signature and, in type "2", a formatted time. The constructor fixes the list and
 * the type, while the click listener can be set later and is read at each bind. onCreateViewHolder
 * inflates focus_item once per row and the ViewHolder caches its child views, which
 * onBindViewHolder then fills for positions that pass its range check. Header and load-more
 * positions follow the UltimateViewAdapter fields customHeaderView and customLoadMoreView.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.FocusInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter extends UltimateViewAdapter {
    private OnItemClickLitener mOnItemClickLitener;
    Context context;
    List<FocusInfo> data;
    /**
     * Display mode fixed in the constructor; only "2" makes rows fill the date text from opertime.
     */
    String type;

    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public FocusAdapter(ArrayList<FocusInfo> fList, Context context,String type) {
        this.data = fList;
        this.context = context;
        this.type=type;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.focus_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public int getAdapterItemCount() {
        // A null list counts as empty, so the base adapter sees zero rows.
        return data == null ? 0 : data.size();
    }

    public long generateHeaderId(int i) {
        // Every row reports the same header id, 0.
        return 0L;
    }


    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Without a header, only positions 0 to data.size()-1 pass; with customHeaderView set,
        // position 0 is skipped and positions 1 to data.size() pass. For example, 3 items plus a
        // header let positions 1, 2 and 3 through.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size())
                && (customHeaderView == null || position > 0)) {
            final ViewHolder vHolder = (ViewHolder) holder;
            FocusInfo focusInfo = data.get(position);
            vHolder.ivIcon.setImageURI(Uri.parse(focusInfo.getHeadurl()));
            // Only sex "1" enables ivSex; any other value, null included, disables it, so the
            // view's enabled state carries the sex.
            if ("1".equals(focusInfo.getSex())) {
                vHolder.ivSex.setEnabled(true);
            } else {
                vHolder.ivSex.setEnabled(false);
            }
            vHolder.tvName.setText(focusInfo.getNickname());
            // Only type "2" writes the time text, formatted by CommonUtil.getTime; in other modes
            // the date view is made visible but its text is not set here.
            if ("2".equals(type)) {
                vHolder.tvDate.setVisibility(View.VISIBLE);
                vHolder.tvDate.setText(CommonUtil.getTime(focusInfo.getOpertime()));
            } else {
                vHolder.tvDate.setVisibility(View.VISIBLE);
            }
            vHolder.tvSign.setText(focusInfo.getSign());
            // The listener is read at bind time, so one set after a row is bound reaches that row
            // only on its next bind; the position passed on is the one captured at that bind.
            if (mOnItemClickLitener != null) {
                vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * Looks up each row's child views once per inflated row so binding can reuse them.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {

        SimpleDraweeView ivIcon;
        public TextView tvName;
        public ImageView ivSex;
        public TextView tvDate;
        public TextView tvSign;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon= (SimpleDraweeView) itemView.findViewById(R.id.iv_focus_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_focus_name);
            ivSex = (ImageView) itemView.findViewById(R.id.iv_focus_sex);
            tvDate = (TextView) itemView.findViewById(R.id.tv_focus_date);
            tvSign = (TextView) itemView.findViewById(R.id.tv_focus_sign);
        }

    }


    // 3: changed load-more footer, 2: load-more footer, 1: header, 0: normal item
    @Override
    public int getItemViewType(int position) {
        // The load-more test runs first, so with a single row and both custom views set, position
        // 0 is typed 2 or 3, not 1.
        return position == getItemCount() - 1 && customLoadMoreView != null ?
                ( isLoadMoreChanged ? 3 : 2)
                : (position == 0 && customHeaderView != null? 1 : 0);
    }

    public static interface OnItemClickLitener {
        public void onItemClick(View view, int position);
    }
}
