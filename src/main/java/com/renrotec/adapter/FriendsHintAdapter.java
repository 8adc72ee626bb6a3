/*
 * Shows RelatemeItem notifications in a RecyclerView: each row has the acting user's avatar and
 * nickname, a formatted creation time, an optional first image and the content text. For subtype-2
 * items with a passive user, the content is prefixed by a reply marker and that user's nickname,
 * drawn blue through the inner Clickable span. The data list and Context come in through the
 * constructor, and the Context also supplies the reply text and the span colour. Click and
 * long-click listeners are optional and are attached during bind only when set. Header and
 * load-more positions follow the UltimateViewAdapter fields customHeaderView and
 * customLoadMoreView.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.RelatemeItem;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsHintAdapter extends UltimateViewAdapter {
    private OnItemClickLitener mOnItemClickLitener;
    Context context;
    /**
     * Backing list taken by reference in the constructor; rows are read straight from it.
     */
    List<RelatemeItem> data;
    private OnItemLongClickListener mOnItemLongClickLitener;

    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public FriendsHintAdapter(ArrayList<RelatemeItem> fList, Context context) {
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
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_friends_hint, viewGroup, false);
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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Passes positions 0 to data.size()-1 without a header, or 1 to data.size() when
        // customHeaderView is set.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size())
                && (customHeaderView == null || position > 0)) {
            // With an empty list the row is left unbound even when the range check passed.
            if (data.size()>0){
                RelatemeItem item = data.get(position);
                final ViewHolder vHolder = (ViewHolder) holder;
                vHolder.tv_name.setText(item.getActiveuser().getNickname());
                // The creation time is formatted through CommonUtil.getTime before display.
                vHolder.tv_time.setText(CommonUtil.getTime(item.getCreatedate()));
                vHolder.img_head.setImageURI(Uri.parse(item.getActiveuser().getHeadurl()));
                // A null or empty firstimg hides the picture with GONE so it takes no space;
                // otherwise the picture is shown and loaded from that URI.
                if (TextUtils.isEmpty(item.getFirstimg())) {
                    vHolder.img_pic.setVisibility(View.GONE);
                } else {
                    vHolder.img_pic.setVisibility(View.VISIBLE);
                    vHolder.img_pic.setImageURI(Uri.parse(item.getFirstimg()));
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The prefix appears only when a passive user exists and subtype is 2, giving
                // reply_text, then the passive nickname, then " :", then the content; in every
                // other case the content is shown alone.
                if (item.getPassiveuser() != null && item.getSubtype() == 2) {
                    builder.append(context.getResources().getString(R.string.reply_text));
                    SpannableString objectSpanText = new SpannableString(item.getPassiveuser().getNickname());
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the blue styling from spreading to the " :"
                    // and content appended right after the nickname.
                    objectSpanText.setSpan(new Clickable(), 0, objectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(objectSpanText)
                            .append(" :");
                }
                builder.append(item.getContent());
                vHolder.tv_content.setText(builder);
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

    /**
     * Styling-only span: its onClick does nothing, so it only changes how the nickname is drawn.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The base call applies the default link colour and underline; these lines then drop
            // the underline and replace the colour with text_blue_new.
            ds.setUnderlineText(false);
            int colorValue = context.getResources().getColor(R.color.text_blue_new);
            ds.setColor(colorValue);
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
     * Caches the five row views once per inflated row for reuse on each bind.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public SimpleDraweeView img_head;
        public SimpleDraweeView img_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
            img_pic = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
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
