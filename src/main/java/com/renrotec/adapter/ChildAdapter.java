/*
 * Shows a list of ChildBean records as child_item rows in an UltimateViewAdapter, which can add a
 * custom header view and a load-more view around the data. onBindViewHolder fills each row and
 * uses the child's check status ("0" to "3") to choose which sections and buttons are visible.
 * Taps start other activities and pass either the child id or the whole ChildBean as an extra. For
 * a status "1" child, the join button calls sendQuit instead. sendQuit relies on the owning
 * ChildManageActivity for dialogs, messages and reloading. The adapter reads the list it was given
 * each time a row is bound.
 */
package com.renrotec.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BindChildCardActivity_;
import com.renrotec.ui.ChildInfoActivity_;
import com.renrotec.ui.ChildManageActivity;
import com.renrotec.ui.EditChildInfoActivity_;
import com.renrotec.ui.JoinClassParentActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.apache.http.Header;

public class ChildAdapter extends UltimateViewAdapter {

    /**
     * Must be a ChildManageActivity, not just any Context, because sendQuit calls its showDialog,
     * showMsg and sendRequest. It is also used to start activities and to read colour resources.
     */
    ChildManageActivity context;
    /**
     * The list is indexed in onBindViewHolder, shifted by one when a header view is present.
     * getAdapterItemCount treats a null list as empty.
     */
    List<ChildBean> data;

    /**
     * Wraps any given view in this adapter's ViewHolder, which looks up the child_item widget ids.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    public ChildAdapter(ChildManageActivity context,List<ChildBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder oldholder, int position) {
        // Only data rows pass this check. With a header and 3 children, positions 1 to 3 pass and
        // map to indices 0 to 2, while position 0 (the header) is skipped. Without a header,
        // positions 0 to 2 pass as they are. Positions past the data, such as a load-more row,
        // fail the middle condition.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size()) &&
                (customHeaderView == null || position > 0)) {
            // cast holder to this type for value settings
            if(data.size()>0){
                // Subtracts one when a header occupies position 0, matching the check above.
                final ChildBean child = data.get(customHeaderView != null ? position - 1 : position);
                ViewHolder holder = (ViewHolder) oldholder;
                holder.tvName.setText(child.getName());
                // Only the exact string "0" disables the sex icon. A null or any other value
                // enables it, so the icon's enabled state is what tells the two cases apart.
                if(child.getSex()!=null && child.getSex().equals("0")){
                    holder.imgSex.setEnabled(false);
                }else{
                    holder.imgSex.setEnabled(true);
                }
                // The image URI comes from ImageUtil.getSmallImg applied to the child's icon
                // value.
                holder.imgPic.setImageURI(Uri.parse(ImageUtil.getSmallImg(child.getIcon())));

                // A null or empty card number shows "无" (none) rather than leaving the field
                // blank.
                if(TextUtils.isEmpty(child.getCardnumber())){
                    holder.tv_card.setText("无");
                }else{
                    holder.tv_card.setText(child.getCardnumber());
                }

                // The birth value is a numeric string parsed with Long.valueOf, so a non-numeric
                // value throws NumberFormatException. When it is null, the text is cleared so a
                // recycled row does not keep the previous child's date.
                if(child.getYearmonthdate()!=null){
                    holder.tv_birth.setText("出生年月："+ CommonUtil.getBirth(Long.valueOf(child.getYearmonthdate())));
                }else{
                    holder.tv_birth.setText("");
                }
                // Only the values "0" to "3" are handled below. Any other value leaves the
                // sections, labels and buttons as the recycled holder last set them.
                String status=child.getCheckstatus();

                // This is the default join action, keyed "childid". It is set before the status
                // branches so that status "1" can replace it with the quit action. Because it is
                // set again on every bind, a holder reused from a status "1" row gets the join
                // action back.
                holder.btn_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,JoinClassParentActivity_.class);
                        intent.putExtra("childid",child.getChildrenid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                holder.btn_bind_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,BindChildCardActivity_.class);
                        // The whole ChildBean is put into the intent, so ChildBean must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("child",child);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });


                // Status "0": no class yet. Info and card sections are hidden, the school section
                // shows the placeholder "班级信息" with status "无", and the button reads "加入班级" (join
                // class).
                if(status.equals("0")){
                    holder.rel_info.setVisibility(View.GONE);
                    holder.rel_card.setVisibility(View.GONE);
                    holder.rel_school.setVisibility(View.VISIBLE);
                    holder.btn_bind_card.setVisibility(View.GONE);
                    holder.tv_class_name.setText("班级信息");
                    holder.tv_checkstatus.setText("无");
                    holder.tv_checkstatus.setTextColor(context.getResources().getColor(R.color.text));
                    holder.btn_join.setText("加入班级");
                    holder.btn_join.setVisibility(View.VISIBLE);
                }else if(status.equals("1")){
                    holder.rel_info.setVisibility(View.VISIBLE);
                    holder.rel_card.setVisibility(View.VISIBLE);
                    holder.rel_school.setVisibility(View.GONE);
                    holder.btn_bind_card.setVisibility(View.GONE);

                    holder.tv_school.setText(child.getSchoolname());
                    holder.tv_class.setText(child.getClassname());
                    holder.tv_teacher.setText(child.getHeadteacher());

                    holder.btn_join.setText("退出班级");
                    holder.btn_join.setVisibility(View.VISIBLE);
                    holder.btn_join.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendQuit(child.getChildrenid());
                        }
                    });

                    // Every branch hides the bind-card button first. It reappears only here, for a
                    // status "1" child with no card number, so it never carries over on a recycled
                    // row.
                    if(TextUtils.isEmpty(child.getCardnumber())){
                        holder.btn_bind_card.setVisibility(View.VISIBLE);
                    }


                }else if(status.equals("2")){
                    // Status "2": the request is under review ("审核中", in blue). The class name is
                    // shown if known, otherwise the placeholder, and the join button is hidden.
                    holder.rel_info.setVisibility(View.GONE);
                    holder.rel_card.setVisibility(View.VISIBLE);
                    holder.rel_school.setVisibility(View.VISIBLE);
                    holder.btn_bind_card.setVisibility(View.GONE);

                    if(TextUtils.isEmpty(child.getClassname())){
                        holder.tv_class_name.setText("班级信息");
                    }else{
                        holder.tv_class_name.setText(child.getClassname());
                    }

                    holder.tv_checkstatus.setText("审核中");
                    holder.tv_checkstatus.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.btn_join.setText("加入班级");
                    holder.btn_join.setVisibility(View.GONE);
                }else if(status.equals("3")){
                    // Status "3" produces the same display as status "0".
                    holder.rel_info.setVisibility(View.GONE);
                    holder.rel_card.setVisibility(View.GONE);
                    holder.rel_school.setVisibility(View.VISIBLE);
                    holder.btn_bind_card.setVisibility(View.GONE);
                    holder.tv_class_name.setText("班级信息");
                    holder.tv_checkstatus.setText("无");
                    holder.tv_checkstatus.setTextColor(context.getResources().getColor(R.color.text));
                    holder.btn_join.setVisibility(View.VISIBLE);
                    holder.btn_join.setText("加入班级");
                }

                // Tapping the whole row opens the child detail screen. Note that the extra key
                // here is "childrenid", not the "childid" used by the join action.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,ChildInfoActivity_.class);
                        intent.putExtra("childrenid",child.getChildrenid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                // The edit icon passes the whole ChildBean under the key "info".
                holder.img_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,EditChildInfoActivity_.class);
                        intent.putExtra("info",child);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });



            }

        }
    }

    /**
     * The load-more check runs first: the last position is type 3 when isLoadMoreChanged is set,
     * otherwise 2. Only after that is position 0 with a header typed 1, and every other row is 0.
     * So if one position is both first and last, it is typed as load-more.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && customLoadMoreView != null ?
                isLoadMoreChanged ? 3 : 2
                : position == 0 && customHeaderView != null ? 1 : 0;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data items only. A null list gives 0.
        return data==null?0:data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row shares header id 0, so all rows fall under one sticky-header group.
        return 0;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v;
        // create a new view and return the custome view holder to manage the item views
        // here we inflate a custom view and pass it to the view holder
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
        // The view is inflated with attachToRoot false because RecyclerView attaches the item view
        // itself.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // No header holder is built here, so a header view only reaches rows through the index
        // offset in onBindViewHolder.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * All widget lookups happen once, when the holder is constructed, so binding only sets values
     * and listeners.
     */
    class ViewHolder extends
            UltimateRecyclerviewViewHolder {
        public TextView tv_class_name;
        public TextView tv_checkstatus;
        public TextView tvName;
        public ImageView imgSex;
        SimpleDraweeView imgPic;
        public TextView tv_school;
        public TextView tv_class;
        public RelativeLayout rel_school;
        public RelativeLayout rel_info;
        public RelativeLayout rel_card;
        public TextView tv_card;
        public TextView tv_teacher;
        public TextView tv_birth;
        public Button btn_join;
        public Button btn_bind_card;
        public ImageView img_edit;



        public ViewHolder(View itemView) {
            super(itemView);
            tv_class_name=(TextView)itemView.findViewById(R.id.tv_class_name);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgSex = (ImageView) itemView.findViewById(R.id.img_sex);
            imgPic = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            img_edit=(ImageView)itemView.findViewById(R.id.img_edit);
            rel_school=(RelativeLayout)itemView.findViewById(R.id.rel_school);
            rel_info=(RelativeLayout)itemView.findViewById(R.id.rel_info);
            rel_card=(RelativeLayout)itemView.findViewById(R.id.rel_card);
            tv_birth=(TextView)itemView.findViewById(R.id.tv_birth);
            tv_checkstatus=(TextView)itemView.findViewById(R.id.tv_checkstatus);
            tv_school=(TextView)itemView.findViewById(R.id.tv_school);
            tv_class=(TextView)itemView.findViewById(R.id.tv_class);
            tv_teacher=(TextView)itemView.findViewById(R.id.tv_teacher);
            tv_card=(TextView)itemView.findViewById(R.id.tv_card);
            btn_join=(Button)itemView.findViewById(R.id.btn_join);
            btn_bind_card=(Button)itemView.findViewById(R.id.btn_bind_card);
        }
    }

    /**
     * Asks for confirmation before posting the quit request. Only result == 1 counts as success.
     * It then reloads the list through sendRequest and broadcasts "com.renrotec.class.refresh" so
     * listening screens refresh too. Any other result and any HTTP failure show the same failure
     * message.
     */
    void sendQuit(final String childrenid){
        context.showDialog("是否退出班级", "退出班级后，您将不会接受到有关孩子的任何消息。", context, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                Http http=new Http(context);
                // The endpoint comes from Wconstant.quitClass, and the request parameters are
                // built by RequestUtil.quitClass from the activity and the child id.
                http.post(Wconstant.quitClass(), RequestUtil.quitClass(context, childrenid), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if(response.getResult()==1){
                            context.showDialog("退出班级成功", context);
                            context.sendRequest();
                            Intent intent=new Intent("com.renrotec.class.refresh");
                            context.sendBroadcast(intent);
                        }else{
                            context.showMsg("退出班级失败",context);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        context.showMsg("退出班级失败",context);
                    }
                });
            }
        });
    }

}
