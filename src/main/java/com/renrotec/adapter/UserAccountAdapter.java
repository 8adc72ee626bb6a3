/*
 * Shows a user's payment accounts as rows of the account_blank_item layout and lets a long press
 * delete one through a server request. onBindViewHolder fills in the name, number and opening
 * bank, shows a hint for school accounts, and wires an optional click callback plus a long-click
 * handler. A long press on a non-school account opens a confirmation dialog from the hosting
 * activity. Confirming calls deleteAlipayAccount, which posts to the delete endpoint and, on
 * success, removes the row from the shared list and refreshes the view. When the list becomes
 * empty, the hosting UserAccountActivity is told through emptyList.
 */
package com.renrotec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.R;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.ui.UserAccountActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserAccountAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller by reference, and deleteAlipayAccount removes entries from this same
     * list.
     */
    ArrayList<AccountInfo> accountlist;
    /**
     * Always holds the UserAccountActivity passed to the constructor, which is what makes the cast
     * back to UserAccountActivity in deleteAlipayAccount hold.
     */
    BaseActivity baseActivity;
    boolean CHOOSE;

    public UserAccountAdapter(ArrayList<AccountInfo> accountlist, UserAccountActivity userAccountActivity, boolean CHOOSE) {
        this.accountlist = accountlist;
        baseActivity = userAccountActivity;
        this.CHOOSE = CHOOSE;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View blankView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.account_blank_item, parent, false);
        RecyclerView.ViewHolder blankVholder = new BlankViewHolder(blankView);
        return blankVholder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AccountInfo accountInfo = accountlist.get(position);

            BlankViewHolder blankHolder = (BlankViewHolder) holder;
            blankHolder.tvBlankName.setText(accountInfo.getName());
            blankHolder.tvBlankNumber.setText(accountInfo.getNumber());
            blankHolder.tvBlankAddress.setText(accountInfo.getOpenbank());
            // An isschool value of 1 marks a school account. Its hint is shown, and the long-press
            // handler below opens no delete dialog for it.
            if (accountInfo.getIsschool() == 1) {
                blankHolder.tv_blank_name_hint.setVisibility(View.VISIBLE);
            } else {
                blankHolder.tv_blank_name_hint.setVisibility(View.GONE);
            }

            if (mOnItemClickListener != null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            // The long press is consumed even for school accounts where no dialog opens, so a
            // click never follows it.
            blankHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (accountInfo.getIsschool() != 1) {
                        // Only the positive button sends the delete request; dismissing the dialog
                        // leaves the list untouched.
                        baseActivity.showDialog("", "删除收款账户，需要重新绑定才能提现到该账户，是否删除？ ",
                                baseActivity, new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        deleteAlipayAccount(accountInfo);
                                    }
                                });
                    }
                    return true;

                }
            });
        }

    /**
     * Sends the account id as text. On result 1, the entry is removed with
     * ArrayList.remove(Object), which matches by equals, and the whole list is rebound; this also
     * refreshes the positions captured by click listeners. Any other result shows the server's
     * desc message.
     */
    private void deleteAlipayAccount(final AccountInfo accountInfo) {
        Http http= new Http(CommonUtil.getContext());
        http.post(Wconstant.deleteAccount(), RequestUtil.deleteAccount(accountInfo.getId() + ""), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (1 == response.getResult()) {
                    accountlist.remove(accountInfo);
                    notifyDataSetChanged();
                    // Runs only after the last account has been removed.
                    if (accountlist.size() == 0) {
                        ((UserAccountActivity) baseActivity).emptyList();
                    }
                } else {
                    baseActivity.showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                baseActivity.showErrorMsg(baseActivity.getResources().getString(R.string.connect_failuer_show));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list and the list size otherwise; an empty list also gives 0.
        return accountlist == null ? 0 : accountlist.size() == 0 ? 0 : accountlist.size();
    }

    /**
     * Caches the four text views of an account row, including the school-account hint.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder {
        TextView tvBlankName;
        TextView tvBlankNumber;
        TextView tvBlankAddress;
        TextView tv_blank_name_hint;
        public BlankViewHolder(View itemView) {
            super(itemView);
            tv_blank_name_hint = (TextView) itemView.findViewById(R.id.tv_blank_name_hint);
            tvBlankName = (TextView) itemView.findViewById(R.id.tv_blank_name);
            tvBlankNumber = (TextView) itemView.findViewById(R.id.tv_blank_number);
            tvBlankAddress = (TextView) itemView.findViewById(R.id.tv_blank_address);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
