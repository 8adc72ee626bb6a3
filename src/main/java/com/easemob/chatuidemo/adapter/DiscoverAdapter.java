/*
 * Binds a list of Discovery news items into recycler rows, each row inflated from one layout that
 * holds two alternative panels. A left panel shows a single thumbnail, and a right panel shows a
 * strip of up to three thumbnails or no images at all. onBindViewHolder picks the panel from the
 * number of image urls and hides the other one. When the base class has a custom header view,
 * adapter positions are shifted by one against the list. An optional click listener, set through
 * setOnItemClickLitener, is attached while rows are bound.
 */
package com.easemob.chatuidemo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Discovery;
import com.renrotec.util.CommonUtil;

import java.util.List;

public class DiscoverAdapter extends UltimateViewAdapter {
    /**
     * Held by reference, so changes the caller makes show up on the next bind or notify; a null
     * list gives a count of zero.
     */
    private List<Discovery> discoveryList;
    public ImageLoader iloader;
    public DisplayImageOptions options;

    /**
     * Attached only while a row is bound, so rows bound before setOnItemClickLitener get no click
     * handling until they are bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder1(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Call this before the list is shown, or after it followed by a notify, because the listener
     * is only read inside onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public DiscoverAdapter(List<Discovery> list) {
        discoveryList = list;
        iloader = ImageLoader.getInstance();
        options = DemoApplication.options;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflated without attaching to the parent; the RecyclerView attaches the row itself.
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.discover_listview_item1, parent, false);

        UltimateRecyclerviewViewHolder vh = null;
        vh = new ViewHolder1(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only data items; a null list counts as zero instead of failing.
        return discoveryList != null ? discoveryList.size() : 0;
    }

    @Override
    public long generateHeaderId(int i) {
        // Every item returns the same header id 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Skip positions that do not map to a list item (header, footer, out of range)
        if (position >= getItemCount()
                || (customHeaderView != null ? position > discoveryList.size() : position >= discoveryList.size())
                || (customHeaderView != null ? position <= 0 : false)) {
            return;
        }
        if (discoveryList.size() > 0) {
            // With a header, position 0 is the header, so list index is position minus one; for 3
            // items, positions 1, 2 and 3 map to indices 0, 1 and 2, and the guard above has
            // already turned away positions 0 and 4.
            final Discovery discovery = customHeaderView == null ? discoveryList.get(position)
                    : discoveryList.get(position - 1);
            ViewHolder1 vHolder1 = (ViewHolder1) holder;
            // A non-null, non-empty url list picks an image layout; a null or empty list falls
            // through to the text-only branch.
            if (discovery.getNewsimgurl()!=null&&discovery.getNewsimgurl().size()!=0){
                if (discovery.getNewsimgurl().size()==1){
                    // Both panels are set on every bind because a recycled holder may still show
                    // the panel of its last item.
                    vHolder1.ll_right.setVisibility(View.GONE);
                    vHolder1.rl_left.setVisibility(View.VISIBLE);
                    // The suffix is appended to the stored url before it is loaded into the single
                    // left thumbnail.
                    iloader.displayImage(discovery.getNewsimgurl().get(0) + "!thumb320", vHolder1.iv_left);
                    vHolder1.tv_title_left.setText(discovery.getTitle());
                    vHolder1.tv_time_left.setText(CommonUtil.getDate(discovery.getCreatetime()));
                    // INVISIBLE rather than GONE keeps the source's space in the row, so the time
                    // text does not shift when the source is missing.
                    if (TextUtils.isEmpty(discovery.getNewssource())) {
                        vHolder1.tv_source_left.setVisibility(View.INVISIBLE);
                    } else {
                        vHolder1.tv_source_left.setVisibility(View.VISIBLE);
                        vHolder1.tv_source_left.setText(discovery.getNewssource());
                    }
                }else {
                    // More than one url uses the right panel and fills its three image slots from
                    // the first three urls, leaving the third slot empty when there are only two.
                    vHolder1.rl_left.setVisibility(View.GONE);
                    vHolder1.ll_right.setVisibility(View.VISIBLE);
                    vHolder1.llNewsIcon.setVisibility(View.VISIBLE);
                    iloader.displayImage(discovery.getNewsimgurl().get(0) + "!thumb320", vHolder1.ivImage1);
                    iloader.displayImage(discovery.getNewsimgurl().get(1) + "!thumb320", vHolder1.ivImage2);
                    iloader.displayImage(discovery.getNewsimgurl().size() > 2
                            ? discovery.getNewsimgurl().get(2) + "!thumb320" : null, vHolder1.ivImage3);
                    vHolder1.tv_title_right.setText(discovery.getTitle());
                    vHolder1.tv_time_right.setText(CommonUtil.getDate(discovery.getCreatetime()));
                    if (TextUtils.isEmpty(discovery.getNewssource())) {
                        vHolder1.tv_source_right.setVisibility(View.INVISIBLE);
                    } else {
                        vHolder1.tv_source_right.setVisibility(View.VISIBLE);
                        vHolder1.tv_source_right.setText(discovery.getNewssource());
                    }
                }
            }else {
                // Text-only items reuse the right panel and hide its image strip, which a recycled
                // holder may have left visible.
                vHolder1.rl_left.setVisibility(View.GONE);
                vHolder1.ll_right.setVisibility(View.VISIBLE);
                vHolder1.llNewsIcon.setVisibility(View.GONE);
                vHolder1.tv_title_right.setText(discovery.getTitle());
                vHolder1.tv_time_right.setText(CommonUtil.getDate(discovery.getCreatetime()));
                if (TextUtils.isEmpty(discovery.getNewssource())) {
                    vHolder1.tv_source_right.setVisibility(View.INVISIBLE);
                } else {
                    vHolder1.tv_source_right.setVisibility(View.VISIBLE);
                    vHolder1.tv_source_right.setText(discovery.getNewssource());
                }
            }
            // The listener gets the position captured at bind time, including the header offset,
            // so with a header the first list item is reported as 1.
            if (mOnItemClickLitener != null) {
                vHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);

                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more check runs first: the last position gives type 3 or 2 depending on
        // isLoadMoreChanged, then position 0 gives 1 when a header exists, and every other
        // position gives 0.
        if (position == getItemCount() - 1 && customLoadMoreView != null)
            if (isLoadMoreChanged) return 3;
            else return 2;
        else if (position == 0 && customHeaderView != null) return 1;
        return 0;
    }

    /**
     * Looks up the views of both panels once, so binding can switch between them without further
     * lookups.
     */
    public class ViewHolder1 extends UltimateRecyclerviewViewHolder {
        public ImageView iv_left;
        public TextView tv_title_left, tv_time_left, tv_source_left;
        public TextView tv_title_right, tv_time_right, tv_source_right;
        public RelativeLayout rl_left;
        public LinearLayout ll_right, llNewsIcon;
        public ImageView ivImage1, ivImage2, ivImage3;

        public ViewHolder1(View contentView) {
            super(contentView);
            rl_left = (RelativeLayout) contentView.findViewById(R.id.rl_left);
            iv_left = (ImageView) contentView.findViewById(R.id.iv_left_icon);
            tv_title_left = (TextView) contentView.findViewById(R.id.tv_news_title);
            tv_time_left = (TextView) contentView.findViewById(R.id.item_news_time);
            tv_source_left = (TextView) contentView.findViewById(R.id.item_news_source);

            ll_right = (LinearLayout) contentView.findViewById(R.id.ll_right);
            tv_title_right = (TextView) contentView.findViewById(R.id.item_news_title);
            llNewsIcon = (LinearLayout) contentView.findViewById(R.id.ll_news_images);
            tv_time_right = (TextView) contentView.findViewById(R.id.item_news_time_2);
            tv_source_right = (TextView) contentView.findViewById(R.id.item_news_source_2);

            ivImage1 = (ImageView) contentView.findViewById(R.id.iv_news_image1);
            ivImage2 = (ImageView) contentView.findViewById(R.id.iv_news_image2);
            ivImage3 = (ImageView) contentView.findViewById(R.id.iv_news_image3);
        }
    }

    /**
     * The view passed back is the row's itemView, and the position is the raw adapter position
     * described above.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
