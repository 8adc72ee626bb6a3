/*
 * Binds a list of VfMsg items into a RecyclerView through the UltimateViewAdapter base.
 * onCreateViewHolder inflates one row layout into a ViewHolder1. onBindViewHolder then fills that
 * holder's title, summary, logo image and formatted time from the item at the same position. The
 * constructor keeps the given list by reference and does not copy it. The click listener is read
 * at bind time, so setOnItemClickLitener must be called before rows are bound; rows bound earlier
 * get no click handler.
 */
package com.renrotec.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.VfMsg;
import com.renrotec.util.CommonUtil;

import java.util.List;

public class VfMsgAdapter extends UltimateViewAdapter
{
    /**
     * Callback that receives the clicked row's view and the position that row was bound with.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Backing rows. The list may be null, which getAdapterItemCount treats as zero items.
     */
    private List<VfMsg> discoveryList;

    public VfMsgAdapter(List<VfMsg> discoveryList)
    {
        this.discoveryList = discoveryList;
        iloader = ImageLoader.getInstance();
        options = DemoApplication.options;
    }

    public ImageLoader iloader;
    public DisplayImageOptions options;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view)
    {
        return new ViewHolder1(view);
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vfmsg_listview_item, parent, false);
        ViewHolder1 vh = new ViewHolder1(v); //view holder for normal items
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        return null;
    }

    @Override
    public int getAdapterItemCount()
    {
        return discoveryList != null ? discoveryList.size() : 0;
    }

    @Override
    public long generateHeaderId(int position)
    {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Binds only positions inside the data range. With a custom header, positions 1 through
        // size pass; without one, positions 0 through size - 1 pass. For example, size 3 and no
        // header lets 0, 1 and 2 through.
        if (position < getItemCount() && (customHeaderView != null ? position <= discoveryList.size() : position < discoveryList.size()) && (customHeaderView != null ? position > 0 : true))
        {
            if (discoveryList.size() > 0)
            {
                VfMsg d = discoveryList.get(position);
                ViewHolder1 vHolder1 = (ViewHolder1) holder;
                vHolder1.tv_title.setText(d.getTitle());
                vHolder1.tv_content.setText(d.getSummary());
                // A null or empty logo leaves the image view untouched. Any exception from parsing
                // or setting the URI is printed, and the rest of the row still binds.
                if (!TextUtils.isEmpty(d.getLogo()))
                    try
                    {
                        vHolder1.img_content.setImageURI(Uri.parse(d.getLogo()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                // createdate must be a decimal long string, or Long.parseLong throws
                // NumberFormatException and the rest of the binding stops.
                vHolder1.tv_time.setText(CommonUtil.getTime(Long.parseLong(d.getCreatedate())));

                if (mOnItemClickLitener != null)
                {
                    vHolder1.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Reports the position captured when this row was bound.
                            mOnItemClickLitener.onItemClick(holder.itemView, position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolders, int position)
    {

    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 2 or 3 marks the footer at the last position when a load-more view exists, with 3
        // once isLoadMoreChanged is set. Type 1 marks position 0 when a custom header exists, and
        // 0 is a normal row. The footer test runs first, so when there is only one slot and both
        // views exist, the footer wins.
        return position == getItemCount() - 1 && customLoadMoreView != null ? (isLoadMoreChanged ? 3 : 2) : //if its the footer
                position == 0 && customHeaderView != null ? 1 : 0; //check if the header isn't null and put it at position 0
    }

    /**
     * Finds the four child views of a row once, so binding does not search the layout again.
     */
    public class ViewHolder1 extends UltimateRecyclerviewViewHolder
    {
        public SimpleDraweeView img_content;
        public TextView tv_content;
        public TextView tv_title;
        public TextView tv_time;

        public ViewHolder1(View itemView)
        {
            super(itemView);
            img_content = (SimpleDraweeView) itemView.findViewById(R.id.img_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
