/*
 * Shows phone-book contacts in a RecyclerView with an optional header row. Each row gives a name,
 * an optional account number, an avatar and an action button whose text, style and enabled state
 * follow the contact's status code "1" to "4". Binding, the button handler in the holder and the
 * network callback in addFriend all map adapter positions to list indices the same way,
 * subtracting one when a header is present. Status "1" rows invite the contact by SMS. Status "3"
 * rows post a friend request and, on success, switch locally to status "4" and rebind the row.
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

import com.easemob.chatuidemo.activity.ContactDetailActivity_;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.PhoneContact;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.UserDetailActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.apache.http.Header;

public class AddContactFriendAdapter extends UltimateViewAdapter {


    /**
     * Held as an Activity rather than a plain Context because rows start activities from it and
     * the snackbars are shown against it.
     */
    Activity context;
    /**
     * Backing list, shared with the caller and changed in place by addFriend; every index into it
     * must first remove the header offset.
     */
    List<PhoneContact> data;

    /**
     * Wraps any view the library hands over in this adapter's holder, so its fields are looked up
     * from that view's ids.
     */
    @SuppressWarnings("hiding")
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public AddContactFriendAdapter(Activity context, List<PhoneContact> d) {
        this.context = context;
        this.data = d;

    }

    /**
     * Only data rows are bound. With a header, data occupies positions 1 to data.size() and
     * position 0 is skipped: for 3 contacts, positions 1, 2, 3 map to indices 0, 1, 2. Without
     * one, positions 0 to data.size() - 1 map directly. Any later position, such as a load-more
     * footer, falls through.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder oldholder, final int position) {
        // check whether this is for the footerView/headerView
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size())
                && !(customHeaderView != null && position == 0)) {
            if (data.size() > 0) {
                final PhoneContact status = data.get(customHeaderView != null ? position - 1 : position);
                ViewHolder holder = (ViewHolder) oldholder;

                holder.tvNick.setText(status.getName());

                // Hidden with INVISIBLE rather than GONE, so the row keeps its height whether or
                // not a number is shown.
                if (!TextUtils.isEmpty(status.getVfnumber())) {
                    holder.tvTel.setVisibility(View.VISIBLE);
                    holder.tvTel.setText("微狐：" + status.getVfnumber());
                } else {
                    holder.tvTel.setVisibility(View.INVISIBLE);
                }

                if(!TextUtils.isEmpty(status.getHeadurl())){
                    holder.imgHead.setImageURI(Uri.parse(status.getHeadurl()));
                } else {
                    // Clearing the image explicitly stops a recycled holder from showing the
                    // previous contact's avatar.
                    holder.imgHead.setImageURI((Uri) null);
                }

                // Default row click opens the user detail page. For status 1 it is replaced below,
                // so those contacts open the contact detail page with the whole PhoneContact
                // passed as an extra.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity_.class);
                        intent.putExtra("userId", status.getUserid());
                        intent.putExtra("id", status.getId());
                        context.startActivity(intent);
                    }
                });

                // The status string is parsed as an integer. Each of the four cases sets text,
                // background, size, enabled state and color, so a recycled holder keeps none of
                // the previous row's button style; an unmatched code leaves the button as the
                // holder last had it.
                switch (Integer.valueOf((status.getStatus()))) {

                    case 1:
                        holder.tvAdd.setText("邀请ta使用微狐");
                        holder.tvAdd.setBackgroundResource(R.drawable.btn_login_selector);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(true);
                        holder.tvAdd.setTextColor(Color.WHITE);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ContactDetailActivity_.class);
                                intent.putExtra("contact", status);
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        // Disabled with no background; a disabled view does not deliver clicks, so
                        // the holder's button handler does not run for this status.
                        holder.tvAdd.setText("已添加");
                        holder.tvAdd.setBackgroundResource(0);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(false);
                        holder.tvAdd.setTextColor(context.getResources().getColor(R.color.text99));

                        break;
                    case 3:
                        // Only this status and status 1 keep the button enabled; here a tap leads
                        // to a friend request.
                        holder.tvAdd.setText("加好友");
                        holder.tvAdd.setBackgroundResource(R.drawable.btn_login_selector);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(true);
                        holder.tvAdd.setTextColor(Color.WHITE);

                        break;
                    case 4:
                        // Status 4 is what addFriend sets after a successful request, so a row
                        // moves from case 3 to here on its next bind.
                        holder.tvAdd.setText("已申请");
                        holder.tvAdd.setBackgroundResource(0);
                        holder.tvAdd.setTextSize(15);
                        holder.tvAdd.setEnabled(false);
                        holder.tvAdd.setTextColor(context.getResources().getColor(R.color.text99));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * With a load-more view and getItemCount() of 6, position 5 yields 2, or 3 once
     * isLoadMoreChanged is set. With a header, position 0 yields 1, and every other position
     * yields 0.
     */
    @Override
    public int getItemViewType(int position) {

        // 3: changed load-more footer, 2: load-more footer, 1: header, 0: normal item
        return (position == getItemCount() - 1 && customLoadMoreView != null) ?
                (isLoadMoreChanged ? 3 : 2) :
                (position == 0 && customHeaderView != null ? 1 : 0);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only contacts; header and footer rows are not included here.
        return data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same header id.
        return 0;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {


        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Finds the row views once and installs the button listener per holder. The listener therefore
     * reads the holder's current adapter position at click time rather than a position captured at
     * bind time.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {

        public TextView tvNick;
        public TextView tvTel;
        public TextView tvSign;
        public TextView tvAdd;
        public SimpleDraweeView imgHead;

        public ViewHolder(View itemView) {
            super(itemView);

            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            imgHead = (SimpleDraweeView) itemView.findViewById(R.id.img_head);

            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same header offset as in binding, applied to the position the row has when
                    // clicked.
                    final int index = customHeaderView != null ? getAdapterPosition() - 1 : getAdapterPosition();
                    String status = data.get(index).getStatus();

                    if (status.equals("1")) {
                        sendsms(data.get(index).getPhone(), context.getResources().getString(R.string.invite_sms));
                    } else if (status.equals("3")) {
                        String ohterid = data.get(index).getUserid();
                        String id = data.get(index).getId();
                        // The raw adapter position is passed on, because addFriend both notifies
                        // the adapter with it and derives the data index from it.
                        addFriend(ohterid, id, getAdapterPosition());
                    }


                }
            });
        }


    }

    /**
     * Opens the messaging app addressed to the number through an smsto: URI, with the text
     * prefilled via the sms_body extra; the user still has to send it.
     */
    private void sendsms(String number, String message) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", message);
        context.startActivity(sendIntent);
    }

    /**
     * Posts a request built from the other user's id and the contact record id. A result of 1
     * counts as success. Any other result shows the server's description at the top, below the
     * status bar, and a transport failure shows a fixed failure message there.
     */
    void addFriend(String ohterid, String id, final int position) {

        Http http = new Http(context);

        http.post(Wconstant.applyAddNewFrdNew(), RequestUtil.addNewFrd(ohterid, id, context), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

                if (response.getResult() == 1) {
                    Snackbar.with(context)
                            .text("添加成功")
                            .position(Snackbar.SnackbarPosition.BOTTOM)
                            .backgroundDrawable(R.color.nofi_color)
                            .show(context);
                    // Marks the contact as applied and rebinds only this row, so it takes the
                    // disabled status 4 look without reloading the list.
                    data.get(customHeaderView != null ? position - 1 : position).setStatus("4");
                    notifyItemChanged(position);
                } else {
                    Snackbar.with(context)
                            .position(Snackbar.SnackbarPosition.TOP)
                            .margin(0, CommonUtil.getStatusBarHeight(context), 0, 0)
                            .text(response.getDesc())
                            .backgroundDrawable(R.color.nofi_color)
                            .show(context);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                Snackbar.with(context)
                        .position(Snackbar.SnackbarPosition.TOP)
                        .margin(0, CommonUtil.getStatusBarHeight(context), 0, 0)
                        .text("添加失败")
                        .backgroundDrawable(R.color.nofi_color)
                        .show(context);
            }
        });
    }
}
