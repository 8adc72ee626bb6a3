/*
 * Feeds notification entries into a RecyclerView list built on UltimateViewAdapter, where an
 * optional custom header shifts adapter positions by one. The constructor keeps the caller's list
 * as the displayed data and a copy as the full set, which search filters by title or content.
 * onBindViewHolder fills each row from a NotifiItemNew: type badge, title, content, date and
 * zero-padded time, first picture, read dot, and a tag area whose content depends on the teacher
 * or parent role the adapter was built for. setInterest lays those tags into at most two rows.
 * Clicking a row marks the entry read in memory and in the per-user local database, then opens the
 * detail screen.
 */
package com.renrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.NotifiItemNew;
import com.renrotec.ui.NotifiDetailActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifiAdapter extends UltimateViewAdapter {
    /**
     * Role the list is shown for, set from the constructor; compared with TYPE_PARENT when binding
     * the tag area and passed to the detail screen as the "type" extra.
     */
    int TYPE = 0;
    public final static int TYPE_TEACHER = 1;//老师
    public final static int TYPE_PARENT = 2;//家长
    Activity context;
    /**
     * List currently shown; row positions index into it, minus one when a header is set. search
     * replaces this reference with a new filtered list.
     */
    List<NotifiItemNew> data;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Copy made once in the constructor, so filtering by search never loses entries; items added
     * to the displayed list afterwards are not in it.
     */
    List<NotifiItemNew> wholeData;//存储的完整的数据集合

    public NotifiAdapter(Activity context, List<NotifiItemNew> data, int type) {
        this.context = context;
        this.data = data;
        wholeData = new ArrayList<>(data);
        this.TYPE = type;
    }

    /**
     * Refills the displayed list from wholeData, keeps only entries whose title or content
     * contains the query, then redraws. Removal happens on a copy because removing from the list
     * being iterated would throw a ConcurrentModificationException. After the first call data
     * points to that copy, so the list passed to the constructor keeps every entry. An empty query
     * matches everything, since contains("") is always true.
     */
    public void search(String string) {
        data.clear();
        data.addAll(wholeData);
        List<NotifiItemNew> temp = new ArrayList<>(data);
        for (NotifiItemNew item : data) {
            if (!item.getTitle().contains(string) && !item.getContent().contains(string)) {
                temp.remove(item);
            }
        }
        data = temp;
        this.notifyDataSetChanged();
    }


    /**
     * Holds the row widgets, looked up once per inflated notify_item view so that rebinding reuses
     * them.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvTitle, tvContent, tv_type, tv_date, tv_hour, tv_minute;
        public ImageView imgPic;
        public ImageView img_dot;
        public ImageView img_line;
        FlowLayout flow_impression;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_hour = (TextView) itemView.findViewById(R.id.tv_hour);
            tv_minute = (TextView) itemView.findViewById(R.id.tv_minute);
            imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            img_dot = (ImageView) itemView.findViewById(R.id.img_dot);
            img_line = (ImageView) itemView.findViewById(R.id.img_line);
            flow_impression = (FlowLayout) itemView.findViewById(R.id.flow_impression);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder oldholder, final int position) {
        // Binds only real data rows. With a header, position 0 is the header and positions
        // 1..data.size() map to data index position-1; without one, 0..data.size()-1 map directly.
        // Other positions skip binding but still get the click listener below.
        if (position < getItemCount() && (customHeaderView != null ? (position <= data.size()) : position < data.size()) && (customHeaderView != null ? position > 0 : true)) {
            if (data.size() > 0) {
                NotifiItemNew f = data.get(customHeaderView != null ? position - 1 : position);
                ViewHolder holder = (ViewHolder) oldholder;

                // Type "0" shows a blue school-notice badge and "1" a green class-notice badge;
                // any other type hides the badge. Visibility is set in every branch because
                // holders are recycled.
                if (f.getType().equals("0")) {
                    holder.tv_type.setText("学校\n公告");
                    holder.tv_type.setBackgroundResource(R.drawable.notify_shape_blue);
                    holder.tv_type.setVisibility(View.VISIBLE);
                } else if (f.getType().equals("1")) {
                    holder.tv_type.setText("班级\n公告");
                    holder.tv_type.setBackgroundResource(R.drawable.notify_shape_green);
                    holder.tv_type.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_type.setVisibility(View.GONE);
                }
                holder.tvTitle.setText(f.getTitle());
                holder.tvContent.setText(f.getContent());
                // publishdate is taken as epoch milliseconds; hours and minutes come from the Date
                // getters in the device's default time zone and are zero-padded by hand, e.g. 9:05
                // gives "09" and ":05".
                Date date = new Date(f.getPublishdate());

                holder.tv_date.setText(CommonUtil.getDate(f.getPublishdate() + ""));
                if (date.getHours() < 10) {
                    holder.tv_hour.setText("0" + date.getHours());
                } else {
                    holder.tv_hour.setText(date.getHours() + "");
                }
                if (date.getMinutes() < 10) {
                    holder.tv_minute.setText(":0" + date.getMinutes());
                } else {
                    holder.tv_minute.setText(":" + date.getMinutes());
                }

                // Only the first picture of the list is shown; a null or empty list hides the
                // image.
                if (f.getPicturelist() != null && f.getPicturelist().size() > 0) {
                    String url = f.getPicturelist().get(0);
                    ImageLoader.getInstance().displayImage(url, holder.imgPic);
                    holder.imgPic.setVisibility(View.VISIBLE);
                } else {
                    holder.imgPic.setVisibility(View.GONE);
                }
                // Read entries get a blue dot for types "0" and "1" and a green one otherwise;
                // unread entries get the small red dot.
                if (f.getIsread() == 1) {//0代表未读，1代表已读
                    if (f.getType().equals("0")) {
                        holder.img_dot.setImageResource(R.drawable.blue_dot);
                    } else if (f.getType().equals("1")) {
                        holder.img_dot.setImageResource(R.drawable.blue_dot);
                    } else {
                        holder.img_dot.setImageResource(R.drawable.green_dot);
                    }
                } else {
                    holder.img_dot.setImageResource(R.drawable.red_dot_small);
                }

                // Made visible first, since a recycled holder may have been hidden by a type "0"
                // row.
                holder.flow_impression.setVisibility(View.VISIBLE);
                //如果是家长的情况下
                if (TYPE == TYPE_PARENT && !TextUtils.isEmpty(f.getReceivername()) && !f.getType().equals("0")) {
                    // Parent role with a receiver name on a non-school notice: the area is cleared
                    // and shows only the receiver name as a single tag.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.user_addtag_text2, holder.flow_impression, false);
                    tv.setText(f.getReceivername());
                    holder.flow_impression.removeAllViews();
                    holder.flow_impression.addView(tv);
                } else {//老师情况下
                    // Every other case: non-school notices lay out the send-object list as tags,
                    // while school notices (type "0") hide the area, also in the parent role.
                    if (!f.getType().equals("0")) {
                        setInterest(holder.flow_impression, f.getSendObjectList());
                    } else {
                        holder.flow_impression.setVisibility(View.GONE);
                    }
                }
                // Measures the whole row with unconstrained specs after all its content is set, so
                // that the vertical line gets the row's natural height; the line is given new
                // parameters 1dp wide with a 56dp left margin.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.itemView.measure(w, h);
                int height = holder.itemView.getMeasuredHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(1), height);
                params.setMargins(CommonUtil.dip2px(56), 0, 0, 0);
                holder.img_line.setLayoutParams(params);

            }
        }
        // Computed here so that the listener captures the data index for this binding; the bounds
        // check in onClick turns away the header and footer positions, which give -1 or
        // data.size().
        final int index = customHeaderView != null ? position - 1 : position;
        oldholder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (index < 0 || index >= data.size()) {
                    return;
                }
                // Marks the entry read and redraws before leaving, so the dot has changed when the
                // user returns. The stored record is found by getLimitid in the database opened
                // for the current user id. A missing record is skipped and a DbException is only
                // printed, so the detail screen still opens.
                data.get(index).setIsread(1);
                notifyDataSetChanged();
                Intent i = new Intent(context, NotifiDetailActivity_.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("data", data.get(index));
                i.putExtra("type", TYPE);
                DbUtils utils = DbUtils.create(context, Wconstant.getUserid(context));
                try {
                    NotifiItemNew item = utils.findById(NotifiItemNew.class, data.get(index).getLimitid());
                    if (item != null) {
                        item.setIsread(1);
                        utils.update(item);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is the load-more footer when one is set (3 while isLoadMoreChanged is
        // true, otherwise 2), position 0 is the header when set (1), and every other position is a
        // data row (0).
        if (position == getItemCount() - 1 && customLoadMoreView != null) {
            if (isLoadMoreChanged) {
                return 3;
            } else {
                return 2;
            }
        } else if (position == 0 && this.customHeaderView != null) {
            return 1;
        } else {
            return 0;
        }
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
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each data row inflates notify_item into a new ViewHolder.
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.notify_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /* 动态创建一个标签 */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        // Packs tags greedily into horizontal LinearLayout rows no wider than the screen width
        // minus 30dp, and adds at most two rows to the FlowLayout; tags beyond that are dropped. A
        // tag starts a new row when the current row's width plus the tag's width plus its 10dp
        // margin exceeds the limit, e.g. a 1000px limit, 800px row, 180px tag and 30px margin give
        // 1010 > 1000.
        int width = CommonUtil.getScreenWidth(context) - CommonUtil.dip2px(30);// 通过view的宽度计算FlowLayout行数
        llInterest.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(context); // 待添加标签的容器器容器
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        // A null list leaves the area empty, since its children were already removed.
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) { // 挨个为容器添加标签
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(0, 0, CommonUtil.dip2px(10),
                        CommonUtil.dip2px(10));
                tv.setLayoutParams(tvParams);
                // The row is measured before the new tag is added, so its width covers only the
                // tags already placed.
                linearLayout.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED); // 预算容器的宽度
                tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 预算标签的款宽度
                if (width < linearLayout.getMeasuredWidth() // 如果标签的宽度超过容器的宽度，那么久结束本次容器布局，生成新的容器存放标签
                        + tv.getMeasuredWidth() + CommonUtil.dip2px(10)) {
                    // With two rows already present the loop stops without committing the current
                    // row.
                    if (llInterest.getChildCount() == 2) {
                        break;
                    }
                    llInterest.addView(linearLayout);
                    // That was the second row, so the tag that did not fit is dropped together
                    // with the rest.
                    if (llInterest.getChildCount() == 2) {
                        break;
                    }
                    linearLayout = new LinearLayout(context);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(view);
                    // The last tag must flush its row here, because nothing after the loop adds
                    // the final row.
                    if ((i == interestlist.size() - 1)
                            && llInterest.getChildCount() < 2) { // 当没有剩余标签的时候。
                        llInterest.addView(linearLayout);
                    }
                } else { // 如果当前宽度还没有超过容器宽，那么继续往容器添加标签
                    linearLayout.addView(view);
                    if ((i == interestlist.size() - 1)
                            && llInterest.getChildCount() < 2) { // 当没有剩余标签的时候。
                        llInterest.addView(linearLayout);
                    }
                }
            }
        }
    }
}
