/*
 * Lists friend search results in an UltimateRecyclerView from a list of Friend objects that the
 * caller supplies. Each row shows the nickname, username, signature and avatar, plus an add button
 * whose text, colour and enabled state follow the friend's state field. Tapping a row opens
 * UserDetailActivity_ with that user's id. Tapping the add button calls addFriend, which posts an
 * apply request through Http. On a result of 1, addFriend sets that entry's state to 1 and rebinds
 * the list, so the button turns into a disabled waiting label. The constructor stores the caller's
 * list itself, so state changes made here are visible to the caller too.
 */
package com.renrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.renrotec.bean.Friend;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.UserDetailActivity_;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

/**
 * 搜索好友列表适配器
 */
public class SearchAdapter extends UltimateViewAdapter<SearchAdapter.ViewHolder> {
    /**
     * This is the caller's own list; addFriend writes to its entries' state.
     */
    List<Friend> data;
    Activity context;

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvNick;
        public TextView tvTel;
        public TextView tvSign;
        public TextView tvAdd;
        public SimpleDraweeView imgHead;
        View item_view;

        /**
         * getViewHolder passes false and leaves every field null; only onCreateViewHolder passes
         * true and looks the views up.
         */
        public ViewHolder(View v, boolean isItem) {
            super(v);
            if (isItem) {
                tvNick = (TextView) v.findViewById(R.id.tv_nick);
                tvTel = (TextView) v.findViewById(R.id.tv_tel);
                tvSign = (TextView) v.findViewById(R.id.tv_sign);
                tvAdd = (TextView) v.findViewById(R.id.tv_add);
                imgHead = (SimpleDraweeView) v.findViewById(R.id.img_head);
                // The listener is attached once per holder and reads the position at tap time
                // through getAdapterPosition, so it follows the holder as it is recycled.
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击申请添加好友
                        int position = getAdapterPosition();
                        // The adapter position is used directly as the index into data.
                        String id = data.get(position).getUserid();
                        addFriend(id, getAdapterPosition());
                    }
                });
                item_view = v.findViewById(R.id.itemview);
            }
        }
    }

    /**
     * Holders made here are non-item holders with no views bound.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    public SearchAdapter(Activity c, List<Friend> d) {
        this.context = c;
        this.data = d;
    }

    /**
     * No header holder is created here; the method returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // These guards make the method return early for positions outside the data; none of them
        // throws.
        if (position >= getItemCount()) {
            return;
        }
        // With a custom header, positions up to data.size() get through; without one, only
        // positions below it do. For example, with 3 friends, position 3 passes when a header is
        // set and returns early when none is set.
        if (customHeaderView != null) {
            if (position > data.size()) {
                return;
            }
        } else {
            if (position >= data.size())
                return;
        }
        // With a header, position 0 is the header row, so it is skipped.
        if (customHeaderView != null) {
            if (position <= 0) {
                return;
            }
        }
        // An empty list returns before data.get could throw.
        if (data.size() <= 0) return;
        final Friend f = data.get(position);
        holder.tvNick.setText(f.getNickname());
        holder.tvTel.setText(f.getUsername());
        holder.tvSign.setText(f.getSign());
        // A new row listener is made on each bind and captures f, so a recycled row opens the
        // friend it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the friend's id under the key "userId".
                Intent i = new Intent(context, UserDetailActivity_.class);
                i.putExtra("userId", f.getUserid());
                context.startActivity(i);
            }
        });
        // TextUtils.isEmpty covers both null and "", and in that case a null Uri clears the avatar
        // so that a recycled row does not keep the previous picture.
        if (!TextUtils.isEmpty(f.getHeadurl())) {
            holder.imgHead.setImageURI(Uri.parse(f.getHeadurl()));
        } else {
            holder.imgHead.setImageURI((Uri) null);
        }
        // A state other than 0, 1 or 2 leaves the button exactly as the recycled holder last had
        // it.
        switch (f.getState()) {//0可添加，1已申请未验证，2已添加不可添加
            case 0:
                holder.tvAdd.setText("添加");
                holder.tvAdd.setBackgroundResource(R.drawable.btn_login_selector);
                holder.tvAdd.setTextSize(15);
                // Only state 0 enables the button, so an add request can only start from an
                // addable row.
                holder.tvAdd.setEnabled(true);
                holder.tvAdd.setTextColor(Color.WHITE);
                break;
            case 1:
                holder.tvAdd.setText("等待验证");
                holder.tvAdd.setBackgroundColor(Color.TRANSPARENT);
                holder.tvAdd.setTextSize(15);
                holder.tvAdd.setEnabled(false);
                holder.tvAdd.setTextColor(Color.GRAY);
                break;
            case 2:
                holder.tvAdd.setText("已添加");
                holder.tvAdd.setBackgroundColor(Color.TRANSPARENT);
                holder.tvAdd.setTextSize(15);
                holder.tvAdd.setEnabled(false);
                holder.tvAdd.setTextColor(Color.GRAY);
                break;
        }
    }

    /**
     * Posts to the URL from Wconstant.applyAddNewFrd() with a body built by RequestUtil, and
     * handles the reply in the GsonHandler callback; adapterPosition is the index read when the
     * button was tapped.
     */
    void addFriend(String id, final int adapterPosition) {
        Http http = new Http(context);
        http.post(Wconstant.applyAddNewFrd(), RequestUtil.applyAddNewFrd(id, context), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only a result of 1 changes anything; any other result leaves the row as it was
                // and shows no message.
                if (response.getResult() == 1) {
                    data.get(adapterPosition).setState(1);//申请成功置为等待验证
                    // Rebinding every row makes this entry show the disabled waiting label through
                    // the state 1 branch of onBindViewHolder.
                    notifyDataSetChanged();
                    Snackbar.with(context).text("申请成功")
                            .position(Snackbar.SnackbarPosition.BOTTOM)
                            .backgroundDrawable(R.color.nofi_color)
                            .show(context);
                }
            }
        });
    }


    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed so that the layout params resolve, but attachToRoot is false
        // because RecyclerView attaches row views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts the data entries only; no header row is included.
        return data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every item has header id 0.
        return 0;
    }
}
