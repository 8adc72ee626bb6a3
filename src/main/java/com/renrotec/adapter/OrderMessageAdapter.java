/*
 * Binds order messages to an UltimateRecyclerView, one row per message, with its content, order
 * number and formatted creation time. At most one row carries the selected state: the one whose
 * position equals the field set by setSelected. There is no header: header holders are null and
 * every header id is 0.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.OrderMessage;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

/**
 * The order messages list: each row shows the message, its order number and its time.
 */
public class OrderMessageAdapter extends UltimateViewAdapter
{
	Context context;
	ArrayList<OrderMessage> data;
	/**
	 * -1 matches no row, so nothing is marked until setSelected is called.
	 */
	int selected = -1;

	public OrderMessageAdapter(Context context, ArrayList<OrderMessage> data)
	{
		this.context = context;
		this.data = data;
	}

	/**
	 * Marks the row at position (the first row of a page just loaded).
	 */
	public void setSelected(int position)
	{
		selected = position;
		// A full refresh rebinds every row, so the row marked before loses its selected state
		// along with the new one gaining it.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view)
	{
		// Wraps any view the base adapter supplies in the same holder, so onBindViewHolder's cast
		// also holds for those rows.
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder oldholder, int position)
	{
		// Only positions inside the data list are bound; other positions leave the holder as it
		// is.
		if (position < data.size())
		{
			OrderMessage msg = data.get(position);
			ViewHolder holder = (ViewHolder) oldholder;
			holder.tvContent.setText(msg.getMsgcontent());
			holder.tvOrderNo.setText("订单号：" + msg.getOrderno());
			holder.tvTime.setText(CommonUtil.getTime(msg.getMsgcreatetime()));
			// The state is set on every bind, including false, so a recycled holder does not carry
			// a stale mark.
			holder.itemView.setSelected(position == selected);
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
	}

	@Override
	public int getAdapterItemCount()
	{
		// A null list counts as empty.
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
		// The layout must contain tv_content, tv_orderno and tv_time for the holder below.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_message_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup)
	{
		return null;
	}

	class ViewHolder extends UltimateRecyclerviewViewHolder
	{
		TextView tvContent;
		TextView tvOrderNo;
		TextView tvTime;

		public ViewHolder(View itemView)
		{
			super(itemView);
			tvContent = (TextView) itemView.findViewById(R.id.tv_content);
			tvOrderNo = (TextView) itemView.findViewById(R.id.tv_orderno);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
}
