/*
 * Shows chat groups in an UltimateRecyclerView. Each row has a name, a head image, a tap that
 * opens ChatActivity as a group chat, and a menu whose item posts an exit request and removes the
 * row. filter() replaces data with a filtered copy of the caller's list. Menu removals move groups
 * from data into removed, so later filter() calls over the full list still hide them. No header
 * view is created, because onCreateHeaderViewHolder returns null.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Group;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.PinyinUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.popUpMenuCompat.PopupMenuCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GroupAdapter extends UltimateViewAdapter<GroupAdapter.ViewHolder>{
    /**
     * Rows currently shown. filter() replaces this list with a copy, and menu removals shrink it
     * in place. Before the first filter() call it is the caller's own list, so a menu removal at
     * that point also removes the group from the caller's list.
     */
    List<Group> data;
    Context context;
    /**
     * Once true, filter() drops the groups removed through the menu from the copied list, so
     * they stay gone. Nothing in this class sets it back to false.
     */
    public boolean IS_DELETE = false;
    /**
     * Groups taken out through the row menu. filter() subtracts them from each fresh copy while
     * IS_DELETE is true. removeAll matches by Group.equals, so any equal object in the new list is
     * dropped as well.
     */
    private List<Group> removed = new ArrayList<Group>();
    public GroupAdapter(List<Group> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView does the attaching itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Keeps only groups whose name, converted to pinyin, contains the pinyin of key. An empty or
     * null key keeps every group. The passed list is copied first, so removals here leave the
     * caller's list alone.
     */
    public void filter(String key,List<Group> list)
    {
        data = new ArrayList<Group>(list);
        if(IS_DELETE) {
            data.removeAll(removed);
        }
        if(!TextUtils.isEmpty(key))
        {
            // Non-matches are gathered in del and removed after the loop, because removing from
            // data inside the for-each loop would throw ConcurrentModificationException.
            List<Group> del = new ArrayList<>();
            for(Group g : data)
            {
                PinyinUtil pinyinUtil = new PinyinUtil();
                if(!pinyinUtil.getStringPinYin(g.getGroupname()).contains(pinyinUtil.getStringPinYin(key)))
                    del.add(g);
            }
            data.removeAll(del);
        }
        // Notifies even when nothing was dropped, since data is always a new list object here.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Lets through positions below data.size(), or up to data.size() when a custom header is
        // set; with a header, position 0 is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= data.size() : position < data.size()) && (customHeaderView == null || position > 0)) {
            if(data.size() > 0) {
                Group g = data.get(position);
                holder.tvName.setText(g.getGroupname());
                holder.imgMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        PopupMenuCompat menu = PopupMenuCompat.newInstance(context, view);
                        menu.inflate(R.menu.menu_main);
                        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Uses the position captured at bind time. The group is removed
                                // locally right after the request is sent, whatever the request's
                                // outcome. Setting IS_DELETE makes later filter() calls keep it
                                // hidden.
                                String groupid = data.get(position).getGroupid();
                                exitGroup(groupid);
                                removed.add(data.remove(position));
                                notifyDataSetChanged();
                                IS_DELETE = true;
                                return true;
                            }
                        });
                        menu.show();
                    }
                });
                ImageLoader.getInstance().displayImage(g.getGroupheadurl(), holder.imgHead);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only data, with no slot added for a header.
        return data.size();
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvName;
        public ImageView imgHead,imgMenu;
        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_nick);
            imgHead = (ImageView) v.findViewById(R.id.img_head);
            imgMenu = (ImageView) v.findViewById(R.id.img_menu);

            // Set once per holder. It reads data at getPosition() when clicked, so it follows
            // rebinding and filtering rather than the first bind.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("groupId", data.get(getPosition()).getGroupid());
                    intent.putExtra("groupName", data.get(getPosition()).getGroupname());
                    intent.putExtra("chatType", 2);
                    // NEW_TASK lets startActivity work when context is not an Activity, for
                    // example an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Posts RequestUtil.delGrp's body to Wconstant.delGrp(). Both callbacks only defer to
     * GsonHandler, so the server's answer never changes the list.
     */
    void  exitGroup(String groupid)
    {
        Http http=new Http(context);
        http.post(Wconstant.delGrp(), RequestUtil.delGrp(context,groupid), new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

}
