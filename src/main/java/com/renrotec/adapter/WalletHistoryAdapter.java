/*
 * Lists wallet bill entries in a RecyclerView through UltimateViewAdapter. Each BillItem is bound
 * into a trade_item row showing its title, formatted money, time, a status label with its colour,
 * and a type icon. Tapping a row opens BillDetailActivity_ with the whole BillItem passed as a
 * serializable extra under "data". The context given to the constructor is used both to read
 * resources and to start that activity.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.BillItem;
import com.renrotec.ui.BillDetailActivity_;
import com.renrotec.util.CommonUtil;

import java.util.List;

/**
 * Simple RecyclerViewAdapter implementation which has the features : - Item View types : Normal - Header View(only one) -
 * Loadmore Footer(only one)
 */
public class WalletHistoryAdapter extends UltimateViewAdapter
{
	Context context;
	List<BillItem> data;


	@Override
	public RecyclerView.ViewHolder getViewHolder(View view)
	{
		return new ViewHolder(view);
	}

	public WalletHistoryAdapter(Context context, List<BillItem> data)
	{
		this.context=context;
		this.data=data;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder oldholder, final int position)
	{
		// Skips header and footer slots. With a header, positions 1 through size are data rows;
		// without one, positions 0 through size - 1 are.
		if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size()) && (customHeaderView != null ? position > 0 : true)
				&& data.size() > 0)
		{
			// Subtracts one when a header occupies position 0. For example, with a header and size
			// 3, positions 1, 2 and 3 map to indices 0, 1 and 2.
			final BillItem billItem=data.get(customHeaderView!= null ? position - 1 : position);
			ViewHolder holder = (ViewHolder) oldholder;
			holder.tvTitle.setText(billItem.getTitle());
			// money must parse as a float, or Float.parseFloat throws NumberFormatException.
			String str=context.getResources().getString(R.string.format_money, "",
					Float.parseFloat(billItem.getMoney()));
			holder.tvMoney.setText(str);
			holder.tvTime.setText(CommonUtil.getTime(billItem.getCreatedat()));
			// Status "0" shows a success label, "1" a pending-review label, and any other value a
			// failure label, each in its own colour. status must not be null, because equals is
			// called on it.
			if(billItem.getStatus().equals("0")){
				holder.tv_status.setText("交易成功");
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.text99));
			}else if(billItem.getStatus().equals("1")){
				holder.tv_status.setText("审核中");
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.text_blue_new));
			}else{
				holder.tv_status.setText("交易失败!");
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
			}
			
			// Types "0", "1" and "2" pick an icon. Any other type shows the default icon. type
			// must not be null.
			if(billItem.getType().equals("0")){
				holder.img_icon.setImageResource(R.mipmap.icon_tixian);
			}else if(billItem.getType().equals("1")){
				holder.img_icon.setImageResource(R.mipmap.icon_jiaofei);
			}else if(billItem.getType().equals("2")){
				holder.img_icon.setImageResource(R.mipmap.icon_shoufei);
			}else{
				holder.img_icon.setImageResource(R.mipmap.icon_jiaofei);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent=new Intent(context, BillDetailActivity_.class);
					intent.putExtra("data",billItem);
					// NEW_TASK lets startActivity work when the stored context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
	}

	@Override
	public int getItemViewType(int position)
	{
		// Returns 2 or 3 for the load-more footer in the last slot, with 3 once isLoadMoreChanged
		// is set. Returns 1 for a custom header at position 0 and 0 for a bill row; the footer
		// check comes first.
		return position == getItemCount() - 1 && customLoadMoreView != null ? (isLoadMoreChanged ? 3 :
				2) : // if its the footer
				position == 0 && customHeaderView != null ? 1 : 0; // check if the header isn't null and put it at position 0
	}

	/**
	 * here the accurate number of elements is returned,
	 * the adapter automatically take care of the header, footer...
	 */
	@Override
	public int getAdapterItemCount()
	{
		return data == null ? 0 : data.size();
	}

	@Override
	public long generateHeaderId(int position)
	{
		return 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup)
	{
		return null;
	}

	/**
	 * Holds the icon and four text views of one trade_item row, looked up once when the row is
	 * created.
	 */
	class ViewHolder extends UltimateRecyclerviewViewHolder
	{
		public TextView tvMoney;
		ImageView img_icon;

		public TextView tvTitle;
		public TextView tvTime;
		public TextView tv_status;

		public ViewHolder(View itemView)
		{
			super(itemView);
			img_icon=(ImageView)itemView.findViewById(R.id.img_icon);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			
			tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
			tv_status=(TextView)itemView.findViewById(R.id.tv_status);
		}
	}
}
