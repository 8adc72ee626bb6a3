/*
 * Renders a user's posts as a dated timeline, one person_circle_item row per FriendCircleItem.
 * onBindViewHolder maps the adapter position to a data index, skipping a header when one is
 * present. It fills the image grid, image count and emoji-converted text. It then compares each
 * item with the entry before it in data to decide whether to show a year banner and the
 * day-and-month block. Finally it measures the row so the vertical timeline line can be sized to
 * the content height. Long-pressing the text copies it to the clipboard, and optional item click
 * and long-click callbacks receive the adapter position.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.FriendCircleItem;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.FriendCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCircleAdapter extends UltimateViewAdapter {

    /**
     * Read by index during binding, and each row also reads the entry just before its own, so both
     * must be present when the row is bound.
     */
    List<FriendCircleItem> data;
    Context context;
    public ImageLoader iloader;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public UserCircleAdapter(ArrayList<FriendCircleItem> fList, Context context) {
        this.data = fList;
        this.context = context;
        iloader = ImageLoader.getInstance();
    }

    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickListener mOnItemLongClickLitener;

    public void setOnItemLongClickLitener(OnItemLongClickListener onItemLongClickLitener) {
        this.mOnItemLongClickLitener = onItemLongClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.person_circle_item, viewGroup, false);
        UltimateRecyclerviewViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public int getAdapterItemCount() {
        return data == null ? 0 : data.size();

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Uses android.text.ClipboardManager to store plain text, trimming surrounding whitespace
     * first.
     */
    void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Same range guard as the header-aware adapters: with a header, position 0 and positions
        // past data.size() are skipped.
        if (position < getItemCount()
                && (customHeaderView != null ? position <= data.size() : position < data.size())
                && (customHeaderView == null ? true : position > 0)
                && data.size() > 0) {
            // with a header, adapter position 0 is the header, so items start at position 1
            final int index = customHeaderView != null ? position - 1 : position;
            FriendCircleItem item = data.get(index);
            final ViewHolder vHolder1 = (ViewHolder) holder;
            // The count label appears only for two or more images; three images give "共3张", while
            // one or none leaves it blank. getImglist must not return null here.
            if (item.getImglist().size() > 1) {
                vHolder1.tv_img_count.setText("共" + item.getImglist().size() + "张");
            } else {
                vHolder1.tv_img_count.setText("");
            }
            vHolder1.imgs.setImages(
                    item.getImglist(), context);

            // SmileUtils turns emoji codes in the post text into spans before display.
            Spannable span = SmileUtils.getSmiledText(context, item.getTalkcontent());
            vHolder1.tv_content.setText(span);

            vHolder1.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copy(vHolder1.tv_content.getText().toString());
                    Toast.makeText(context, "内容已复制到剪切板", Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // Date reads datatime as milliseconds since the epoch, and the year, month and day
            // fields below use the device's default time zone.
            Date date = new Date(item.getDatatime());
            // index > 0 means an earlier item exists at data index index - 1. The banner
            // shows only when that earlier item's year is greater, so a newest-first list gets a
            // banner where an older year begins. The first item never shows one.
            if (index > 0) {
                Date beforeDate = new Date(data.get(index - 1).getDatatime());
                if (beforeDate.getYear() > date.getYear()) {
                    // Adding 1900 turns the getYear offset into the calendar year.
                    vHolder1.tv_year.setText("" + (date.getYear() + 1900));
                    vHolder1.lin_year.setVisibility(View.VISIBLE);
                } else {
                    vHolder1.lin_year.setVisibility(View.GONE);
                }
            } else {
                vHolder1.lin_year.setVisibility(View.GONE);
            }
            // The day of month is zero-padded to two digits, so the 5th shows "05" and the 15th
            // shows "15".
            if (date.getDate() < 10) {
                vHolder1.tv_date.setText("0" + date.getDate()
                );
            } else {
                vHolder1.tv_date.setText("" + date.getDate()
                );
            }
            // getMonth is zero-based, so month index 0 is shown as 1 followed by the month suffix.
            vHolder1.tv_month.setText(date.getMonth() + 1 + "月");
            // When an item falls on the same day and month as the entry before it, the date block
            // and dot are set INVISIBLE rather than GONE. Their space is kept, so text and line
            // stay aligned with rows that show a date.
            if (index > 0) {
                Date former = new Date(data.get(index - 1).getDatatime());
                if (former.getDate() == date.getDate() && former.getMonth() == date.getMonth()) {
                    vHolder1.rel_date.setVisibility(View.INVISIBLE);
                    vHolder1.img_dot.setVisibility(View.INVISIBLE);
                } else {
                    vHolder1.rel_date.setVisibility(View.VISIBLE);
                    vHolder1.img_dot.setVisibility(View.VISIBLE);
                }
            } else {
                vHolder1.rel_date.setVisibility(View.VISIBLE);
                vHolder1.img_dot.setVisibility(View.VISIBLE);
            }

            // Measuring with UNSPECIFIED specs makes the row report its natural size before
            // layout, which gives rel_content a measured height to read.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            vHolder1.itemView.measure(w, h);
            int height = vHolder1.rel_content.getMeasuredHeight();
            // The line is dip2px(1) wide and dip2px(35) plus the content height tall; content
            // measuring 200 gives dip2px(35) + 200. It sits below lin_year with a left margin of
            // dip2px(65). New params are set on every bind, so a recycled row never keeps an old
            // height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(1), CommonUtil.dip2px(35) + height
            );
            params.setMargins(CommonUtil.dip2px(65), 0, 0, 0);
            params.addRule(RelativeLayout.BELOW, R.id.lin_year);
            vHolder1.img_line.setLayoutParams(params);


            // The position reported is the adapter position, header included, not the data index.
            if (mOnItemClickLitener != null)
                vHolder1.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView,
                                position);

                    }

                });
            if (mOnItemLongClickLitener != null)
                vHolder1.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                mOnItemLongClickLitener.onItemLongClick(
                                        holder.itemView, position);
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more check takes precedence over the header check. With a load-more view and
        // getItemCount of 6, position 5 returns 3 if isLoadMoreChanged is set and 2 otherwise.
        // Position 0 returns 1 only when a header exists, and every other case returns 0.
        return position == getItemCount() - 1
                && customLoadMoreView != null ? isLoadMoreChanged ? 3 : 2
                : position == 0 && customHeaderView != null ? 1 : 0;
    }

    /**
     * Looks up the row's views once per inflated row. rel_content is measured on each bind, and
     * img_line gets new layout params each time.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView img_dot;
        public RelativeLayout rel_date;
        public RelativeLayout rel_content;
        public TextView tv_year;
        public TextView tv_date;
        public TextView tv_content;
        public TextView tv_month;
        public TextView tv_img_count;
        public FriendCircleImageView imgs;
        ImageView img_line;
        public RelativeLayout lin_year;

        public ViewHolder(final View itemView) {
            super(itemView);
            rel_date = (RelativeLayout) itemView.findViewById(R.id.rel_date);
            rel_content = (RelativeLayout) itemView.findViewById(R.id.rel_content);
            tv_year = (TextView) itemView.findViewById(R.id.tv_year);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_img_count = (TextView) itemView.findViewById(R.id.tv_img_count);
            imgs = (FriendCircleImageView) itemView.findViewById(R.id.imgs);
            img_line = (ImageView) itemView.findViewById(R.id.img_line);
            img_dot = (ImageView) itemView.findViewById(R.id.img_dot);
            lin_year = (RelativeLayout) itemView.findViewById(R.id.lin_year);
        }
    }

}
