/*
 * Lists recommended users in a RecyclerView, each row with an avatar, a nickname, up to two labels
 * and a follow toggle. Binding reads RecommendItem fields from the list passed to the constructor.
 * The toggle calls doAttention, which posts an attention request through Http and, only on a
 * result of 1, flips the button's text and colour and the item's isattention flag. Because that
 * item in the list is changed in place, a later rebind of the row shows the new state. Optional
 * click and long-click listeners are attached at bind time, and header and load-more positions
 * follow UltimateViewAdapter's customHeaderView and customLoadMoreView.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.RecommendItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class FriendsRecommendAdapter extends UltimateViewAdapter {
    private OnItemClickLitener mOnItemClickLitener;
    Context context;
    /**
     * Backing list shared by reference with the caller; doAttention edits its items' isattention
     * values in place.
     */
    ArrayList<RecommendItem> data;
    private OnItemLongClickListener mOnItemLongClickLitener;

    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public FriendsRecommendAdapter(ArrayList<RecommendItem> fList, Context context) {
        this.data = fList;
        this.context = context;
    }

    public void setOnItemLongClickLitener(OnItemLongClickListener onItemLongClickLitener) {
        this.mOnItemLongClickLitener = onItemLongClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_recommend_people, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public int getAdapterItemCount() {
        // A null list counts as empty, so the base adapter sees zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // All rows share header id 0.
        return 0;
    }

    public ArrayList<RecommendItem> getData() {
        // Logs the whole list through toString on each call, then hands back the same list object
        // the adapter binds from.
        Log.i("data", data.toString());
        return data;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Passes positions 0 to data.size()-1 without a header, or 1 to data.size() when
        // customHeaderView is set.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size())
                && (customHeaderView == null || position > 0)) {
            // With an empty list the row is left unbound even when the range check passed.
            if (data.size()>0){
                final RecommendItem item = data.get(position);
                final ViewHolder vHolder = (ViewHolder) holder;
                // tv_blank shows only on the final data row, for example position 4 when the list
                // holds 5 items; every other row hides it with GONE.
                if (position == data.size() - 1) {
                    vHolder.tv_blank.setVisibility(View.VISIBLE);
                } else {
                    vHolder.tv_blank.setVisibility(View.GONE);
                }
                // With 0 labels both are hidden, with 1 only the first shows, and with 2 or more
                // the first two show and the rest are ignored. A null label list hides both.
                if (item.getLabels()!=null){
                    switch (item.getLabels().size()){
                        case 0:
                            vHolder.tv_label1.setVisibility(View.GONE);
                            vHolder.tv_label2.setVisibility(View.GONE);
                            break;
                        case 1:
                            vHolder.tv_label1.setVisibility(View.VISIBLE);
                            // Labels are cast to CharSequence, so each element used here must be a
                            // String or another CharSequence.
                            vHolder.tv_label1.setText((CharSequence) item.getLabels().get(0));
                            vHolder.tv_label2.setVisibility(View.GONE);
                            break;
                        default:
                            vHolder.tv_label1.setVisibility(View.VISIBLE);
                            vHolder.tv_label2.setVisibility(View.VISIBLE);
                            vHolder.tv_label1.setText((CharSequence) item.getLabels().get(0));
                            vHolder.tv_label2.setText((CharSequence) item.getLabels().get(1));
                            break;
                    }
                } else {
                    vHolder.tv_label1.setVisibility(View.GONE);
                    vHolder.tv_label2.setVisibility(View.GONE);
                }

                vHolder.tvName.setText(item.getNickname());
                vHolder.imgHead.setImageURI(Uri.parse(item.getHeadurl()));
                // isattention is read when the button is tapped and passed on as the request type:
                // "1" sends type "1", whose success path sets the flag to "0", and anything else
                // sends "0", whose success path sets "1".
                vHolder.tvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIsattention().equals("1")) {
                            doAttention(context, data.get(position), "1", vHolder.tvFollow);
                        } else {
                            doAttention(context, data.get(position), "0", vHolder.tvFollow);
                        }
                    }
                });
                // Only "0" shows the follow text in text_blue_new; any other value shows the
                // cancel text in text99, matching what doAttention writes after a successful
                // request.
                if (item.getIsattention().equals("0")) {
                    vHolder.tvFollow.setText("+关注");
                    vHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text_blue_new));
                } else {
                    vHolder.tvFollow.setText("取消关注");
                    vHolder.tvFollow.setTextColor(context.getResources().getColor(R.color.text99));
                }
                // The row click is wired only while a listener is set, and it reports the position
                // captured at this bind.
                if (mOnItemClickLitener != null) {
                    vHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onItemClick(holder.itemView, position);
                        }
                    });
                }

                if (mOnItemLongClickLitener != null) {
                    vHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            mOnItemLongClickLitener.onItemLongClick(holder.itemView, position);
                            // Returning true consumes the long press, so it is not also delivered
                            // as a normal click.
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Caches the row views once per inflated row; imgSex is looked up here but not bound in
     * onBindViewHolder.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tv_label1;
        public TextView tv_label2;
        public TextView tv_blank;
        public TextView tvName;
        public TextView tvFollow;
        SimpleDraweeView imgHead;
        public ImageView imgSex;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_label1= (TextView) itemView.findViewById(R.id.tv_label1);
            tv_label2= (TextView) itemView.findViewById(R.id.tv_label2);
            tv_blank = (TextView) itemView.findViewById(R.id.tv_blank);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
            imgSex = (ImageView) itemView.findViewById(R.id.iv_user_sex);
            imgHead=(SimpleDraweeView)itemView.findViewById(R.id.img_head);
        }


    }


    // 3: changed load-more footer, 2: load-more footer, 1: header, 0: normal item
    @Override
    public int getItemViewType(int position) {
        // The load-more test runs first, so when the last row is also row 0 with both views set,
        // it gets type 2 or 3.
        return position == getItemCount() - 1 && customLoadMoreView != null ?
                (isLoadMoreChanged ? 3 : 2)
                : (position == 0 && customHeaderView != null ? 1 : 0);
    }

    /**
     * Posts to Wconstant.attention() with the request body from RequestUtil.attention and changes
     * the button and item only in the response callback. For example, type "0" with result 1 sets
     * the cancel text, text99 and isattention "1", while type "1" with result 1 does the reverse.
     * Any other result leaves both unchanged.
     */
    void doAttention(final Context context, final RecommendItem item, final String type, final TextView tv_follow) {
        Http http = new Http(context);
        http.post(Wconstant.attention(), RequestUtil.attention(context, item.getUserid(), type), new GsonHandler() {

            // A failed request changes nothing: the button keeps its text and the item keeps its
            // flag.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onSuccess(Response responseModel) {
                // The base handler's onSuccess runs before the result check.
                super.onSuccess(responseModel);
                if (responseModel.getResult() == 1) {
                    if (type.equals("0")) {
                        tv_follow.setText("取消关注");
                        tv_follow.setTextColor(context.getResources().getColor(R.color.text99));
                        item.setIsattention("1");
                    } else if (type.equals("1")) {
                        tv_follow.setText("+关注");
                        tv_follow.setTextColor(context.getResources().getColor(R.color.text_blue_new));
                        item.setIsattention("0");
                    }
                }

            }
        });
    }

    /**
     * Row-tap callback; position is the value captured when the row was bound.
     */
    public static interface OnItemClickLitener {
        public void onItemClick(View view, int position);
    }

    /**
     * Long-press callback; position is the value captured when the row was bound.
     */
    public static interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

}
