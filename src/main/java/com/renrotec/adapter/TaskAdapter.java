/*
 * Binds a list of TaskItem records into rows for a teacher or parent view of one task kind, and
 * opens a detail screen when a row is tapped. The role (TYPE) and task kind (TASK_TYPE) are fixed
 * by the constructor. Together they choose the corner status badge, whether the read dot can turn
 * red, which tags fill the row and which activity a tap starts. When a custom header view is set,
 * adapter positions run one ahead of list indexes, so both binding and clicking subtract one. A
 * tap marks the item read in the shared list and redraws every row before starting the detail
 * screen.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.TaskItem;
import com.renrotec.ui.FeeDetailActivity_;
import com.renrotec.ui.HomeworkDetailActivity_;
import com.renrotec.ui.ParentTaskDetailActivity_;
import com.renrotec.ui.TaskDetailActivity_;
import com.renrotec.ui.VoteDetailActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.Date;
import java.util.List;

/**
 * Extends UltimateViewAdapter, whose customHeaderView, customLoadMoreView and isLoadMoreChanged
 * fields drive the position checks here.
 */
public class TaskAdapter extends UltimateViewAdapter {
    /**
     * 老师端
     */
    public static final int TYPE_TEACHER = 1;
    /**
     * 家长端
     */
    public static final int TYPE_PARENT = 2;

    /**
     * 作业
     */
    public static final int TYPE_HOMEWORK = 3;
    /**
     * 投票
     */
    public static final int TYPE_VOTE = 5;
    /**
     * 有偿
     */
    public static final int TYPE_FEE = 6;
    /**
     * Used to inflate tags, read stored flags and start activities; taps start activities with
     * FLAG_ACTIVITY_NEW_TASK, so this need not be an Activity.
     */
    Context context;
    /**
     * Kept by reference, not copied; onClick writes the read flag straight into these items.
     */
    List<TaskItem> data;
    /**
     * 1-老师 2-家长
     */
    int TYPE = 0;
    /**
     * 3-作业 5-投票 6-收费
     */
    int TASK_TYPE = 0;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * type takes TYPE_TEACHER or TYPE_PARENT and task_type one of 0, TYPE_HOMEWORK, TYPE_VOTE or
     * TYPE_FEE; both are read on every bind and every tap.
     */
    public TaskAdapter(Context c, List<TaskItem> tDetailInfos, int type, int task_type) {
        this.context = c;
        this.data = tDetailInfos;
        this.TYPE = type;
        this.TASK_TYPE = task_type;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder oldholder, final int position) {

        // Binds only data rows: with a header, positions 1 to size map to indexes 0 to size-1;
        // without one, positions 0 to size-1 map directly. With a header and three items, position
        // 3 reads item 2, while positions 0 and 4 fall through unbound.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size()) && (customHeaderView == null || position > 0) && data.size() > 0) {
            final TaskItem itemInfo = data.get(customHeaderView != null ? position - 1 : position);
            final TaskAdapter.ViewHolder holder = (TaskAdapter.ViewHolder) oldholder;

            holder.tvTitle.setText(itemInfo.getTitle());
            holder.tvContent.setText(itemInfo.getContent());
            // getPublishdate is treated as epoch milliseconds; getHours and getMinutes read it in
            // the device's default time zone.
            Date finishTime = new Date(itemInfo.getPublishdate());

            holder.tv_date.setText(CommonUtil.getDate("" + itemInfo.getPublishdate()));
            // Zero-pads by hand, so 9:05 shows as "09" and ":05", and 14:30 as "14" and ":30".
            if (finishTime.getHours() < 10) {
                holder.tv_hour.setText("0" + finishTime.getHours());
            } else {

                holder.tv_hour.setText("" + finishTime.getHours());
            }
            if (finishTime.getMinutes() < 10) {
                holder.tv_minute.setText(":0" + finishTime.getMinutes());
            } else {
                holder.tv_minute.setText(":" + finishTime.getMinutes());
            }
            holder.tv_type.setVisibility(View.GONE);
            // Parent badge precedence: a locally stored flag under "task_" plus the limit id wins
            // and shows as paid. Next comes an expired task, then done or not done, where a fee
            // task uses the paid and unpaid badges instead of finished and undone. Any other
            // isdone value clears the badge.
            if (TYPE == 2) {
                if (CommonUtil.getBooleanData(context, "task_" + itemInfo.getLimitid(), false)) {
                    holder.img_status.setImageResource(R.mipmap.corner_has_pay);
                } else if (itemInfo.getIsdead() == 1) {
                    holder.img_status.setImageResource(R.mipmap.corner_out);
                } else if (itemInfo.getIsdone() == 1) {
                    if (TASK_TYPE == TYPE_FEE) {
                        holder.img_status.setImageResource(R.mipmap.corner_has_pay);
                    } else {
                        holder.img_status.setImageResource(R.mipmap.corner_finish);
                    }
                } else if (itemInfo.getIsdone() == 0) {
                    if (TASK_TYPE == TYPE_FEE) {
                        holder.img_status.setImageResource(R.mipmap.corner_notpay);
                    } else {
                        holder.img_status.setImageResource(R.mipmap.corner_undone);
                    }


                } else {
                    holder.img_status.setImageBitmap(null);
                }

            } else {
                // Teachers get a badge only for fee tasks. A task still running shows doing. Once
                // it has expired, an operatestatus of "-1" shows that cash can be collected, and
                // any other value shows that it has been collected.
                if (TYPE == 1 && TASK_TYPE == TYPE_FEE) {
                    if (itemInfo.getIsdead() == 1) {
                        if(itemInfo.getOperatestatus().equals("-1")){
                            holder.img_status.setImageResource(R.mipmap.corner_can_get_cash);

                        }else{
                            holder.img_status.setImageResource(R.mipmap.corner_has_get_cash);
                        }


                    } else {
                        holder.img_status.setImageResource(R.mipmap.corner_doing);
                    }
                }

            }

            // A parent whose item names an accepter sees that single name as the only tag; every
            // other case lays out the send-object list through setInterest.
            if (TYPE == 2 && !TextUtils.isEmpty(itemInfo.getAcceptname())) {
                // Inflated against the flow layout with attachToRoot false, so it gets that
                // parent's layout params without being added yet; old tags are removed next
                // because holders are recycled.
                TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.user_addtag_text2, holder.flow_impression, false);
                text.setText(itemInfo.getAcceptname());
                holder.flow_impression.removeAllViews();
                holder.flow_impression.addView(text);

            } else {
                setInterest(holder.flow_impression, itemInfo.getSendobjectlist());

            }
            // Red means unread, published by someone other than the user from Wconstant.getUserid,
            // and not in teacher mode; otherwise green.
            if (itemInfo.getIsread() != 1 && !itemInfo.getPublisherid().equals(Wconstant.getUserid(context)) && TYPE != 1) {
                holder.img_dot.setImageResource(R.drawable.red_dot_small);
            } else {
                holder.img_dot.setImageResource(R.drawable.green_dot);
            }

            // Only the first picture is shown; rows without pictures hide the image so a recycled
            // holder does not keep an earlier picture.
            if (itemInfo.getPicturelist() != null && itemInfo.getPicturelist().size() > 0) {
                String imagePath = itemInfo.getPicturelist().get(0);


                ImageLoader.getInstance().displayImage(imagePath, holder.imgPic);
                holder.imgPic.setVisibility(View.VISIBLE);
            } else {
                holder.imgPic.setVisibility(View.GONE);
            }
            // Measures the bound row with no size limits to learn its natural height. img_line
            // then gets a width of dip2px(1), that height and a left margin of dip2px(56), so the
            // line spans the whole row whatever its content.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(w, h);
            int height = holder.itemView.getMeasuredHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(1), height);
            params.setMargins(CommonUtil.dip2px(56), 0, 0, 0);
            holder.img_line.setLayoutParams(params);
        }
        // Set on every row, including header and load-more rows that skipped binding, so onClick
        // checks the index itself; the listener keeps the position from this bind.
        oldholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header takes one slot, so the list index is the position minus one when a
                // header view is set. The header and load-more rows map to no item.
                final int index = customHeaderView != null ? position - 1 : position;
                if (index < 0 || index >= data.size()) {
                    return;
                }
                // Marks the item read before leaving; notifyDataSetChanged rebinds all rows, so
                // its dot turns green.
                data.get(index).setIsread(1);
                notifyDataSetChanged();

                //判断是老师还是家长
                Intent intent = null;
                // Both roles map homework, votes and fees to the same detail screens; a sign-in
                // opens its results for a teacher and the sign-in screen for a parent. An unknown
                // task kind returns without starting anything.
                if (TYPE == 1) {//老师
                    if (TASK_TYPE == 3) {//作业
                        intent = new Intent(context, HomeworkDetailActivity_.class);


                    } else if (TASK_TYPE == 5) {//投票
                        intent = new Intent(context, VoteDetailActivity_.class);


                    } else if (TASK_TYPE == 6) {//收费
                        intent = new Intent(context, FeeDetailActivity_.class);

                    } else if (TASK_TYPE == 0) {//签到
                        intent = new Intent(context, TaskDetailActivity_.class);
                    } else {
                        return;
                    }


                } else if (TYPE == 2) {
                    if (TASK_TYPE == 3) {//作业
                        intent = new Intent(context, HomeworkDetailActivity_.class);


                    } else if (TASK_TYPE == 5) {//投票
                        intent = new Intent(context, VoteDetailActivity_.class);


                    } else if (TASK_TYPE == 6) {//收费
                        intent = new Intent(context, FeeDetailActivity_.class);

                    } else if (TASK_TYPE == 0) {//签到
                        intent = new Intent(context, ParentTaskDetailActivity_.class);
                    } else {
                        return;
                    }


                }
                Log.i("task_person", TYPE + "");
                Log.i("type", TASK_TYPE + "");
                intent.putExtra("TYPE", TYPE);
                // Needed because starting an activity from a context that is not an Activity
                // requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", data.get(index));
                context.startActivity(intent);

            }
        });

    }

    /**
     * The load-more check runs first, so in a one-row list with both views set, position 0 counts
     * as load-more, not header. Type 3 marks a load-more view that has been changed.
     */
    @Override
    public int getItemViewType(int position) {
        // 0-普通 1-头部 2-加载更多 3-已变更的加载更多
        if (position == getItemCount() - 1 && customLoadMoreView != null)
            return isLoadMoreChanged ? 3 : 2;
        else if (position == 0 && customHeaderView != null)
            return 1;
        else
            return 0;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getAdapterItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the views of notify_item once per holder, so each bind only sets values.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvTitle, tvContent, tv_type, tv_date, tv_hour, tv_minute;
        public ImageView imgPic, img_dot, img_status;
        FlowLayout flow_impression;
        public ImageView img_line;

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
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            flow_impression = (FlowLayout) itemView.findViewById(R.id.flow_impression);
            img_line = (ImageView) itemView.findViewById(R.id.img_line);
        }
    }

    /**
     * Passing parent with attachToRoot false supplies its layout params while leaving the
     * RecyclerView to attach the row.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Returns null; this adapter builds no header holder of its own.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {


    }

    /**
     * Every position shares header id 0.
     */
    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    /**
     * Lays tags into at most two horizontal rows, within the screen width minus dip2px(30). Each
     * tag is measured against the current row plus a dip2px(10) margin. If it would overflow, the
     * row is committed and a new row starts with that tag, and tags after the second row are
     * dropped. For example, with five tags where the fourth overflows, row one holds tags 1 to 3
     * and row two holds tags 4 and 5.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        int width = CommonUtil.getScreenWidth(context) - CommonUtil.dip2px(30);
        llInterest.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lin_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lin_params);
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tvInterest = (TextView) view.findViewById(R.id.text);
                tvInterest.setText(interestlist.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, CommonUtil.dip2px(10), CommonUtil.dip2px(10));
                tvInterest.setLayoutParams(params);

                // measure(0, 0) asks for an unspecified size, so getMeasuredWidth reports the
                // row's width before this tag joins it.
                linearLayout.measure(0, 0);
                tvInterest.measure(0, 0);
                //添加文本后超出了宽度
                if (width < (linearLayout.getMeasuredWidth() + tvInterest.getMeasuredWidth()+CommonUtil.dip2px(10))) {
                    // Stops before a third row; the second check catches the row just committed
                    // being the second, so the tag that overflowed is dropped.
                    if (llInterest.getChildCount() == 2) {
                        return;
                    }
                    llInterest.addView(linearLayout);
                    if (llInterest.getChildCount() == 2) {
                        return;
                    }
                    linearLayout = new LinearLayout(context);
                    linearLayout.setLayoutParams(lin_params);
                    linearLayout.addView(view);

                    // The final row is committed only here, since no later overflow comes to flush
                    // it.
                    if (i == (interestlist.size() - 1) && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);
                    }
                } else {
                    linearLayout.addView(view);
                    if (i == (interestlist.size() - 1) && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);
                    }
                }
            }
        }
    }
}
