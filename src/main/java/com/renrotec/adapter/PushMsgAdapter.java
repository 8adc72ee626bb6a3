package com.renrotec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.JpushMsg;

import java.util.Date;
import java.util.List;

/**
 * 极光推送的个人消息
 */
public class PushMsgAdapter extends RecyclerView.Adapter<PushMsgAdapter.ViewHolder> {
    List<JpushMsg> data;
    Context context;
    private OnItemClickLitener mOnItemClickLitener;
    public ImageLoader iloader;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list is kept by reference, so after changing it the caller must notify this adapter for
     * the rows to match.
     */
    public PushMsgAdapter(List<JpushMsg> data, Context c) {
        this.data = data;
        this.context = c;
        iloader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's size parameters are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_header_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A row whose source type is empty returns here, before any view is set.
        JpushMsg msg = data.get(position);
        if (TextUtils.isEmpty(msg.getSourcetype())) return;
        // The source type must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException for anything else.
        int sourcetype = Integer.valueOf(msg.getSourcetype());
        String headName = "";
        int headIcon = R.mipmap.head_default;
        // Types 1 to 10 each get a fixed title and icon; any other number keeps the empty title
        // and the default head icon.
        switch (sourcetype) {
            case 1:
                headName = "公告";
                headIcon = R.mipmap.icon_gg;
                break;
            case 2:
                headName = "学情反馈";
                headIcon = R.mipmap.icon_xqfk;
                break;
            case 3:
                headName = "作业";
                headIcon = R.mipmap.icon_zy;
                break;
            case 4:
                headName = "考勤";
                headIcon = R.mipmap.icon_kq;
                break;
            case 5:
                headName = "投票";
                headIcon = R.mipmap.icon_tp;
                break;
            case 6:
                headName = "缴费";
                headIcon = R.mipmap.icon_jf;
                break;
            case 7:
                headName = "签到";
                headIcon = R.mipmap.icon_10;
                break;
            case 8:
                headName = "孩子管理";
                headIcon = R.mipmap.icon_child_manage;
                break;
            case 9:
                headName = "请假条";
                headIcon = R.mipmap.icon_leave_small;
                break;
            case 10:
                headName = "班级管理";
                headIcon = R.mipmap.icon_class_manage;
                break;
        }
        holder.name.setText(headName);
        holder.message.setText(msg.getMsgcontent());
        holder.avatar.setImageResource(headIcon);
        //显示推送消息的时间
        if (msg.getPushtime() != null) {
            try {
                // The push time is read as epoch milliseconds. If it is not a number or cannot be
                // formatted, the catch shows the raw string instead.
                holder.time.setText(DateUtils.getTimestampString(new Date(Long.valueOf(msg.getPushtime()))));
            } catch (Exception e) {
                holder.time.setText(msg.getPushtime());
            }

        }
        // Zero hides the badge; any other count, negative included, is shown as its number.
        if (msg.getUnreadNum() == 0) {
            holder.unreadLabel.setVisibility(View.GONE);
        } else {
            holder.unreadLabel.setVisibility(View.VISIBLE);
            // Adding "" makes this the CharSequence overload. setText(int) would treat the count
            // as a string resource id.
            holder.unreadLabel.setText(msg.getUnreadNum() + "");
        }
        //设置监听
        if (mOnItemClickLitener != null) {
            // The listener is only attached if one was registered before the bind. The position is
            // the one from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 消息内容
         */
        public TextView message;
        /**
         * 消息时间
         */
        public TextView time;
        /**
         * 消息类型
         */
        public TextView name;
        /**
         * 消息的标注数量
         */
        public TextView unreadLabel;
        /**
         * 消息类型的头像
         */
        public ImageView avatar;
        /**
         * 消息条目最右边的图标
         */
        public ImageView iv_more;
        /**
         * 消息整个的布局
         */
        public RelativeLayout list_item_layout;
        /**
         * 那个点
         */
        public ImageView dot;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            unreadLabel = (TextView) itemView.findViewById(R.id.unread_msg_number);
            message = (TextView) itemView.findViewById(R.id.message);
            time = (TextView) itemView.findViewById(R.id.time);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_message_item_more);
            list_item_layout = (RelativeLayout) itemView.findViewById(R.id.list_item_layout);
            dot = (ImageView) itemView.findViewById(R.id.dot);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
