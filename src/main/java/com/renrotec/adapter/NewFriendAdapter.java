/*
 * Lists friend requests. Each row shows nickname, username, signature and avatar, opens
 * UserDetailActivity_ when tapped, and has an action label whose text, style and enabled state
 * come from the request's state. Tapping an enabled label calls addFriend in the holder, which
 * posts the user id. On result 1 it sets that request's state to 2 and rebinds, turning the label
 * into the disabled agreed style. Other results and failures only show a Snackbar. With a custom
 * header view, positions shift by one in binding, getItem and the label click.
 */
package com.renrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.FriendRequest;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.UserDetailActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.apache.http.Header;

public class NewFriendAdapter extends UltimateViewAdapter<NewFriendAdapter.SimpleAdapterViewHolder> {
    Activity context;
    /**
     * Held as passed, so the state changes made by addFriend land in the caller's FriendRequest
     * objects.
     */
    List<FriendRequest> data;
    public NewFriendAdapter(Activity context,List<FriendRequest> data){
        this.context = context;
        this.data = data;
    }
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // Admits positions below data.size(), or up to data.size() with a custom header; position
        // 0 is excluded when a header exists.
        if (position < getItemCount() && (customHeaderView != null? position <= data.size() : position < data.size()) && (customHeaderView == null || position > 0)) {
            if(data.size()>0){
                final FriendRequest f = data.get(customHeaderView != null ? position - 1 : position);
                holder.tvNick.setText(f.getNickname());
                holder.tvTel.setText(f.getUsername());
                holder.tvSign.setText(f.getSign());
                // An empty or null url clears the image with a null Uri, so a recycled row does
                // not keep the previous avatar.
                if(!TextUtils.isEmpty(f.getHeadurl())) holder.imgHead.setImageURI(Uri.parse(f.getHeadurl())); else holder.imgHead.setImageURI((Uri) null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity_.class);
                        intent.putExtra("userId", f.getUserid());
                        context.startActivity(intent);
                    }
                });
                // States 0, 1 and 2 each get their own branch, and any other value falls back to
                // the state-0 look. Every branch sets the text, background, size, enabled flag and
                // color, so a recycled view never keeps another row's style.
                switch (f.getState()){
                    case 0:
                        holder.tvAdd.setText("同意");
                        holder.tvAdd.setBackgroundResource(R.drawable.btn_login_selector);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(true);
                        holder.tvAdd.setTextColor(0xFFFFFFFF);
                        break;
                    //已申请
                    case 1:
                        holder.tvAdd.setText("已申请");
                        // Color 0 is fully transparent, which removes the button background.
                        holder.tvAdd.setBackgroundColor(0);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(false);
                        holder.tvAdd.setTextColor(context.getResources().getColor(R.color.text99));
                        break;
                    case 2:
                        holder.tvAdd.setText("已同意");
                        holder.tvAdd.setBackgroundColor(0);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(false);
                        holder.tvAdd.setTextColor(context.getResources().getColor(R.color.text99));
                        break;
                    default:
                        holder.tvAdd.setText("同意");
                        holder.tvAdd.setBackgroundResource(R.drawable.btn_login_selector);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(true);
                        holder.tvAdd.setTextColor(0xFFFFFFFF);
                        break;
                }
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // isItem is false here, so the view fields stay null and no click handler is wired.
        return new SimpleAdapterViewHolder(view,false);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, parent, false);
        // isItem true looks up the row views and wires the action label.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v,true);
        return vh;
    }

    @Override
    public long generateHeaderId(int position) {
        // Uses the position itself as the header id when getItem finds an item, and -1 otherwise.
        return getItem(position) != null ? position : -1;
    }

    public FriendRequest getItem(int position) {
        // With a header, position 3 becomes data index 2. An index at or past data.size() returns
        // null.
        if (customHeaderView != null)
            position--;
        if (position < data.size())
            return data.get(position);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friends_item, viewGroup, false);
        // The class is anonymous because RecyclerView.ViewHolder is abstract. The header reuses
        // the friends_item layout and is never bound.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public class SimpleAdapterViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvNick, tvTel, tvSign, tvAdd;
        public SimpleDraweeView imgHead;
        View item_view;

        public SimpleAdapterViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if(isItem)
            {
                tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
                tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
                tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
                tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
                imgHead = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
                // Set once per holder. It reads the adapter position when tapped, so it follows
                // later rebinding.
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shifts past the header only when there is one, so the data index
                        // matches the one used when binding.
                        int pos = (customHeaderView != null && getAdapterPosition() > 0 ? getAdapterPosition() - 1 : getAdapterPosition());
                        System.out.println(getAdapterPosition());
                        System.out.println(data.get(pos));
                        String id = data.get(pos).getUserid();
                        addFriend(id,pos);
                    }
                });
                item_view = itemView.findViewById(R.id.itemview);
            }

        }

        /**
         * position is a data index, already shifted past any header, and is the index written to
         * on success.
         */
        void  addFriend(String id,final int position)
        {
            Http http=new Http(context);
            http.post(Wconstant.addNewFrd(), RequestUtil.addNewFrd(id, context),new GsonHandler(){
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    // 1 is the only result treated as success.
                    if(response.getResult()==1)
                    {
                        Snackbar.with(context)
                                .text("添加成功")
                                .position(Snackbar.SnackbarPosition.BOTTOM)
                                .backgroundDrawable(R.color.nofi_color)
                                .show(context); // activity where it is displayed
                        // State 2 makes the next bind show the disabled agreed label.
                        data.get(position).setState(2);
                        notifyDataSetChanged();
                    }else{
                        // Shows the server's desc text at the top, with a top margin of the status
                        // bar height.
                        Snackbar.with(context) // context 添加失败
                                .position(Snackbar.SnackbarPosition.TOP)
                                .margin(0, CommonUtil.getStatusBarHeight(context), 0, 0)
                                .text(response.getDesc())
                                .backgroundDrawable(R.color.nofi_color)
                                .show(context); // activity where it is displayed
                    }

                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    // Transport failures show a fixed failure message and leave the state
                    // unchanged.
                    Snackbar.with(context) // context 添加失败
                            .position(Snackbar.SnackbarPosition.TOP)
                            .margin(0,CommonUtil.getStatusBarHeight(context),0,0)
                            .text("添加失败")
                            .backgroundDrawable(R.color.nofi_color)
                            .show(context); // activity where it is displayed
                }
            });
        }

    }
}
