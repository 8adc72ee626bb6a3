/*
 * Feeds DynamicItemBean entries to an UltimateRecyclerView list, one DynamicItemVIew per row.
 * onCreateViewHolder builds each row in code. onBindViewHolder shifts the position past a custom
 * header, asks the row to build itself with the shared comment listener, and makes a tap open
 * UserCircleDetail_. The field keeps the caller's list itself, not a copy.
 */
package com.renrotec.widget.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.ui.UserCircleDetail_;
import com.renrotec.widget.friends.entity.DynamicItemBean;
import com.renrotec.widget.friends.view.DynamicItemVIew;

import java.util.List;

public class DynamicCenterAdapter extends UltimateViewAdapter<com.renrotec.widget.friends.adapter.DynamicCenterAdapter.ViewHolder> {
	private	List<DynamicItemBean> dataList;
	
	private Context mContext;
	
	/**
	 * Passed unchanged to every row's Build call, so one listener serves all comment buttons.
	 */
	private View.OnClickListener commentBtnListener;
	
	public DynamicCenterAdapter(Context context, List<DynamicItemBean> dataList,
			View.OnClickListener commentBtnClickListener) {
		this.mContext = context;
		this.dataList = dataList;
		this.commentBtnListener = commentBtnClickListener;
	}

	@Override
	public int getAdapterItemCount() {
		return dataList.size();
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		// The parent is not used; the row is created in code rather than inflated from XML.
		DynamicItemVIew v = new DynamicItemVIew(mContext);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Binds only data rows: with a header, position 0 is skipped and positions 1 to size map
		// to items; without one, positions 0 to size-1 map directly. For example, with a header
		// and 3 items, position 3 binds item 2.
		if(position < getItemCount() && (customHeaderView != null ? position <= dataList.size() : position < dataList.size()) && (customHeaderView == null || position > 0)) {
			final int index = customHeaderView != null ? position - 1 : position;
			holder.view.Build(dataList.get(index),position,commentBtnListener);
			// A new listener is set on each bind, so the captured index always matches the row's
			// current item.
			holder.view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// click "0" marks a dynamic that cannot be opened
					if(!dataList.get(index).click.equals("0")){
						Intent intent = new Intent(mContext, UserCircleDetail_.class);
						// Sends the item's id field under the key talkid.
						intent.putExtra("talkid", dataList.get(index).id);
						Log.i("tag", dataList.get(index).id);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public long generateHeaderId(int pos) {
		// Every position gets header id 0.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		
	}
	
	 /**
	  * Keeps the row typed as DynamicItemVIew so bind code can call Build on it without a cast.
	  */
	 class ViewHolder extends UltimateRecyclerviewViewHolder {
		 
		public DynamicItemVIew view;
		
        public ViewHolder(DynamicItemVIew itemView) {
            super(itemView);
            view = itemView;
        }
        
        /**
         * Used by getViewHolder; it leaves view unset, so only holders from the other constructor
         * carry a row that can be built.
         */
        public ViewHolder(View header) {
            super(header);
        }

    }
}
