/*
 * Shows Favorite entries, each wrapping a news item, as cards in an UltimateRecyclerView. Binding
 * skips the header slot and positions past the data, and picks data[position-1] when a header
 * exists. Each card gets a thumbnail from the news item's first image, its title, the creation
 * time and the source. getItemViewType tells the library which rows are load-more, header or
 * normal. Click and long-click listeners are attached only when their setters were called before
 * binding.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Favorite;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FavorAdapter extends UltimateViewAdapter {

	/**
	 * May be null; getAdapterItemCount treats null as an empty list.
	 */
	List<Favorite> data;
	/**
	 * Shared Universal Image Loader instance, fetched once in the constructor.
	 */
	public ImageLoader iloader;
	private OnItemClickLitener mOnItemClickLitener;
	private OnItemLongClickListener mOnItemLongClickLitener;
	
	Context context;

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new ViewHolder(view);
	}
	public FavorAdapter(ArrayList<Favorite> fList,Context context){
		data = fList;
		this.context = context;
		iloader = ImageLoader.getInstance();
	}
	
	public void setOnItemLongClickLitener(final OnItemLongClickListener onItemLongClickLitener) {
		this.mOnItemLongClickLitener = onItemLongClickLitener;
	}
	
	public void setOnItemClickLitener(final OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favor_item, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public int getAdapterItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public long generateHeaderId(int i) {
		return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Positions at or past the data are dropped. With a header, a position equal to
		// data.size() is still valid, since it maps to data[data.size()-1].
		if ((position >= getItemCount()) || ((customHeaderView != null) ? position > data.size() : position >= data.size()))
			return;

		if (customHeaderView != null && position <= 0)
			return;

		if(data.size()<=0){
			return;
		}
		
		// For example, with a header position 1 binds data[0]; without one, position 0 does.
		Favorite favorite = data.get(customHeaderView != null ? position - 1 : position);
		
		final ViewHolder vHolder1 = (ViewHolder) holder;
		// A null or empty image list hides the thumbnail. Otherwise the first URL, with
		// "!thumb320" appended, is loaded into it.
		if(favorite.getNews().getNewsimgurl()==null || favorite.getNews().getNewsimgurl().size()==0){
			vHolder1.iv.setVisibility(View.GONE);
		}else{
			if(favorite.getNews().getNewsimgurl().size()>0){
				vHolder1.iv.setVisibility(View.VISIBLE);
				iloader.displayImage(favorite.getNews().getNewsimgurl().get(0)+"!thumb320",vHolder1.iv);
			}
		}
		vHolder1.tv_content.setText(favorite.getNews().getTitle());
		vHolder1.tv_date.setText(CommonUtil.getTime(favorite.getCreatetime()));
		// A null or empty source hides the view with INVISIBLE, so it still takes its space and
		// every row keeps the same layout.
		if(TextUtils.isEmpty(favorite.getNews().getNewssource())){
			vHolder1.tv_source.setVisibility(View.INVISIBLE);
		}else{
			vHolder1.tv_source.setVisibility(View.VISIBLE);
			vHolder1.tv_source.setText(favorite.getNews().getNewssource());
		}
		
		// Listeners are attached only when set, so the setters must be called before items are
		// bound to have any effect.
		if (mOnItemClickLitener != null) {
			vHolder1.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			});
		}
		
		if (mOnItemLongClickLitener != null) {
			vHolder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					mOnItemLongClickLitener.onItemLongClick(holder.itemView, position);
					return true;
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {}

	/**
	 * The load-more check runs before the header check, so the last row is type 2 or 3 whenever a
	 * custom load-more view exists. Example: with both a header and a load-more view and
	 * getItemCount 5, position 0 gives 1, positions 1 to 3 give 0, and position 4 gives 3 if
	 * isLoadMoreChanged is set, else 2.
	 */
	@Override
	public int getItemViewType(int position) {
		// 3: 变化后的加载更多, 2: 加载更多, 1: 头部, 0: 普通条目
		return ((position == getItemCount() - 1 && customLoadMoreView != null) ? (isLoadMoreChanged ? 3
				: 2)
				: ((position == 0 && customHeaderView != null) ? 1 : 0));
	}
	
	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * Looks up the four card views once, at construction; the fields are public so the binding
	 * code can set them.
	 */
	public class ViewHolder extends UltimateRecyclerviewViewHolder {
		
		public TextView tv_date,tv_content,tv_source;
		
		public ImageView iv;
		
		public ViewHolder(View itemView) {
			super(itemView);
			iv = (ImageView) itemView.findViewById(R.id.img_favor_icon);
			tv_date = (TextView) itemView.findViewById(R.id.tv_favor_time);
			tv_content = (TextView) itemView.findViewById(R.id.tv_favor_content);
			tv_source = (TextView) itemView.findViewById(R.id.tv_favor_source);
		}

	}
}
